/*
 * Caches references to seven child views of one layout, found by id in the given view at
 * construction, so later code can set them without repeated findViewById calls. A field is null if
 * the view has no child with that id.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvavex.app.R;

public final class MiniEpgViewHolder {
    public final TextView timeView;
    public final TextView liveBadgeView;
    public final TextView pastBadgeView;
    public final TextView reminderBadgeView;
    public final TextView titleView;
    public final ProgressBar progressBar;
    public final TextView descView;

    public MiniEpgViewHolder(View view) {
        timeView = (TextView) view.findViewById(R.id.mini_epg_time);
        liveBadgeView = (TextView) view.findViewById(R.id.mini_epg_badge_live);
        pastBadgeView = (TextView) view.findViewById(R.id.mini_epg_badge_past);
        reminderBadgeView = (TextView) view.findViewById(R.id.mini_epg_badge_reminder);
        titleView = (TextView) view.findViewById(R.id.mini_epg_title);
        progressBar = (ProgressBar) view.findViewById(R.id.mini_epg_progress);
        descView = (TextView) view.findViewById(R.id.mini_epg_desc);
    }
}
