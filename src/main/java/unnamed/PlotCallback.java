/*
 * Receives a string result for the movie detail screen, stores it in lastError, and shows the
 * trailer button only when the string is non-empty (0 is VISIBLE, 8 is GONE), then refreshes the
 * focus links.
 */
package unnamed;

import android.view.View;

import com.pelvavex.app.MovieDetailActivity;

public final class PlotCallback implements PlotListener {

    public final MovieDetailActivity activity;

    public PlotCallback(MovieDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String plot) {
        MovieDetailActivity detail = this.activity;
        detail.lastError = plot;
        detail = this.activity;
        View trailerView = detail.trailerButton;
        if (trailerView != null) {
            int visibility = plot != null && !plot.isEmpty() ? 0 : 8;
            trailerView.setVisibility(visibility);
            detail = this.activity;
            detail.updateFocusLinks();
        }
    }
}
