/*
 * Implements a set as two parallel arrays: hashes in ascending order and values at the same
 * positions. Lookups binary-search the hash and then scan the neighbouring run of equal hashes,
 * and add and removeAt shift the array tails to keep that order. All instances share static pools
 * of 4- and 8-slot array pairs, guarded by the class lock. Whenever allocate replaces the arrays,
 * the caller must first copy the old contents and then hand the old arrays to recycle, because
 * recycle clears their slots.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class ArrayHashSet implements Collection, Set {
    /**
     * Head of a chain of freed 4-slot value arrays. In each cached array, slot 0 points to the
     * next cached array and slot 1 holds its paired hash array.
     */
    public static Object[] smallArrayCache;
    /**
     * Number of arrays in the 4-slot chain; recycle stops adding at 10.
     */
    public static int smallCacheSize;
    /**
     * Head of the same kind of chain for 8-slot arrays.
     */
    public static Object[] bigArrayCache;
    public static int bigCacheSize;
    /**
     * Shared zero-length arrays used by every empty set, so the first add always takes the growth
     * path.
     */
    public static final int[] EMPTY_INTS = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];
    /**
     * Sorted ascending; entries from index size onward are unused leftovers.
     */
    public int[] hashes;
    public Object[] values;
    public int size;
    /**
     * Created lazily by iterator and reused on later calls.
     */
    public ArrayCollectionAdapter collectionViews;

    // Caches arrays of 4 and 8 slots for reuse: slot 0 links the next cached array, slot 1 holds its hashes.
    public static void recycle(int[] ints, Object[] objects, int count) {
        // Only lengths exactly 8 and 4 are pooled; arrays of any other length are simply dropped.
        // Slots from count-1 down to 2 are nulled to release references, while slots 0 and 1 are
        // overwritten with the chain link and the hash array.
        if (ints.length == 8) {
            synchronized (ArrayHashSet.class) {
                // A pool that already holds 10 arrays ignores the offered pair.
                if (ArrayHashSet.bigCacheSize < 10) {
                    objects[0] = ArrayHashSet.bigArrayCache;
                    objects[1] = ints;
                    for (int index = count - 1; index >= 2; index--) {
                        objects[index] = null;
                    }
                    ArrayHashSet.bigArrayCache = objects;
                    ArrayHashSet.bigCacheSize++;
                }
            }
            return;
        }
        if (ints.length == 4) {
            synchronized (ArrayHashSet.class) {
                if (ArrayHashSet.smallCacheSize < 10) {
                    objects[0] = ArrayHashSet.smallArrayCache;
                    objects[1] = ints;
                    for (int index = count - 1; index >= 2; index--) {
                        objects[index] = null;
                    }
                    ArrayHashSet.smallArrayCache = objects;
                    ArrayHashSet.smallCacheSize++;
                }
            }
        }
    }

    /**
     * Replaces hashes and values with arrays of the given capacity, reusing a pooled pair when
     * capacity is 4 or 8 and one is cached. It neither copies nor frees the previous arrays; that
     * is left to the caller.
     */
    public final void allocate(int capacity) {
        if (capacity == 8) {
            synchronized (ArrayHashSet.class) {
                Object[] cached = ArrayHashSet.bigArrayCache;
                if (cached != null) {
                    this.values = cached;
                    ArrayHashSet.bigArrayCache = (Object[]) cached[0];
                    this.hashes = (int[]) cached[1];
                    // Clears the pool bookkeeping so the handed-out value array starts with empty
                    // slots; slots 2 and up were already nulled by recycle.
                    cached[1] = null;
                    cached[0] = null;
                    ArrayHashSet.bigCacheSize--;
                    return;
                }
            }
        } else if (capacity == 4) {
            synchronized (ArrayHashSet.class) {
                Object[] cached = ArrayHashSet.smallArrayCache;
                if (cached != null) {
                    this.values = cached;
                    ArrayHashSet.smallArrayCache = (Object[]) cached[0];
                    this.hashes = (int[]) cached[1];
                    cached[1] = null;
                    cached[0] = null;
                    ArrayHashSet.smallCacheSize--;
                    return;
                }
            }
        }
        // Any other capacity, or an empty pool, gets freshly allocated arrays.
        this.hashes = new int[capacity];
        this.values = new Object[capacity];
    }

    /**
     * A non-negative lookup result means the element is already present. Otherwise the bitwise
     * complement of the result is the slot that keeps hashes sorted.
     */
    @Override
    public final boolean add(Object obj) {
        int index;
        int hash;
        if (obj == null) {
            index = indexOfNull();
            // Null is stored with hash 0, the same hash as any element whose hashCode is 0; the
            // lookups tell them apart by comparing values.
            hash = 0;
        } else {
            hash = obj.hashCode();
            index = indexOf(hash, obj);
        }
        if (index >= 0) {
            return false;
        }
        int insertAt = ~index;
        int oldSize = this.size;
        int[] oldHashes = this.hashes;
        // A full set grows from 0 to 4, from 4 to 8, and then by half: 8 becomes 12, and 12
        // becomes 18.
        if (oldSize >= oldHashes.length) {
            int newCapacity = 4;
            if (oldSize >= 8) {
                newCapacity = (oldSize >> 1) + oldSize;
            } else if (oldSize >= 4) {
                newCapacity = 8;
            }
            Object[] oldValues = this.values;
            allocate(newCapacity);
            int[] newHashes = this.hashes;
            if (newHashes.length > 0) {
                System.arraycopy(oldHashes, 0, newHashes, 0, oldHashes.length);
                System.arraycopy(oldValues, 0, this.values, 0, oldValues.length);
            }
            // The old arrays go to the pool only after copying, since recycle wipes their slots.
            recycle(oldHashes, oldValues, this.size);
        }
        int currentSize = this.size;
        // Shifts the tail one slot right to open insertAt; growth above guarantees there is room
        // for it.
        if (insertAt < currentSize) {
            int[] currentHashes = this.hashes;
            int next = insertAt + 1;
            System.arraycopy(currentHashes, insertAt, currentHashes, next, currentSize - insertAt);
            Object[] currentValues = this.values;
            System.arraycopy(currentValues, insertAt, currentValues, next, this.size - insertAt);
        }
        this.hashes[insertAt] = hash;
        this.values[insertAt] = obj;
        this.size++;
        return true;
    }

    @Override
    public final boolean addAll(Collection collection) {
        int oldSize = this.size;
        // Sum of both sizes, an upper bound because duplicates are skipped by add.
        int required = collection.size() + oldSize;
        int[] oldHashes = this.hashes;
        boolean changed = false;
        // Grow once up front so the following adds need no further reallocation
        if (oldHashes.length < required) {
            Object[] oldValues = this.values;
            // The pool is used only when required is exactly 4 or 8.
            allocate(required);
            int currentSize = this.size;
            if (currentSize > 0) {
                System.arraycopy(oldHashes, 0, this.hashes, 0, currentSize);
                System.arraycopy(oldValues, 0, this.values, 0, this.size);
            }
            recycle(oldHashes, oldValues, this.size);
        }
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            // Each element still goes through the full lookup; the result is true if any element
            // was new.
            changed |= add(it.next());
        }
        return changed;
    }

    /**
     * Requires a non-null obj, since it calls equals on it; null goes through indexOfNull. A
     * negative search result is returned unchanged. When equal hashes exist but no value matches,
     * the method returns ~end, the complement of the slot just past the run. Example: with hashes
     * [3,5,5,9] and no match for hash 5, end reaches 3 and the result is ~3 = -4, so add inserts
     * at 3.
     */
    public final int indexOf(int hash, Object obj) {
        int count = this.size;
        // An empty set returns -1, which is ~0, so insertion goes to slot 0.
        if (count == 0) {
            return -1;
        }
        int found = CollectionSupport.binarySearch(count, hash, this.hashes);
        if (found < 0 || obj.equals(this.values[found])) {
            return found;
        }
        int end = found + 1;
        while (end < count && this.hashes[end] == hash) {
            if (obj.equals(this.values[end])) {
                return end;
            }
            end++;
        }
        for (int back = found - 1; back >= 0 && this.hashes[back] == hash; back--) {
            if (obj.equals(this.values[back])) {
                return back;
            }
        }
        return ~end;
    }

    @Override
    public final void clear() {
        int count = this.size;
        if (count != 0) {
            recycle(this.hashes, this.values, count);
            this.hashes = EMPTY_INTS;
            this.values = EMPTY_OBJECTS;
            this.size = 0;
        }
    }

    @Override
    public final boolean contains(Object obj) {
        return (obj == null ? indexOfNull() : indexOf(obj.hashCode(), obj)) >= 0;
    }

    @Override
    public final boolean containsAll(Collection collection) {
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            if (!contains(it.next())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Equal to any Set of the same size that contains every element of this one. A
     * NullPointerException or ClassCastException from the other set's contains counts as not
     * equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Set)) {
            return false;
        }
        Set set = (Set) obj;
        if (this.size != set.size()) {
            return false;
        }
        int i = 0;
        while (i < this.size) {
            try {
                if (!set.contains(this.values[i])) {
                    return false;
                }
                i++;
            } catch (NullPointerException | ClassCastException ignored) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same search as indexOf but for hash 0, matching slots by reference to null because null has
     * no equals.
     */
    public final int indexOfNull() {
        int count = this.size;
        if (count == 0) {
            return -1;
        }
        int found = CollectionSupport.binarySearch(count, 0, this.hashes);
        if (found < 0 || this.values[found] == null) {
            return found;
        }
        int end = found + 1;
        while (end < count && this.hashes[end] == 0) {
            if (this.values[end] == null) {
                return end;
            }
            end++;
        }
        for (int back = found - 1; back >= 0 && this.hashes[back] == 0; back--) {
            if (this.values[back] == null) {
                return back;
            }
        }
        return ~end;
    }

    /**
     * Adds up the stored hashes, with null counted as 0, which gives the element hash-code sum
     * that the Set contract defines.
     */
    @Override
    public final int hashCode() {
        int[] currentHashes = this.hashes;
        int count = this.size;
        int sum = 0;
        for (int i = 0; i < count; i++) {
            sum += currentHashes[i];
        }
        return sum;
    }

    @Override
    public final boolean isEmpty() {
        return this.size <= 0;
    }

    /**
     * Iteration runs through the values view of the lazily built adapter.
     */
    @Override
    public final Iterator iterator() {
        if (this.collectionViews == null) {
            this.collectionViews = new ArrayCollectionAdapter(this, (byte) 1);
        }
        ArrayCollectionAdapter arrayCollectionAdapter = this.collectionViews;
        if (arrayCollectionAdapter.valuesView == null) {
            arrayCollectionAdapter.valuesView = new MapView(arrayCollectionAdapter, (byte) 1);
        }
        return arrayCollectionAdapter.valuesView.iterator();
    }

    /**
     * The index must be below size.
     */
    public final void removeAt(int index) {
        Object[] oldValues = this.values;
        Object removed = oldValues[index];
        int oldSize = this.size;
        int[] oldHashes = this.hashes;
        int newSize = oldSize - 1;
        // Removing the only element recycles the arrays and falls back to the shared empty ones.
        if (oldSize <= 1) {
            recycle(oldHashes, oldValues, oldSize);
            this.hashes = EMPTY_INTS;
            this.values = EMPTY_OBJECTS;
            this.size = 0;
            return;
        }
        // The arrays are kept when capacity is at most 8 or at least a third is still used. The
        // tail shifts left and the freed value slot is nulled.
        if (oldHashes.length <= 8 || oldSize >= oldHashes.length / 3) {
            this.size = newSize;
            if (index < newSize) {
                int next = index + 1;
                System.arraycopy(oldHashes, next, oldHashes, index, newSize - index);
                Object[] currentValues = this.values;
                System.arraycopy(currentValues, next, currentValues, index, this.size - index);
            }
            this.values[this.size] = null;
            return;
        }
        // Less than a third of the storage is used: move into smaller arrays
        int newCapacity = 8;
        // The target capacity is 8, or 1.5 times the old size above 8. For example, capacity 30
        // holding 9 (below 30/3 = 10) shrinks to 13.
        if (oldSize > 8) {
            newCapacity = (oldSize >> 1) + oldSize;
        }
        allocate(newCapacity);
        this.size--;
        // Copies the entries before index and after it from the old arrays, skipping the removed
        // slot.
        if (index > 0) {
            System.arraycopy(oldHashes, 0, this.hashes, 0, index);
            System.arraycopy(oldValues, 0, this.values, 0, index);
        }
        int currentSize = this.size;
        if (index < currentSize) {
            int next = index + 1;
            System.arraycopy(oldHashes, next, this.hashes, index, currentSize - index);
            System.arraycopy(oldValues, next, this.values, index, this.size - index);
        }
    }

    @Override
    public final boolean remove(Object obj) {
        int index;
        if (obj == null) {
            index = indexOfNull();
        } else {
            index = indexOf(obj.hashCode(), obj);
        }
        if (index < 0) {
            return false;
        }
        removeAt(index);
        return true;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        Iterator it = collection.iterator();
        boolean changed = false;
        while (it.hasNext()) {
            changed |= remove(it.next());
        }
        return changed;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        boolean changed = false;
        // Walks from the end so that removeAt's left shift never moves an unchecked element into a
        // slot already passed.
        for (int i = this.size - 1; i >= 0; i--) {
            if (!collection.contains(this.values[i])) {
                removeAt(i);
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final Object[] toArray() {
        int count = this.size;
        Object[] result = new Object[count];
        System.arraycopy(this.values, 0, result, 0, count);
        return result;
    }

    @Override
    public final Object[] toArray(Object[] array) {
        // A too-small array is replaced by a new one of the same component type. If the array is
        // larger than needed, the slot just after the last element is set to null.
        if (array.length < this.size) {
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), this.size);
        }
        System.arraycopy(this.values, 0, array, 0, this.size);
        int count = this.size;
        if (array.length > count) {
            array[count] = null;
        }
        return array;
    }

    @Override
    public final String toString() {
        if (isEmpty()) {
            return "{}";
        }
        // Starts the buffer at about 14 characters per element.
        StringBuilder sb = new StringBuilder(this.size * 14);
        sb.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            Object obj = this.values[i];
            // The set containing itself is printed as (this Set), which avoids endless recursion.
            if (obj != this) {
                sb.append(obj);
            } else {
                sb.append("(this Set)");
            }
        }
        sb.append('}');
        return sb.toString();
    }
}
