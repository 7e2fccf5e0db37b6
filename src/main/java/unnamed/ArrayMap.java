package unnamed;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Compact map: entries sit in insertion order in parallel key and value arrays (the first size
 * slots), and table maps each key to its slot. Removing an entry moves the last entry into the
 * freed slot. modCount grows by 32 per structural change; the views and iterators check it.
 */
public class ArrayMap extends AbstractMap {
    /** Returned by removeKey when the key is absent. */
    public static final Object NOT_FOUND = new Object();
    public transient Object table;
    public transient Object[] keys;
    public transient Object[] values;
    public transient int size;
    public transient int modCount;
    public transient Map delegate;

    /** True until the first entry allocates the arrays and the table. */
    public final boolean needsAllocation() {
        return this.table == null;
    }

    private void allocate() {
        this.table = new HashMap();
        this.keys = new Object[4];
        this.values = new Object[4];
    }

    /** The table size minus one (0 before allocation). */
    public final int hashSize() {
        return this.keys == null ? 0 : this.keys.length - 1;
    }

    /** The map this one has handed its entries to, or null while it keeps them itself. */
    public final Map backingMap() {
        return this.delegate;
    }

    public final Map delegateOrNull() {
        return this.delegate;
    }

    public final Object[] keyArray() {
        return this.keys;
    }

    public final Object[] valueArray() {
        return this.values;
    }

    public final Object[] keyTable() {
        return this.keys;
    }

    public final Object[] valueTable() {
        return this.values;
    }

    public final Object[] getValues() {
        return this.values;
    }

    /** The slot of key, or -1. */
    public final int indexOf(Object key) {
        if (needsAllocation()) {
            return -1;
        }
        Integer index = (Integer) ((HashMap) this.table).get(key);
        return index == null ? -1 : index;
    }

    /**
     * Moves the last entry into slot index (the entry there has already been unlinked from the
     * table) and clears the last slot. The entry count is lowered by the caller.
     */
    public final void removeAt(int index, int mask) {
        int last = this.size - 1;
        if (index < last) {
            Object key = this.keys[last];
            this.keys[index] = key;
            this.values[index] = this.values[last];
            ((HashMap) this.table).put(key, index);
        }
        this.keys[last] = null;
        this.values[last] = null;
    }

    /** Removes key; returns its value, or NOT_FOUND when it is absent. */
    public final Object removeKey(Object key) {
        int index = indexOf(key);
        if (index == -1) {
            return NOT_FOUND;
        }
        Object old = this.values[index];
        ((HashMap) this.table).remove(key);
        removeAt(index, hashSize());
        this.size--;
        this.modCount += 32;
        return old;
    }

    @Override
    public final int size() {
        Map delegate = this.delegate;
        return delegate != null ? delegate.size() : this.size;
    }

    @Override
    public final boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public final boolean containsKey(Object key) {
        Map delegate = this.delegate;
        return delegate != null ? delegate.containsKey(key) : indexOf(key) != -1;
    }

    @Override
    public final Object get(Object key) {
        Map delegate = this.delegate;
        if (delegate != null) {
            return delegate.get(key);
        }
        int index = indexOf(key);
        return index == -1 ? null : this.values[index];
    }

    @Override
    public final Object put(Object key, Object value) {
        Map delegate = this.delegate;
        if (delegate != null) {
            return delegate.put(key, value);
        }
        if (needsAllocation()) {
            allocate();
        }
        int index = indexOf(key);
        if (index != -1) {
            Object old = this.values[index];
            this.values[index] = value;
            return old;
        }
        if (this.size == this.keys.length) {
            int capacity = ArrayCapacity.expandedCapacity(this.keys.length, this.size + 1);
            this.keys = Arrays.copyOf(this.keys, capacity);
            this.values = Arrays.copyOf(this.values, capacity);
        }
        this.keys[this.size] = key;
        this.values[this.size] = value;
        ((HashMap) this.table).put(key, this.size);
        this.size++;
        this.modCount += 32;
        return null;
    }

    @Override
    public final Object remove(Object key) {
        Map delegate = this.delegate;
        if (delegate != null) {
            return delegate.remove(key);
        }
        Object old = removeKey(key);
        return old == NOT_FOUND ? null : old;
    }

    @Override
    public final void clear() {
        if (needsAllocation()) {
            return;
        }
        this.modCount += 32;
        Map delegate = this.delegate;
        if (delegate != null) {
            delegate.clear();
            return;
        }
        Arrays.fill(this.keys, 0, this.size, null);
        Arrays.fill(this.values, 0, this.size, null);
        ((HashMap) this.table).clear();
        this.size = 0;
    }

    @Override
    public final Set entrySet() {
        return new MapViewSet(this, (byte) 0);
    }

    @Override
    public final Set keySet() {
        return new MapViewSet(this, (byte) 1);
    }

    @Override
    public final Collection values() {
        return new ViewCollection(this, (byte) 2);
    }
}
