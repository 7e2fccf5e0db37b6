/*
 * Scroll listener for SeriesActivity lists with two roles chosen by mode. Mode 0 keeps the pinned
 * header in step with the first visible row. Any other mode pages in more series near the end of
 * the list by submitting a MovieLoadTask to the activity's worker. Paging reads and writes the
 * activity's fields. loadExhausted is set before submitting and checked first, so repeated scroll
 * callbacks do not queue the same load twice. pageOffset, totalCount, loadGeneration and the
 * current category feed the task.
 */
package unnamed;

import android.widget.AbsListView;

import com.pelvavex.app.SeriesActivity;

import java.util.HashSet;
import java.util.regex.Pattern;

public final class SeriesScrollListener implements AbsListView.OnScrollListener {
    public final SeriesActivity activity;

    private void onScrollBegin(AbsListView absListView, int i) {
    }

    private void onScrollEnd(AbsListView absListView, int i) {
    }

    public final byte mode;

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScrollStateChanged(AbsListView absListView, int i) {
        byte b = this.mode;
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
        switch (this.mode) {
            case 0:
                Pattern pattern = SeriesActivity.yearPattern;
                this.activity.updatePinnedHeader(i);
                return;
            default:
                // Load the next page once the list nears its end
                if (i3 > 0 && i + i2 >= i3 - 21) {
                    Pattern pattern2 = SeriesActivity.yearPattern;
                    SeriesActivity seriesActivity = this.activity;
                    // An empty category, favourites, continue watching and custom groups are not
                    // paged.
                    if (!seriesActivity.loadExhausted && !seriesActivity.currentCategory.isEmpty() && !"favorites".equals(seriesActivity.currentCategory) && !"continue_watching".equals(seriesActivity.currentCategory) && !CategoryManager.getInstance(seriesActivity, "series").isCustomGroup(seriesActivity.currentCategory)) {
                        int i6 = seriesActivity.pageOffset;
                        // pageOffset is the next start index, and paging stops once it reaches
                        // totalCount.
                        if (i6 < seriesActivity.totalCount) {
                            seriesActivity.loadExhausted = true;
                            // Category, generation, hidden ids and sort order are read now, so the
                            // task gets the values current at this scroll.
                            int i7 = seriesActivity.loadGeneration;
                            String str = seriesActivity.currentCategory;
                            HashSet<String> hiddenIds = CategoryManager.getInstance(seriesActivity, "series").getHiddenIds();
                            // Sort order comes from "series_sort_order", with 0 when it is unset.
                            int i8 = seriesActivity.getSharedPreferences("playback_settings", 0).getInt("series_sort_order", 0);
                            seriesActivity.worker.submit(new MovieLoadTask(seriesActivity, str, i8, i6, hiddenIds, i7, (byte) 2));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }

    public SeriesScrollListener(SeriesActivity seriesActivity, byte b) {
        this.mode = b;
        this.activity = seriesActivity;
    }
}
