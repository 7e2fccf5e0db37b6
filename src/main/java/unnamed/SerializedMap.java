/*
 * The serialized form of an immutable map. The constructor copies the map's entries into parallel
 * key and value arrays in iteration order. When the object is deserialized, readResolve rebuilds a
 * map from them through MapBuilder. readResolve also accepts keys held as an EntrySet with values
 * as a matching collection, and pairs those by position in iteration.
 */
package unnamed;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

public final class SerializedMap implements Serializable {
    private static final long serialVersionUID = 0;
    public final Object keys;
    public final Object values;

    public SerializedMap(ImmutableMap wrapper) {
        // The array size comes from the ArrayMap2 size field, so the wrapper must be an ArrayMap2
        // whose size matches its entry count.
        int size = ((ArrayMap2) wrapper).size;
        Object[] keyArray = new Object[size];
        Object[] valueArray = new Object[size];
        int idx = 0;
        Iterator iterator = wrapper.entrySet().elementIterator();
        while (iterator.hasNext()) {
            Map.Entry<Object, Object> entry = (Map.Entry) iterator.next();
            keyArray[idx] = entry.getKey();
            valueArray[idx] = entry.getValue();
            // Key i and value i always come from the same entry, which readResolve relies on.
            idx++;
        }
        this.keys = keyArray;
        this.values = valueArray;
    }

    public final Object readResolve() {
        // When keys holds an EntrySet, values must be the matching ImmutableCollectionBase. Pairs are
        // matched by iteration position, so both must iterate in the same order.
        if (!(this.keys instanceof EntrySet)) {
            Object[] keyArray = (Object[]) this.keys;
            Object[] valArray = (Object[]) this.values;
            MapBuilder mapBuilder = new MapBuilder(keyArray.length);
            // The key and value at the same index form one entry, so the values array must be at
            // least as long as the keys array.
            for (int i = 0; i < keyArray.length; i++) {
                mapBuilder.put(keyArray[i], valArray[i]);
            }
            return mapBuilder.build(true);
        }
        EntrySet entrySet = (EntrySet) this.keys;
        ImmutableCollectionBase valuesCollection = (ImmutableCollectionBase) this.values;
        int capacity = entrySet.size();
        MapBuilder mapBuilder2 = new MapBuilder(capacity);
        Iterator keyIterator = entrySet.elementIterator();
        Iterator valIterator = valuesCollection.elementIterator();
        while (keyIterator.hasNext()) {
            mapBuilder2.put(keyIterator.next(), valIterator.next());
        }
        return mapBuilder2.build(true);
    }
}
