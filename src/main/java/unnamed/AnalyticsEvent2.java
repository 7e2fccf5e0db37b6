/*
 * Wraps one analytics callback as a ListenerSet.Event. The event time and string are captured when
 * the object is built. When invoke is called with a registered listener, kind picks which
 * DefaultAnalyticsCollector helper delivers them.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEvent2 implements ListenerSet.Event {
   public final byte kind;
   public final AnalyticsListener.EventTime eventTime;
   public final String value;

   public AnalyticsEvent2(AnalyticsListener.EventTime eventTime, String value, byte kind) {
      this.kind = kind;
      this.eventTime = eventTime;
      this.value = value;
   }

   public final void invoke(Object listenerObject) {
      byte currentKind = this.kind;
      String currentValue = this.value;
      AnalyticsListener.EventTime time = this.eventTime;
      AnalyticsListener listener = (AnalyticsListener)listenerObject;
      // Only kind 0 reaches helper m; every other kind value falls through to o0.
      switch (currentKind) {
         case 0:
            DefaultAnalyticsCollector.m(time, currentValue, listener);
            break;
         default:
            DefaultAnalyticsCollector.o0(time, currentValue, listener);
      }

   }
}
