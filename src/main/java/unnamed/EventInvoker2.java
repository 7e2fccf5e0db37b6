/*
 * Holds one analytics event's time, an index and two long values, and hands them to each
 * AnalyticsListener that a ListenerSet passes to invoke, through one of two static
 * DefaultAnalyticsCollector methods chosen by kind.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class EventInvoker2 implements ListenerSet.Event {
    public final byte kind;
    public final AnalyticsListener.EventTime eventTime;
    public final int index;
    public final long positionA;
    public final long positionB;

    public EventInvoker2(AnalyticsListener.EventTime eventTime, int index, long positionA, long positionB, byte kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.index = index;
        this.positionA = positionA;
        this.positionB = positionB;
    }

    /**
     * Runs once per listener; the cast means any listener that is not an AnalyticsListener throws
     * ClassCastException.
     */
    @Override
    public final void invoke(Object listener) {
        switch (this.kind) {
            case 0: {
                DefaultAnalyticsCollector.c(this.eventTime, this.index, this.positionA, this.positionB, (AnalyticsListener) listener);
                return;
            }
            // Every kind other than 0 takes this branch, not only 1.
            default: {
                DefaultAnalyticsCollector.g0(this.eventTime, this.index, this.positionA, this.positionB, (AnalyticsListener) listener);
            }
        }
    }
}
