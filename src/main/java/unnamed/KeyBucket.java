/*
 * Stores a multimap as a map from each key to a non-empty collection of its values, with totalSize
 * holding the sum of those collection sizes. put, remove and clear keep both the map and totalSize
 * in step. The asMap, key set, entries and entry iterator views share the same map and counter, so
 * a change made through any of them shows in all the others. Subclasses choose the collection type
 * through createCollection.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;
import java.util.Set;

/**
 * Multimap kept as a map from each key to the collection of its values; totalSize counts the
 * values under all keys. A key is present only while its collection is non-empty.
 */
public abstract class KeyBucket extends ZeroArgBase implements Serializable {
    private static final long serialVersionUID = 2447537837011683357L;
    public transient Map map;
    /**
     * Equals the sum of the sizes of the collections in map. put, remove, clear, the entry
     * iterator's remove and MultiMap.remove each adjust it by hand.
     */
    public transient int totalSize;

    public KeyBucket(Map map) {
        super(0);
        // totalSize starts at 0, so the map must also start with no values for the count to match.
        Preconditions.checkArgument(map.isEmpty());
        this.map = map;
    }

    /** A new, empty collection for the values of one key. */
    public abstract Collection createCollection();

    /** A live view of the values stored under key. */
    public final Collection wrapCollection(Object key, Collection collection) {
        // Lists are wrapped so that each per-key view keeps its key and owner. RandomAccess lists
        // get the indexed wrapper. Any other collection is returned as it is.
        if (collection instanceof List) {
            List list = (List) collection;
            return list instanceof RandomAccess ? new IndexedList(this, key, list, null) : new WrappedList(this, key, list, null);
        }
        return collection;
    }

    @Override
    public Collection get(Object key) {
        Collection collection = (Collection) this.map.get(key);
        // A key with no values gets a fresh collection here, and this method does not put it into
        // the map.
        if (collection == null) {
            collection = createCollection();
        }
        return wrapCollection(key, collection);
    }

    @Override
    public boolean put(Object key, Object value) {
        Collection collection = (Collection) this.map.get(key);
        if (collection == null) {
            collection = createCollection();
            // A new collection must accept its first value. Otherwise the key would be stored with
            // an empty collection, which breaks the non-empty rule.
            if (!collection.add(value)) {
                throw new AssertionError("New Collection violated the Collection spec");
            }
            this.totalSize++;
            this.map.put(key, collection);
            return true;
        }
        // The count only goes up when add reports a change. For a set-backed subclass, putting a
        // value the key already has returns false and leaves totalSize as it was.
        if (collection.add(value)) {
            this.totalSize++;
            return true;
        }
        return false;
    }

    @Override
    public boolean remove(Object key, Object value) {
        Collection collection = (Collection) this.map.get(key);
        if (collection == null || !collection.remove(value)) {
            return false;
        }
        this.totalSize--;
        // Dropping the key once its last value is gone keeps the rule that every stored collection
        // is non-empty.
        if (collection.isEmpty()) {
            this.map.remove(key);
        }
        return true;
    }

    @Override
    public int size() {
        return this.totalSize;
    }

    @Override
    public void clear() {
        // Each collection is emptied before the map is cleared, so collections already handed out
        // through get also become empty.
        for (Object collection : this.map.values()) {
            ((Collection) collection).clear();
        }
        this.map.clear();
        this.totalSize = 0;
    }

    @Override
    public Map asMap() {
        return new MultiMap(this, this.map);
    }

    @Override
    public Set createKeySet() {
        return new MultimapKeySet(this, this.map);
    }

    @Override
    public Collection createEntries() {
        return new AbstractCollection() {
            @Override
            public Iterator iterator() {
                return entryIterator();
            }

            @Override
            public int size() {
                return KeyBucket.this.totalSize;
            }

            @Override
            public boolean contains(Object object) {
                if (!(object instanceof Map.Entry)) {
                    return false;
                }
                Map.Entry entry = (Map.Entry) object;
                // An absent key yields false, as does an entry whose value is not under that key.
                Collection collection = (Collection) KeyBucket.this.map.get(entry.getKey());
                return collection != null && collection.contains(entry.getValue());
            }

            @Override
            public void clear() {
                KeyBucket.this.clear();
            }
        };
    }

    /** Every key/value pair, key by key; removal keeps totalSize and the map in step. */
    @Override
    public Iterator entryIterator() {
        final Iterator keyIterator = this.map.entrySet().iterator();
        return new Iterator() {
            Object key;
            Collection collection;
            Iterator valueIterator;

            @Override
            public boolean hasNext() {
                // Because every stored collection is non-empty, a remaining key always means at
                // least one more value.
                return keyIterator.hasNext() || (this.valueIterator != null && this.valueIterator.hasNext());
            }

            @Override
            public Object next() {
                // Moves on to the next key once the current key's values run out. For example,
                // with {a=[1,2], b=[3]} the pairs come out as a-1, a-2, b-3.
                if (this.valueIterator == null || !this.valueIterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) keyIterator.next();
                    this.key = entry.getKey();
                    this.collection = (Collection) entry.getValue();
                    this.valueIterator = this.collection.iterator();
                }
                return new PairEntry(this.key, this.valueIterator.next());
            }

            @Override
            public void remove() {
                Preconditions.checkState(this.valueIterator != null);
                this.valueIterator.remove();
                // Taking out a key's last value also removes the key through the map iterator,
                // which keeps the non-empty rule.
                if (this.collection.isEmpty()) {
                    keyIterator.remove();
                }
                KeyBucket.this.totalSize--;
            }
        };
    }
}
