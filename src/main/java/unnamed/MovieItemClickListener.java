/*
 * Routes item clicks on the movie screen's two lists, with the list chosen by kind. Kind 0 handles
 * the category list, whose click position indexes categoryItems. Other kinds open the details of
 * the movie at that position in movieItems, so each adapter must show its list in the same order
 * as the backing list.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.pelvavex.app.MovieActivity;

import java.util.regex.Pattern;

public final class MovieItemClickListener implements AdapterView.OnItemClickListener {
    public final byte kind;
    public final MovieActivity activity;

    public MovieItemClickListener(MovieActivity movieActivity, byte b) {
        this.kind = b;
        this.activity = movieActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        switch (this.kind) {
            case 0:
                MovieActivity movieActivity = this.activity;
                Pattern pattern = MovieActivity.YEAR_PATTERN;
                PlaylistRef2 playlistRef2 = (PlaylistRef2) movieActivity.categoryItems.get(i);
                // A playlist row only expands or collapses its group and loads nothing.
                if (playlistRef2.isPlaylist) {
                    movieActivity.toggleGroupCollapsed(playlistRef2.id);
                    return;
                }
                // Cancels any delayed press action still queued on delayHandler, so it cannot run
                // after the view has switched to the movie grid.
                GroupDialogTask pendingTask = movieActivity.pendingPressAction;
                if (pendingTask != null) {
                    movieActivity.delayHandler.removeCallbacks(pendingTask);
                    movieActivity.pendingPressAction = null;
                }
                movieActivity.loadMovies(playlistRef2.uri);
                // 8 is View.GONE: the category pane stops taking space, and focus then moves to
                // the grid.
                movieActivity.categoryPane.setVisibility(8);
                movieActivity.stateController.hideAll();
                movieActivity.movieGrid.requestFocus();
                movieActivity.movieGrid.requestLayout();
                return;
            default:
                MovieActivity movieActivity2 = this.activity;
                Pattern pattern2 = MovieActivity.YEAR_PATTERN;
                movieActivity2.openMovieDetails((MediaEntry2) movieActivity2.movieItems.get(i));
                return;
        }
    }
}
