package androidx.media3.exoplayer.hls;

// Stand-in for Media3's HlsSampleStreamWrapper: only the types and members the first commit calls or implements.
public class HlsSampleStreamWrapper {

    public interface Callback {
        void onPrepared();
    }
}
