package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavex.app.R;

/**
 * Holds the guide row's child views plus cached layout and style values. Each cache field holds
 * the value GuideRowAdapter.bindRow last applied, so a setter runs only when its value changes:
 * the now, next, p3 and p4 programme cells' visibilities, layout weights and end margins (p4,
 * always last, has no margin), the height the cells were laid out at (cellHeight), the row
 * height, the channel name's width, layout weight and text size, the size of the number and cell
 * texts (subTextSize), the visibilities of the channel number and the catch-up and reminder icons,
 * the row background resource, the airing cell index and focus state the cells were styled for,
 * the logo URL, the position whose number is shown, and the channel id and favourite state the
 * name text was built for.
 */
public final class GuideViewHolder {
  public final TextView channelNumView;
  public final ImageView logoView;
  public final View channelContainer;
  public final TextView channelNameView;
  public final ImageView catchupIcon;
  public final ImageView reminderIcon;
  public final TextView recordingView;
  public final TextView nowView;
  public final TextView nextView;
  public final TextView p3View;
  public final TextView p4View;
  public int rowHeight;
  public int logoWidth;
  public int logoHeight;
  public int nameWidth;
  public float nameWeight;
  public int cellHeight;
  public int nowWeight;
  public int nowMargin;
  public int nextWeight;
  public int nextMargin;
  public int p3Weight;
  public int p3Margin;
  public int p4Weight;
  public int catchupVisibility;
  public int reminderVisibility;
  public int numberVisibility;
  public int nowVisibility;
  public int nextVisibility;
  public int p3Visibility;
  public int p4Visibility;
  public float nameTextSize;
  public float subTextSize;
  public int background;
  public int airingCell;
  public boolean focused;
  public String logoUrl;
  public int position;
  public String channelId;
  public boolean favorite;

  /**
   * All cached numbers are set before any view lookup. logoUrl and channelId start null, and
   * focused and favorite start false.
   */
  public GuideViewHolder(View container) {
    this.rowHeight = -1;
    this.logoWidth = -1;
    this.logoHeight = -1;
    this.nameWidth = -1;
    // The float fields nameWeight, nameTextSize and subTextSize also start at -1.0F.
    this.nameWeight = -1.0F;
    this.cellHeight = -1;
    this.nowWeight = -1;
    this.nowMargin = -1;
    this.nextWeight = -1;
    this.nextMargin = -1;
    this.p3Weight = -1;
    this.p3Margin = -1;
    this.p4Weight = -1;
    // The next seven fields cache view visibilities (VISIBLE 0, INVISIBLE 4, GONE 8), so their
    // initial -1 matches none of them.
    this.catchupVisibility = -1;
    this.reminderVisibility = -1;
    this.numberVisibility = -1;
    this.nowVisibility = -1;
    this.nextVisibility = -1;
    this.p3Visibility = -1;
    this.p4Visibility = -1;
    this.nameTextSize = -1.0F;
    this.subTextSize = -1.0F;
    this.background = -1;
    // airingCell starts at -2, unlike every other int field here, which starts at -1: -1 is a real
    // value for it (no cell airing), so the first bind always styles the cells.
    this.airingCell = -2;
    this.logoUrl = null;
    this.position = -1;
    this.channelId = null;
    // findViewById returns null when the container has no view with that id, so any of these
    // fields can be null for a layout that lacks it.
    this.channelNumView = (TextView) container.findViewById(R.id.guide_channel_num);
    this.logoView = (ImageView) container.findViewById(R.id.guide_logo);
    this.channelContainer = container.findViewById(R.id.guide_channel_container);
    this.channelNameView = (TextView) container.findViewById(R.id.guide_channel);
    this.catchupIcon = (ImageView) container.findViewById(R.id.guide_catchup);
    this.reminderIcon = (ImageView) container.findViewById(R.id.guide_reminder);
    this.recordingView = (TextView) container.findViewById(R.id.guide_recording);
    this.nowView = (TextView) container.findViewById(R.id.guide_now);
    this.nextView = (TextView) container.findViewById(R.id.guide_next);
    this.p3View = (TextView) container.findViewById(R.id.guide_p3);
    this.p4View = (TextView) container.findViewById(R.id.guide_p4);
  }
}
