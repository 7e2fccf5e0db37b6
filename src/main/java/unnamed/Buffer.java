package unnamed;

import java.util.Arrays;

/**
 * Element-to-count table of the immutable multiset: element i is keys[i] and occurs counts[i]
 * times; the first size slots are in use, in insertion order.
 */
public final class Buffer {
    public Object[] keys;
    public int[] counts;
    public int size;

    public Buffer() {
        init(3);
    }

    /** Empties the table and makes room for expectedSize elements. */
    public final void init(int expectedSize) {
        Preconditions.checkNonNegative(expectedSize, "expectedSize");
        this.keys = new Object[expectedSize];
        this.counts = new int[expectedSize];
        this.size = 0;
    }

    public final void ensureCapacity(int minCapacity) {
        if (minCapacity > this.keys.length) {
            int capacity = ArrayCapacity.expandedCapacity(this.keys.length, minCapacity);
            this.keys = Arrays.copyOf(this.keys, capacity);
            this.counts = Arrays.copyOf(this.counts, capacity);
        }
    }

    /** The slot of element, or -1 when it is absent. */
    public final int indexOf(Object element) {
        for (int i = 0; i < this.size; i++) {
            if (CollectionSupport.equal(this.keys[i], element)) {
                return i;
            }
        }
        return -1;
    }

    /** How many times element occurs (0 when absent). */
    public final int count(Object element) {
        int index = indexOf(element);
        return index == -1 ? 0 : this.counts[index];
    }

    /** Sets the count of element, adding it at the end when it is new. */
    public final void insertAt(int count, Object element) {
        Preconditions.checkNonNegative(count, "count");
        int index = indexOf(element);
        if (index == -1) {
            ensureCapacity(this.size + 1);
            index = this.size++;
            this.keys[index] = element;
        }
        this.counts[index] = count;
    }
}
