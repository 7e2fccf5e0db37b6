package androidx.media3.exoplayer.upstream.experimental;

// Stand-in for Media3's SlidingWeightedAverageBandwidthStatistic: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class SlidingWeightedAverageBandwidthStatistic {
    public static boolean a(long p0, androidx.media3.common.util.Clock p1, java.util.Deque p2) { return false; }
    public static boolean b(long p0, java.util.Deque p1) { return false; }

    public interface SampleEvictionFunction {
        boolean shouldEvictSample(java.util.Deque p0);
    }
}
