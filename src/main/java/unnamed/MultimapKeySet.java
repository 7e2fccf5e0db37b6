/*
 * Key-set view over a map from keys to value collections, tied to a KeyBucket whose totalSize
 * counts all stored values. Membership, equality, hashing, emptiness and size all delegate to the
 * map or its keySet. clear drains this set's own iterator through CollectionSupport.clearIterator.
 * remove empties the key's collection and subtracts its size from the owner's total, so that count
 * stays in step with the map.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class MultimapKeySet extends RemovableSet {
    public final KeyBucket multimap;
    public final Map map;

    public MultimapKeySet(KeyBucket multimap, Map map) {
        this.multimap = multimap;
        // getClass() throws NullPointerException on a null map, so construction fails at once.
        map.getClass();
        this.map = map;
    }

    @Override
    public final void clear() {
        CollectionSupport.clearIterator(iterator());
    }

    @Override
    public final boolean contains(Object obj) {
        return this.map.containsKey(obj);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return this.map.keySet().containsAll(collection);
    }

    @Override 
    public final boolean equals(Object obj) {
        return this == obj || this.map.keySet().equals(obj);
    }

    @Override 
    public final int hashCode() {
        return this.map.keySet().hashCode();
    }

    @Override
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        // Iterates the map's entries, giving EntryIterator2 this view plus each entry rather than
        // bare keys.
        return new EntryIterator2(this, this.map.entrySet().iterator());
    }

    @Override
    public final boolean remove(Object obj) {
        Collection collection = (Collection) this.map.remove(obj);
        int i = 0;
        if (collection != null) {
            i = collection.size();
            collection.clear();
            // Keep the owner's total value count in step with the removed values
            this.multimap.totalSize -= i;
        }
        // True only when values were dropped; e.g. a key holding 3 values lowers totalSize by 3
        // and returns true, while a key mapped to an empty collection is removed yet returns
        // false.
        return i > 0;
    }

    @Override
    public final int size() {
        return this.map.size();
    }
}
