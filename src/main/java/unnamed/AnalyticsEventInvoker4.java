/*
 * Holds an analytics event time, a window index and a position in microseconds, and replays them
 * to each analytics listener that a ListenerSet passes in. The two constructors differ only in
 * parameter order, (int, long) or (long, int). That order alone sets kind, which picks one of two
 * static DefaultAnalyticsCollector helpers in invoke.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

public final class AnalyticsEventInvoker4 implements ListenerSet.Event {
    public final byte kind;
    public final AnalyticsListener.EventTime eventTime;
    public final int windowIndex;
    public final long positionUs;

    public AnalyticsEventInvoker4(AnalyticsListener.EventTime eventTime, int windowIndex, long positionUs) {
        this.kind = (byte) 0;
        this.eventTime = eventTime;
        this.windowIndex = windowIndex;
        this.positionUs = positionUs;
    }

    public AnalyticsEventInvoker4(AnalyticsListener.EventTime eventTime, long positionUs, int windowIndex) {
        this.kind = (byte) 1;
        this.eventTime = eventTime;
        this.positionUs = positionUs;
        this.windowIndex = windowIndex;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object listener) {
        // Both branches pass the same four values in the same order; only the helper that is
        // called differs.
        switch (this.kind) {
            case 0:
                long positionUs = this.positionUs;
                AnalyticsListener analyticsListener = (AnalyticsListener) listener;
    androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector.u(this.eventTime, this.windowIndex, positionUs, analyticsListener);
                return;
            default:
                int windowIndex = this.windowIndex;
                AnalyticsListener analyticsListener2 = (AnalyticsListener) listener;
    androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector.Q(this.eventTime, windowIndex, this.positionUs, analyticsListener2);
                return;
        }
    }
}
