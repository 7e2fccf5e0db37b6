/*
 * Runs one of three static PreloadMediaSource routines on the stored source, chosen by action: 0
 * calls b, 1 calls c, and any other value calls d.
 */
package unnamed;

import androidx.media3.exoplayer.source.preload.PreloadMediaSource;

public final class PreloadTask2 implements Runnable{
    public final byte action;
    public final PreloadMediaSource source;

    public PreloadTask2(PreloadMediaSource preloadMediaSource, byte action) {
        this.action = action;
        this.source = preloadMediaSource;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                PreloadMediaSource.b(this.source);
                return;
            case 1:
                PreloadMediaSource.c(this.source);
                return;
            // Every action value other than 0 and 1, negatives included, lands here.
            default:
                PreloadMediaSource.d(this.source);
                return;
        }
    }
}
