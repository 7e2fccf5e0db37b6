/*
 * Supplier that holds one LoadControl until get is called, then hands it to a builder helper
 * chosen by kind and returns that helper's result. Kind 0 uses DefaultPreloadManager.Builder c,
 * kind 1 uses ExoPlayer.Builder g, and any other value uses ExoPlayer.Builder v.
 */
package unnamed;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;

public final class LoadControlSupplier implements Supplier2 {
   public final byte kind;
   public final LoadControl loadControl;

   public LoadControlSupplier(LoadControl loadControl, byte kind) {
      this.kind = kind;
      this.loadControl = loadControl;
   }

   public final Object get() {
      byte currentKind = this.kind;
      LoadControl control = this.loadControl;
      switch (currentKind) {
         case 0:
            return DefaultPreloadManager.Builder.c(control);
         case 1:
            return ExoPlayer.Builder.g(control);
         default:
            return ExoPlayer.Builder.v(control);
      }
   }
}
