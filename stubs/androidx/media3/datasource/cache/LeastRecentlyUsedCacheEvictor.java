package androidx.media3.datasource.cache;

// Stand-in for Media3's LeastRecentlyUsedCacheEvictor: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class LeastRecentlyUsedCacheEvictor {
    public static int a(androidx.media3.datasource.cache.CacheSpan p0, androidx.media3.datasource.cache.CacheSpan p1) { return 0; }
}
