/*
 * A base for unmodifiable maps. Every mutator throws UnsupportedOperationException. The entry, key
 * and value views are built on first request and cached in transient fields. The views and isEmpty
 * cast this to ArrayMap2 and read its keysAndValues array and size, so they require that subclass.
 * copyOf returns an existing instance as is, or copies the entries through MapBuilder. Equality,
 * hashing and toString delegate to CollectionSupport. Serialization writes a SerializedMap instead
 * of the map itself.
 */
package unnamed;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

public abstract class ImmutableMap implements Map, Serializable {
    private static final long serialVersionUID = 912559;
    /**
     * Transient, so the views are never serialized and are rebuilt lazily on first use.
     */
    public transient ImmutableEntrySet2 entrySetCache;
    public transient ImmutableEntrySet3 keySetCache;
    public transient AlternatingEntryList valuesCache;

    public static ImmutableMap copyOf(Map map) {
        // A SortedMap is copied even when it is already an ImmutableMap.
        if (map instanceof ImmutableMap && !(map instanceof SortedMap)) {
            return (ImmutableMap) map;
        }
        Set entrySet = map.entrySet();
        // Sizes the builder to the entry count, or to 4 when entrySet returns null.
        MapBuilder mapBuilder = new MapBuilder(entrySet != null ? entrySet.size() : 4);
        mapBuilder.putAll(entrySet);
        return mapBuilder.build(true);
    }

    /**
     * Rejects any stream that holds this class directly. Only the SerializedMap form written by
     * writeReplace can be read back.
     */
    private void readObject(ObjectInputStream reader) throws InvalidObjectException {
        throw new InvalidObjectException("Use SerializedForm");
    }

    @Override
    public abstract Object get(Object key);

    @Override
    public final EntrySet entrySet() {
        ImmutableEntrySet2 entrySet = this.entrySetCache;
        if (entrySet == null) {
            ArrayMap2 dtMap = (ArrayMap2) this;
            this.entrySetCache = entrySet = new ImmutableEntrySet2(dtMap, dtMap.keysAndValues, dtMap.size);
        }
        return entrySet;
    }

    @Override
    public final EntrySet keySet() {
        ImmutableEntrySet3 keySet = this.keySetCache;
        if (keySet == null) {
            ArrayMap2 dtMap = (ArrayMap2) this;
            int i = dtMap.size;
            Object[] objArr = dtMap.keysAndValues;
            // Views the same keysAndValues array as values(), but starts at offset 0 where
            // values() starts at 1.
            this.keySetCache = keySet = new ImmutableEntrySet3(dtMap, new AlternatingEntryList(objArr, 0, i));
        }
        return keySet;
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean containsKey(Object obj) {
        // A key counts as present only when get returns non-null.
        return get(obj) != null;
    }

    @Override
    public final boolean containsValue(Object obj) {
        return values().contains(obj);
    }

    @Override
    public final ImmutableCollectionBase values() {
        AlternatingEntryList arrIterator = this.valuesCache;
        if (arrIterator == null) {
            ArrayMap2 dtMap = (ArrayMap2) this;
            int i = dtMap.size;
            Object[] objArr = dtMap.keysAndValues;
            this.valuesCache = arrIterator = new AlternatingEntryList(objArr, 1, i);
        }
        return arrIterator;
    }

    @Override
    public final boolean equals(Object obj) {
        return CollectionSupport.mapEquals(this, obj);
    }

    @Override
    public final Object getOrDefault(Object obj, Object obj2) {
        Object byKey = get(obj);
        return byKey != null ? byKey : obj2;
    }

    @Override
    public final int hashCode() {
        // Hashes the entry set, which builds and caches that set on the first call.
        return CollectionSupport.hashCodeOf(entrySet());
    }

    @Override
    public final boolean isEmpty() {
        // Reads size through ArrayMap2, so calling this on any other subclass throws
        // ClassCastException.
        return ((ArrayMap2) this).size() == 0;
    }

    @Override
    public final Object put(Object obj, Object obj2) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void putAll(Map map) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object remove(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final String toString() {
        return CollectionSupport.mapToString(this);
    }

    /**
     * Java serialization calls this in place of writing the map, so the stream holds a
     * SerializedMap.
     */
    public Object writeReplace() {
        return new SerializedMap(this);
    }
}
