/*
 * Carries an analytics event time and a playback error so that a listener set can later deliver
 * the error to each AnalyticsListener. The mode byte picks which of two static
 * DefaultAnalyticsCollector methods receives the event time, error and listener: 0 selects S, and
 * any other value selects f.
 */
package unnamed;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEventNotifier implements ListenerSet.Event {
    public final byte mode;
    public final AnalyticsListener.EventTime eventTime;
    public final PlaybackException error;

    public AnalyticsEventNotifier(AnalyticsListener.EventTime eventTime, PlaybackException playbackException, byte mode) {
        this.mode = mode;
        this.eventTime = eventTime;
        this.error = playbackException;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        switch (this.mode) {
            case 0:
                AnalyticsListener.EventTime eventTime = this.eventTime;
                PlaybackException playbackException = this.error;
                // The listener set passes each registered listener as Object, so it is cast before
                // forwarding.
                AnalyticsListener analyticsListener = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.S(eventTime, playbackException, analyticsListener);
                return;
            default:
                AnalyticsListener.EventTime eventTime2 = this.eventTime;
                PlaybackException playbackException2 = this.error;
                AnalyticsListener analyticsListener2 = (AnalyticsListener) obj;
                DefaultAnalyticsCollector.f(eventTime2, playbackException2, analyticsListener2);
                return;
        }
    }
}
