package androidx.media3.common;

// Stand-in for Media3's TrackSelectionOverride: a track group and the chosen track index.

import android.os.Bundle;

public final class TrackSelectionOverride {
    public final TrackGroup mediaTrackGroup;
    public final int trackIndex;

    public TrackSelectionOverride(TrackGroup mediaTrackGroup, int trackIndex) {
        this.mediaTrackGroup = mediaTrackGroup;
        this.trackIndex = trackIndex;
    }

    public int getType() {
        return mediaTrackGroup.type;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putBundle("0", mediaTrackGroup.toBundle());
        bundle.putInt("1", trackIndex);
        return bundle;
    }

    /**
     * Restores trackIndex but not the group, because TrackGroup's stubbed bundle methods drop it;
     * Media3 restores both.
     */
    public static TrackSelectionOverride fromBundle(Bundle bundle) {
        return new TrackSelectionOverride(TrackGroup.fromBundle(bundle.getBundle("0")), bundle.getInt("1"));
    }
}
