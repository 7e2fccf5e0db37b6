/*
 * Wraps an event time and an audio track configuration as a listener-set event. When invoked, it
 * passes both values and the listener to one of two static collector methods, chosen by the kind
 * byte.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.audio.AudioSink;

public final class AnalyticsEvent4 implements ListenerSet.Event {
    public final byte kind;
    public final AnalyticsListener.EventTime eventTime;
    public final AudioSink.AudioTrackConfig config;

    public AnalyticsEvent4(AnalyticsListener.EventTime eventTime, AudioSink.AudioTrackConfig audioTrackConfig, byte kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.config = audioTrackConfig;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // Kind 0 selects the first collector method. Every other value, not only 1, falls through
        // to the second.
        switch (this.kind) {
            case 0:
                DefaultAnalyticsCollector.K(this.eventTime, this.config, (AnalyticsListener) obj);
                break;
            default:
                DefaultAnalyticsCollector.X(this.eventTime, this.config, (AnalyticsListener) obj);
                break;
        }
    }
}
