/*
 * Holds a fixed-size sequence of longs: only the first size slots of values count, and any slots
 * past size are ignored. get, equals, hashCode and toString all work over that prefix. For
 * serialization, writeReplace trims the backing array to size, and readResolve maps every empty
 * instance back to the shared EMPTY.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;

public final class ImmutableLongArray implements Serializable {
    public static final ImmutableLongArray EMPTY = new ImmutableLongArray(new long[0], 0);
    public final int size;
    public final long[] values;

    public ImmutableLongArray(long[] arr, int i) {
        this.values = arr;
        this.size = i;
    }

    public final long get(int i) {
        // The index is checked against size and not against the array length, so slots past size
        // cannot be read.
        Preconditions.checkElementIndex(i, this.size);
        return this.values[i];
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ImmutableLongArray) {
            ImmutableLongArray immutableLongArray = (ImmutableLongArray) o;
            if (this.size != immutableLongArray.size) {
                return false;
            }
            for (int i = 0; i < this.size; i++) {
                // The loop is bounded by size, so two instances whose backing arrays differ only
                // past size compare equal.
                if (get(i) != immutableLongArray.get(i)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int i = 1;
        for (int i2 = 0; i2 < this.size; i2++) {
            // Uses a 31-based polynomial seeded with 1, as List.hashCode does, over the hashes of
            // the first size values. An empty array hashes to 1.
            i = (i * 31) + CollectionSupport.hashLong(this.values[i2]);
        }
        return i;
    }

    public Object readResolve() {
        // Any deserialized empty instance is replaced by EMPTY, so empty arrays share one
        // instance.
        return this.size == 0 ? EMPTY : this;
    }

    @Override
    public final String toString() {
        int i = this.size;
        if (i == 0) {
            return "[]";
        }
        // The initial capacity allows about five characters per value; the builder grows if more
        // are needed.
        StringBuilder sb = new StringBuilder(i * 5);
        sb.append('[');
        sb.append(this.values[0]);
        for (int i2 = 1; i2 < this.size; i2++) {
            sb.append(", ");
            sb.append(this.values[i2]);
        }
        sb.append(']');
        return sb.toString();
    }

    public Object writeReplace() {
        // Example: with a backing array of length 8 and size 3, a new instance over a 3-element
        // copy is serialized instead.
        if (this.size < this.values.length) {
            return new ImmutableLongArray(Arrays.copyOfRange(this.values, 0, this.size), Arrays.copyOfRange(this.values, 0, this.size).length);
        }
        return this;
    }
}
