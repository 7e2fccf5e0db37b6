package androidx.media3.exoplayer.trackselection;

// Stand-in for Media3's TrackSelectionUtil: only the types and members the first commit calls or implements.
public class TrackSelectionUtil {

    public interface AdaptiveTrackSelectionFactory {
        androidx.media3.exoplayer.trackselection.ExoTrackSelection createAdaptiveTrackSelection(androidx.media3.exoplayer.trackselection.ExoTrackSelection.Definition p0);
    }
}
