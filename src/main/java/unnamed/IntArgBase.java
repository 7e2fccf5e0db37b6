/*
 * Gives multimaps their cached views and Object methods, built on two hooks: entryIterator for the
 * flat key/value pairs and asMap for the key-to-collection map. The keys and values views walk
 * entryIterator and keep one side of each entry. Both report the multimap's size(), so they count
 * one item per value. Equality, hashing and text all come from asMap().
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Base of the multimaps: the entry, key and value views are made once by the create methods and
 * then reused; equality, hash code and text come from asMap(). The int argument is ignored.
 */
public abstract class IntArgBase implements Multimap {
    /**
     * The four view fields stay null until first requested. Being transient, they are null again
     * after deserialization and are rebuilt on demand.
     */
    public transient Collection entriesView;
    public transient Set keySetView;
    public transient Collection keysView;
    public transient Collection valuesView;

    public IntArgBase(int ignored) {
    }

    /**
     * Called by entries() only while entriesView is null.
     */
    public abstract Collection createEntries();

    /** Iterates the key/value pairs as Map.Entry objects. */
    public abstract Iterator entryIterator();

    public Set createKeySet() {
        // The default key set is the asMap() key set, so changes made through it reach that map.
        return asMap().keySet();
    }

    /** Every key once per value it holds. */
    public Collection createKeys() {
        return new AbstractCollection() {
            @Override
            public Iterator iterator() {
                // Each entry yields its key, so a key with 3 values appears 3 times.
                return new AbstractTransformingIterator(entryIterator()) {
                    @Override
                    public Object transform(Object entry) {
                        return ((Map.Entry) entry).getKey();
                    }
                };
            }

            @Override
            public int size() {
                return IntArgBase.this.size();
            }
        };
    }

    /** The values of all keys, read through entryIterator. */
    public Collection createValues() {
        return new AbstractCollection() {
            @Override
            public Iterator iterator() {
                return new AbstractTransformingIterator(entryIterator()) {
                    @Override
                    public Object transform(Object entry) {
                        return ((Map.Entry) entry).getValue();
                    }
                };
            }

            @Override
            public int size() {
                return IntArgBase.this.size();
            }

            @Override
            public boolean contains(Object object) {
                // Does not walk entryIterator; it asks each key's collection through
                // containsValue.
                return IntArgBase.this.containsValue(object);
            }

            @Override
            public void clear() {
                // Clearing the view clears the whole multimap.
                IntArgBase.this.clear();
            }
        };
    }

    @Override
    public Collection entries() {
        Collection result = this.entriesView;
        // The first call builds the view, and later calls return the same object.
        if (result == null) {
            result = createEntries();
            this.entriesView = result;
        }
        return result;
    }

    @Override
    public Set keySet() {
        Set result = this.keySetView;
        if (result == null) {
            result = createKeySet();
            this.keySetView = result;
        }
        return result;
    }

    public Collection keys() {
        Collection result = this.keysView;
        if (result == null) {
            result = createKeys();
            this.keysView = result;
        }
        return result;
    }

    @Override
    public Collection values() {
        Collection result = this.valuesView;
        if (result == null) {
            result = createValues();
            this.valuesView = result;
        }
        return result;
    }

    public boolean containsKey(Object key) {
        return asMap().containsKey(key);
    }

    public boolean containsValue(Object value) {
        // Scans each key's collection in asMap() order and stops at the first match. An empty
        // multimap returns false.
        for (Object collection : asMap().values()) {
            if (((Collection) collection).contains(value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        // Only the asMap() views are compared, so multimaps of different classes with the same
        // keys and collections are equal.
        return object instanceof Multimap && asMap().equals(((Multimap) object).asMap());
    }

    @Override
    public int hashCode() {
        // Hashing the same asMap() view used by equals keeps equal multimaps at equal hash codes.
        return asMap().hashCode();
    }

    @Override
    public String toString() {
        return asMap().toString();
    }
}
