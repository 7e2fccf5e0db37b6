/*
 * Stores a non-empty result string on the SeriesDetailActivity, then posts a SeriesDetailLoader of
 * kind 4 to the UI thread; null or empty results are ignored. The field is set before posting, so
 * the posted task sees it.
 */
package unnamed;

import com.pelvavex.app.SeriesDetailActivity;

public final class SeriesTitleCallback implements PlotListener {
    public final SeriesDetailActivity activity;

    public SeriesTitleCallback(SeriesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(String str) {
        if (str == null || str.isEmpty()) {
            return;
        }
        this.activity.unusedNote = str;
        this.activity.runOnUiThread(new SeriesDetailLoader(this.activity, (byte) 4));
    }
}
