/*
 * Packs one event time and boolean into a ListenerSet.Event, so a listener set can deliver the
 * same event to each registered analytics listener. The kind byte fixed at construction picks
 * which of four static DefaultAnalyticsCollector methods receives event time, flag and listener.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class EventInvoker implements ListenerSet.Event {
    public final byte kind;
    public final AnalyticsListener.EventTime eventTime;
    public final boolean flag;

    public EventInvoker(AnalyticsListener.EventTime eventTime, boolean flag, byte kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.flag = flag;
    }

    @Override
    public final void invoke(Object obj) {
        // Kinds 0 to 2 have their own targets; every other value, negatives included, takes the
        // default. Each branch casts first, so a non-AnalyticsListener throws ClassCastException
        // before any call.
        switch (kind) {
            case 0:
                AnalyticsListener listener = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.F(eventTime, flag, listener);
                break;
            case 1:
                AnalyticsListener listener2 = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.M(eventTime, flag, listener2);
                break;
            case 2:
                AnalyticsListener listener3 = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.t0(eventTime, flag, listener3);
                break;
            default:
                AnalyticsListener listener4 = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.U(eventTime, flag, listener4);
                break;
        }
    }

}
