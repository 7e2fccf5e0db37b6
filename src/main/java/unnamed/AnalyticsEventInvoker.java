/*
 * Adapts one analytics callback to a listener-set event. The kind byte, fixed at construction,
 * picks which of four static DefaultAnalyticsCollector helpers receives the event time, the
 * decoder counters and the dispatched listener.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEventInvoker implements ListenerSet.Event {
   public final byte kind;
   public final AnalyticsListener.EventTime eventTime;
   public final DecoderCounters counters;

   public AnalyticsEventInvoker(AnalyticsListener.EventTime eventTime, DecoderCounters counters, byte kind) {
      this.kind = kind;
      this.eventTime = eventTime;
      this.counters = counters;
   }

   @Override
   public final void invoke(Object listener) {
      // Kinds 0, 1 and 2 each have their own helper, and any other byte falls to the default one.
      // The listener is cast to AnalyticsListener, so a listener of another type throws
      // ClassCastException.
      switch (this.kind) {
         case 0:
            DefaultAnalyticsCollector.v(this.eventTime, this.counters, (AnalyticsListener) listener);
            return;
         case 1:
            DefaultAnalyticsCollector.Y(this.eventTime, this.counters, (AnalyticsListener) listener);
            return;
         case 2:
            DefaultAnalyticsCollector.k(this.eventTime, this.counters, (AnalyticsListener) listener);
            return;
         default:
            DefaultAnalyticsCollector.i(this.eventTime, this.counters, (AnalyticsListener) listener);
      }
   }
}
