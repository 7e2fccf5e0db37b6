package androidx.media3.exoplayer.source.preload;

// Stand-in for Media3's PreloadMediaSource: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class PreloadMediaSource {
    public static void b(androidx.media3.exoplayer.source.preload.PreloadMediaSource p0) {  }
    public static void c(androidx.media3.exoplayer.source.preload.PreloadMediaSource p0) {  }
    public static void d(androidx.media3.exoplayer.source.preload.PreloadMediaSource p0) {  }
    public static void e(androidx.media3.exoplayer.source.preload.PreloadMediaSource p0, long p1) {  }
    public static void f(androidx.media3.exoplayer.source.preload.PreloadMediaSource p0, androidx.media3.common.Timeline p1) {  }
}
