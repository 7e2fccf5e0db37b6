package unnamed;

import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.SeriesActivity;
import com.pelvavex.app.SettingsActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Kind 0 loads the next page of movies and kind 2 the next page of series (on the screen's database
 * executor), then hand the page to the UI thread. Kind 3 delivers one playlist sync progress event
 * to the direct listener and every registered one; kind 4 shows such an event on the settings
 * screen. The constructor chooses the kind for the progress forms.
 */
public final class MovieLoadTask implements Runnable {
    public final byte kind;
    public final Object target;
    public final String category;
    public final int sortOrder;
    public final int offset;
    public final Set hidden;
    public final int generation;
    public final int index;
    public final int total;
    public final int percent;
    public final String name;
    public final String phase;

    /**
     * Next page: offset is the number of items already shown.
     */
    public MovieLoadTask(Object activity, String category, int sortOrder, int offset, Set hidden, int generation, byte kind) {
        this(kind, activity, category, sortOrder, offset, hidden, generation, 0, 0, 0, null, null);
    }

    /**
     * Progress of playlist index of total: phase ("CATALOG" or "EPG") at percent.
     */
    public MovieLoadTask(int index, int total, int percent, DownloadListener listener, String name, String phase) {
        this((byte) 3, listener, null, 0, 0, null, 0, index, total, percent, name, phase);
    }

    /**
     * Settings form; SettingsCallback passes the total before the index.
     */
    public MovieLoadTask(SettingsCallback callback, int total, int index, String phase, int percent, String name) {
        this((byte) 4, callback, null, 0, 0, null, 0, index, total, percent, name, phase);
    }

    private MovieLoadTask(byte kind, Object target, String category, int sortOrder, int offset, Set hidden, int generation, int index, int total, int percent, String name, String phase) {
        this.kind = kind;
        this.target = target;
        this.category = category;
        this.sortOrder = sortOrder;
        this.offset = offset;
        this.hidden = hidden;
        this.generation = generation;
        this.index = index;
        this.total = total;
        this.percent = percent;
        this.name = name;
        this.phase = phase;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MovieActivity movieActivity = (MovieActivity) this.target;
                ArrayList page = movieActivity.database.getItemsByCategory(this.category, this.sortOrder, this.offset, (HashSet) this.hidden);
                // The page is dropped on the UI thread if a newer load has started meanwhile.
                movieActivity.runOnUiThread(new ListUpdater(movieActivity, this.generation, page));
                return;
            }
            case 2: {
                SeriesActivity seriesActivity = (SeriesActivity) this.target;
                ArrayList page = seriesActivity.dbHelper.getItemsByCategory(this.category, this.sortOrder, this.offset, (HashSet) this.hidden);
                seriesActivity.runOnUiThread(new SeriesUpdateTask(seriesActivity, this.generation, page, this.offset));
                return;
            }
            case 3: {
                DownloadListener listener = (DownloadListener) this.target;
                if (listener != null) {
                    listener.onSourceChanged(this.index, this.total, this.name, this.phase, this.percent);
                }
                // Registered listeners are iterated over a copy-on-write snapshot.
                for (DownloadListener registered : (CopyOnWriteArrayList<DownloadListener>) PlaylistUpdater.listeners) {
                    registered.onSourceChanged(this.index, this.total, this.name, this.phase, this.percent);
                }
                return;
            }
            default: {
                SettingsActivity settingsActivity = ((SettingsCallback) this.target).activity;
                if (this.name != null) {
                    settingsActivity.updatePlaylistProgress(this.percent, this.name, this.phase);
                }
                // The "update all" row shows which playlist of how many is running, as for
                // "[2/3] STARTING…".
                if (settingsActivity.playlistUpdateAllBadge != null) {
                    String counter = this.total > 1 ? "[" + this.index + "/" + this.total + "] " : "";
                    settingsActivity.styleBadge(settingsActivity.playlistUpdateAllBadge, counter + this.phase + " " + this.percent + "%", false, false);
                }
                return;
            }
        }
    }
}
