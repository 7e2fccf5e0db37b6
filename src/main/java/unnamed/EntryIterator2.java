/*
 * Wraps one delegate iterator and turns its elements and removals into those of a view, so the
 * owner's running count of values stays correct. next() stores the raw delegate element in current
 * and sets canRemove; remove() uses both and then clears them, so each remove() needs a next()
 * before it. A value iterator checks before every step that its list still holds the collection it
 * was built on.
 */
package unnamed;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;

/**
 * Iterators of a KeyBucket's views, chosen by kind: 0 the asMap() entries (key and live value
 * view), 1 the keys of a MultimapKeySet, 2 the values of a WrappedList. Each removal keeps the
 * owner's totalSize and map in step.
 */
public final class EntryIterator2 implements Iterator {
    public final byte kind;
    public final Object owner;
    public final Iterator delegate;
    /**
     * The collection a value iterator was built on, which validate compares against; null for
     * kinds 0 and 1.
     */
    public final Collection originalDelegate;
    /**
     * The raw delegate element from the last next(), an entry for kinds 0 and 1. It is kept so
     * remove() can still reach the value collection after the delegate has removed the entry.
     */
    public Object current;
    public boolean canRemove;

    public EntryIterator2(MultiMap asMap) {
        this.kind = 0;
        this.owner = asMap;
        this.delegate = asMap.map.entrySet().iterator();
        this.originalDelegate = null;
    }

    public EntryIterator2(MultimapKeySet keySet, Iterator entryIterator) {
        this.kind = 1;
        this.owner = keySet;
        this.delegate = entryIterator;
        this.originalDelegate = null;
    }

    public EntryIterator2(WrappedList list) {
        this.kind = 2;
        this.owner = list;
        this.originalDelegate = list.delegate;
        this.delegate = list.delegate.iterator();
    }

    /** A value iterator fails once its list has switched to another collection. */
    private void validate() {
        if (this.kind == 2) {
            WrappedList list = (WrappedList) this.owner;
            // refreshDelegate runs before the reference check, so the check sees the list's
            // collection as it stands now.
            list.refreshDelegate();
            if (list.delegate != this.originalDelegate) {
                throw new ConcurrentModificationException();
            }
        }
    }

    @Override
    public final boolean hasNext() {
        validate();
        return this.delegate.hasNext();
    }

    @Override
    public final Object next() {
        validate();
        Object next = this.delegate.next();
        this.canRemove = true;
        switch (this.kind) {
            case 0: {
                Map.Entry entry = (Map.Entry) next;
                this.current = entry;
                Object key = entry.getKey();
                // The pair carries a wrapped view of the key's values rather than the raw
                // collection.
                return new PairEntry(key, ((MultiMap) this.owner).keyBucket.wrapCollection(key, (Collection) entry.getValue()));
            }
            case 1: {
                this.current = next;
                return ((Map.Entry) next).getKey();
            }
            default:
                this.current = next;
                return next;
        }
    }

    @Override
    public final void remove() {
        Preconditions.checkState(this.canRemove, "no calls to next() since the last call to remove()");
        switch (this.kind) {
            case 0: {
                // The size is read before clear(): a key holding 3 values lowers totalSize by 3,
                // while reading it after clear() would subtract 0.
                Collection collection = (Collection) ((Map.Entry) this.current).getValue();
                this.delegate.remove();
                ((MultiMap) this.owner).keyBucket.totalSize -= collection.size();
                collection.clear();
                break;
            }
            case 1: {
                // Same count keeping as kind 0, reached through the key set's multimap.
                Collection collection = (Collection) ((Map.Entry) this.current).getValue();
                this.delegate.remove();
                ((MultimapKeySet) this.owner).multimap.totalSize -= collection.size();
                collection.clear();
                break;
            }
            default: {
                this.delegate.remove();
                WrappedList list = (WrappedList) this.owner;
                // One value removed lowers the count by exactly 1. removeEmptyEntry runs after
                // that, when the collection may have just become empty.
                list.map.totalSize--;
                list.removeEmptyEntry();
                break;
            }
        }
        this.current = null;
        // With canRemove false, a second remove() without a next() fails the checkState above.
        this.canRemove = false;
    }
}
