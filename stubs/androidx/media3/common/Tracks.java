package androidx.media3.common;

// Stand-in for Media3's Tracks: the track groups a player reports. The player stand-in decodes
// nothing, so it reports no groups (EMPTY).

import android.os.Bundle;

import java.util.Collections;
import java.util.List;

public final class Tracks {
    public static final Tracks EMPTY = new Tracks(Collections.emptyList());

    private final List<Group> groups;

    public Tracks(List<Group> groups) {
        this.groups = groups;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public static final class Group {
        public final int length;
        private final TrackGroup mediaTrackGroup;
        private final int[] trackSupport;
        private final boolean[] trackSelected;

        /**
         * This constructor does not check that trackSupport and trackSelected match the group's
         * length, as Media3 does; a shorter array fails only when an index past its end is read.
         */
        public Group(TrackGroup mediaTrackGroup, int[] trackSupport, boolean[] trackSelected) {
            this.mediaTrackGroup = mediaTrackGroup;
            this.length = mediaTrackGroup.length;
            this.trackSupport = trackSupport;
            this.trackSelected = trackSelected;
        }

        public TrackGroup getMediaTrackGroup() {
            return mediaTrackGroup;
        }

        public int getType() {
            return mediaTrackGroup.type;
        }

        public Format getTrackFormat(int trackIndex) {
            return mediaTrackGroup.getFormat(trackIndex);
        }

        public int getTrackSupport(int trackIndex) {
            return trackSupport[trackIndex];
        }

        public boolean isTrackSelected(int trackIndex) {
            return trackSelected[trackIndex];
        }

        public boolean isSupported() {
            for (int support : trackSupport) {
                if (support == C.FORMAT_HANDLED) {
                    return true;
                }
            }
            return false;
        }

        public Bundle toBundle() { return new Bundle(); }

        public static Group fromBundle(Bundle bundle) { return new Group(TrackGroup.fromBundle(bundle), new int[0], new boolean[0]); }
    }
}
