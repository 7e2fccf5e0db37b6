/*
 * Drives the highlight of one episode row: gaining focus makes it the activity's selected episode,
 * shows its info, applies the themed header background and primary text color, and scrolls it into
 * view; losing focus restores the idle poster background and secondary text color.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.pelvavex.app.R;
import com.pelvavex.app.SeriesDetailActivity;

public final class EpisodeFocusListener implements View.OnFocusChangeListener {
    public final SeriesDetailActivity activity;
    public final int episodeIndex;
    public final Episode episode;
    public final TextView titleView;

    public EpisodeFocusListener(SeriesDetailActivity activity, int episodeIndex, Episode episode, TextView titleView) {
        this.activity = activity;
        this.episodeIndex = episodeIndex;
        this.episode = episode;
        this.titleView = titleView;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Not reset on focus loss, so the activity keeps the index of the last episode that
            // had focus.
            activity.selectedEpisodeIndex = episodeIndex;
            activity.showEpisodeInfo(episode);
            v.setBackground(ThemeDrawables.createHeaderDrawable(activity));
            titleView.setTextColor(activity.getResources().getColor(R.color.ui_text_primary));
            activity.scrollEpisodeIntoView(v);
        } else {
            v.setBackground(activity.getResources().getDrawable(R.drawable.ui_poster_idle, activity.getTheme()));
            titleView.setTextColor(activity.getResources().getColor(R.color.ui_text_secondary));
        }
    }
}
