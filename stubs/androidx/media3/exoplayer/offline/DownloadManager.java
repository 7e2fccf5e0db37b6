package androidx.media3.exoplayer.offline;

// Stand-in for Media3's DownloadManager: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class DownloadManager {
    public static void a(androidx.media3.exoplayer.offline.DownloadManager p0, androidx.media3.exoplayer.scheduler.RequirementsWatcher p1, int p2) {  }
    public static boolean b(androidx.media3.exoplayer.offline.DownloadManager p0, android.os.Message p1) { return false; }
}
