/*
 * Pairs a timestamp with a list reference, both fixed at construction.
 */
package unnamed;

import java.util.ArrayList;

public final class TimedItems {
    public final long timestamp;
    public final ArrayList items;

    public TimedItems(long timestamp, ArrayList items) {
        this.timestamp = timestamp;
        this.items = items;
    }
}
