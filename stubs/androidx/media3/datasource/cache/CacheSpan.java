package androidx.media3.datasource.cache;

// Stand-in for Media3's CacheSpan: the type only; the first commit names it but calls none of its
// members.
public class CacheSpan {
}
