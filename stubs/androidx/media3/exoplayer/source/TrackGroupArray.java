package androidx.media3.exoplayer.source;

// Stand-in for Media3's TrackGroupArray: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class TrackGroupArray {
    public static Object a(androidx.media3.common.TrackGroup p0) { return null; }
    public static TrackGroupArray fromBundle(android.os.Bundle p0) { return new TrackGroupArray(); }
    public android.os.Bundle toBundle() { return new android.os.Bundle(); }
}
