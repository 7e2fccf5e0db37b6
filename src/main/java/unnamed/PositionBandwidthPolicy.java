/*
 * Holds one long and hands it to two media3 callbacks. get passes it to the static
 * PositionSupplier.a. shouldEvictSample passes it, together with the sample deque, to
 * SlidingWeightedAverageBandwidthStatistic.b and returns that result unchanged.
 */
package unnamed;

import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.exoplayer.upstream.experimental.SlidingWeightedAverageBandwidthStatistic;

import java.util.Deque;

public final class PositionBandwidthPolicy implements SimpleBasePlayer.PositionSupplier, SlidingWeightedAverageBandwidthStatistic.SampleEvictionFunction {
    public final long position;

    public PositionBandwidthPolicy(long position) {
        this.position = position;
    }

    @Override
    public final long get() {
        return SimpleBasePlayer.PositionSupplier.a(position);
    }

    @Override
    public final boolean shouldEvictSample(Deque deque) {
        return SlidingWeightedAverageBandwidthStatistic.b(position, deque);
    }
}
