/*
 * Flattens a multimap into key-value pairs. It walks the map's entries and pairs each value in an
 * entry's collection with that entry's key, in iteration order.
 */
package unnamed;

import java.util.Map;
import java.util.Objects;

public final class NestedMapIterator extends UnremovableIterator {
    public final UnremovableIterator entries;
    public Object currentKey = null;
    /**
     * Starts empty so the first call to next pulls in the first map entry.
     */
    public UnremovableIterator currentValues = ImmutableObjectArray.EMPTY;

    public NestedMapIterator(ImmutableMultimap multimap) {
        this.entries = multimap.map.entrySet().elementIterator();
    }

    @Override
    public final boolean hasNext() {
        return this.currentValues.hasNext() || this.entries.hasNext();
    }

    @Override
    public final Object next() {
        // A new entry is fetched only when the current values are used up, so the key stays the
        // same across all of its values.
        if (!this.currentValues.hasNext()) {
            Map.Entry entry = (Map.Entry) this.entries.next();
            this.currentKey = entry.getKey();
            this.currentValues = ((ImmutableCollectionBase) entry.getValue()).elementIterator();
        }
        Object obj = this.currentKey;
        // Every key must be non-null before it is paired.
        Objects.requireNonNull(obj);
        return new PairEntry(obj, this.currentValues.next());
    }
}
