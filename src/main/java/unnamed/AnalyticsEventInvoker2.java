/*
 * Wraps one analytics callback as a ListenerSet.Event. The constructor captures an event time, an
 * event index and a mode byte. Each invoke call casts the listener it is given to
 * AnalyticsListener and passes all three values to a static method of DefaultAnalyticsCollector
 * picked by mode. Modes 0 to 5 each map to their own method, and every other value goes to r0.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEventInvoker2 implements ListenerSet.Event {
    /**
     * Read only by invoke and never range-checked, so a negative or larger value takes the default
     * branch.
     */
    public final byte mode;
    public final AnalyticsListener.EventTime eventTime;
    public final int eventIndex;

    public AnalyticsEventInvoker2(AnalyticsListener.EventTime eventTime, int eventIndex, byte mode) {
        this.mode = mode;
        this.eventTime = eventTime;
        this.eventIndex = eventIndex;
    }

    @Override
    public final void invoke(Object obj) {
        byte mode = this.mode;
        AnalyticsListener.EventTime eventTime = this.eventTime;
        int eventIndex = this.eventIndex;
        switch (mode) {
            case 0:
                // Every branch casts before forwarding, so an element that is not an
                // AnalyticsListener raises ClassCastException and no collector method is called.
                AnalyticsListener listener = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.E(eventTime, eventIndex, listener);
                return;
            case 1:
                AnalyticsListener listener2 = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.J(eventTime, eventIndex, listener2);
                return;
            case 2:
                AnalyticsListener listener3 = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.h0(eventTime, eventIndex, listener3);
                return;
            case 3:
                AnalyticsListener listener4 = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.s(eventTime, eventIndex, listener4);
                return;
            case 4:
                AnalyticsListener listener5 = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.e(eventTime, eventIndex, listener5);
                return;
            case 5:
                AnalyticsListener listener6 = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.T(eventTime, eventIndex, listener6);
                return;
            default:
                AnalyticsListener listener7 = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.r0(eventTime, eventIndex, listener7);
                return;
        }
    }
}
