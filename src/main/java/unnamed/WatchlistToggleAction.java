package unnamed;

import android.app.Activity;

import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.SeriesActivity;

/**
 * The "Add to / Remove from Watchlist" entry of the movie (kind 0, item a MediaEntry2) and series
 * (any other kind, item a PlaylistItem) option menus. isFav is the state when the menu opened;
 * the action stores the opposite. inWatchlistView says the Watchlist is the category on display,
 * which is then reloaded so a removed title leaves it at once.
 */
public final class WatchlistToggleAction implements Runnable {
    public final byte kind;
    public final Activity activity;
    public final Object item;
    public final boolean isFav;
    public final boolean inWatchlistView;

    public WatchlistToggleAction(Activity activity, Object item, boolean isFav, boolean inWatchlistView, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.item = item;
        this.isFav = isFav;
        this.inWatchlistView = inWatchlistView;
    }

    @Override
    public final void run() {
        boolean added = !this.isFav;
        switch (this.kind) {
            case 0: {
                MovieActivity movieActivity = (MovieActivity) this.activity;
                MediaEntry2 movie = (MediaEntry2) this.item;
                AppPrefs.setInWatchlist(movieActivity, movie.id, added);
                // The header icon follows only the movie currently shown in the preview.
                if (movie.id.equals(movieActivity.selectedMovieId)) {
                    movieActivity.updateFavoriteIcon(added);
                }
                HudToast.showWatchlistHud(movieActivity, movie.name, added);
                if (this.inWatchlistView) {
                    movieActivity.loadMovies("favorites");
                }
                return;
            }
            default: {
                SeriesActivity seriesActivity = (SeriesActivity) this.activity;
                PlaylistItem series = (PlaylistItem) this.item;
                AppPrefs.setFavorite(seriesActivity, series.id, added);
                if (series.id.equals(seriesActivity.selectedSeriesId)) {
                    seriesActivity.setFavoriteIcon(added);
                }
                HudToast.showWatchlistHud(seriesActivity, series.name, added);
                if (this.inWatchlistView) {
                    seriesActivity.loadCategory("favorites");
                }
            }
        }
    }
}
