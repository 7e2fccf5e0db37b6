/*
 * Every method here ignores its arguments and returns false, null or nothing, so in this stub no
 * media is preloaded, no preload status ever passes a check and no builder setting is kept, while
 * Media3's DefaultPreloadManager does preload media sources ahead of playback.
 */
package androidx.media3.exoplayer.source.preload;

// Stand-in for Media3's DefaultPreloadManager: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class DefaultPreloadManager {
    public static void k(androidx.media3.exoplayer.source.preload.DefaultPreloadManager p0) {  }
    public static boolean l(androidx.media3.exoplayer.source.preload.DefaultPreloadManager.PreloadStatus p0) { return false; }

    public static class Builder {
        public static Object a(android.content.Context p0) { return null; }
        public static Object b(androidx.media3.exoplayer.upstream.BandwidthMeter p0) { return null; }
        public static Object c(androidx.media3.exoplayer.LoadControl p0) { return null; }
        public static Object d(android.content.Context p0) { return null; }
        public static Object e(androidx.media3.exoplayer.RenderersFactory p0) { return null; }
    }

    public static class PreCacheHelperListener {
        public static boolean a(androidx.media3.exoplayer.source.preload.DefaultPreloadManager.PreloadStatus p0, androidx.media3.exoplayer.source.preload.DefaultPreloadManager.PreloadStatus p1) { return false; }
        public static boolean b(androidx.media3.exoplayer.source.preload.DefaultPreloadManager.PreloadStatus p0, androidx.media3.exoplayer.source.preload.DefaultPreloadManager.PreloadStatus p1) { return false; }
        public static boolean c(androidx.media3.exoplayer.source.preload.DefaultPreloadManager.PreloadStatus p0, androidx.media3.exoplayer.source.preload.DefaultPreloadManager.PreloadStatus p1) { return false; }
    }

    public static class PreloadMediaSourceControl {
        public static boolean a(androidx.media3.exoplayer.source.preload.DefaultPreloadManager.PreloadStatus p0) { return false; }
        public static boolean b(androidx.media3.exoplayer.source.preload.DefaultPreloadManager.PreloadStatus p0, androidx.media3.exoplayer.source.preload.DefaultPreloadManager.PreloadStatus p1) { return false; }
        public static boolean c(androidx.media3.exoplayer.source.preload.DefaultPreloadManager.PreloadStatus p0, androidx.media3.exoplayer.source.preload.DefaultPreloadManager.PreloadStatus p1) { return false; }
        public static boolean d(androidx.media3.exoplayer.source.preload.DefaultPreloadManager.PreloadStatus p0, androidx.media3.exoplayer.source.preload.DefaultPreloadManager.PreloadStatus p1) { return false; }
        public static boolean f(androidx.media3.exoplayer.source.preload.DefaultPreloadManager.PreloadStatus p0, androidx.media3.exoplayer.source.preload.DefaultPreloadManager.PreloadStatus p1) { return false; }
        public static boolean g(androidx.media3.exoplayer.source.preload.DefaultPreloadManager.PreloadStatus p0) { return false; }
    }

    public static class PreloadStatus {
    }
}
