/*
 * Sets the sort order for the movie and series favorites lists: each comparison reads two saved
 * added-times from preferences and puts the larger first. A null or empty id, or an id with no
 * saved time, counts as 0, so that entry sorts after every entry that has a saved time.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.SeriesActivity;

import java.util.Comparator;
import java.util.regex.Pattern;

/**
 * Orders entries newest-added first, using timestamps in "vod_favorites" keyed by a prefix plus
 * the id. Kind 0 compares MediaEntry2 through MovieActivity; any other kind compares PlaylistItem.
 */
public final class FavoritesComparator implements Comparator {
    public final byte kind;
    public final Activity activity;

    public FavoritesComparator(Activity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        byte b = this.kind;
        Activity activity = this.activity;
        switch (b) {
            case 0: {
                MovieActivity movieActivity = (MovieActivity) activity;
                MediaEntry2 e1 = (MediaEntry2) o1;
                MediaEntry2 e2 = (MediaEntry2) o2;
                Pattern pattern = MovieActivity.YEAR_PATTERN;
                String id2 = e2.id;
                // timeA belongs to the second entry, so Long.compare(timeA, timeB) sorts in
                // descending order: with e1 saved at 100 and e2 at 200 it returns a positive
                // value, and e1 goes after e2. Equal times return 0 with no further tie-break.
                long timeA = (id2 != null && !id2.isEmpty()) ? movieActivity.getSharedPreferences("vod_favorites", Context.MODE_PRIVATE).getLong("wl_added_movie_" + id2, 0L) : 0;
                String id1 = e1.id;
                long timeB = (id1 != null && !id1.isEmpty()) ? movieActivity.getSharedPreferences("vod_favorites", Context.MODE_PRIVATE).getLong("wl_added_movie_" + id1, 0L) : 0;
                return Long.compare(timeA, timeB);
            }
            default: {
                SeriesActivity seriesActivity = (SeriesActivity) activity;
                PlaylistItem e1 = (PlaylistItem) o1;
                PlaylistItem e2 = (PlaylistItem) o2;
                Pattern pattern = SeriesActivity.yearPattern;
                String id1 = e1.id;
                long timeA = (id1 != null && !id1.isEmpty()) ? seriesActivity.getSharedPreferences("vod_favorites", Context.MODE_PRIVATE).getLong("wl_added_series_" + id1, 0L) : 0;
                String id2 = e2.id;
                long timeB = (id2 != null && !id2.isEmpty()) ? seriesActivity.getSharedPreferences("vod_favorites", Context.MODE_PRIVATE).getLong("wl_added_series_" + id2, 0L) : 0;
                // Equal times, including two entries that both lack a saved time, fall back to
                // name order ignoring case, so A to Z.
                int res = Long.compare(timeB, timeA);
                if (res == 0) {
                    res = e1.name.compareToIgnoreCase(e2.name);
                }
                return res;
            }
        }
    }
}
