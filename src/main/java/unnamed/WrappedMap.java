/*
 * Map view with two modes fixed by the constructor used. Kind 0 wraps a map and passes each value,
 * with its key, through an EntryMapping, while key operations and size go straight to the wrapped
 * map. Kind 1 answers lookups and size from a RangeMap's ranges and draws iteration and clearing
 * from a separate collection.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class WrappedMap extends AbstractMap {
    /**
     * 0 for the mapped-map mode, 1 for the range mode.
     */
    public final byte kind;
    public final Object delegate;
    /**
     * Holds an EntryMapping in kind 0 and a RangeMap in kind 1.
     */
    public final Object function;

    public WrappedMap(RangeMap rangeMap, Collection collection) {
        super();
        this.kind = (byte) 1;
        this.function = rangeMap;
        this.delegate = collection;
    }

    public final void clearIterator() {
        // Used by kind 1 clear, handing a fresh iterator over the wrapped collection to the shared
        // helper.
        CollectionSupport.clearIterator(createIterator());
    }

    public final Iterator createIterator() {
        byte mode = this.kind;
        Object source = this.delegate;
        switch (mode) {
            case 0:
                // Kind 0 maps each underlying entry through an EntryValueMapper built on the
                // function.
                return new TransformingIterator(((Map) source).entrySet().iterator(), new EntryValueMapper((EntryMapping) this.function, (byte) 1));
            default:
                return ((Iterable) source).iterator();
        }
    }

    @Override
    public void clear() {
        byte mode = this.kind;
        Object source = this.delegate;
        switch (mode) {
            case 0:
                ((Map) source).clear();
                break;
            default:
                clearIterator();
                break;
        }
    }

    @Override // java.util.AbstractMap
    public final boolean containsKey(Object obj) {
        byte mode = this.kind;
        Object source = this.delegate;
        switch (mode) {
            case 0:
                return ((Map) source).containsKey(obj);
            default:
                // In kind 1 a key counts as present only when get finds a non-null value.
                return get(obj) != null;
        }
    }

    @Override
    public final Set entrySet() {
        return new MapEntrySet(this, (byte) 1);
    }

    @Override
    public final Object get(Object obj) {
        byte mode = this.kind;
        Object result = null;
        Object fn = this.function;
        switch (mode) {
            case 0:
                Map map = (Map) this.delegate;
                Object value = map.get(obj);
                // The containsKey check separates a key mapped to null from an absent key, so null
                // values still reach the mapping.
                if (value != null || map.containsKey(obj)) {
                    return ((EntryMapping) fn).apply2(obj, value);
                }
                return null;
            default:
                // Only a ComparableRange key can match. The range map is looked up by the key's
                // lower bound, and the stored entry counts only if its whole range equals the key,
                // so an entry for [1,5) is not returned for the key [1,3).
                if (obj instanceof ComparableRange) {
                    ComparableRange comparableRange = (ComparableRange) obj;
                    ImmutableMapEntry immutableMapEntry = (ImmutableMapEntry) ((RangeMap) fn).ranges.get(comparableRange.lowerBound);
                    if (immutableMapEntry != null && immutableMapEntry.key.equals(comparableRange)) {
                        result = immutableMapEntry.value;
                    }
                }
                return result;
        }
    }

    @Override // java.util.AbstractMap
    public Set keySet() {
        byte mode = this.kind;
        Object source = this.delegate;
        switch (mode) {
            case 0:
                return ((Map) source).keySet();
            default:
                return super.keySet();
        }
    }

    @Override
    public Object remove(Object obj) {
        byte mode = this.kind;
        Object source = this.delegate;
        switch (mode) {
            case 0:
                Map map = (Map) source;
                // An absent key returns null without touching the map; otherwise the removed value
                // is passed through the mapping.
                return map.containsKey(obj) ? ((EntryMapping) this.function).apply2(obj, map.remove(obj)) : null;
            default:
                return super.remove(obj);
        }
    }

    @Override
    public final int size() {
        byte mode = this.kind;
        Object source = this.delegate;
        switch (mode) {
            case 0:
                return ((Map) source).size();
            default:
                // Counts the range map's ranges, not the wrapped collection.
                return ((RangeMap) this.function).ranges.size();
        }
    }

    @Override
    public Collection values() {
        switch (this.kind) {
            case 0:
                return new ViewCollection(this);
            default:
                return super.values();
        }
    }

    public WrappedMap(Map map, EntryMapping binaryOperator) {
        super();
        this.kind = (byte) 0;
        // getClass throws NullPointerException on a null map, so construction fails at once.
        map.getClass();
        this.delegate = map;
        this.function = binaryOperator;
    }
}
