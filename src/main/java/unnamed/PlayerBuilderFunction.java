/*
 * Maps a Clock to a value built from the stored AnalyticsCollector by one of two static
 * ExoPlayer.Builder methods, chosen by kind.
 */
package unnamed;

import androidx.media3.common.util.Clock;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.analytics.AnalyticsCollector;

public final class PlayerBuilderFunction implements ValueMapper {
    public final byte kind;
    public final AnalyticsCollector collector;

    public PlayerBuilderFunction(AnalyticsCollector analyticsCollector, byte kind) {
        this.kind = kind;
        this.collector = analyticsCollector;
    }

    @Override
    public final Object apply(Object obj) {
        byte kind = this.kind;
        AnalyticsCollector analyticsCollectorCollector = collector;
        Clock it = (Clock) obj;
        // Kind 0 calls r and every other kind calls o. The argument must be a Clock, or the cast
        // throws.
        switch (kind) {
            case 0:
                return ExoPlayer.Builder.r(analyticsCollectorCollector, it);
            default:
                return ExoPlayer.Builder.o(analyticsCollectorCollector, it);
        }
    }
}
