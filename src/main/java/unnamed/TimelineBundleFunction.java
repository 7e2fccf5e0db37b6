/*
 * Maps a Bundle through Timeline.a with the stored index when kind is 0, and through Timeline.b
 * otherwise. The argument must be a Bundle, or the cast throws.
 */
package unnamed;

import android.os.Bundle;

import androidx.media3.common.Timeline;

public final class TimelineBundleFunction implements ValueMapper {
    public final byte kind;
    public final int index;

    public TimelineBundleFunction(int index, byte kind) {
        this.kind = kind;
        this.index = index;
    }

    @Override
    public final Object apply(Object obj) {
        byte b = this.kind;
        int i = this.index;
        Bundle bundle = (Bundle) obj;
        switch (b) {
            case 0:
                return Timeline.a(i, bundle);
            default:
                return Timeline.b(i, bundle);
        }
    }
}
