/*
 * Presents the ints of array from start inclusive to end exclusive as a List of Integer, reading
 * and writing the array in place without copying. Searches, equality and hashing walk the range
 * directly. subList returns another view over the same array, so a set through either view is seen
 * by both. Size is end - start, and the code treats every view as non-empty: isEmpty returns false
 * and toString reads the first slot unconditionally, while subList returns an empty list instead
 * of an empty view.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public final class IntArrayView extends AbstractList implements RandomAccess, Serializable {
    private static final long serialVersionUID = 0;
    public final int[] array;
    public final int end;
    public final int start;

    public IntArrayView(int start, int end, int[] array) {
        this.array = array;
        this.start = start;
        this.end = end;
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean contains(Object obj) {
        // Non-Integer arguments, null included, are never contained; otherwise this is a linear
        // scan over the range.
        if (obj instanceof Integer) {
            int value = (Integer) obj;
            int i = this.start;
            while (true) {
                if (i >= this.end) {
                    i = -1;
                    break;
                }
                if (this.array[i] == value) {
                    break;
                }
                i++;
            }
            if (i != -1) {
                return true;
            }
        }
        return false;
    }

    @Override // java.util.AbstractList, java.util.List, java.util.Collection
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Against another view, it compares sizes and then each pair of ints by offset; any other
        // object falls back to AbstractList's element-wise comparison.
        if (!(obj instanceof IntArrayView)) {
            return super.equals(obj);
        }
        IntArrayView other = (IntArrayView) obj;
        int size = size();
        if (other.size() != size) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (this.array[this.start + i] != other.array[other.start + i]) {
                return false;
            }
        }
        return true;
    }

    @Override // java.util.AbstractList, java.util.List
    public final Object get(int i) {
        // The index is relative to start, e.g. with start 2, index 0 reads array[2].
        Preconditions.checkElementIndex(i, size());
        return Integer.valueOf(this.array[this.start + i]);
    }

    @Override // java.util.AbstractList, java.util.List, java.util.Collection
    public final int hashCode() {
        // Same formula as List.hashCode, so equal lists of Integer hash alike; e.g. values 1, 2
        // give (31 + 1) * 31 + 2 = 994.
        int hash = 1;
        for (int i = this.start; i < this.end; i++) {
            hash = (hash * 31) + this.array[i];
        }
        return hash;
    }

    @Override // java.util.AbstractList, java.util.List
    public final int indexOf(Object obj) {
        // Returns the offset from start of the first match, e.g. a match at array[5] with start 3
        // gives 2; returns -1 for no match or a non-Integer argument.
        if (obj instanceof Integer) {
            int value = (Integer) obj;
            int first = this.start;
            int i = first;
            while (true) {
                if (i >= this.end) {
                    i = -1;
                    break;
                }
                if (this.array[i] == value) {
                    break;
                }
                i++;
            }
            if (i >= 0) {
                return i - first;
            }
        }
        return -1;
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean isEmpty() {
        return false;
    }

    @Override // java.util.AbstractList, java.util.List
    public final int lastIndexOf(Object obj) {
        if (obj instanceof Integer) {
            int value = (Integer) obj;
            // Scans from end - 1 down to start and returns the last match's offset from start.
            int i = this.end - 1;
            while (true) {
                if (i < this.start) {
                    i = -1;
                    break;
                }
                if (this.array[i] == value) {
                    break;
                }
                i--;
            }
            if (i >= 0) {
                return i - this.start;
            }
        }
        return -1;
    }

    @Override // java.util.AbstractList, java.util.List
    public final Object set(int i, Object obj) {
        // The cast throws for a non-Integer, the index check runs next, and getClass throws on
        // null before the array is written, so a failed call leaves the slot unchanged.
        Integer num = (Integer) obj;
        Preconditions.checkElementIndex(i, size());
        int previous = this.array[this.start + i];
        num.getClass();
        this.array[this.start + i] = num.intValue();
        return Integer.valueOf(previous);
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final int size() {
        return this.end - this.start;
    }

    @Override // java.util.AbstractList, java.util.List
    public final List subList(int fromIndex, int toIndex) {
        Preconditions.checkPositionIndexes(fromIndex, toIndex, size());
        // An empty range yields the shared empty list. Otherwise the new bounds are shifted by
        // start, e.g. start 2 with range 1 to 3 covers array indexes 3 and 4.
        if (fromIndex == toIndex) {
            return Collections.EMPTY_LIST;
        }
        int[] values = this.array;
        int from = this.start + fromIndex;
        return new IntArrayView(from, this.start + toIndex, values);
    }

    @Override // java.util.AbstractCollection
    public final String toString() {
        // Capacity assumes about five characters per element. The first element is written before
        // the loop, and each later one gets a comma separator.
        StringBuilder sb = new StringBuilder(size() * 5);
        sb.append('[');
        sb.append(this.array[this.start]);
        int i = this.start;
        while (true) {
            i++;
            if (i >= this.end) {
                sb.append(']');
                return sb.toString();
            }
            sb.append(", ");
            sb.append(this.array[i]);
        }
    }
}
