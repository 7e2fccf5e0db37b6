/*
 * Iterates an ArrayCollectionAdapter by index from 0, passing the reverse flag to getElement as an
 * offset of 1 or 0. The size is captured when the iterator is built and shrinks by one on each
 * remove.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IndexedIterator implements Iterator {
    public int index;
    public final ArrayCollectionAdapter list;
    public boolean canRemove;
    public final boolean reverse;
    public int size;

    public IndexedIterator(ArrayCollectionAdapter adapter, int i) {
        this.list = adapter;
        this.canRemove = false;
        // Any non-zero argument selects reverse.
        this.reverse = i != 0;
        this.size = adapter.size();
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int offset = this.reverse ? 1 : 0;
        Object obj = this.list.getElement(this.index, offset);
        this.index++;
        this.canRemove = true;
        return obj;
    }

    @Override
    public final void remove() {
        if (this.canRemove) {
            // Moving index back by one means the element that shifts into the removed slot is
            // returned by the next call to next.
            int i = this.index - 1;
            this.index = i;
            this.size--;
            this.canRemove = false;
            this.list.removeAt(i);
            return;
        }
        // A remove with no next before it, or a second remove, goes to CodecDispatcher.fail.
        CodecDispatcher.fail();
    }
}
