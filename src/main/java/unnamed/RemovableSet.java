/*
 * Set base class whose removeAll picks the cheaper of two loops and turns immutable arguments into
 * a cached list view; retainAll only adds a null check.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public abstract class RemovableSet extends AbstractSet {
    @Override
    public boolean removeAll(Collection collection) {
        Iterator it;
        // Throws a NullPointerException for a null argument before any element is touched.
        collection.getClass();
        if (collection instanceof ImmutableCollection) {
            ImmutableCollection readOnlyCollection = (ImmutableCollection) collection;
            // The view is cached in asListCache, so repeated calls reuse one instance.
            CollectionListView collectionListView = ((IntSumArray) readOnlyCollection).asListCache;
            if (collectionListView == null) {
                collectionListView = new CollectionListView((IntSumArray) readOnlyCollection);
                ((IntSumArray) readOnlyCollection).asListCache = collectionListView;
            }
            collection = collectionListView;
        }
        // Example: if this set holds 3 elements and the argument set holds 10, 3 contains checks
        // replace 10 remove calls.
        if ((collection instanceof Set) && collection.size() > size()) {
            it = iterator();
            boolean changed = false;
            while (it.hasNext()) {
                if (collection.contains(it.next())) {
                    it.remove();
                    changed = true;
                }
            }
            return changed;
        }
        it = collection.iterator();
        boolean changed = false;
        while (it.hasNext()) {
            changed |= remove(it.next());
        }
        return changed;
    }

    @Override
    public boolean retainAll(Collection collection) {
        collection.getClass();
        return super.retainAll(collection);
    }
}
