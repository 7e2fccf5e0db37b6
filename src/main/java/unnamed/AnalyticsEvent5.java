/*
 * Holds an event time, media metadata and a type tag so that a listener set can deliver one
 * notification to each listener it holds. invoke casts each listener to AnalyticsListener and
 * passes it, with the stored time and metadata, to DefaultAnalyticsCollector.B when the tag is 0
 * and to DefaultAnalyticsCollector.o for any other value.
 */
package unnamed;

import androidx.media3.common.MediaMetadata;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEvent5 implements ListenerSet.Event {

  public final byte eventType;
  public final AnalyticsListener.EventTime eventTime;
  public final MediaMetadata metadata;

  public AnalyticsEvent5(
      AnalyticsListener.EventTime eventTime, MediaMetadata metadata, byte eventType) {
    this.eventType = eventType;
    this.eventTime = eventTime;
    this.metadata = metadata;
  }

  @Override
  public final void invoke(Object listener) {
    switch (this.eventType) {
      case 0:
        DefaultAnalyticsCollector.B(
            this.eventTime, this.metadata, (AnalyticsListener) listener);
        break;
      default:
        DefaultAnalyticsCollector.o(
            this.eventTime, this.metadata, (AnalyticsListener) listener);
        break;
    }
  }
}
