package androidx.media3.exoplayer.audio;

// Stand-in for Media3's AudioSink: the type only; the first commit names it but calls none of its
// members.
public interface AudioSink {

    public static class AudioTrackConfig {
    }
}
