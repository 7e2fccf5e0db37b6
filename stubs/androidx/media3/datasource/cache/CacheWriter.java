package androidx.media3.datasource.cache;

// Stand-in for Media3's CacheWriter: only the types and members the first commit calls or implements.
public class CacheWriter {

    public interface ProgressListener {
        void onProgress(long p0, long p1, long p2);
    }
}
