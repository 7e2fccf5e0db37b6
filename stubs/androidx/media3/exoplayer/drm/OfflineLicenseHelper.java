package androidx.media3.exoplayer.drm;

// Stand-in for Media3's OfflineLicenseHelper: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class OfflineLicenseHelper {
    public static void a(Object p0, androidx.media3.exoplayer.drm.DrmSession p1, androidx.media3.exoplayer.drm.OfflineLicenseHelper p2) {  }
    public static void b(androidx.media3.exoplayer.drm.OfflineLicenseHelper p0, Object p1) {  }
    public static void c(Object p0, androidx.media3.exoplayer.drm.DrmSession p1, androidx.media3.exoplayer.drm.OfflineLicenseHelper p2) {  }
    public static void d(androidx.media3.exoplayer.drm.OfflineLicenseHelper p0, int p1, byte[] p2, Object p3, androidx.media3.common.Format p4) {  }
    public static void e(Object p0, androidx.media3.exoplayer.drm.DrmSession p1, androidx.media3.exoplayer.drm.OfflineLicenseHelper p2) {  }
}
