package androidx.media3.common;

// Stand-in for Media3's TrackGroup: a track type and its formats.

import android.os.Bundle;

public final class TrackGroup {
    public final int length;
    public final int type;
    private final Format[] formats;

    public TrackGroup(int type, Format... formats) {
        this.type = type;
        this.formats = formats;
        this.length = formats.length;
    }

    public Format getFormat(int index) {
        return formats[index];
    }

    public Bundle toBundle() { return new Bundle(); }

    /**
     * Ignores the bundle and gives an empty group of type -1, while Media3 restores the group's
     * formats from it.
     */
    public static TrackGroup fromBundle(Bundle bundle) { return new TrackGroup(-1); }
}
