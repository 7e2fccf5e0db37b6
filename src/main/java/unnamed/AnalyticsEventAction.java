/*
 * Adapts a stored event time and exception into a ListenerSet.Event, so one failure can be
 * replayed to each registered AnalyticsListener. When the listener set invokes it, the kind byte
 * picks which static collector helper receives the event time, the exception and the listener.
 * Kinds 0, 1 and 2 each have their own helper, and any other value goes to the default branch.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEventAction implements ListenerSet.Event {
    public final byte kind;
    public final AnalyticsListener.EventTime eventTime;
    public final Exception exception;

    public AnalyticsEventAction(AnalyticsListener.EventTime eventTime, Exception exception, byte kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.exception = exception;
    }

    @Override
    public final void invoke(Object obj) {
        // The obj passed in must be an AnalyticsListener, or the cast in whichever branch runs
        // throws.
        switch (kind) {
            case 0: {
                Exception exception = this.exception;
                DefaultAnalyticsCollector.C(eventTime, exception, (AnalyticsListener) obj);
                break;
            }
            case 1: {
                Exception exception = this.exception;
                DefaultAnalyticsCollector.d0(eventTime, exception, (AnalyticsListener) obj);
                break;
            }
            case 2: {
                Exception exception = this.exception;
                DefaultAnalyticsCollector.p0(eventTime, exception, (AnalyticsListener) obj);
                break;
            }
            default: {
                Exception exception = this.exception;
                DefaultAnalyticsCollector.b(eventTime, exception, (AnalyticsListener) obj);
                break;
            }
        }
    }
}
