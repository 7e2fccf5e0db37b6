package unnamed;

/**
 * Owns an {@link ArrayHashSet} sized once at construction.
 */
public class HashTable {
    public final ArrayHashSet store;

    public final void clear() {
        ArrayHashSet s = this.store;
        int last = s.size;
        Object[] values = s.values;
        for (int i = 0; i < last; i++) {
            values[i] = null;
        }
        s.size = 0;
    }

    public HashTable() {
        ArrayHashSet set = new ArrayHashSet();

        // Smallest value of the form 2^i - 12 that is at least 40, falling back to 40.
        int i = 4;
        int capacity;
        while (true) {
            capacity = 40;
            if (i >= 32) {
                break;
            }
            capacity = (1 << i) - 12;
            if (40 <= capacity) {
                break;
            }
            i++;
        }

        // The loop ends at i = 6 with 64 - 12 = 52, so both arrays get 13 slots.
        int slots = capacity / 4;
        set.hashes = new int[slots];
        set.values = new Object[slots];
        set.size = 0;
        store = set;
    }
}
