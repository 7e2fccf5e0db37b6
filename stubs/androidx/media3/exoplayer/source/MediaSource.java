package androidx.media3.exoplayer.source;

// Stand-in for Media3's MediaSource: the type only; the first commit names it but calls none of its
// members.
public interface MediaSource {

    public static class MediaPeriodId {
    }
}
