/*
 * A predicate over PreloadStatus values that pairs a fixed status, given at construction, with the
 * status passed to apply. A byte tag picks the comparison: tags 0 to 2 go to
 * PreCacheHelperListener, and tags 3 to 5 and every other value go to PreloadMediaSourceControl.
 * The result of the chosen static helper is returned unchanged.
 */
package androidx.media3.exoplayer.source.preload;

import unnamed.Matcher2;

public final class b implements Matcher2 {
    public final byte a;
    /**
     * Fixed first argument for every comparison; apply supplies the second.
     */
    public final DefaultPreloadManager.PreloadStatus b;

    public b(DefaultPreloadManager.PreloadStatus preloadStatus, byte b) {
        this.a = b;
        this.b = preloadStatus;
    }

    @Override // unnamed.Matcher2
    public final boolean apply(Object obj) {
        int i = this.a;
        DefaultPreloadManager.PreloadStatus preloadStatus = this.b;
        // The cast happens before the switch, so an argument that is not a PreloadStatus throws
        // ClassCastException whatever the tag.
        DefaultPreloadManager.PreloadStatus preloadStatus2 = (DefaultPreloadManager.PreloadStatus) obj;
        switch (i) {
            case 0:
                return DefaultPreloadManager.PreCacheHelperListener.c(preloadStatus, preloadStatus2);
            case 1:
                return DefaultPreloadManager.PreCacheHelperListener.a(preloadStatus, preloadStatus2);
            case 2:
                return DefaultPreloadManager.PreCacheHelperListener.b(preloadStatus, preloadStatus2);
            case 3:
                return DefaultPreloadManager.PreloadMediaSourceControl.c(preloadStatus, preloadStatus2);
            case 4:
                return DefaultPreloadManager.PreloadMediaSourceControl.d(preloadStatus, preloadStatus2);
            case 5:
                return DefaultPreloadManager.PreloadMediaSourceControl.b(preloadStatus, preloadStatus2);
            // Tag 6 and any value outside 0 to 5 fall through to PreloadMediaSourceControl.f.
            default:
                return DefaultPreloadManager.PreloadMediaSourceControl.f(preloadStatus, preloadStatus2);
        }
    }
}
