/*
 * Exposes a SortedMap held in MultiMap's backingMap by forwarding the SortedMap operations to it.
 * headMap, subMap and tailMap wrap the narrowed map in a new instance with the same owner. Each
 * instance builds its key set once as a SortedKeySet and then caches it.
 */
package unnamed;

import java.util.Comparator;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;

public class ForwardingSortedMap extends MultiMap implements SortedMap {
    public SortedSet keySetCache;
    public final KeyBucket owner;

    public ForwardingSortedMap(KeyBucket treeMapOwner, SortedMap sortedMap) {
        super(treeMapOwner, sortedMap);
        this.owner = treeMapOwner;
    }

    public SortedSet createKeySet() {
        return new SortedKeySet(this.owner, getMap());
    }

    /**
     * Creates the key set on the first call; later calls return the same object.
     */
    public SortedSet getKeySet() {
        SortedSet t = this.keySetCache;
        if (t != null) {
            return t;
        }
        SortedSet created = createKeySet();
        this.keySetCache = created;
        return created;
    }

    @Override
    public final Comparator comparator() {
        return getMap().comparator();
    }

    public SortedMap getMap() {
        return (SortedMap) this.backingMap;
    }

    @Override
    public final Object firstKey() {
        return getMap().firstKey();
    }

    /**
     * Each range view is a new instance, so it keeps its own key-set cache.
     */
    @Override
    public SortedMap headMap(Object obj) {
        return new ForwardingSortedMap(this.owner, getMap().headMap(obj));
    }

    @Override
    public Set keySet() {
        return getKeySet();
    }

    @Override
    public final Object lastKey() {
        return getMap().lastKey();
    }

    @Override
    public SortedMap subMap(Object obj, Object obj2) {
        return new ForwardingSortedMap(this.owner, getMap().subMap(obj, obj2));
    }

    @Override
    public SortedMap tailMap(Object obj) {
        return new ForwardingSortedMap(this.owner, getMap().tailMap(obj));
    }
}
