/*
 * Runnable that writes channel, movie and series totals into a text view on a SettingsActivity as
 * one line with US-style thousands separators. The counts are fixed at construction, and run does
 * nothing once the activity is finishing or destroyed, so a late post never touches a torn-down
 * screen.
 */
package unnamed;

import android.widget.TextView;

import com.pelvavex.app.SettingsActivity;

import java.util.Locale;

public final class CountsTextUpdater implements Runnable {
    public final int channelCount;
    public final SettingsActivity activity;
    public final TextView countsView;
    public final int movieCount;
    public final int seriesCount;

    public CountsTextUpdater(SettingsActivity activity, TextView countsView, int channelCount, int movieCount, int seriesCount) {
        this.activity = activity;
        this.countsView = countsView;
        this.channelCount = channelCount;
        this.movieCount = movieCount;
        this.seriesCount = seriesCount;
    }

    @Override
    public void run() {
        int defaultCategory = SettingsActivity.DEFAULT_CATEGORY;
        if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            // For counts 1234, 56 and 7 this gives "1,234 Channels  •  56 Movies  •  7 Series",
            // with two spaces around each bullet.
            String counts = String.format(Locale.US, "%,d Channels  •  %,d Movies  •  %,d Series", this.channelCount, this.movieCount, this.seriesCount);
            this.countsView.setText(counts);
        }
    }
}
