package androidx.media3.exoplayer.trackselection;

// Stand-in for Media3's RandomTrackSelection: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class RandomTrackSelection {

    public static class Factory {
        public static androidx.media3.exoplayer.trackselection.ExoTrackSelection a(androidx.media3.exoplayer.trackselection.RandomTrackSelection.Factory p0, androidx.media3.exoplayer.trackselection.ExoTrackSelection.Definition p1) { return null; }
    }
}
