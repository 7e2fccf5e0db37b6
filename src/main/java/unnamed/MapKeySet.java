/*
 * Presents every value of an immutable multimap as one flat collection. Copying and membership
 * tests walk the multimap's per-key value collections in order, iteration uses a flat iterator
 * over the multimap, and size reads the multimap's stored total.
 */
package unnamed;

import java.util.Iterator;

/**
 * size comes from the multimap's size field; contains checks the multimap's value collections.
 */
public final class MapKeySet extends ImmutableCollectionBase {
    private static final long serialVersionUID = 0;
    public final transient ImmutableMultimap map;

    public MapKeySet(ImmutableMultimap immutableMultimap) {
        this.map = immutableMultimap;
    }

    @Override // unnamed.ImmutableCollectionBase
    public final int copyElements(int offset, Object[] target) {
        // Each value collection writes its elements starting at the current offset and returns the
        // next free offset. That offset threads through the whole loop, and the final one is
        // returned.
        AbstractIndexedListIterator iterator = ((ImmutableList) this.map.map.values()).listIterator(0);
        while (iterator.hasNext()) {
            offset = ((ImmutableCollectionBase) iterator.next()).copyElements(offset, target);
        }
        return offset;
    }

    @Override
    public final boolean contains(Object obj) {
        AbstractIndexedListIterator iterator = ((ImmutableList) this.map.map.values()).listIterator(0);
        while (iterator.hasNext()) {
            // Stops at the first value collection that contains obj.
            if (((ImmutableCollectionBase) iterator.next()).contains(obj)) {
                return true;
            }
        }
        return false;
    }

    @Override // unnamed.ImmutableCollectionBase
    public final UnremovableIterator elementIterator() {
        return new FlatIterator(this.map);
    }

    @Override
    public final Iterator iterator() {
        return elementIterator();
    }

    @Override
    public final int size() {
        return this.map.size;
    }

    @Override
    public final boolean isPartial() {
        return true;
    }

    @Override
    public Object writeReplace() {
        return super.writeReplace();
    }
}
