package androidx.media3.exoplayer.source;

// Stand-in for Media3's ConcatenatingMediaSource: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class ConcatenatingMediaSource {
    public static boolean b(androidx.media3.exoplayer.source.ConcatenatingMediaSource p0, android.os.Message p1) { return false; }
}
