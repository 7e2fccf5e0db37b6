/*
 * Carries an event time, an int and a boolean into a listener-set event, and on invoke forwards
 * them, with the listener, to one of three static DefaultAnalyticsCollector methods chosen by the
 * kind byte.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEventInvoker3 implements ListenerSet.Event {
  public final byte kind;
  public final AnalyticsListener.EventTime eventTime;
  public final int index;
  public final boolean flag;

  public AnalyticsEventInvoker3(AnalyticsListener.EventTime eventTime, int index, boolean flag) {
    // The three-argument constructor always selects kind 1, which is the i0 branch of invoke.
    this.kind = (byte) 1;
    this.eventTime = eventTime;
    this.index = index;
    this.flag = flag;
  }

  public AnalyticsEventInvoker3(
      AnalyticsListener.EventTime eventTime, boolean flag, int index, byte kind) {
    this.kind = kind;
    this.eventTime = eventTime;
    this.flag = flag;
    this.index = index;
  }

  @Override
  public final void invoke(Object obj) {
    // Kind 0 calls n0, kind 1 calls i0, and any other value falls through to G. Each branch casts
    // the argument to AnalyticsListener, so any other object throws ClassCastException.
    switch (kind) {
      case 0:
        DefaultAnalyticsCollector.n0(
            eventTime, index, flag, (AnalyticsListener) obj);
        return;
      case 1:
        boolean z = flag;
        DefaultAnalyticsCollector.i0(
            eventTime, index, z, (AnalyticsListener) obj);
        return;
      default:
        DefaultAnalyticsCollector.G(
            eventTime, index, flag, (AnalyticsListener) obj);
    }
  }
}
