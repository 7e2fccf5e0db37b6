package androidx.media3.exoplayer.video;

// Stand-in for Media3's FixedFrameRateEstimator: only the types and members the first commit calls or implements.
public class FixedFrameRateEstimator {

    public interface Listener {
        void onFrameRateEstimateChanged(float p0);
    }
}
