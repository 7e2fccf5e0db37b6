package androidx.media3.exoplayer.upstream;

// Stand-in for Media3's DefaultBandwidthMeter: keeps the initial estimate; the stand-in measures
// no transfers.

import android.content.Context;

public final class DefaultBandwidthMeter implements BandwidthMeter {
    public final long bitrateEstimate;

    private DefaultBandwidthMeter(long bitrateEstimate) {
        this.bitrateEstimate = bitrateEstimate;
    }

    public static final class Builder {
        /**
         * A fixed default here, whereas Media3 takes its initial estimate from the network type
         * and country.
         */
        private long initialBitrateEstimate = 1000000L;

        public Builder(Context context) {}

        public Builder setInitialBitrateEstimate(long initialBitrateEstimate) {
            this.initialBitrateEstimate = initialBitrateEstimate;
            return this;
        }

        public DefaultBandwidthMeter build() {
            return new DefaultBandwidthMeter(initialBitrateEstimate);
        }
    }
}
