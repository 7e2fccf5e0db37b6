/*
 * Scroll listener for MovieActivity lists. Mode 0 keeps the pinned header in step with the first
 * visible row. Any other mode pages in more movies when the list nears its end. It first sets the
 * activity's hasMorePages flag, then submits a MovieLoadTask on the activity's database executor.
 * That task gets a snapshot of the category, hidden ids, sort order, page index and load
 * generation.
 */
package unnamed;

import android.widget.AbsListView;

import com.pelvavex.app.MovieActivity;

import java.util.HashSet;
import java.util.regex.Pattern;

public final class MovieScrollListener implements AbsListView.OnScrollListener {
    public final byte mode;
    public final MovieActivity activity;

    public MovieScrollListener(MovieActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    private final void onScrollForward(AbsListView listView, int i) {
    }

    private final void onScrollBackward(AbsListView listView, int i) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView listView, int i) {
        byte b = this.mode;
    }

    @Override
    public final void onScroll(AbsListView listView, int i, int i2, int i3) {
        switch (this.mode) {
            case 0:
                Pattern pattern = MovieActivity.YEAR_PATTERN;
                // i is the first visible position reported by AbsListView.
                this.activity.updatePinnedHeader(i);
                return;
            default:
                // Load the next page once the list nears its end
                if (i3 > 0 && i + i2 >= i3 - 21) {
                    Pattern pattern2 = MovieActivity.YEAR_PATTERN;
                    MovieActivity movieActivity = this.activity;
                    // A load is skipped while hasMorePages is true. It is also skipped for an
                    // empty category id, the favorites and continue_watching lists, custom groups,
                    // and once pageIndex reaches movieCountLimit.
                    if (!movieActivity.hasMorePages && !movieActivity.currentCategoryId.isEmpty() && !"favorites".equals(movieActivity.currentCategoryId) && !"continue_watching".equals(movieActivity.currentCategoryId) && !CategoryManager.getInstance(movieActivity, "movies").isCustomGroup(movieActivity.currentCategoryId) && movieActivity.pageIndex < movieActivity.movieCountLimit) {
                        // Set before submitting so the many onScroll calls that follow do not
                        // queue duplicate loads for the same page.
                        movieActivity.hasMorePages = true;
                        // These values are read here on the calling thread and passed by value, so
                        // the task works on this snapshot.
                        int generation2 = movieActivity.loadGeneration;
                        String tempId2 = movieActivity.currentCategoryId;
                        HashSet<String> tempHidden2 = CategoryManager.getInstance(movieActivity, "movies").getHiddenIds();
                        // The sort order comes from the "playback_settings" preferences and
                        // defaults to 0.
                        int tempSortOrder2 = movieActivity.getSharedPreferences("playback_settings", 0).getInt("movie_sort_order", 0);
                        int tempPage2 = movieActivity.pageIndex;
                        movieActivity.dbExecutor.submit(new MovieLoadTask(movieActivity, tempId2, tempSortOrder2, tempPage2, tempHidden2, generation2, (byte) 0));
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
