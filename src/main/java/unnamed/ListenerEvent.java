/*
 * Carries an event time, an event name and two long values, and hands them with each listener to a
 * DefaultAnalyticsCollector static method. Kind 0 calls a0 and any other kind calls d. As a
 * ListenerSet.Event, invoke runs once for each listener the set passes in.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

/**
 * Listener event that forwards captured event time, name and two values to
 * one of two DefaultAnalyticsCollector callbacks, selected by {@code kind}.
 */
public final class ListenerEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    public final String eventName;
    public final long firstValue;
    public final long secondValue;
    public final byte kind;

    public ListenerEvent(AnalyticsListener.EventTime eventTime, String eventName,
            long firstValue, long secondValue, byte kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.eventName = eventName;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public final void invoke(Object listener) {
        // The listener is cast to AnalyticsListener, so the set must hold only that type.
        switch (kind) {
            case 0: DefaultAnalyticsCollector.a0(eventTime, eventName, firstValue, secondValue, (AnalyticsListener) listener); break;
            default: DefaultAnalyticsCollector.d(eventTime, eventName, firstValue, secondValue, (AnalyticsListener) listener); break;
        }
    }
}
