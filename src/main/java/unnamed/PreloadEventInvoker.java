/*
 * Listener-set event that passes one preload media source holder and the dispatched listener to
 * one of two static BasePreloadManager helpers. Kind 0 selects one helper, and any other kind
 * selects the other.
 */
package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.source.preload.BasePreloadManager;
import androidx.media3.exoplayer.source.preload.PreloadManagerListener;

public final class PreloadEventInvoker implements ListenerSet.Event {
   public final byte kind;
   public final BasePreloadManager.MediaSourceHolder holder;

   public PreloadEventInvoker(BasePreloadManager.MediaSourceHolder holder, byte kind) {
      this.holder = holder;
      this.kind = kind;
   }

   @Override
   public final void invoke(Object listener) {
      byte kind = this.kind;
      BasePreloadManager.MediaSourceHolder holder = this.holder;
      // The cast runs before the switch, so a listener of the wrong type fails with
      // ClassCastException whatever the kind.
      PreloadManagerListener preloadManagerListener = (PreloadManagerListener)listener;
      switch (kind) {
         case 0: {
            BasePreloadManager.f(holder, preloadManagerListener);
            break;
         }
         default: {
            BasePreloadManager.d(holder, preloadManagerListener);
         }
      }
   }
}
