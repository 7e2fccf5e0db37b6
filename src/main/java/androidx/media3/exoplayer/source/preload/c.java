/*
 * A one-argument predicate on a PreloadStatus: tag 0 asks PreloadMediaSourceControl.g, and every
 * other tag value asks PreloadMediaSourceControl.a.
 */
package androidx.media3.exoplayer.source.preload;

import unnamed.Matcher2;

public final class c implements Matcher2 {
    public final byte a;

    public c(byte b) {
        this.a = b;
    }

    @Override // unnamed.Matcher2
    public final boolean apply(Object obj) {
        int i = this.a;
        DefaultPreloadManager.PreloadStatus preloadStatus = (DefaultPreloadManager.PreloadStatus) obj;
        switch (i) {
            case 0:
                return DefaultPreloadManager.PreloadMediaSourceControl.g(preloadStatus);
            default:
                return DefaultPreloadManager.PreloadMediaSourceControl.a(preloadStatus);
        }
    }
}
