/*
 * Each get call applies one static builder method to the captured RenderersFactory and returns its
 * result. Mode 0 uses DefaultPreloadManager.Builder, and modes 1 to 3 use ExoPlayer.Builder
 * methods. Any value outside 0 to 3 reaches ExoPlayer.Builder.n.
 */
package unnamed;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;

public final class PlayerBuilderSupplier implements Supplier2 {
    public final byte mode;
    public final RenderersFactory factory;

    public PlayerBuilderSupplier(RenderersFactory factory, byte mode) {
        this.mode = mode;
        this.factory = factory;
    }

    @Override
    public final Object get() {
        byte mode = this.mode;
        RenderersFactory factory = this.factory;
        switch (mode) {
            case 0:
                return DefaultPreloadManager.Builder.e(factory);
            case 1:
                return ExoPlayer.Builder.a(factory);
            case 2:
                return ExoPlayer.Builder.f(factory);
            case 3:
                return ExoPlayer.Builder.q(factory);
            default:
                return ExoPlayer.Builder.n(factory);
        }
    }
}
