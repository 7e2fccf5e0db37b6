/*
 * Read-only bidirectional list iterator over indices 0 to size-1, where subclasses supply get(i)
 * and the cursor position sits between elements. next returns get(position) and then advances,
 * while previous steps back first and then reads. Because of this, calling next and then previous
 * returns the same element twice. set and add throw UnsupportedOperationException.
 */
package unnamed;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public abstract class AbstractIndexedListIterator extends UnremovableIterator implements ListIterator {
    public int position;
    public final int size;

    public abstract Object get(int i);

    public AbstractIndexedListIterator(int size, int position) {
        // The starting position is validated against size before either field is stored; position
        // may equal size, which means the iterator starts at the end.
        Preconditions.checkPositionIndex(position, size);
        this.size = size;
        this.position = position;
    }

    @Override
    public final boolean hasNext() {
        return this.position < this.size;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            int i = this.position;
            this.position = i + 1;
            return get(i);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int nextIndex() {
        return this.position;
    }

    @Override
    public final boolean hasPrevious() {
        return this.position > 0;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        // The cursor is decremented before reading, so from position 3 this returns get(2) and
        // leaves the cursor at 2.
        int i = this.position - 1;
        this.position = i;
        return get(i);
    }

    @Override
    public final int previousIndex() {
        // Returns -1 when the cursor is at the start, as the ListIterator contract requires.
        return this.position - 1;
    }

    @Override
    public final void set(Object object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void add(Object object) {
        throw new UnsupportedOperationException();
    }
}
