package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavex.app.R;

/**
 * Holds the guide row's child views plus cached layout and style values.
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
  public int channelNumWidth;
  public int logoWidth;
  public int logoHeight;
  public int progressWidth;
  public float alphaFactor;
  public int marginStart;
  public int marginEnd;
  public int paddingTop;
  public int paddingBottom;
  public int textSize;
  public int textColor;
  public int iconSize;
  public int iconMargin;
  public int badgeColor;
  public int badgeSize;
  public int nowIndex;
  public int nextIndex;
  public int recordingIndex;
  public int catchupIndex;
  public int reminderIndex;
  public float weight;
  public float scale;
  public int gravity;
  public int maxLines;
  public boolean selected;
  public String label;
  public int position;
  public String title;
  public boolean enabled;

  /**
   * All cached numbers are set before any view lookup. label and title start null, and selected
   * and enabled start false.
   */
  public GuideViewHolder(View container) {
    this.channelNumWidth = -1;
    this.logoWidth = -1;
    this.logoHeight = -1;
    this.progressWidth = -1;
    // The float fields alphaFactor, weight and scale also start at -1.0F.
    this.alphaFactor = -1.0F;
    this.marginStart = -1;
    this.marginEnd = -1;
    this.paddingTop = -1;
    this.paddingBottom = -1;
    this.textSize = -1;
    this.textColor = -1;
    this.iconSize = -1;
    this.iconMargin = -1;
    // As an ARGB int, -1 is 0xFFFFFFFF, which is opaque white. For textColor and badgeColor, the
    // initial -1 therefore equals a real colour.
    this.badgeColor = -1;
    this.badgeSize = -1;
    this.nowIndex = -1;
    this.nextIndex = -1;
    this.recordingIndex = -1;
    this.catchupIndex = -1;
    this.reminderIndex = -1;
    this.weight = -1.0F;
    this.scale = -1.0F;
    this.gravity = -1;
    // maxLines starts at -2, unlike every other int field here, which starts at -1.
    this.maxLines = -2;
    this.label = null;
    this.position = -1;
    this.title = null;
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
