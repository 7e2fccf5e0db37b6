/*
 * Map entry view onto one slot of an ArrayMap that keeps its key and a cached index. Each read or
 * write first defers to the map's delegate when one exists. Otherwise it revalidates the cached
 * index against the key array, because inserts or removals may have shifted slots.
 */
package unnamed;

import java.util.Map;

public final class IndexedMapEntry extends AbstractEntry {
    public final Object key;
    public int index;
    public final ArrayMap map;

    public IndexedMapEntry(ArrayMap arrayMap, int index) {
        super(0);
        this.map = arrayMap;
        this.key = arrayMap.keyArray()[index];
        this.index = index;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    /**
     * Keeps the cached index only if it is in range and the key at that slot is still equal;
     * otherwise it searches again, and -1 means the key is gone.
     */
    public final void refreshIndex() {
        if (this.index != -1) {
            ArrayMap arrayMap = this.map;
            if (this.index < arrayMap.size() && CollectionSupport.equal(this.key, arrayMap.keyArray()[this.index])) {
                return;
            }
        }
        this.index = this.map.indexOf(this.key);
    }

    @Override
    public final Object getValue() {
        ArrayMap arrayMap = this.map;
        Map mapC = arrayMap.delegateOrNull();
        if (mapC != null) {
            return mapC.get(this.key);
        }
        refreshIndex();
        if (this.index == -1) {
            return null;
        }
        return arrayMap.valueArray()[this.index];
    }

    @Override
    public final Object setValue(Object obj) {
        ArrayMap arrayMap = this.map;
        Map mapC = arrayMap.delegateOrNull();
        if (mapC != null) {
            return mapC.put(this.key, obj);
        }
        refreshIndex();
        if (this.index == -1) {
            // If the key has been removed, writing through the entry inserts it again, and null is
            // returned as the previous value.
            arrayMap.put(this.key, obj);
            return null;
        }
        Object obj2 = arrayMap.valueArray()[this.index];
        arrayMap.valueArray()[this.index] = obj;
        return obj2;
    }
}
