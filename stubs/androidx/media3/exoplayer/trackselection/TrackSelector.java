package androidx.media3.exoplayer.trackselection;

// Stand-in for Media3's TrackSelector: holds the parameters a player is asked to select tracks
// with; the player stand-in has no tracks to select.

import androidx.media3.common.TrackSelectionParameters;

public abstract class TrackSelector {
    public TrackSelectionParameters getParameters() {
        return null;
    }

    public void onParametersActivated(TrackSelectionParameters parameters) {}

    public interface InvalidationListener {
        void onTrackSelectionsInvalidated(TrackSelectionParameters parameters);
    }
}
