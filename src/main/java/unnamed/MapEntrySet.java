/*
 * Presents a map's entries as a Set whose size, emptiness and clearing read and write the backing
 * map directly. The mode byte fixes the backing type. With 0 it is a MultiMap: entries are checked
 * against its inner map, and removals also adjust its KeyBucket total. Any other value means a
 * WrappedMap, handled through generic entry lookup. Bulk removal and retention try the inherited
 * implementation first and fall back to key-based work when it throws
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class MapEntrySet extends RemovableSet {
    public final byte mode;
    public final AbstractMap backingMap;

    public MapEntrySet(AbstractMap abstractMap, byte mode) {
        super();
        this.mode = mode;
        this.backingMap = abstractMap;
    }

    /**
     * An entry matches when the map's value for its key equals the entry's value. A null value
     * counts only if the key is present, so an absent key does not match an entry holding null.
     */
    public final boolean containsEntry(Object obj) {
        if (obj instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) obj;
            Object key = entry.getKey();
            Map map = getMap();
            map.getClass();
            Object value = null;
            // A key the map rejects by type or as null is treated as absent rather than thrown.
            try {
                value = map.get(key);
            } catch (ClassCastException | NullPointerException unused) {
            }
            if (CollectionSupport.equal(value, entry.getValue()) && (value != null || getMap().containsKey(key))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Casts the backing map to the type fixed by mode; a mismatched map throws ClassCastException
     * here.
     */
    public final Map getMap() {
        switch (this.mode) {
            case 0:
                return (MultiMap) this.backingMap;
            default:
                return (WrappedMap) this.backingMap;
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.Set
    public final boolean retainAll(Collection collection) {
        try {
            collection.getClass();
            return super.retainAll(collection);
        } catch (UnsupportedOperationException e) {
            // Fall back to retaining the keys of the matching entries
            int size = collection.size();
            HashSet keys = new HashSet(CollectionSupport.hashCapacity(size));
            for (Object element : collection) {
                // Elements that are not entries of this set add no key, so they keep no mapping
                // from removal.
                if (contains(element) && (element instanceof Map.Entry)) {
                    keys.add(((Map.Entry) element).getKey());
                }
            }
            return getMap().keySet().retainAll(keys);
        }
    }

    public final boolean removeEntry(Object obj) {
        if (contains(obj) && (obj instanceof Map.Entry)) {
            Map.Entry entry = (Map.Entry) obj;
            // Removing through the key set drops the whole mapping for that key.
            return getMap().keySet().remove(entry.getKey());
        }
        return false;
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.Set
    public final void clear() {
        getMap().clear();
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.Set
    public boolean contains(Object obj) {
        switch (this.mode) {
            case 0:
                Collection entrySet = ((MultiMap) this.backingMap).map.entrySet();
                entrySet.getClass();
                try {
                    // A type or null error from the inner entry set counts as not contained.
                    return entrySet.contains(obj);
                } catch (ClassCastException | NullPointerException unused) {
                    return false;
                }
            default:
                return containsEntry(obj);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean isEmpty() {
        return getMap().isEmpty();
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.lang.Iterable
    public final Iterator iterator() {
        switch (this.mode) {
            case 0:
                return new EntryIterator2((MultiMap) this.backingMap);
            default:
                return ((WrappedMap) this.backingMap).createIterator();
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.Set
    public boolean remove(Object obj) {
        switch (this.mode) {
            case 0:
                if (contains(obj)) {
                    Map.Entry entry = (Map.Entry) obj;
                    Objects.requireNonNull(entry);
                    // The bucket's totalSize drops by the count of values cleared; removing a key
                    // with 3 values lowers it by 3.
                    KeyBucket keyBucket = ((MultiMap) this.backingMap).keyBucket;
                    Object key = entry.getKey();
                    Map map = keyBucket.map;
                    map.getClass();
                    Object removed = null;
                    try {
                        removed = map.remove(key);
                    } catch (ClassCastException | NullPointerException unused) {
                    }
                    Collection collection = (Collection) removed;
                    if (collection != null) {
                        int size = collection.size();
                        collection.clear();
                        keyBucket.totalSize -= size;
                    }
                    // Returns true once contains succeeded, even if the map no longer held the
                    // key.
                    return true;
                }
                return false;
            default:
                return removeEntry(obj);
        }
    }

    @Override // java.util.AbstractSet, java.util.AbstractCollection, java.util.Collection, java.util.Set
    public final boolean removeAll(Collection collection) {
        try {
            collection.getClass();
            return super.removeAll(collection);
        } catch (UnsupportedOperationException e) {
            // Fall back to removing the elements one by one
            Iterator iterator = collection.iterator();
            boolean removeAll = false;
            while (iterator.hasNext()) {
                // Uses |= so every element is attempted and the result reports whether any removal
                // happened.
                removeAll |= remove(iterator.next());
            }
            return removeAll;
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.Set
    public final int size() {
        return getMap().size();
    }
}
