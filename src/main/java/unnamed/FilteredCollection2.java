/*
 * Provides a live Set view of a backing collection restricted to the elements a predicate accepts.
 * Reads such as size, isEmpty and contains filter the backing collection on every call, and
 * iterator wraps the backing iterator in a FilteredIterator. Writes go straight through to the
 * backing collection, but adds reject elements the predicate refuses. Removals only touch elements
 * the predicate accepts, so elements outside the view survive clear, remove, removeAll and
 * retainAll.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;
import java.util.Set;

public class FilteredCollection2 extends AbstractCollection implements Set {
    public final Collection unfiltered;
    public final Matcher2 predicate;

    public FilteredCollection2(Collection unfiltered, Matcher2 predicate) {
        this.unfiltered = unfiltered;
        this.predicate = predicate;
    }

    @Override
    public final boolean add(Object obj) {
        // The predicate result is checked before the backing collection is touched.
        Preconditions.checkArgument(this.predicate.apply(obj));
        return this.unfiltered.add(obj);
    }

    @Override
    public final boolean addAll(Collection collection) {
        // Every element is checked before any is added, so one rejected element leaves the backing
        // collection unchanged.
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            Object element = it.next();
            Preconditions.checkArgument(this.predicate.apply(element));
        }
        return this.unfiltered.addAll(collection);
    }

    @Override
    public final void clear() {
        Iterable iterable = this.unfiltered;
        if ((iterable instanceof RandomAccess) && (iterable instanceof List)) {
            // compact the kept elements to the front, then cut off the tail
            List list = (List) iterable;
            int to = 0;
            // Example with uppercase matching: [a,B,c,D] moves c into slot 1, leaving to at 2, and
            // then clears the tail, giving [a,c].
            for (int from = 0; from < list.size(); from++) {
                Object element = list.get(from);
                if (!this.predicate.apply(element)) {
                    if (from > to) {
                        try {
                            list.set(to, element);
                        } catch (UnsupportedOperationException | IllegalArgumentException e) {
                            // If the list rejects set, the rest of the work is handed to CollectionSupport.removeRemaining
                            // with the current positions.
                            CollectionSupport.removeRemaining(list, this.predicate, to, from);
                            return;
                        }
                    }
                    to++;
                }
            }
            list.subList(to, list.size()).clear();
            return;
        }
        // Other collections are handled by removing each matching element through the backing
        // iterator.
        for (Iterator iterator = iterable.iterator(); iterator.hasNext(); ) {
            if (this.predicate.apply(iterator.next())) {
                iterator.remove();
            }
        }
    }

    @Override
    public final boolean contains(Object obj) {
        Collection collection = this.unfiltered;
        collection.getClass();
        boolean contains = false;
        try {
            // A backing collection that rejects the type or null throws, and that is treated as
            // "not contained".
            contains = collection.contains(obj);
        } catch (ClassCastException | NullPointerException e) {
        }
        if (contains) {
            // The element must also pass the predicate, because the backing collection may hold
            // elements outside the view.
            return this.predicate.apply(obj);
        }
        return false;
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

    @Override
    public final boolean equals(Object obj) {
        return ArrayCollectionAdapter.setEquals(this, obj);
    }

    @Override
    public final int hashCode() {
        return CollectionSupport.hashCodeOf(this);
    }

    @Override
    public final boolean isEmpty() {
        // The loop stops at the first accepted element, so i is -1 only when the backing
        // collection holds no element the predicate accepts.
        int i = 0;
        Iterator it = this.unfiltered.iterator();
        while (true) {
            if (it.hasNext()) {
                if (this.predicate.apply(it.next())) {
                    i = 1;
                    break;
                }
            } else {
                i = -1;
                break;
            }
        }
        return i == -1;
    }

    @Override
    public final Iterator iterator() {
        Iterator unfilteredIterator = this.unfiltered.iterator();
        unfilteredIterator.getClass();
        return new FilteredIterator(unfilteredIterator, this.predicate);
    }

    @Override
    public final boolean remove(Object obj) {
        // contains runs first, so an element that fails the predicate is never removed from the
        // backing collection.
        return contains(obj) && this.unfiltered.remove(obj);
    }

    @Override
    public final boolean removeAll(Collection collection) {
        Iterator it = this.unfiltered.iterator();
        boolean modified = false;
        while (it.hasNext()) {
            Object element = it.next();
            if (this.predicate.apply(element) && collection.contains(element)) {
                it.remove();
                modified = true;
            }
        }
        return modified;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        Iterator it = this.unfiltered.iterator();
        boolean modified = false;
        while (it.hasNext()) {
            Object element = it.next();
            // Only accepted elements can be removed; unaccepted ones stay even when they are
            // absent from the argument.
            if (this.predicate.apply(element) && !collection.contains(element)) {
                it.remove();
                modified = true;
            }
        }
        return modified;
    }

    @Override
    public final int size() {
        // Each call walks the whole backing collection, so the size costs a full scan.
        int count = 0;
        Iterator it = this.unfiltered.iterator();
        while (it.hasNext()) {
            Object element = it.next();
            if (this.predicate.apply(element)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public final Object[] toArray() {
        Iterator it = iterator();
        ArrayList arrayList = new ArrayList();
        while (true) {
            // The cast relies on iterator() returning a FilteredIterator.
            FilteredIterator filteredIterator = (FilteredIterator) it;
            if (!filteredIterator.hasNext()) {
                return arrayList.toArray();
            }
            arrayList.add(filteredIterator.next());
        }
    }

    @Override
    public final Object[] toArray(Object[] objArr) {
        Iterator it = iterator();
        ArrayList arrayList = new ArrayList();
        while (true) {
            FilteredIterator filteredIterator = (FilteredIterator) it;
            if (!filteredIterator.hasNext()) {
                return arrayList.toArray(objArr);
            }
            arrayList.add(filteredIterator.next());
        }
    }
}
