package androidx.media3.exoplayer.offline;

// Stand-in for Media3's DownloadHelper: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class DownloadHelper {
    public static void a(androidx.media3.exoplayer.offline.DownloadHelper p0, androidx.media3.exoplayer.offline.DownloadHelper.Callback p1) {  }
    public static androidx.media3.exoplayer.drm.DrmSessionManager b(androidx.media3.exoplayer.drm.DrmSessionManager p0, androidx.media3.common.MediaItem p1) { return null; }
    public static void c(androidx.media3.exoplayer.offline.DownloadHelper p0, java.io.IOException p1) {  }
    public static void d(androidx.media3.exoplayer.offline.DownloadHelper p0, boolean p1) {  }

    public interface Callback {
    }
}
