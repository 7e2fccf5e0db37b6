/*
 * On each tick of the EPG database work, turns the bytes read so far from a counting stream into a
 * percentage for a listener. The one-slot array holds the last value sent across ticks, so the
 * listener only hears about changes.
 */
package unnamed;

import com.pelvavex.app.EpgDatabase;

public final class EpgProgressReporter implements EpgDatabase.ProgressTick {
    public final AdsListenerConsumer listener;
    public final int[] lastPercent;
    public final CountingInputStream progress;
    public final long total;

    public EpgProgressReporter(AdsListenerConsumer adsListenerConsumer, long j, CountingInputStream counter, int[] iArr) {
        this.listener = adsListenerConsumer;
        this.total = j;
        this.progress = counter;
        this.lastPercent = iArr;
    }

    @Override
    public final void onTick() {
        int min;
        AdsListenerConsumer adsListenerConsumer = this.listener;
        if (adsListenerConsumer != null) {
            if (this.total > 0) {
                // With a known total, 512,000 of 1,024,000 bytes gives 50, capped at 99. Without a
                // total, each 256,000 bytes adds one point, capped at 95.
                min = (int) Math.min(99L, (this.progress.bytesRead * 100) / this.total);
            } else {
                min = (int) Math.min(95L, this.progress.bytesRead / 256000);
            }
            int[] iArr = this.lastPercent;
            // Repeated values are dropped, so the listener never receives the same percentage
            // twice in a row.
            if (min != iArr[0]) {
                iArr[0] = min;
                adsListenerConsumer.report(min);
            }
        }
    }
}
