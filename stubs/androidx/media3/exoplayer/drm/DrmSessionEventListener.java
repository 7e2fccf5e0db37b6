package androidx.media3.exoplayer.drm;

// Stand-in for Media3's DrmSessionEventListener: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public interface DrmSessionEventListener {

    public static class EventDispatcher {
        public static void a(androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher p0, androidx.media3.exoplayer.drm.DrmSessionEventListener p1) {  }
        public static void b(androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher p0, androidx.media3.exoplayer.drm.DrmSessionEventListener p1) {  }
        public static void c(androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher p0, androidx.media3.exoplayer.drm.DrmSessionEventListener p1, int p2) {  }
        public static void d(androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher p0, androidx.media3.exoplayer.drm.DrmSessionEventListener p1, Exception p2) {  }
        public static void e(androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher p0, androidx.media3.exoplayer.drm.DrmSessionEventListener p1) {  }
        public static void f(androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher p0, androidx.media3.exoplayer.drm.DrmSessionEventListener p1, androidx.media3.exoplayer.drm.KeyRequestInfo p2) {  }
    }
}
