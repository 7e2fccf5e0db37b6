/*
 * Shows the list stored under one key of a KeyBucket map as a live List and keeps the bucket's
 * totalSize in step with every change. The top-level view, whose parent is null, owns the map
 * entry: it puts its list under the key when it goes from empty to non-empty and removes the key
 * once it is empty. Sublists forward these updates to that view. Reads first call refreshDelegate.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public class WrappedList extends AbstractCollection implements List {
    /**
     * Not final, because refreshDelegate may replace an empty delegate with the collection now
     * stored under the key.
     */
    public Collection delegate;
    public final Object key;
    public final WrappedList parent;
    /**
     * The parent's delegate at the time this view was made, or null for the top-level view; a
     * later mismatch makes refreshDelegate throw.
     */
    public final Collection originalDelegate;
    /**
     * The constructor sets root and map from the same argument, so the methods below use them
     * interchangeably.
     */
    public final KeyBucket root;
    public final KeyBucket map;

    public WrappedList(KeyBucket keybucket, Object obj, List list, WrappedList wrappedielp) {
        super();
        this.root = keybucket;
        this.map = keybucket;
        this.key = obj;
        this.delegate = list;
        this.parent = wrappedielp;
        this.originalDelegate = wrappedielp == null ? null : wrappedielp.delegate;
    }
    /**
     * Walks up to the top-level view, which puts its own delegate under the key, so the map entry
     * exists once a view gains its first element.
     */
    public final void syncToParent() {
        WrappedList parent = this.parent;
        if (parent != null) {
            parent.syncToParent();
        } else {
            this.map.map.put(this.key, this.delegate);
        }
    }
    @Override
    public final boolean add(Object obj) {
        refreshDelegate();
        // Emptiness is read before the add, so only the first element added calls syncToParent.
        boolean isEmpty = this.delegate.isEmpty();
        boolean add = this.delegate.add(obj);
        if (add) {
            this.map.totalSize++;
            if (isEmpty) {
                syncToParent();
            }
        }
        return add;
    }
    @Override
    public final boolean addAll(int i, Collection collection) {
        if (collection.isEmpty()) {
            return false;
        }
        int size = size();
        boolean addAll = ((List) this.delegate).addAll(i, collection);
        if (addAll) {
            // The growth is the change in size; going from 3 to 5 elements adds 2 to totalSize.
            // The size call above has already refreshed the delegate.
            int size2 = this.delegate.size() - size;
            this.root.totalSize += size2;
            if (size == 0) {
                syncToParent();
            }
        }
        return addAll;
    }
    /**
     * A sublist refreshes its ancestors first, then throws ConcurrentModificationException if the
     * parent's delegate was replaced after this view was made. The top-level view swaps an empty
     * delegate for any collection the map now holds under the key, so it sees elements added
     * through another view.
     */
    public final void refreshDelegate() {
        WrappedList wrappedList = this.parent;
        if (wrappedList != null) {
            wrappedList.refreshDelegate();
            if (wrappedList.delegate != this.originalDelegate) {
                throw new ConcurrentModificationException();
            }
        } else if (this.delegate.isEmpty()) {
            Collection collection = (Collection) this.map.map.get(this.key);
            if (collection != null) {
                this.delegate = collection;
            }
        }
    }
    /**
     * Walks up to the top-level view and removes the key from the map once that view's list is
     * empty.
     */
    public final void removeEmptyEntry() {
        WrappedList parent = this.parent;
        if (parent != null) {
            parent.removeEmptyEntry();
        } else if (this.delegate.isEmpty()) {
            this.map.map.remove(this.key);
        }
    }
    @Override
    public final void clear() {
        // size refreshes the delegate first; an empty view returns early and leaves the map
        // untouched.
        int size = size();
        if (size == 0) {
            return;
        }
        this.delegate.clear();
        this.map.totalSize -= size;
        removeEmptyEntry();
    }
    @Override
    public final boolean contains(Object obj) {
        refreshDelegate();
        return this.delegate.contains(obj);
    }
    @Override
    public final boolean containsAll(Collection collection) {
        refreshDelegate();
        return this.delegate.containsAll(collection);
    }
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        refreshDelegate();
        return this.delegate.equals(obj);
    }
    @Override
    public final Object get(int i) {
        refreshDelegate();
        return ((List) this.delegate).get(i);
    }
    @Override
    public final int hashCode() {
        refreshDelegate();
        return this.delegate.hashCode();
    }
    @Override
    public final int indexOf(Object obj) {
        refreshDelegate();
        return ((List) this.delegate).indexOf(obj);
    }
    @Override
    public final Iterator iterator() {
        refreshDelegate();
        return new EntryIterator2(this);
    }
    @Override
    public final int lastIndexOf(Object obj) {
        refreshDelegate();
        return ((List) this.delegate).lastIndexOf(obj);
    }
    @Override
    public final ListIterator listIterator() {
        refreshDelegate();
        return new WrappedListIterator(this);
    }
    @Override
    public final boolean remove(Object obj) {
        refreshDelegate();
        boolean remove = this.delegate.remove(obj);
        if (remove) {
            this.map.totalSize--;
            removeEmptyEntry();
        }
        return remove;
    }
    @Override
    public final boolean removeAll(Collection collection) {
        if (collection.isEmpty()) {
            return false;
        }
        int size = size();
        boolean removeAll = this.delegate.removeAll(collection);
        if (removeAll) {
            // The difference is zero or negative, so adding it lowers totalSize; removing 2 of 5
            // elements gives -2.
            int size2 = this.delegate.size() - size;
            this.map.totalSize += size2;
            removeEmptyEntry();
        }
        return removeAll;
    }
    @Override
    public final boolean retainAll(Collection collection) {
        // A null collection throws NullPointerException before anything changes.
        collection.getClass();
        int size = size();
        boolean retainAll = this.delegate.retainAll(collection);
        if (retainAll) {
            int size2 = this.delegate.size() - size;
            this.map.totalSize += size2;
            removeEmptyEntry();
        }
        return retainAll;
    }
    @Override
    public final Object set(int i, Object obj) {
        refreshDelegate();
        return ((List) this.delegate).set(i, obj);
    }
    @Override
    public final int size() {
        refreshDelegate();
        return this.delegate.size();
    }
    @Override
    public final List subList(int i, int i2) {
        refreshDelegate();
        List subList = ((List) this.delegate).subList(i, i2);
        // The new sublist's parent is always the top-level view, never another sublist, so chains
        // stay one level deep.
        WrappedList wrappedList = this.parent;
        if (wrappedList == null) {
            wrappedList = this;
        }
        if (subList instanceof RandomAccess) {
            return new IndexedList(this.root, this.key, subList, wrappedList);
        }
        return new WrappedList(this.root, this.key, subList, wrappedList);
    }
    @Override
    public final String toString() {
        refreshDelegate();
        return this.delegate.toString();
    }
    @Override
    public final ListIterator listIterator(int i) {
        refreshDelegate();
        return new WrappedListIterator(this, i);
    }
    @Override
    public final Object remove(int i) {
        refreshDelegate();
        // An index out of range throws here, before totalSize or the map is touched.
        Object remove = ((List) this.delegate).remove(i);
        this.root.totalSize--;
        removeEmptyEntry();
        return remove;
    }
    @Override
    public final void add(int i, Object obj) {
        refreshDelegate();
        boolean isEmpty = this.delegate.isEmpty();
        ((List) this.delegate).add(i, obj);
        this.root.totalSize++;
        if (isEmpty) {
            syncToParent();
        }
    }
    @Override
    public final boolean addAll(Collection collection) {
        if (collection.isEmpty()) {
            return false;
        }
        int size = size();
        boolean addAll = this.delegate.addAll(collection);
        if (addAll) {
            int size2 = this.delegate.size() - size;
            this.map.totalSize += size2;
            if (size == 0) {
                syncToParent();
            }
        }
        return addAll;
    }
}
