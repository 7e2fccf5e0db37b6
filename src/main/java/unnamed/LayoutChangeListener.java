/*
 * Keeps a list's padding matched to its container so one row-height band is left between top and
 * bottom padding. On each layout of the container it pads the list top and bottom by half of the
 * spare height, and when the padding changes it posts a ListScrollRunnable to the list. Mode 0
 * serves the browser screen, which takes its row height from getRowHeightDp and also resizes the
 * live category selector to that height. Mode 1 serves the movie screen and any other mode the
 * series screen, both with 44 dp rows.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.SeriesActivity;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final byte mode;

    public final Activity activity;
    public final ListView listView;

    public LayoutChangeListener(Activity activity, ListView listView, byte mode) {
        this.mode = mode;
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top,
                                     int right, int bottom,
                                     int oldLeft, int oldTop,
                                     int oldRight, int oldBottom) {
        switch (this.mode) {
            case 0:
                BrowserActivity browser = (BrowserActivity) this.activity;
                ListView browserList = this.listView;
                ArrayList stack = BrowserActivity.cachedPlaylists;
                // Row height is converted from dp to pixels on every layout, so a changed row
                // height setting applies on the next pass.
                int itemHeight = browser.dpToPx(browser.getRowHeightDp());
                if (browser.liveCategorySelector != null) {
                    ViewGroup.LayoutParams lp = browser.liveCategorySelector.getLayoutParams();
                    // The selector is written only when its height differs, since setLayoutParams
                    // requests another layout.
                    if (lp != null && lp.height != itemHeight) {
                        lp.height = itemHeight;
                        browser.liveCategorySelector.setLayoutParams(lp);
                    }
                }

                // Example: a 600 px container with 120 px rows gives 240 px of padding on each
                // side; max holds the padding at 0 when the container is shorter than one row.
                int pad = Math.max(0, (v.getHeight() - itemHeight) / 2);
                // Padding is set and the scroll posted only when a value changed, so passes that
                // keep the same size do no work.
                if (browserList.getPaddingTop() != pad || browserList.getPaddingBottom() != pad) {
                    browserList.setPadding(browserList.getPaddingLeft(), pad, browserList.getPaddingRight(), pad);
                    // The post runs after the current layout has finished; the byte selects the
                    // ListScrollRunnable mode for this screen.
                    browserList.post(new ListScrollRunnable(browserList, (byte) 0));
                }
                break;
            case 1:
                MovieActivity movie = (MovieActivity) this.activity;
                ListView movieList = this.listView;
                Pattern moviePattern = MovieActivity.YEAR_PATTERN;
                // Same centring as the browser case, but with a fixed 44 dp row.
                int moviePad = Math.max(0, (v.getHeight() - movie.dp(44)) / 2);
                if (movieList.getPaddingTop() != moviePad || movieList.getPaddingBottom() != moviePad) {
                    movieList.setPadding(movieList.getPaddingLeft(), moviePad, movieList.getPaddingRight(), moviePad);
                    movieList.post(new ListScrollRunnable(movieList, (byte) 2));
                }
                break;
            default:
                SeriesActivity series = (SeriesActivity) this.activity;
                ListView seriesList = this.listView;
                Pattern seriesPattern = SeriesActivity.yearPattern;
                int seriesPad = Math.max(0, (v.getHeight() - series.dp(44)) / 2);
                if (seriesList.getPaddingTop() != seriesPad || seriesList.getPaddingBottom() != seriesPad) {
                    seriesList.setPadding(seriesList.getPaddingLeft(), seriesPad, seriesList.getPaddingRight(), seriesPad);
                    seriesList.post(new ListScrollRunnable(seriesList, (byte) 3));
                }
        }
    }
}
