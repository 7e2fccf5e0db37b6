/*
 * Exposes a KeyBucket as a map from each key to its values. Lookups wrap the stored collection
 * through the owner, so the returned value is that key's live collection. Removal and clearing
 * also update the owner's totalSize.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * The asMap() view of a KeyBucket: each key maps to a live view of its values. Removing a key
 * empties its collection and lowers the owner's totalSize.
 */
public class MultiMap extends AbstractMap {
    /**
     * Both map and backingMap are set to the same map passed in by the constructor.
     */
    public final transient Map map;
    public final transient KeyBucket keyBucket;
    public final transient Map backingMap;

    public MultiMap(KeyBucket owner, Map map) {
        this.keyBucket = owner;
        this.map = map;
        this.backingMap = map;
    }

    @Override
    public Set entrySet() {
        return new MapEntrySet(this, (byte) 0);
    }

    @Override
    public boolean containsKey(Object key) {
        try {
            // Maps that reject a key's type or a null key throw here. That case is reported as the
            // key being absent.
            return this.map.containsKey(key);
        } catch (ClassCastException | NullPointerException e) {
            return false;
        }
    }

    @Override
    public Object get(Object key) {
        Collection collection;
        try {
            collection = (Collection) this.map.get(key);
        } catch (ClassCastException | NullPointerException e) {
            return null;
        }
        return collection == null ? null : this.keyBucket.wrapCollection(key, collection);
    }

    @Override
    public Object remove(Object key) {
        Collection collection = (Collection) this.map.remove(key);
        if (collection == null) {
            return null;
        }
        // The values are copied into a fresh collection before the stored one is cleared, so the
        // caller keeps them. For example, removing a key with 3 values from a bucket holding 5
        // leaves totalSize at 2.
        Collection output = this.keyBucket.createCollection();
        output.addAll(collection);
        this.keyBucket.totalSize -= collection.size();
        collection.clear();
        return output;
    }

    @Override
    public Set keySet() {
        return this.keyBucket.keySet();
    }

    @Override
    public int size() {
        return this.map.size();
    }

    @Override
    public void clear() {
        // If this view sits on the owner's own map, the owner's clear also resets totalSize.
        // Otherwise each entry is removed through the entry iterator.
        if (this.map == this.keyBucket.map) {
            this.keyBucket.clear();
        } else {
            CollectionSupport.clearIterator(new EntryIterator2(this));
        }
    }

    @Override
    public boolean equals(Object object) {
        // Equality and hashing follow the backing map, so this view equals any map with the same
        // keys and collections.
        return this == object || this.map.equals(object);
    }

    @Override
    public int hashCode() {
        return this.map.hashCode();
    }

    @Override
    public String toString() {
        return this.map.toString();
    }
}
