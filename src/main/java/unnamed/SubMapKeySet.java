/*
 * Navigable key-set view over a NavigableMap that answers each query through the map's key
 * methods, so the set reflects the map's current keys. Range and descending views wrap the
 * matching sub-map or descending map in a new SubMapKeySet with the same owner, so they remain
 * views of the map rather than copies. The poll methods take the first element an iterator yields
 * and remove it through that iterator.
 */
package unnamed;

import java.util.Iterator;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.SortedMap;
import java.util.SortedSet;

public final class SubMapKeySet extends SortedKeySet implements NavigableSet {

    public final KeyBucket owner;

    public SubMapKeySet(KeyBucket owner, NavigableMap sortedMap) {
        super(owner, sortedMap);
        this.owner = owner;
    }

    @Override
    public final NavigableMap getSortedMap() {
        // The cast relies on the inherited map field holding the NavigableMap passed to super by
        // the constructor.
        return (NavigableMap) (SortedMap) map;
    }

    @Override
    public final Object ceiling(Object e) {
        return getSortedMap().ceilingKey(e);
    }

    @Override
    public final Iterator descendingIterator() {
        return descendingSet().iterator();
    }

    @Override
    public final NavigableSet descendingSet() {
        // Its iterator walks keys from highest to lowest, which pollLast relies on.
        return new SubMapKeySet(owner, getSortedMap().descendingMap());
    }

    @Override
    public final Object floor(Object e) {
        return getSortedMap().floorKey(e);
    }

    @Override
    public final NavigableSet headSet(Object toElement, boolean inclusive) {
        return new SubMapKeySet(owner, getSortedMap().headMap(toElement, inclusive));
    }

    @Override
    public final Object higher(Object e) {
        return getSortedMap().higherKey(e);
    }

    @Override
    public final Object lower(Object e) {
        return getSortedMap().lowerKey(e);
    }

    @Override
    public final Object pollFirst() {
        // Assumes the inherited iterator() returns an EntryIterator2; on an empty set the method
        // returns null instead of throwing.
        EntryIterator2 it = (EntryIterator2) iterator();
        if (it.hasNext()) {
            Object e = it.next();
            it.remove();
            return e;
        }
        return null;
    }

    @Override
    public final Object pollLast() {
        // Takes the first key of the descending view, which is the largest key, and removes it
        // through that view's iterator.
        Iterator it = descendingIterator();
        if (it.hasNext()) {
            Object e = it.next();
            it.remove();
            return e;
        }
        return null;
    }

    @Override
    public final NavigableSet subSet(Object fromElement, boolean fromInclusive,
                                Object toElement, boolean toInclusive) {
        return new SubMapKeySet(owner,
                getSortedMap().subMap(fromElement, fromInclusive, toElement, toInclusive));
    }

    @Override
    public final NavigableSet tailSet(Object fromElement, boolean inclusive) {
        return new SubMapKeySet(owner, getSortedMap().tailMap(fromElement, inclusive));
    }

    /**
     * The overloads without flags keep SortedSet's half-open convention: headSet excludes
     * toElement, tailSet includes fromElement, and subSet covers from inclusive to to exclusive.
     */
    @Override
    public final SortedSet headSet(Object toElement) {
        return headSet(toElement, false);
    }

    @Override
    public final SortedSet subSet(Object fromElement, Object toElement) {
        return subSet(fromElement, true, toElement, false);
    }

    @Override
    public final SortedSet tailSet(Object fromElement) {
        return tailSet(fromElement, true);
    }
}
