/*
 * Handles keys for two kinds of views on the series detail screen, picked by mode: 0 for a card in
 * castItems, any other value for an episode in episodeViews. Both move left and right within their
 * own list by index. Cast cards go up to the selected episode, or to the play button when there
 * are no episodes. Episodes go up to the selected season tab or the play button. Episodes go down
 * to the cast row when the similar section is visible. Only key-down events are handled.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;

import com.pelvavex.app.R;
import com.pelvavex.app.SeriesDetailActivity;

import java.util.ArrayList;

public final class SeriesKeyListener implements android.view.View.OnKeyListener {
    public final byte mode;
    public final SeriesDetailActivity activity;
    public final int index;
    /**
     * A PlaylistItem in mode 0 and an Episode otherwise, cast at use.
     */
    public final Object item;

    public SeriesKeyListener(SeriesDetailActivity activity, int index, Object item, byte mode) {
        this.mode = mode;
        this.activity = activity;
        this.index = index;
        this.item = item;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        switch(this.mode) {
            case 0: {
                PlaylistItem castItem = (PlaylistItem)this.item;
                int position = this.index;
                SeriesDetailActivity activity = this.activity;
                // castItems entries are used as Views and indexed by position for left and right
                // moves.
                ArrayList actors = activity.castItems;
                ArrayList episodeViews = activity.episodeViews;
                if(event.getAction() == 0) {
                    if(keyCode == 19) {
                        if(!episodeViews.isEmpty()) {
                            // Clamped into the list, e.g. selectedEpisodeIndex 7 with 5 episodes
                            // focuses index 4, and a negative index focuses 0.
                            int target = Math.max(0, Math.min(activity.selectedEpisodeIndex, episodeViews.size() - 1));
                            ((View)episodeViews.get(target)).requestFocus();
                            if(activity.detailScroll != null) {
                                View panel = activity.findViewById(R.id.series_detail_browser_panel);
                                if(panel != null) {
                                    // Scrolls so the browser panel sits 20 dp below the top, never
                                    // past 0.
                                    activity.detailScroll.smoothScrollTo(0, Math.max(0, panel.getTop() - activity.dpToPx(20)));
                                }
                            }
                            return true;
                        }
                        // With no episodes, up goes to the play button and scrolls to the top. The
                        // key is consumed even with no play button.
                        View playButton = activity.playButton;
                        if(playButton != null) {
                            playButton.requestFocus();
                            ScrollView scroll = activity.detailScroll;
                            if(scroll != null) {
                                scroll.smoothScrollTo(0, 0);
                            }
                        }
                        return true;
                    }
                    if(keyCode == 22) {
                        // Right on the last card and left on the first are still consumed, so
                        // focus stays in the row.
                        if(position < actors.size() - 1) {
                            ((View)actors.get(position + 1)).requestFocus();
                        }
                        return true;
                    }
                    if(keyCode == 21) {
                        if(position > 0) {
                            ((View)actors.get(position - 1)).requestFocus();
                        }
                        return true;
                    }
                    // Down is swallowed, because nothing below the cast row is handled here.
                    if(keyCode == 20) {
                        return true;
                    }
                    // 23 and 66 are the center and enter keys.
                    if(keyCode == 23 || keyCode == 66) {
                        activity.showSourcePicker(castItem);
                        return true;
                    }
                }
                // Key-up events and other keys are passed on.
                return false;
            }
            default: {
                Episode episode = (Episode)this.item;
                int position = this.index;
                SeriesDetailActivity activity = this.activity;
                ArrayList actors = activity.castItems;
                ArrayList episodeViews = activity.episodeViews;
                ArrayList seasonTabs = activity.seasonTabViews;
                if(event.getAction() == 0) {
                    if(keyCode == 19) {
                        if(!seasonTabs.isEmpty() && activity.selectedSeasonIndex < seasonTabs.size()) {
                            ((View)seasonTabs.get(activity.selectedSeasonIndex)).requestFocus();
                            return true;
                        }
                        // Unlike mode 0, up with no usable tab and no play button is not consumed:
                        // it falls through the remaining checks to return false.
                        View playButton = activity.playButton;
                        if(playButton != null) {
                            playButton.requestFocus();
                            ScrollView scroll = activity.detailScroll;
                            if(scroll != null) {
                                scroll.smoothScrollTo(0, 0);
                            }
                            return true;
                        }
                    }
                    if(keyCode == 22) {
                        if(position < episodeViews.size() - 1) {
                            ((View)episodeViews.get(position + 1)).requestFocus();
                        }
                        return true;
                    }
                    if(keyCode == 21) {
                        if(position > 0) {
                            ((View)episodeViews.get(position - 1)).requestFocus();
                        }
                        return true;
                    }
                    if(keyCode == 20) {
                        View similar = activity.similarSection;
                        // Down reaches the cast row only when the similar section is VISIBLE (0)
                        // and castItems is non-empty. The episode index is clamped to pick the
                        // card, e.g. episode 6 with 3 cast cards focuses index 2.
                        if(similar != null && similar.getVisibility() == 0 && actors != null && !actors.isEmpty()) {
                            int target = Math.max(0, Math.min(position, actors.size() - 1));
                            ((View)actors.get(target)).requestFocus();
                            ScrollView scroll = activity.detailScroll;
                            if(scroll != null) {
                                scroll.smoothScrollTo(0, activity.similarSection.getTop());
                                return true;
                            }
                        }
                        // Consumed in every case, so down never moves focus out of the episode row
                        // any other way.
                        return true;
                    }
                    if(keyCode == 23 || keyCode == 66) {
                        // The index is stored before the show calls, so a later up from the cast
                        // row returns to this episode.
                        activity.selectedEpisodeIndex = position;
                        activity.showEpisodeInfo(episode);
                        activity.onEpisodeSelected(episode);
                        return true;
                    }
                }
                return false;
            }
        }
    }
}
