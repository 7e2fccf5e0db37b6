/*
 * A Collection view over another container, chosen by kind. Reads and changes go straight through
 * to the source, so a change on either side shows on the other. The AbstractMap constructor always
 * builds kind 3, while the other constructor accepts any kind with a matching source. Any kind a
 * method has no case for falls back to AbstractCollection, which works through this class's
 * iterator() and size().
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ViewCollection extends AbstractCollection {
    // Selects the backing object: 0 multimap entries, 1 ArrayMap keys, 2 ArrayMap values, 3 map values
    public final byte kind;
    public final Object source;

    /**
     * Builds the values view (kind 3) of the given map.
     */
    public ViewCollection(AbstractMap abstractMap) {
        super();
        this.kind = (byte) 3;
        this.source = abstractMap;
    }

    @Override
    public final void clear() {
        // Every kind clears the whole source, so clearing a values view empties its map.
        switch (this.kind) {
            case 0:
                ((ZeroArgBase) this.source).clear();
                return;
            case 1:
                ((ArrayMap) this.source).clear();
                return;
            case 2:
                ((ArrayMap) this.source).clear();
                return;
            default:
                ((AbstractMap) this.source).clear();
                return;
        }
    }

    @Override
    public boolean contains(Object obj) {
        switch (this.kind) {
            case 0:
                // Only Map.Entry objects can match. A match requires the entry's value to be in
                // the collection the multimap holds for that key.
                if (!(obj instanceof Map.Entry)) {
                    return false;
                }
                Map.Entry entry = (Map.Entry) obj;
                ZeroArgBase h0Var = (ZeroArgBase) this.source;
                Object obj2 = entry.getKey();
                Object value = entry.getValue();
                // A multimap holding a→[1, 2] contains the entry a=2 but not a=3 or b=1.
                Collection collection = (Collection) h0Var.asMap().get(obj2);
                return collection != null && collection.contains(value);
            case 1:
                return ((ArrayMap) this.source).containsKey(obj);
            default:
                // Kind 2 falls back to AbstractCollection.contains, which scans iterator()
                // comparing with equals.
                if (this.kind != (byte) 3) {
                    return super.contains(obj);
                }
                return ((AbstractMap) this.source).containsValue(obj);
        }
    }

    @Override
    public boolean isEmpty() {
        switch (this.kind) {
            case 3:
                // Only the map-values view asks its map directly; the other kinds test size() ==
                // 0.
                return ((AbstractMap) this.source).isEmpty();
            default:
                return super.isEmpty();
        }
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                return ((ZeroArgBase) this.source).entryIterator();
            case 1:
                // Kind 1 walks the ArrayMap's keys through a CollectionIterator in mode 0.
                return new CollectionIterator((ArrayMap) this.source, (byte) 0);
            case 2:
                ArrayMap r6Var = (ArrayMap) this.source;
                Map c = r6Var.delegateOrNull();
                // Uses the delegate map when it is non-null, otherwise a values iterator over the arrays.
                return c != null ? c.values().iterator() : new CollectionIterator(r6Var, (byte) 2);
            default:
                // Kind 3 wraps the map's entry-set iterator in an EntryPartIterator in mode 1, so
                // removals through it reach the map.
                return new EntryPartIterator(((AbstractMap) this.source).entrySet().iterator(), (byte) 1);
        }
    }

    @Override
    public boolean remove(Object obj) {
        switch (this.kind) {
            case 0:
                // Anything that is not a Map.Entry is never removed. An entry is removed from the
                // multimap only by its exact key and value pair.
                if (!(obj instanceof Map.Entry)) {
                    return false;
                }
                Map.Entry entry = (Map.Entry) obj;
                return ((ZeroArgBase) this.source).remove(entry.getKey(), entry.getValue());
            case 3:
                Map map = (Map) this.source;
                try {
                    // Kind 3 first tries AbstractCollection.remove, which removes through the
                    // iterator. If that is unsupported, the first entry with an equal value has
                    // its key removed and the scan stops at once. With a→1 and b→1, removing 1
                    // drops only one of them.
                    return super.remove(obj);
                } catch (UnsupportedOperationException e) {
                    for (Map.Entry entry2 : (Set<Map.Entry>) map.entrySet()) {
                        if (CollectionSupport.equal(obj, entry2.getValue())) {
                            map.remove(entry2.getKey());
                            return true;
                        }
                    }
                    return false;
                }
            default:
                return super.remove(obj);
        }
    }

    @Override
    public boolean removeAll(Collection collection) {
        switch (this.kind) {
            case 3:
                Map map = (Map) this.source;
                try {
                    // A null collection throws NullPointerException here, before the map is
                    // touched.
                    collection.getClass();
                    return super.removeAll(collection);
                } catch (UnsupportedOperationException e) {
                    // The fallback gathers every key whose value is in the argument, then removes
                    // them through the key set. With a→1, b→2, c→1, removeAll([1]) leaves only b.
                    HashSet keys = new HashSet();
                    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                        if (collection.contains(entry.getValue())) {
                            keys.add(entry.getKey());
                        }
                    }
                    return map.keySet().removeAll(keys);
                }
            default:
                return super.removeAll(collection);
        }
    }

    @Override
    public boolean retainAll(Collection collection) {
        switch (this.kind) {
            case 3:
                Map map = (Map) this.source;
                try {
                    collection.getClass();
                    return super.retainAll(collection);
                } catch (UnsupportedOperationException e) {
                    // The fallback keeps only keys whose value is in the argument. With a→1 and
                    // b→2, retainAll([2]) leaves b, and the result reports whether the key set
                    // changed.
                    HashSet keys = new HashSet();
                    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                        if (collection.contains(entry.getValue())) {
                            keys.add(entry.getKey());
                        }
                    }
                    return map.keySet().retainAll(keys);
                }
            default:
                return super.retainAll(collection);
        }
    }

    @Override
    public final int size() {
        switch (this.kind) {
            case 0:
                return ((ZeroArgBase) this.source).size();
            case 1:
                // The ArrayMap size is read directly from its field.
                return ((ArrayMap) this.source).size;
            case 2:
                return ((ArrayMap) this.source).size();
            default:
                return ((AbstractMap) this.source).size();
        }
    }

    /**
     * The source must be of the type that kind expects, otherwise the first method call that casts
     * it throws ClassCastException.
     */
    public ViewCollection(Object source, byte kind) {
        super();
        this.kind = kind;
        this.source = source;
    }
}
