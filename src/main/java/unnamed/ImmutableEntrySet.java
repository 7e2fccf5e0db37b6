/*
 * Read-only list view over an ImmutableEntrySet2 whose entries array stores keys and values side
 * by side. Each get builds a fresh immutable map entry from one pair.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Objects;

public final class ImmutableEntrySet extends ImmutableList {
    public final ImmutableEntrySet2 map;

    public ImmutableEntrySet(ImmutableEntrySet2 map) {
        this.map = map;
    }

    @Override
    public final Object get(int index) {
        ImmutableEntrySet2 immutableEntrySet2 = this.map;
        // The index is checked against length, the pair count, not against the array size. For
        // example, index 2 reads entries[4] and entries[5].
        Preconditions.checkElementIndex(index, immutableEntrySet2.length);
        // Keys and values are stored alternately
        int offset = index * 2;
        Object key = immutableEntrySet2.entries[offset];
        // A null key or value in a used slot throws NullPointerException rather than yielding an
        // entry holding null.
        Objects.requireNonNull(key);
        Object value = immutableEntrySet2.entries[offset + 1];
        Objects.requireNonNull(value);
        return new AbstractMap.SimpleImmutableEntry(key, value);
    }

    @Override
    public final int size() {
        return this.map.length;
    }

    @Override
    public Object writeReplace() {
        return super.writeReplace();
    }

    @Override
    public final boolean isPartial() {
        return true;
    }
}
