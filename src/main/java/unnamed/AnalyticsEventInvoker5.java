/*
 * Wraps a captured event time and media load data as a ListenerSet event, so a listener set can
 * call a static DefaultAnalyticsCollector helper once for each AnalyticsListener. The byte mode,
 * fixed at construction, picks which of two helpers runs. Both helpers receive the same two
 * captured values plus the listener cast from the invoked object.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.MediaLoadData;

public final class AnalyticsEventInvoker5 implements ListenerSet.Event {
    public final byte mode;
    public final AnalyticsListener.EventTime eventTime;
    public final MediaLoadData mediaLoadData;

    public AnalyticsEventInvoker5(AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData, byte mode) {
        this.mode = mode;
        this.eventTime = eventTime;
        this.mediaLoadData = mediaLoadData;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // Only mode 0 selects the first helper. Every other value, including negative bytes, falls
        // to the default branch.
        switch (this.mode) {
            case 0:
                // The cast throws ClassCastException if the set holds anything other than an
                // AnalyticsListener.
                AnalyticsListener analyticsListener = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.I(this.eventTime, this.mediaLoadData, analyticsListener);
                break;
            default:
                DefaultAnalyticsCollector.q0(this.eventTime, this.mediaLoadData, (AnalyticsListener) obj);
                break;
        }
    }
}
