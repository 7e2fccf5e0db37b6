/*
 * Orders items by timestamp, smallest first, using Long.compare, so there is no overflow. The
 * starting timestamp is Long.MIN_VALUE plus 1, which sorts before any larger value.
 */
package unnamed;

import java.util.ArrayList;

public final class TimestampedItem implements Comparable {
    public long timestamp = -9223372036854775807L;
    public final ArrayList children = new ArrayList();

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        return Long.compare(this.timestamp, ((TimestampedItem) obj).timestamp);
    }
}
