/*
 * Orders entries newest-watched first by timestamps read from SharedPreferences on every
 * comparison: type 0 compares MediaEntry2 items by "time_movie_" plus id, and other types compare
 * PlaylistItem items by "series_last_time_" plus id. A missing key reads as 0, so never-watched
 * entries sort after any entry with a positive timestamp.
 */
package unnamed;

import android.content.SharedPreferences;

import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.SeriesActivity;

import java.util.Comparator;
import java.util.regex.Pattern;

/** Comparator ordering movies/series by most-recently-watched, using saved
 *  preference timestamps. Selected by {@link #type}. */
public final class WatchTimeComparator implements Comparator {

    public final byte type;
    public final SharedPreferences preferences;

    public WatchTimeComparator(SharedPreferences preferences, byte type) {
        this.type = type;
        this.preferences = preferences;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        byte type = this.type;
        SharedPreferences preferences = this.preferences;
        switch (type) {
            case 0: {
                MediaEntry2 obj1 = (MediaEntry2) o1;
                MediaEntry2 obj2 = (MediaEntry2) o2;
                Pattern movieYearPattern = MovieActivity.YEAR_PATTERN;

                long time2 = preferences.getLong("time_movie_" + obj2.id, 0L);
                long time1 = preferences.getLong("time_movie_" + obj1.id, 0L);
                // Arguments are swapped to sort descending: time1 = 500 and time2 = 900 give a
                // positive result, placing o1 after o2.
                return Long.compare(time2, time1);
            }
            // Any type other than 0 casts both arguments to PlaylistItem, so passing movie entries
            // here throws ClassCastException.
            default: {
                PlaylistItem obj1 = (PlaylistItem) o1;
                PlaylistItem obj2 = (PlaylistItem) o2;
                Pattern seriesYearPattern = SeriesActivity.yearPattern;

                long lastTime1 = preferences.getLong("series_last_time_" + obj1.id, 0L);
                long lastTime2 = preferences.getLong("series_last_time_" + obj2.id, 0L);
                // Same descending order as the movie case; equal or both-missing timestamps return
                // 0, leaving their relative order to the sort.
                return Long.compare(lastTime2, lastTime1);
            }
        }
    }
}
