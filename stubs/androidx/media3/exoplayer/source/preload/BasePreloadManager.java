package androidx.media3.exoplayer.source.preload;

// Stand-in for Media3's BasePreloadManager: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public abstract class BasePreloadManager<T> {
    public static void a(androidx.media3.exoplayer.source.preload.BasePreloadManager p0, androidx.media3.exoplayer.source.MediaSource p1, Object p2) {  }
    public static void c(androidx.media3.exoplayer.source.preload.BasePreloadManager p0, androidx.media3.common.MediaItem p1, Object p2) {  }
    public static void d(androidx.media3.exoplayer.source.preload.BasePreloadManager.MediaSourceHolder p0, androidx.media3.exoplayer.source.preload.PreloadManagerListener p1) {  }
    public static void e(androidx.media3.exoplayer.source.preload.BasePreloadManager p0, androidx.media3.common.MediaItem p1, androidx.media3.exoplayer.source.MediaSource p2) {  }
    public static void f(androidx.media3.exoplayer.source.preload.BasePreloadManager.MediaSourceHolder p0, androidx.media3.exoplayer.source.preload.PreloadManagerListener p1) {  }
    public static void h(androidx.media3.exoplayer.source.preload.BasePreloadManager p0, androidx.media3.exoplayer.source.MediaSource p1, Object p2) {  }
    public static void i(Object p0, androidx.media3.common.MediaItem p1, Object p2, androidx.media3.exoplayer.source.preload.PreloadException p3) {  }
    public static void j(Object p0, androidx.media3.exoplayer.source.MediaSource p1, Object p2, androidx.media3.exoplayer.source.preload.PreloadException p3) {  }
    public void invalidate() {  }

    public static class MediaSourceHolder {
    }
}
