/*
 * Carries one load event's info, media data, IOException and canceled flag, so they can be handed
 * to each listener in turn. As a Consumer it casts owner to a
 * MediaSourceEventListener.EventDispatcher. As a ListenerSet.Event it casts owner to an
 * AnalyticsListener.EventTime. An instance therefore works only through the entry point that
 * matches its owner's type.
 */
package unnamed;

import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

import java.io.IOException;

public final class LoadErrorEvent implements ListenerSet.Event, Consumer {
   /**
    * Its type depends on which entry point will be used; the wrong one raises ClassCastException.
    */
   public final Object owner;
   public final LoadEventInfo loadInfo;
   public final MediaLoadData loadData;
   public final IOException exception;
   public final boolean wasCanceled;

   public LoadErrorEvent(Object owner, LoadEventInfo loadInfo, MediaLoadData loadData, IOException exception, boolean wasCanceled) { this.owner = owner; this.loadInfo = loadInfo; this.loadData = loadData; this.exception = exception; this.wasCanceled = wasCanceled; }

   @Override
   public void accept(Object obj) {
      // The listener argument is always passed last, after the four stored values.
      MediaSourceEventListener.EventDispatcher.b((MediaSourceEventListener.EventDispatcher)owner, loadInfo, loadData, exception, wasCanceled, (MediaSourceEventListener)obj);
   }
    
    @Override
        public void invoke(Object o) {
        final AnalyticsListener analyticsListener = (AnalyticsListener)o;
        LoadEventInfo loadInfo;
        MediaLoadData loadData;
        IOException exception;
        boolean b;
         loadInfo = this.loadInfo;
         loadData = this.loadData;
        exception = this.exception;
        b = this.wasCanceled;

        // The fields are passed in the same order as in accept, only with owner cast to an event
        // time.
        DefaultAnalyticsCollector.N((AnalyticsListener.EventTime)this.owner, loadInfo, loadData, exception, b, analyticsListener);
    }
}
