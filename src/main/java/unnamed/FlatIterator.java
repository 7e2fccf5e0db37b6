/*
 * Iterates every value of an ImmutableMultimap by walking its value collections one after another.
 * mapIterator steps through the collections, and currentIter walks the current one. currentIter
 * starts as an empty iterator, so the first next call fetches the first collection.
 */
package unnamed;

public final class FlatIterator extends UnremovableIterator {
    public UnremovableIterator currentIter;
    public final UnremovableIterator mapIterator;

    public FlatIterator(ImmutableMultimap groupMap) {
        this.mapIterator = ((ImmutableList) groupMap.map.values()).listIterator(0);
        this.currentIter = ImmutableObjectArray.EMPTY;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.currentIter.hasNext() || this.mapIterator.hasNext();
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (!this.currentIter.hasNext()) {
            this.currentIter = ((ImmutableCollectionBase) this.mapIterator.next()).elementIterator();
        }
        return this.currentIter.next();
    }
}
