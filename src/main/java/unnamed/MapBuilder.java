/*
 * Stores pair n at keysAndValues[2n] and [2n+1], growing the array through ArrayCapacity when it
 * is full. build hands the count, the array and this builder to ArrayMap2.create.
 */
package unnamed;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

/**
 * Accumulates key/value pairs in a flat alternating array and builds a map
 * from them.
 */
public final class MapBuilder {
    public Object[] keysAndValues;
    public int size;
    public DuplicateKeyHelper failure;

    /**
     * Room for expectedKeySize pairs: 3 gives an array of length 6.
     */
    public MapBuilder(int expectedKeySize) {
        this.keysAndValues = new Object[expectedKeySize * 2];
        this.size = 0;
    }

    /**
     * When {@code throwIfDuplicateKeys} is set, a recorded failure is thrown
     * both before and after the map is created.
     */
    public final ArrayMap2 build(boolean throwIfDuplicateKeys) {
        // A recorded failure is checked again after create, which receives this builder.
        if (throwIfDuplicateKeys && failure != null) {
            throw failure.duplicateKeyError();
        }
        ArrayMap2 result = ArrayMap2.create(size, keysAndValues, this);
        if (throwIfDuplicateKeys && failure != null) {
            throw failure.duplicateKeyError();
        }
        return result;
    }

    public final void put(Object key, Object value) {
        // Adding pair number 4 (size 3) needs length 8, so an array of length 6 is grown first.
        int min = (size + 1) * 2;
        if (min > keysAndValues.length) {
            keysAndValues = Arrays.copyOf(keysAndValues, ArrayCapacity.expandedCapacity(keysAndValues.length, min));
        }
        // The entry is checked after any growth but before it is stored, so a rejected entry
        // leaves size unchanged.
        Preconditions.checkEntry(key, value);
        keysAndValues[size * 2] = key;
        keysAndValues[(size * 2) + 1] = value;
        size++;
    }

    public final void putAll(Set collection) {
        if (collection != null) {
            // Grows once for the whole set instead of once per put.
            int min = (collection.size() + size) * 2;
            if (min > keysAndValues.length) {
                keysAndValues = Arrays.copyOf(keysAndValues, ArrayCapacity.expandedCapacity(keysAndValues.length, min));
            }
        }
        for (Map.Entry entry : (Set<Map.Entry>) collection) {
            put(entry.getKey(), entry.getValue());
        }
    }
}
