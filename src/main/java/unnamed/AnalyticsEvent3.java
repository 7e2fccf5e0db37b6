/*
 * Captures an analytics event time, a media format and a decoder reuse evaluation so they can
 * later be delivered to each listener in a set. The kind byte, fixed at construction, selects
 * which collector routine receives them.
 */
package unnamed;

import androidx.media3.common.Format;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEvent3 implements ListenerSet.Event {
    public final byte kind;
    public final AnalyticsListener.EventTime eventTime;
    public final Format format;
    public final DecoderReuseEvaluation evaluation;

    public AnalyticsEvent3(AnalyticsListener.EventTime eventTime, Format format, DecoderReuseEvaluation evaluation, byte kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.format = format;
        this.evaluation = evaluation;
    }

    @Override
    public final void invoke(Object listener) {
        // Kind 0 routes to x. Every other kind value goes to l. In both cases the listener is cast
        // to AnalyticsListener first.
        switch (this.kind) {
            case 0:
                DefaultAnalyticsCollector.x(this.eventTime, this.format, this.evaluation, (AnalyticsListener)listener);
                break;
            default:
                DefaultAnalyticsCollector.l(this.eventTime, this.format, this.evaluation, (AnalyticsListener)listener);
        }
    }
}
