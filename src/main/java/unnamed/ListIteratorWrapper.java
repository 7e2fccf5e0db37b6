/*
 * Gives a read-and-remove view of a transformed list. Each element read from the delegate,
 * forwards or backwards, is passed through the owning list's function at the time it is read.
 * Positions and removal go straight to the delegate.
 */
package unnamed;

import java.util.ListIterator;

/**
 * List iterator of a transformed list view: elements of the delegate's iterator pass through the
 * list's function (kind 0: TransformedList, other kinds: TransformingList). Removal goes to the
 * delegate; set and add are not supported.
 */
public final class ListIteratorWrapper implements ListIterator {
    public final Object list;
    public final ListIterator delegate;
    public final byte kind;

    public ListIteratorWrapper(Object list, ListIterator delegate, byte kind) {
        this.list = list;
        this.delegate = delegate;
        this.kind = kind;
    }

    /**
     * Kind 0 reads the function field of a TransformedList. Every other kind reads the transform
     * field of a TransformingList. The list must be of the type its kind names, or the cast fails.
     */
    private Object transform(Object element) {
        switch (this.kind) {
            case 0:
                return ((TransformedList) this.list).function.apply(element);
            default:
                return ((TransformingList) this.list).transform.apply(element);
        }
    }

    @Override
    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    @Override
    public final Object next() {
        return transform(this.delegate.next());
    }

    @Override
    public final boolean hasPrevious() {
        return this.delegate.hasPrevious();
    }

    @Override
    public final Object previous() {
        return transform(this.delegate.previous());
    }

    @Override
    public final int nextIndex() {
        return this.delegate.nextIndex();
    }

    @Override
    public final int previousIndex() {
        return this.delegate.previousIndex();
    }

    @Override
    public final void remove() {
        // Removes the element last returned by next or previous, which follows the delegate's
        // ListIterator rules.
        this.delegate.remove();
    }

    @Override
    public final void set(Object element) {
        // Throws for any argument, so the view can only change through remove.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void add(Object element) {
        throw new UnsupportedOperationException();
    }
}
