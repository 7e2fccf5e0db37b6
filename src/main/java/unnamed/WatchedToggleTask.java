/*
 * Flips a movie's watched flag. It stores the inverse of the current flag in the playback_progress
 * preferences under watched_movie_ plus the item id, shows a toast naming the new state, and then
 * refreshes the screen.
 */
package unnamed;

import android.content.SharedPreferences;

import com.pelvavex.app.MovieActivity;

import java.util.regex.Pattern;

public final class WatchedToggleTask implements Runnable {
    public final MovieActivity activity;
    public final MediaEntry2 progressItem;
    public final boolean watched;
    public final String source;

    public WatchedToggleTask(MovieActivity movieActivity, MediaEntry2 progressItem, boolean watched, String source) {
        this.activity = movieActivity;
        this.progressItem = progressItem;
        this.watched = watched;
        this.source = source;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Pattern pattern = MovieActivity.YEAR_PATTERN;
        MovieActivity movieActivity = this.activity;
        // The stored value is the inverse of watched, so a task created with watched true shows
        // Marked as unwatched.
        movieActivity.getSharedPreferences("playback_progress", 0).edit().putBoolean("watched_movie_" + this.progressItem.id, !this.watched).apply();
        HudToast.showCategoryHud(movieActivity, this.watched ? "Marked as unwatched" : "Marked as watched");
        // The whole continue_watching list is reloaded; any other source only redraws the existing
        // adapter.
        if ("continue_watching".equals(this.source)) {
            movieActivity.loadMovies("continue_watching");
        } else {
            movieActivity.movieAdapter.notifyDataSetChanged();
        }
    }
}
