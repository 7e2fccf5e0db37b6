/*
 * Handles clicks on the movie detail screen, and the action byte given at construction picks the
 * behaviour: play with resume handling, plain play, trailer, watchlist toggle, reminder menu, or,
 * for any other value, an info dialog. All data comes from fields of the MovieDetailActivity, and
 * saved playback state is read from the playback_progress preferences.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.pelvavex.app.MovieDetailActivity;
import com.pelvavex.app.R;
import com.pelvavex.app.SeriesDetailActivity;

public final class MovieDetailClickListener implements View.OnClickListener {
    public final byte _tvplusAction;
    public final MovieDetailActivity _tvplusState;

    public MovieDetailClickListener(MovieDetailActivity activity, byte action) {
        _tvplusAction = action;
        _tvplusState = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (_tvplusAction) {
             case 0:
                // Resume handling reads the resume index plus the saved position and watched flag
                // stored under pos_movie_<movieId> and watched_movie_<movieId>.
                int resumeMode = AppPrefs.getVodResumeIndex(((MovieDetailActivity) _tvplusState));
                long j = ((MovieDetailActivity) _tvplusState).getSharedPreferences("playback_progress", 0).getLong("pos_movie_" + ((MovieDetailActivity) _tvplusState).movieId, 0L);
                boolean z = ((MovieDetailActivity) _tvplusState).getSharedPreferences("playback_progress", 0).getBoolean("watched_movie_" + ((MovieDetailActivity) _tvplusState).movieId, false);
                // Plays directly when the index is 2, the position is 5000 or less, or the title
                // is marked watched. The argument is true unless the position exceeds 5000 and the
                // index is not 2. Example: watched, position 90000, index 0 gives
                // playMovie(false); position 3000 gives playMovie(true).
                if (resumeMode == 2 || j <= 5000 || z) {
                    ((MovieDetailActivity) _tvplusState).playMovie(!(j > 5000 && resumeMode != 2));
                    return;
                } else if (resumeMode == 1) {
                    AlertDialog.Builder negativeButton = new AlertDialog.Builder(((MovieDetailActivity) _tvplusState), R.style.AppDialogTheme).setTitle("Resume Movie?").setMessage("Resume \"" + ((MovieDetailActivity) _tvplusState).movieName + "\" from " + SeriesDetailActivity.formatTime(j) + " or restart from beginning?").setPositiveButton("Resume (" + SeriesDetailActivity.formatTime(j) + ")", new MovieDetailDialogListener((MovieDetailActivity) _tvplusState, (byte) 0)).setNeutralButton("Start Over", new MovieDetailDialogListener((MovieDetailActivity) _tvplusState, (byte) 1)).setNegativeButton("Cancel", null);
                    DialogUtils.showDialog(negativeButton.create(), false);
                    return;
                } else {
                    ((MovieDetailActivity) _tvplusState).playMovie(false);
                    return;
                }
             case 1:
                ((MovieDetailActivity) _tvplusState).playMovie(true);
                return;
             case 2:
                // lastError goes to TrailerLauncher.launch only when non-empty, with the title
                // taken from plotText, then movieName, then "Movie"; otherwise a HUD reports that
                // no trailer is available.
                if (((MovieDetailActivity) _tvplusState).lastError != null && !((MovieDetailActivity) _tvplusState).lastError.isEmpty()) {
                    TrailerLauncher.launch(_tvplusState, ((MovieDetailActivity) _tvplusState).lastError, !((MovieDetailActivity) _tvplusState).plotText.isEmpty() ? ((MovieDetailActivity) _tvplusState).plotText : ((MovieDetailActivity) _tvplusState).movieName != null ? ((MovieDetailActivity) _tvplusState).movieName : "Movie");
                    return;
                } else {
                    HudToast.showCategoryHud(_tvplusState, "No trailer available for this title.");
                    return;
                }
             case 3:
                // Needs movieId. The watchlist flag is flipped, the button refreshed, and the HUD
                // is given the new state.
                if (((MovieDetailActivity) _tvplusState).movieId != null) {
                    boolean inWatchlist = AppPrefs.isInWatchlist(_tvplusState, ((MovieDetailActivity) _tvplusState).movieId);
                    AppPrefs.setInWatchlist(_tvplusState, ((MovieDetailActivity) _tvplusState).movieId, !inWatchlist);
                    ((MovieDetailActivity) _tvplusState).updateWatchlistButton();
                    HudToast.showWatchlistHud(_tvplusState, ((MovieDetailActivity) _tvplusState).movieName, !inWatchlist);
                    return;
                }
                return;
             case 4:
                if (((MovieDetailActivity) _tvplusState).movieId != null) {
                    // Title fallback is the same as for the trailer: plotText, then movieName,
                    // then "Movie".
                    String str = !((MovieDetailActivity) _tvplusState).plotText.isEmpty() ? ((MovieDetailActivity) _tvplusState).plotText : ((MovieDetailActivity) _tvplusState).movieName != null ? ((MovieDetailActivity) _tvplusState).movieName : "Movie";
                    String str2 = "";
                    // Any exception while reading the account id leaves it empty, and the menu
                    // still opens.
                    try {
                        if (((MovieDetailActivity) _tvplusState).account != null && ((MovieDetailActivity) _tvplusState).account.has("id")) {
                            str2 = ((MovieDetailActivity) _tvplusState).account.getString("id");
                        }
                    } catch (Exception e) {
                    }
                    // Opens the reminder menu tagged VOD_MOVIE. The text comes from plotView when
                    // that view exists, else it is empty, and a MovieInfoTask of action 2 is
                    // passed along.
                    ReminderManager.getInstance(_tvplusState).showVodReminderMenu(_tvplusState, "VOD_MOVIE", str, ((MovieDetailActivity) _tvplusState).castText, ((MovieDetailActivity) _tvplusState).posterUrl, ((MovieDetailActivity) _tvplusState).plotView != null ? ((MovieDetailActivity) _tvplusState).plotView.getText().toString() : "", str2, ((MovieDetailActivity) _tvplusState).movieId, new MovieInfoTask((MovieDetailActivity) _tvplusState, (byte) 2));
                    return;
                }
                return;
             default:
                // Each dialog argument prefers the activity's stored text and falls back to a
                // view's current text or an empty string.
                DialogUtils.showInfoDialog(((MovieDetailActivity) _tvplusState), !((MovieDetailActivity) _tvplusState).plotText.isEmpty() ? ((MovieDetailActivity) _tvplusState).plotText : ((MovieDetailActivity) _tvplusState).movieName != null ? ((MovieDetailActivity) _tvplusState).movieName : "", !((MovieDetailActivity) _tvplusState).castText.isEmpty() ? ((MovieDetailActivity) _tvplusState).castText : ((MovieDetailActivity) _tvplusState).metaView != null ? ((MovieDetailActivity) _tvplusState).metaView.getText().toString() : "", ((MovieDetailActivity) _tvplusState).directorText, ((MovieDetailActivity) _tvplusState).metaText, !((MovieDetailActivity) _tvplusState).statusText.isEmpty() ? ((MovieDetailActivity) _tvplusState).statusText : ((MovieDetailActivity) _tvplusState).plotView != null ? ((MovieDetailActivity) _tvplusState).plotView.getText().toString() : "");
                return;
        }
    }
}
