/*
 * Produces a playback-related object from one shared bandwidth meter, using the kind byte fixed at
 * construction to choose the builder helper; get returns whatever that helper gives for the meter.
 */
package unnamed;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;
import androidx.media3.exoplayer.upstream.BandwidthMeter;

public final class BandwidthPlayerFactory implements Supplier2 {
   public final BandwidthMeter meter;
   public final byte kind;

   public BandwidthPlayerFactory(BandwidthMeter bandwidthMeter, byte kind) {
      this.kind = kind;
      this.meter = bandwidthMeter;
   }

   @Override
   public final Object get() {
      var kind = this.kind;
      var bandwidthMeter = this.meter;
      // Kind 0 uses the preload manager builder helper and kind 1 uses t; every other value, not
      // only 2, falls through to i.
      switch (kind) {
         case 0:
            return DefaultPreloadManager.Builder.b(bandwidthMeter);
         case 1:
            return ExoPlayer.Builder.t(bandwidthMeter);
         default:
            return ExoPlayer.Builder.i(bandwidthMeter);
      }
   }
}
