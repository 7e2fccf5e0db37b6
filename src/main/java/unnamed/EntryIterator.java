package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates the entries of an array map through its adapter, as key/value pairs read at the
 * current index; remove drops the mapping last returned.
 */
public final class EntryIterator implements Iterator {
    public final ArrayCollectionAdapter adapter;
    public int end;
    public int index;
    public boolean entryValid;

    public EntryIterator(ArrayCollectionAdapter adapter) {
        this.adapter = adapter;
        this.end = adapter.size() - 1;
        this.index = -1;
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.end;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        this.index++;
        this.entryValid = true;
        return new PairEntry(this.adapter.getElement(this.index, 0), this.adapter.getElement(this.index, 1));
    }

    @Override
    public final void remove() {
        if (!this.entryValid) {
            throw new IllegalStateException();
        }
        this.adapter.removeAt(this.index);
        this.index--;
        this.end--;
        this.entryValid = false;
    }
}
