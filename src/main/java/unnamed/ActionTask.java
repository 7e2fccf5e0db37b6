/*
 * Runs one deferred action picked by a kind byte, using a target object and two int arguments.
 * Kinds 0 and 2 snap the selected row of a movie or series category list back to its top edge, but
 * only while the posted scroll generation and selection still match. Kind 1 sends a seek to one
 * listener and then to every registered listener. Any other kind refreshes the settings screen
 * after a playlist sync. The DownloadListener constructor always sets kind 1, while the Object
 * constructor takes the kind as given.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.SeriesActivity;
import com.pelvavex.app.SettingsActivity;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;

public final class ActionTask implements Runnable {

    // Selects the action: 0 and 2 re-anchor the selected category row, 1 notifies listeners, otherwise a playlist sync finished
    public final byte kind;

    /**
     * The target's type depends on the kind: MovieActivity for 0, DownloadListener (which may be
     * null) for 1, SeriesActivity for 2, and SettingsCallback otherwise. A mismatch throws
     * ClassCastException in run.
     */
    public final Object target;

    /**
     * Holds the scroll generation captured at posting time for kinds 0 and 2, the first seek
     * argument for kind 1, and the number of playlists synchronized for the default kind.
     */
    public final int firstArg;

    /**
     * Holds the adapter row position for kinds 0 and 2, the second seek argument for kind 1, and
     * the number of playlists updated for the default kind.
     */
    public final int secondArg;

    /**
     * The kind is fixed at 1 and unusedFlag is never stored.
     */
    public ActionTask(DownloadListener downloadListener, int firstArg, int secondArg, int unusedFlag) {
        this.kind = (byte) 1;
        this.target = downloadListener;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        int secondArg = this.secondArg;
        int firstArg = this.firstArg;
        Object target = this.target;
        View child = null;
        switch (kind) {
            case 0:
                MovieActivity movieActivity = (MovieActivity) target;
                Pattern pattern = MovieActivity.YEAR_PATTERN;
                // Drops a stale task: if scrollGeneration has moved on since posting, or the
                // selection has changed, nothing is done.
                if (firstArg == movieActivity.scrollGeneration && movieActivity.categoryList.getSelectedItemPosition() == secondArg) {
                    // getChildAt counts only visible children, so the adapter position is made
                    // relative to the first visible row; for example, selected 12 with first
                    // visible 10 gives child 2. A negative index leaves child null.
                    int childIndex = secondArg - movieActivity.categoryList.getFirstVisiblePosition();
                    if (childIndex >= 0) {
                        child = movieActivity.categoryList.getChildAt(childIndex);
                    }
                    // A height of zero means the list has not been laid out yet, so child
                    // positions are not meaningful.
                    if (child != null && movieActivity.categoryList.getHeight() > 0) {
                        int paddingTop = movieActivity.categoryList.getPaddingTop();
                        // Re-anchors only when the row is off by more than 4 dp; for example,
                        // child top 30 with padding 8 gives 22, which exceeds dp(4), so the row is
                        // moved to the top.
                        if (Math.abs(child.getTop() - paddingTop) > movieActivity.dp(4)) {
                            movieActivity.categoryList.setSelectionFromTop(secondArg, 0);
                        }
                    }
                }
                return;
            case 1:
                DownloadListener downloadListener = (DownloadListener) target;
                // The directly given listener is called first and may be null. A listener that is
                // also in PlaylistUpdater.listeners is called twice.
                if (downloadListener != null) {
                    downloadListener.onSeek(firstArg, secondArg);
                }
                // The copy-on-write list can be iterated while other code adds or removes
                // listeners.
                for (DownloadListener listener : (CopyOnWriteArrayList<DownloadListener>) PlaylistUpdater.listeners) {
                    listener.onSeek(firstArg, secondArg);
                }
                return;
            case 2:
                SeriesActivity seriesActivity = (SeriesActivity) target;
                Pattern pattern2 = SeriesActivity.yearPattern;
                // Uses the same stale-task check and re-anchoring as the movie case, applied to
                // the series list.
                if (firstArg == seriesActivity.scrollGeneration && seriesActivity.categoryList.getSelectedItemPosition() == secondArg) {
                    int childIndex2 = secondArg - seriesActivity.categoryList.getFirstVisiblePosition();
                    if (childIndex2 >= 0) {
                        child = seriesActivity.categoryList.getChildAt(childIndex2);
                    }
                    if (child != null && seriesActivity.categoryList.getHeight() > 0) {
                        int paddingTop2 = seriesActivity.categoryList.getPaddingTop();
                        if (Math.abs(child.getTop() - paddingTop2) > seriesActivity.dp(4)) {
                            seriesActivity.categoryList.setSelectionFromTop(secondArg, 0);
                        }
                    }
                }
                return;
            default:
                SettingsActivity settingsActivity = ((SettingsCallback) target).activity;
                TextView textView = settingsActivity.playlistUpdateAllBadge;
                // Each view is null-checked, since the badge and subtitle rows may not exist on
                // this screen.
                if (textView != null) {
                    settingsActivity.styleBadge(textView, "UPDATE", false, false);
                }
                TextView textView2 = settingsActivity.playlistUpdateAllSubtitle;
                if (textView2 != null) {
                    ExecutorService executorService = PlaylistUpdater.executor;
                    textView2.setText("Last updated: " + AppUtils.formatTimestamp(PlayerEngines.getLastPlaylistSyncTime(settingsActivity)));
                }
                // For example, firstArg 5 and secondArg 2 show "✓ All 5 playlists synchronized (2
                // updated)".
                HudToast.showCategoryHud(settingsActivity, "✓ All " + firstArg + " playlists synchronized (" + secondArg + " updated)");
                settingsActivity.rebuildPlaylistList();
                return;
        }
    }

    /**
     * General constructor: the caller must pass a target whose type matches the kind, as run casts
     * it without checking.
     */
    public ActionTask(Object target, int firstArg, int secondArg, byte kind) {
        this.kind = kind;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }
}
