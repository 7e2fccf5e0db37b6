/*
 * Runnable that passes a stored boolean to one of three media3 static helpers. The mode byte picks
 * both the helper and the cast of the stored object: 0 is an audio EventDispatcher, 1 is a
 * DownloadHelper and any other value is a PreCacheHelper. If mode and object type do not match,
 * run throws ClassCastException.
 */
package unnamed;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;

public final class ListenerNotifyRunnable implements Runnable {

    public final Object ref;
    public final boolean flag;
    public final byte mode;

    public ListenerNotifyRunnable(Object obj, boolean z, byte b) {
        this.mode = b;
        this.ref = obj;
        this.flag = z;
    }

    @Override
    public final void run() {
        byte mode = this.mode;
        boolean z = this.flag;
        Object ref = this.ref;
        switch (mode) {
            case 0:
                AudioRendererEventListener.EventDispatcher.a((AudioRendererEventListener.EventDispatcher) ref, z);
                return;
            case 1:
                androidx.media3.exoplayer.offline.DownloadHelper.d((androidx.media3.exoplayer.offline.DownloadHelper) ref, z);
                return;
            default:
                androidx.media3.exoplayer.source.preload.PreCacheHelper.c((androidx.media3.exoplayer.source.preload.PreCacheHelper) ref, z);
        }
    }
}
