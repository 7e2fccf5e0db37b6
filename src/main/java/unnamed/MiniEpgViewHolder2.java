/*
 * Holds the views of one mini EPG row: a time, a title, a description, a progress bar, and live,
 * past and reminder badges. The views are looked up once when the holder is built. The progress
 * tint and the reminder badge's text color are then set from the theme's focus color.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.app.R;

public final class MiniEpgViewHolder2 extends RecyclerView.ViewHolder {
    public final TextView timeView;
    public final TextView titleView;
    public final TextView descView;
    public final ProgressBar progressBar;
    public final TextView liveBadge;
    public final TextView pastBadge;
    public final TextView reminderBadge;

    public MiniEpgViewHolder2(View view) {
        super(view);
        // findViewById returns null for an id the layout lacks, which is why the two views styled
        // below are checked for null.
        this.timeView = (TextView) view.findViewById(R.id.mini_epg_time);
        this.liveBadge = (TextView) view.findViewById(R.id.mini_epg_badge_live);
        this.pastBadge = (TextView) view.findViewById(R.id.mini_epg_badge_past);
        this.titleView = (TextView) view.findViewById(R.id.mini_epg_title);
        this.progressBar = (ProgressBar) view.findViewById(R.id.mini_epg_progress);
        this.descView = (TextView) view.findViewById(R.id.mini_epg_desc);
        this.reminderBadge = (TextView) view.findViewById(R.id.mini_epg_badge_reminder);
        if (this.progressBar != null) {
            // The tint is set once per holder, so rows recycled later keep the focus color.
            this.progressBar.setProgressTintList(ColorStateList.valueOf(ThemeDrawables.getFocusColor(view.getContext())));
        }
        if (this.reminderBadge != null) {
            this.reminderBadge.setTextColor(ThemeDrawables.getFocusColor(view.getContext()));
        }
    }
}
