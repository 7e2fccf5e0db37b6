package androidx.media3.exoplayer.trackselection;

// Stand-in for Media3's BaseTrackSelection: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public abstract class BaseTrackSelection {
    public static int a(androidx.media3.common.Format p0, androidx.media3.common.Format p1) { return p1.bitrate - p0.bitrate; }
}
