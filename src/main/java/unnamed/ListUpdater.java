/*
 * Applies loaded movie data to MovieActivity, with kind choosing the step. Kinds 0 and 1 replace
 * groupItems, store the int as totalMovies, then rebuild categories and signal that movies are
 * loaded; kind 2, built by the three-argument constructor, appends one page to movieItems.
 */
package unnamed;

import com.pelvavex.app.MovieActivity;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class ListUpdater implements Runnable {
   public final byte kind;
   /**
    * Total movie count for kinds 0 and 1, load generation for kind 2.
    */
   public final int context;
   public final MovieActivity read;
   public final ArrayList items;

   public ListUpdater(MovieActivity activity, ArrayList list, int value, byte kind) {
      this.kind = kind;
      this.read = activity;
      this.items = list;
      this.context = value;
   }

   public ListUpdater(MovieActivity activity, int value, ArrayList list) {
      this.kind = 2;
      this.read = activity;
      this.context = value;
      this.items = list;
   }

   public final void run() {
      byte kind = this.kind;
      ArrayList list = this.items;
      int value = this.context;
      MovieActivity activity = this.read;
      switch(kind) {
      case 0:
         Pattern yearPattern = MovieActivity.YEAR_PATTERN;
         ArrayList groupItems = activity.groupItems;
         groupItems.clear();
         groupItems.addAll(list);
         activity.totalMovies = value;
         activity.reloadCategories();
         activity.onMoviesLoaded(true);
         break;
      case 1:
         yearPattern = MovieActivity.YEAR_PATTERN;
         groupItems = activity.groupItems;
         groupItems.clear();
         groupItems.addAll(list);
         activity.totalMovies = value;
         activity.reloadCategories();
         activity.onMoviesLoaded(true);
         break;
      default:
         yearPattern = MovieActivity.YEAR_PATTERN;
         ArrayList movieItems = activity.movieItems;
         // Ignore pages that belong to an older load
         if (value == activity.loadGeneration) {
            // A matching page clears hasMorePages and advances pageIndex by its size, e.g. 40 plus
            // a 20-item page gives 60, before the adapter receives the whole list.
            activity.hasMorePages = false;
            movieItems.addAll(list);
            activity.pageIndex += list.size();
            activity.movieAdapter.setItems(movieItems);
         }
      }

   }
}
