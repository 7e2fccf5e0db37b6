/*
 * A posted Runnable carrying a target object and an int, with kind choosing one action. Both the
 * target's cast and the meaning of the int depend on kind: a list index, a navigation generation,
 * a status code, a program or playlist count, or a pixel offset. Most kinds touch views, so they
 * are meant to run where those views may be changed.
 */
package unnamed;

import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;

import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.SeriesActivity;
import com.pelvavex.app.SeriesDetailActivity;
import com.pelvavex.app.SettingsActivity;

import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PostedAction implements Runnable {
    public final byte kind;
    public final Object target;
    public final int position;

    public PostedAction(Object obj, int i, byte b) {
        this.kind = b;
        this.target = obj;
        this.position = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                AudioRendererEventListener.EventDispatcher.k((AudioRendererEventListener.EventDispatcher) this.target, this.position);
                return;
            case 1:
                // Focuses the grid, selects the index and shows the entry there; the index must be
                // inside movieItems, or get throws.
                MovieActivity movieActivity = (MovieActivity) this.target;
                movieActivity.movieGrid.requestFocus();
                movieActivity.movieGrid.setSelection(this.position);
                movieActivity.showMovieAt((MediaEntry2) movieActivity.movieItems.get(this.position), this.position);
                return;
            case 2:
                ShellNavigator shellNavigator = (ShellNavigator) this.target;
                // Runs only if position still equals navGeneration, so an action posted before a
                // later navigation change does nothing. It also needs the drawer to be non-VISIBLE
                // (0).
                if (this.position == shellNavigator.navGeneration && shellNavigator.drawer.getVisibility() != 0) {
                    View findCategoryPane = shellNavigator.findCategoryPane();
                    // The category pane may be missing; focus and selection are refreshed either
                    // way.
                    if (findCategoryPane != null) {
                        findCategoryPane.setVisibility(0);
                        shellNavigator.setContentMargin(332);
                    }
                    shellNavigator.initialFocus.requestFocus();
                    shellNavigator.refreshSelection();
                }
                return;
            case 3:
                // The direct callback may be null, but the status still goes to every listener in
                // PlaylistUpdater.listeners. That list is a CopyOnWriteArrayList, so it can be
                // iterated while other code adds or removes listeners.
                DownloadListener callback = (DownloadListener) this.target;
                if (callback != null) {
                    callback.onStatus(this.position);
                }
                for (DownloadListener listener : (CopyOnWriteArrayList<DownloadListener>) PlaylistUpdater.listeners) {
                    listener.onStatus(this.position);
                }
                return;
            case 4:
                View findViewByPosition = ((PendingFocusGridLayoutManager) this.target).findViewByPosition(this.position);
                // The position may have no bound view yet; in that case nothing gets focus.
                if (findViewByPosition != null) {
                    findViewByPosition.requestFocus();
                    return;
                }
                return;
            case 5:
                SeriesActivity seriesActivity = (SeriesActivity) this.target;
                // Same pattern as the movie case; the index must be inside seriesItems.
                seriesActivity.seriesGrid.requestFocus();
                seriesActivity.seriesGrid.setSelection(this.position);
                seriesActivity.showSeries((PlaylistItem) seriesActivity.seriesItems.get(this.position), this.position);
                return;
            case 6:
                SeriesDetailActivity detailActivity = (SeriesDetailActivity) this.target;
                detailActivity.selectSeason(this.position, -1, false);
                // pendingTask is cleared only after selectSeason returns.
                detailActivity.pendingTask = null;
                return;
            case 7:
                SettingsActivity settingsActivity = (SettingsActivity) this.target;
                settingsActivity.forceEpgBadge.setText("UPDATE");
                settingsActivity.forceEpgRow.setEnabled(true);
                // A positive count is formatted with US grouping, so 12345 shows as "12,345"; zero
                // or less shows the no-new-programmes text and toast.
                if (this.position > 0) {
                    settingsActivity.forceEpgSubtitle.setText("Last updated: " + String.format(Locale.US, "%,d", Integer.valueOf(this.position)) + " programs loaded");
                    HudToast.showCategoryHud(settingsActivity, "✓ EPG synced: " + String.format(Locale.US, "%,d", Integer.valueOf(this.position)) + " programs");
                } else {
                    settingsActivity.forceEpgSubtitle.setText("EPG check completed (no new programmes)");
                    HudToast.showCategoryHud(settingsActivity, "EPG is up to date");
                }
                settingsActivity.refreshSettingsValues();
                settingsActivity.refreshSettings();
                return;
            case 8:
                SettingsActivity settingsActivity2 = ((SettingsCallback) this.target).activity;
                // Each of the two views is updated only if it is non-null.
                if (settingsActivity2.playlistUpdateAllBadge != null) {
                    settingsActivity2.styleBadge(settingsActivity2.playlistUpdateAllBadge, "STARTING…", false, false);
                }
                if (settingsActivity2.playlistUpdateAllSubtitle != null) {
                    settingsActivity2.playlistUpdateAllSubtitle.setText("Starting sequential sync of " + this.position + " playlists…");
                    return;
                }
                return;
            default:
                View view = (View) this.target;
                // Fades the view to alpha 0 and moves it up by position pixels over 200 ms, then
                // runs a CallbackRunnable of kind 28.
                view.animate().alpha(0.0f).translationY(-this.position).setDuration(200L).setInterpolator(new AccelerateInterpolator()).withEndAction(new CallbackRunnable(view, (byte) 28)).start();
                return;
        }
    }
}
