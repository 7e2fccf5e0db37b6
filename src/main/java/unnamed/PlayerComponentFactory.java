/*
 * Supplier that defers building a playback component from a stored Context: each get invokes one
 * of nine static factory methods on AudioFocusManager, DefaultPreloadManager.Builder or
 * ExoPlayer.Builder, picked by the kind byte fixed at construction.
 */
package unnamed;

import android.content.Context;

import androidx.media3.common.audio.AudioFocusManager;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;

public final class PlayerComponentFactory implements Supplier2 {
    public final byte kind;
    public final Context context;

    public PlayerComponentFactory(Context context, byte kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object get() {
        // Kinds 0 to 7 have fixed targets; 8 and every other value, negatives included, use the
        // default branch, and every get calls the method again.
        switch (kind) {
            case 0:
                return AudioFocusManager.b(context);
            case 1:
                return DefaultPreloadManager.Builder.a(context);
            case 2:
                return DefaultPreloadManager.Builder.d(context);
            case 3:
                return ExoPlayer.Builder.b(context);
            case 4:
                return ExoPlayer.Builder.e(context);
            case 5:
                return ExoPlayer.Builder.d(context);
            case 6:
                return ExoPlayer.Builder.u(context);
            case 7:
                return ExoPlayer.Builder.l(context);
            default:
                return ExoPlayer.Builder.k(context);
        }
    }
}
