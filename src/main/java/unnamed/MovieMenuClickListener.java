/*
 * Handles clicks on the movie screen's menu buttons, with a byte mode chosen at construction
 * picking the action. Mode 0 opens a sort-order dialog whose labels, saved key and click handler
 * depend on whether the current category is "favorites". Mode 1 toggles the selected movie's
 * watchlist flag, modes 2 and 3 both launch the player, and any other mode opens search. Each sort
 * dialog preselects the saved index.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.R;
import com.pelvavex.app.SearchActivity;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class MovieMenuClickListener implements View.OnClickListener {
    public final byte mode;
    public final MovieActivity activity;

    public MovieMenuClickListener(MovieActivity movieActivity, byte mode) {
        this.mode = mode;
        this.activity = movieActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        byte b = this.mode;
        MovieActivity movieActivity = this.activity;
        switch (b) {
            case 0:
                Pattern pattern = MovieActivity.YEAR_PATTERN;
                String strCurrentCategoryId = movieActivity.currentCategoryId();
                // The "favorites" category uses its own key, movie_wl_sort_order, with
                // watchlistSortLabels and DialogClickListener. Other categories use
                // movie_sort_order with seriesSortLabels and DialogChoiceListener tag 3, which
                // carries the category id so that category reloads. A key that was never saved
                // defaults to 0.
                if ("favorites".equals(strCurrentCategoryId)) {
                    int watchlistOrder = movieActivity.getSharedPreferences("playback_settings", 0).getInt("movie_wl_sort_order", 0);
                    AlertDialog.Builder builderCreate = new AlertDialog.Builder(movieActivity, R.style.AppDialogTheme).setTitle("Watchlist Sort Order").setSingleChoiceItems(AppPrefs.watchlistSortLabels, watchlistOrder, new DialogClickListener(movieActivity, (byte) 0));
                    UiHelpers.setNegativeButtonAndShow(builderCreate, "Cancel", null, watchlistOrder);
                    break;
                } else {
                    int movieOrder = movieActivity.getSharedPreferences("playback_settings", 0).getInt("movie_sort_order", 0);
                    AlertDialog.Builder builderCreate2 = new AlertDialog.Builder(movieActivity, R.style.AppDialogTheme).setTitle("Movies Sort Order").setSingleChoiceItems(AppPrefs.seriesSortLabels, movieOrder, new DialogChoiceListener(movieActivity, strCurrentCategoryId, (byte) 3));
                    UiHelpers.setNegativeButtonAndShow(builderCreate2, "Cancel", null, movieOrder);
                    break;
                }
            case 1:
                Pattern pattern2 = MovieActivity.YEAR_PATTERN;
                // An empty selectedMovieId means nothing is selected, so the click does nothing.
                if (!movieActivity.selectedMovieId.isEmpty()) {
                    ArrayList items = movieActivity.movieItems;
                    MediaEntry2 mediaEntry2 = null;
                    int size = items.size();
                    // Linear search for the first entry whose id matches the selection. If none
                    // matches, for example after the list was reloaded, nothing happens.
                    for (int index = 0; index < size; index++) {
                        MediaEntry2 candidate = (MediaEntry2) items.get(index);
                        if (candidate.id.equals(movieActivity.selectedMovieId)) {
                            mediaEntry2 = candidate;
                            break;
                        }
                    }
                    if (mediaEntry2 != null) {
                        String id = mediaEntry2.id;
                        // The variable holds the new state, which is the opposite of the current
                        // one. A movie already in the watchlist gets false, is saved as false, and
                        // the icon and HUD reflect that.
                        boolean inWatchlist = !AppPrefs.isInWatchlist(movieActivity, id);
                        AppPrefs.setInWatchlist(movieActivity, id, inWatchlist);
                        movieActivity.updateFavoriteIcon(inWatchlist);
                        HudToast.showWatchlistHud(movieActivity, mediaEntry2.name, inWatchlist);
                        // While the watchlist itself is shown, reload it so the change is visible
                        // in the list.
                        if ("favorites".equals(movieActivity.currentCategoryId())) {
                            movieActivity.loadMovies("favorites");
                        }
                    }
                }
                break;
            case 2:
                Pattern pattern3 = MovieActivity.YEAR_PATTERN;
                movieActivity.launchPlayer();
                break;
            // Modes 2 and 3 run the same action.
            case 3:
                Pattern pattern4 = MovieActivity.YEAR_PATTERN;
                movieActivity.launchPlayer();
                break;
            default:
                Pattern pattern5 = MovieActivity.YEAR_PATTERN;
                movieActivity.startActivity(new Intent(movieActivity, (Class<?>) SearchActivity.class));
                break;
        }
    }
}
