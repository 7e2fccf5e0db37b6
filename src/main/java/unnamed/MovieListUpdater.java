/*
 * A Runnable that pushes loaded results into a MovieActivity, with the constructor used choosing
 * the kind. Kind 0 installs a page of movies only if its request id still matches the activity's
 * load generation, then updates the counter and either the scroll position or the empty-state
 * card. Kind 1 replaces the category groups, stores a total and refreshes the categories.
 */
package unnamed;

import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class MovieListUpdater implements Runnable {
  public final byte type;
  public final MovieActivity activity;
  public final int requestId;
  public final int totalPages;
  public final ArrayList movies;

  /**
   * Builds kind 0, where requestId guards against stale loads and totalPages becomes the counter's
   * limit.
   */
  public MovieListUpdater(MovieActivity activity, int requestId, int totalPages, ArrayList movies) {
    this.type = 0;
    this.activity = activity;
    this.requestId = requestId;
    this.totalPages = totalPages;
    this.movies = movies;
  }

  @Override
  public final void run() {
    byte type = this.type;
    int totalPages = this.totalPages;
    int requestId = this.requestId;
    ArrayList list = this.movies;
    MovieActivity activity = this.activity;
    switch (type) {
      case 0:
        Pattern pattern = MovieActivity.YEAR_PATTERN;
        ArrayList items = activity.movieItems;
        // Results from an older request are dropped. For example, requestId 3 against
        // loadGeneration 4 returns without touching the list.
        if (requestId == activity.loadGeneration) {
          activity.movieCountLimit = totalPages;
          // pageIndex is set to the number of movies just delivered, and the items list is fully
          // replaced rather than appended.
          activity.pageIndex = list.size();
          items.clear();
          items.addAll(list);
          activity.movieAdapter.setItems(items);
          TextView existingView = activity.itemCounterView;
          if (existingView != null) {
            // With items, the counter reads "1 / " plus the limit, for example "1 / 40".
            existingView.setText(items.isEmpty() ? "Empty" : "1 / " + activity.movieCountLimit);
          }
          if (!items.isEmpty()) {
            PosterImageLoader existingLoader = activity.stateCard;
            if (existingLoader != null) {
              existingLoader.hideCard();
            }
            // When restoreScroll is false, the grid is handed a MovieActionRunnable of kind 8,
            // posted to run after the current layout pass.
            if (activity.restoreScroll) {
              activity.restoreScrollPosition();
              return;
            } else {
              activity.movieGrid.post(new MovieActionRunnable(activity, (byte) 8));
              return;
            }
          } else {
            activity.titleView.setText("No movies in this category");
            PosterImageLoader emptyLoader = activity.stateCard;
            if (emptyLoader != null) {
              emptyLoader.showContent("[ MOVIES ]", "No Movies in This Category", "Select another category from the left.", R.drawable.ic_nav_movies);
              return;
            }
            return;
          }
        }
        return;
      default:
        Pattern groupPattern = MovieActivity.YEAR_PATTERN;
        ArrayList groups = activity.groupItems;
        groups.clear();
        groups.addAll(list);
        // In kind 1, the requestId field carries the movie total and totalPages acts as a flag.
        activity.totalMovies = requestId;
        activity.reloadCategories();
        // A zero flag calls onMoviesLoaded(false) instead of refreshing the category adapter.
        if (totalPages == 0) {
          activity.onMoviesLoaded(false);
          return;
        }
        ArrayAdapter existingAdapter = activity.categoryAdapter;
        if (existingAdapter != null) {
          existingAdapter.notifyDataSetChanged();
          return;
        }
        return;
    }
  }

  /**
   * Builds kind 1; the argument order differs from the kind 0 constructor.
   */
  public MovieListUpdater(MovieActivity activity, ArrayList movies, int requestId, int totalPages) {
    this.type = 1;
    this.activity = activity;
    this.movies = movies;
    this.requestId = requestId;
    this.totalPages = totalPages;
  }
}
