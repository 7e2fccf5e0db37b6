/*
 * Keeps a map in one flat array of alternating keys and values, searched linearly, so lookups,
 * puts and removes take time in proportion to size. New pairs are appended and removeAt shifts
 * later pairs down, so entries stay in insertion order. The key, entry and value views all wrap
 * one ArrayCollectionAdapter made on first use. equals and hashCode follow the entry-based rules
 * of the Map interface.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Small array map: keys and values alternate in array (key i at 2i, its value at 2i+1) for the
 * first size entries, in insertion order. Its views go through an ArrayCollectionAdapter.
 */
public final class ArrayMap3 implements Map {
    /**
     * Pair i sits at slots 2i and 2i+1; slots from 2*size on are null.
     */
    public Object[] array = ArrayHashSet.EMPTY_OBJECTS;
    public int size;
    /**
     * Created lazily by views() and then reused by every view.
     */
    public ArrayCollectionAdapter collectionViews;

    /**
     * Returns the pair number, not the array slot, comparing key with the keys at even slots
     * through CollectionSupport.equal.
     */
    public final int indexOfKey(Object key) {
        for (int i = 0; i < this.size; i++) {
            if (CollectionSupport.equal(key, this.array[i << 1])) {
                return i;
            }
        }
        return -1;
    }

    public final int indexOfValue(Object value) {
        for (int i = 0; i < this.size; i++) {
            if (CollectionSupport.equal(value, this.array[(i << 1) + 1])) {
                return i;
            }
        }
        return -1;
    }

    /** Removes entry index, moving the later entries down; returns its value. */
    public final Object removeAt(int index) {
        Object old = this.array[(index << 1) + 1];
        int count = this.size;
        // Shifts every later pair down one pair: for size 3 and index 0, slots 2 to 5 move onto 0
        // to 3, then the old last pair at 4 and 5 is cleared so it holds no stale references.
        System.arraycopy(this.array, (index + 1) << 1, this.array, index << 1, (count - index - 1) << 1);
        this.array[(count - 1) << 1] = null;
        this.array[((count - 1) << 1) + 1] = null;
        this.size = count - 1;
        return old;
    }

    @Override
    public final Object put(Object key, Object value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            Object old = this.array[(index << 1) + 1];
            this.array[(index << 1) + 1] = value;
            return old;
        }
        int count = this.size;
        // Grows only when the next pair does not fit: with 4 entries in a length of 8, 10 > 8, so
        // the new length is max(8, 12) = 12, room for 6 pairs.
        if ((count << 1) + 2 > this.array.length) {
            this.array = Arrays.copyOf(this.array, Math.max(8, count * 3));
        }
        this.array[count << 1] = key;
        this.array[(count << 1) + 1] = value;
        this.size = count + 1;
        return null;
    }

    @Override
    public final Object get(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? this.array[(index << 1) + 1] : null;
    }

    @Override
    public final Object remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    @Override
    public final void putAll(Map map) {
        for (Object object : map.entrySet()) {
            Map.Entry entry = (Map.Entry) object;
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public final void clear() {
        if (this.size > 0) {
            // Swaps in the shared empty array instead of nulling slots, releasing the old storage;
            // an already empty map is left as it is.
            this.array = ArrayHashSet.EMPTY_OBJECTS;
            this.size = 0;
        }
    }

    @Override
    public final boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    @Override
    public final boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    @Override
    public final boolean isEmpty() {
        return this.size <= 0;
    }

    @Override
    public final int size() {
        return this.size;
    }

    private ArrayCollectionAdapter views() {
        if (this.collectionViews == null) {
            this.collectionViews = new ArrayCollectionAdapter(this, (byte) 0);
        }
        return this.collectionViews;
    }

    @Override
    public final Set entrySet() {
        return new MapView(views(), (byte) 0);
    }

    @Override
    public final Set keySet() {
        return new MapView(views(), (byte) 1);
    }

    @Override
    public final Collection values() {
        return new ValuesCollection(views());
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Map)) {
            return false;
        }
        Map other = (Map) object;
        if (this.size != other.size()) {
            return false;
        }
        // A map that rejects some keys or nulls may throw from get or containsKey; that counts as
        // not equal.
        try {
            for (int i = 0; i < this.size; i++) {
                Object key = this.array[i << 1];
                Object value = this.array[(i << 1) + 1];
                Object otherValue = other.get(key);
                // A null value only matches when the other map also has the key, since get returns
                // null for an absent key too.
                if (value == null ? otherValue != null || !other.containsKey(key) : !value.equals(otherValue)) {
                    return false;
                }
            }
        } catch (NullPointerException | ClassCastException e) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = 0;
        for (int i = 0; i < this.size; i++) {
            Object key = this.array[i << 1];
            Object value = this.array[(i << 1) + 1];
            // Sums key hash XOR value hash over all pairs, so the order of entries does not change
            // the result.
            result += (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
        }
        return result;
    }

    @Override
    public final String toString() {
        if (isEmpty()) {
            return "{}";
        }
        StringBuilder builder = new StringBuilder(this.size * 28);
        builder.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            Object key = this.array[i << 1];
            // A map that holds itself prints a marker here, which stops endless recursion through
            // toString.
            builder.append(key != this ? key : "(this Map)");
            builder.append('=');
            Object value = this.array[(i << 1) + 1];
            builder.append(value != this ? value : "(this Map)");
        }
        builder.append('}');
        return builder.toString();
    }
}
