package unnamed;

import java.util.HashMap;

/**
 * The immutable map built by MapBuilder: keys and values alternate in keysAndValues (pair n at
 * slots 2n and 2n+1), in insertion order, and an index from key to pair number serves get.
 */
public final class ArrayMap2 extends ImmutableMap {
    private static final long serialVersionUID = 0;
    public static final ArrayMap2 EMPTY = new ArrayMap2(new Object[0], 0, new HashMap());
    public final transient Object[] keysAndValues;
    public final transient int size;
    public final transient HashMap hashTable;

    public ArrayMap2(Object[] keysAndValues, int size, HashMap hashTable) {
        this.keysAndValues = keysAndValues;
        this.size = size;
        this.hashTable = hashTable;
    }

    /**
     * Builds the map from the first size pairs. A key seen twice keeps its first value; the
     * repeat is recorded on the builder (when there is one), which reports it as an error.
     */
    public static ArrayMap2 create(int size, Object[] keysAndValues, MapBuilder builder) {
        if (size == 0) {
            return EMPTY;
        }
        HashMap table = new HashMap();
        Object[] pairs = new Object[size * 2];
        int count = 0;
        for (int i = 0; i < size; i++) {
            Object key = keysAndValues[i * 2];
            Object value = keysAndValues[i * 2 + 1];
            Preconditions.checkEntry(key, value);
            Integer previous = (Integer) table.get(key);
            if (previous != null) {
                if (builder != null && builder.failure == null) {
                    builder.failure = new DuplicateKeyHelper(key, pairs[previous * 2 + 1], value);
                }
                continue;
            }
            table.put(key, count);
            pairs[count * 2] = key;
            pairs[count * 2 + 1] = value;
            count++;
        }
        return new ArrayMap2(pairs, count, table);
    }

    @Override
    public final Object get(Object key) {
        if (key == null) {
            return null;
        }
        Integer index = (Integer) this.hashTable.get(key);
        return index == null ? null : this.keysAndValues[index * 2 + 1];
    }

    @Override
    public final int size() {
        return this.size;
    }
}
