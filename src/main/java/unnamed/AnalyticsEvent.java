/*
 * Carries one long value and a source object so that one small class can serve two media3 callback
 * roles. As a ListenerSet event, invoke passes the EventTime source, the value and each listener
 * to one of four DefaultAnalyticsCollector static methods, chosen by kind. As a bandwidth sample
 * eviction function, shouldEvictSample hands the value, the Clock source and the sample deque to
 * SlidingWeightedAverageBandwidthStatistic. The Clock constructor fixes kind to 4, so an object
 * built that way holds the Clock type that shouldEvictSample casts to.
 */
package unnamed;

import androidx.media3.common.util.Clock;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.upstream.experimental.SlidingWeightedAverageBandwidthStatistic;

import java.util.Deque;

public final class AnalyticsEvent implements ListenerSet.Event, SlidingWeightedAverageBandwidthStatistic.SampleEvictionFunction {
    public final byte kind;
    public final Object source;
    public final long value;

    public AnalyticsEvent(long value, Clock clock) {
        this.kind = 4;
        this.value = value;
        this.source = clock;
    }

    public AnalyticsEvent(AnalyticsListener.EventTime eventTime, long value, byte b) {
        this.kind = b;
        this.source = eventTime;
        this.value = value;
    }

    @Override
    public void invoke(Object obj) {
        // Kinds 0 to 2 each pick their own method, and every other kind falls to the default call.
        switch (this.kind) {
            case 0:
                DefaultAnalyticsCollector.V((AnalyticsListener.EventTime) this.source, this.value, (AnalyticsListener) obj);
                return;
            case 1:
                DefaultAnalyticsCollector.k0((AnalyticsListener.EventTime) this.source, this.value, (AnalyticsListener) obj);
                return;
            case 2:
                DefaultAnalyticsCollector.j((AnalyticsListener.EventTime) this.source, this.value, (AnalyticsListener) obj);
                return;
            default:
                DefaultAnalyticsCollector.h((AnalyticsListener.EventTime) this.source, this.value, (AnalyticsListener) obj);
                return;
        }
    }

    @Override
    public boolean shouldEvictSample(Deque deque) {
        return SlidingWeightedAverageBandwidthStatistic.a(this.value, (Clock) this.source, deque);
    }
}
