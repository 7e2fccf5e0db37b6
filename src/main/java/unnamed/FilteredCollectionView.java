package unnamed;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Live view of the elements of one set that are also in another (their intersection), in the
 * first set's order.
 */
public final class FilteredCollectionView extends AbstractSet {
    public final Set elements;
    public final Collection allowed;

    public FilteredCollectionView(Set elements, Collection allowed) {
        this.elements = elements;
        this.allowed = allowed;
    }

    @Override
    public final Iterator iterator() {
        return new FilteredIterator(this);
    }

    @Override
    public final int size() {
        int size = 0;
        for (Object element : this.elements) {
            if (this.allowed.contains(element)) {
                size++;
            }
        }
        return size;
    }

    @Override
    public final boolean contains(Object object) {
        return this.elements.contains(object) && this.allowed.contains(object);
    }
}
