package androidx.media3.exoplayer.audio;

// Stand-in for Media3's AudioCapabilities: the type only; the first commit names it but calls none of its
// members.
public class AudioCapabilities {
}
