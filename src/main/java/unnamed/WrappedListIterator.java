package unnamed;

import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.ListIterator;

/**
 * List iterator over a WrappedList's values. Adds and removals keep the owner's totalSize and map
 * in step; it fails once the list has switched to another collection.
 */
public final class WrappedListIterator implements ListIterator {
    public final WrappedList list;
    public final ListIterator delegate;
    public final Object originalDelegate;

    public WrappedListIterator(WrappedList list) {
        this.list = list;
        this.originalDelegate = list.delegate;
        this.delegate = ((List) list.delegate).listIterator();
    }

    public WrappedListIterator(WrappedList list, int index) {
        this.list = list;
        this.originalDelegate = list.delegate;
        this.delegate = ((List) list.delegate).listIterator(index);
    }

    private ListIterator validated() {
        this.list.refreshDelegate();
        if (this.list.delegate != this.originalDelegate) {
            throw new ConcurrentModificationException();
        }
        return this.delegate;
    }

    @Override
    public final boolean hasNext() {
        return validated().hasNext();
    }

    @Override
    public final Object next() {
        return validated().next();
    }

    @Override
    public final boolean hasPrevious() {
        return validated().hasPrevious();
    }

    @Override
    public final Object previous() {
        return validated().previous();
    }

    @Override
    public final int nextIndex() {
        return validated().nextIndex();
    }

    @Override
    public final int previousIndex() {
        return validated().previousIndex();
    }

    @Override
    public final void remove() {
        this.delegate.remove();
        this.list.map.totalSize--;
        this.list.removeEmptyEntry();
    }

    @Override
    public final void set(Object value) {
        validated().set(value);
    }

    @Override
    public final void add(Object value) {
        boolean wasEmpty = this.list.isEmpty();
        validated().add(value);
        this.list.map.totalSize++;
        if (wasEmpty) {
            this.list.syncToParent();
        }
    }
}
