/*
 * Holds a preload manager, a media source and a callback. When run, it passes them to one of two
 * static BasePreloadManager methods chosen by kind: a for 0, h for any other value.
 */
package unnamed;

import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.preload.BasePreloadManager;

public final class PreloadTask implements Runnable {
    public final byte kind;
    public final BasePreloadManager manager;
    public final MediaSource source;
    public final Matcher2 callback;

    public PreloadTask(BasePreloadManager preloadManager, MediaSource mediaSource, Matcher2 matcher2, byte kind) {
        this.kind = kind;
        this.manager = preloadManager;
        this.source = mediaSource;
        this.callback = matcher2;

    }

    @Override
    public final void run() {
        // Both branches pass the same three arguments in the same order.
        switch (kind) {
            case 0:
                BasePreloadManager.a(manager, source, callback);
                return;
            default:
                BasePreloadManager.h(manager, source, callback);
                return;
        }
    }
}
