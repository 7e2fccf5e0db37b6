package androidx.media3.exoplayer.source.preload;

// Stand-in for Media3's PreCacheHelper: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class PreCacheHelper {
    public static void a(androidx.media3.exoplayer.source.preload.PreCacheHelper p0) {  }
    public static void c(androidx.media3.exoplayer.source.preload.PreCacheHelper p0, boolean p1) {  }
}
