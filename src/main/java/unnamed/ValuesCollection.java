/*
 * A value view over an ArrayCollectionAdapter: reads and removals go straight to the adapter, and
 * add and addAll throw. Every element access passes the same selector 1 to the adapter, through
 * getElement, IndexedIterator and toArray, alongside indexOfValue for lookups.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

public final class ValuesCollection implements Collection {
    public final ArrayCollectionAdapter backing;

    public ValuesCollection(ArrayCollectionAdapter parentMap) {
        this.backing = parentMap;
    }

    @Override // java.util.Collection
    public final boolean add(Object e) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Collection
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Collection
    public final void clear() {
        // Clearing the view clears the backing adapter itself through clear2.
        this.backing.clear2();
    }

    @Override // java.util.Collection
    public final boolean contains(Object o) {
        return this.backing.indexOfValue(o) >= 0;
    }

    @Override // java.util.Collection
    public final boolean containsAll(Collection collection) {
        // An empty argument collection gives true.
        for (Object o : collection) {
            if (!contains(o)) {
                return false;
            }
        }
        return true;
    }

    @Override // java.util.Collection
    public final boolean isEmpty() {
        return this.backing.size() == 0;
    }

    @Override // java.util.Collection, java.lang.Iterable
    public final Iterator iterator() {
        return new IndexedIterator(this.backing, 1);
    }

    @Override // java.util.Collection
    public final boolean remove(Object o) {
        // Only the slot that indexOfValue returns is removed, so other equal values stay.
        int index = this.backing.indexOfValue(o);
        if (index < 0) {
            return false;
        }
        this.backing.removeAt(index);
        return true;
    }

    @Override // java.util.Collection
    public final boolean removeAll(Collection collection) {
        ArrayCollectionAdapter parent = this.backing;
        int size = parent.size();
        boolean modified = false;
        int idx = 0;
        while (idx < size) {
            // After removeAt the later slots shift down, so idx steps back and size shrinks, and
            // the slot just filled is checked again. Values [x, y, y, z] with {y} lose both y
            // entries and end as [x, z].
            if (collection.contains(parent.getElement(idx, 1))) {
                parent.removeAt(idx);
                idx--;
                size--;
                modified = true;
            }
            idx++;
        }
        return modified;
    }

    @Override // java.util.Collection
    public final boolean retainAll(Collection collection) {
        ArrayCollectionAdapter parent = this.backing;
        int size = parent.size();
        boolean modified = false;
        int idx = 0;
        while (idx < size) {
            // Uses the same shift-and-recheck scheme as removeAll, but keeps only the values that
            // the argument contains.
            if (!collection.contains(parent.getElement(idx, 1))) {
                parent.removeAt(idx);
                idx--;
                size--;
                modified = true;
            }
            idx++;
        }
        return modified;
    }

    @Override // java.util.Collection
    public final int size() {
        return this.backing.size();
    }

    @Override // java.util.Collection
    public final Object[] toArray() {
        ArrayCollectionAdapter parent = this.backing;
        int size = parent.size();
        Object[] result = new Object[size];
        int idx = 0;
        while (idx < size) {
            // Fills the result in index order from 0 to size - 1, using the same selector as the
            // other reads.
            result[idx] = parent.getElement(idx, 1);
            idx++;
        }
        return result;
    }

    @Override // java.util.Collection
    public final Object[] toArray(Object[] oArr) {
        // The typed form is handed whole to the adapter's toArray with the same selector.
        return this.backing.toArray(1, oArr);
    }
}
