package androidx.media3.exoplayer.offline;

// Stand-in for Media3's ProgressiveDownloader: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class ProgressiveDownloader {
    public static void a(androidx.media3.exoplayer.offline.ProgressiveDownloader p0, long p1, long p2, long p3) {  }
}
