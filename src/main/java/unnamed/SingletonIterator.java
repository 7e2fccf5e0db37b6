/*
 * Yields its item exactly once: hasNext is true until next is called, and any later next throws
 * NoSuchElementException.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class SingletonIterator extends UnremovableIterator {
    public final Object item;
    public boolean consumed;

    public SingletonIterator(Object item) {
        this.item = item;
    }

    @Override
    public final boolean hasNext() {
        return !consumed;
    }

    @Override
    public final Object next() {
        if (consumed) {
            throw new NoSuchElementException();
        }
        consumed = true;
        return item;
    }
}
