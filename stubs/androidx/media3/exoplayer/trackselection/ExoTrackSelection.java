package androidx.media3.exoplayer.trackselection;

// Stand-in for Media3's ExoTrackSelection: the type only; the first commit names it but calls none of its
// members.
public interface ExoTrackSelection {

    public static class Definition {
    }
}
