/*
 * Walks a linked chain from nextEntry through lastEntry inclusive by following next links,
 * returning the entries themselves. onResult is told of a removed entry and moves whichever bound
 * points at it, so that entry is not returned.
 */
package unnamed;

import java.util.Iterator;

public final class NodeIterator implements Iterator, ResultCallback4{
    // Last entry this iterator will return
    public LinkedEntry lastEntry;
    // Entry returned by the next call to next()
    public LinkedEntry nextEntry;

    public final LinkedEntry nextOf(LinkedEntry linkedEntry) {
        return linkedEntry.next;
    }

    @Override
    public final void onResult(LinkedEntry removed) {
        LinkedEntry last = this.lastEntry;
        // Removing an entry that is both bounds ends the iteration.
        if (last == removed && removed == this.nextEntry) {
            this.nextEntry = null;
            this.lastEntry = null;
            last = null;
        }
        if (last == removed) {
            // A removed last entry is replaced by its predecessor, so the range shrinks from the
            // end.
            last = last.prev;
            this.lastEntry = last;
        }
        LinkedEntry next = this.nextEntry;
        if (next == removed) {
            if (next != last && last != null) {
                next = nextOf(next);
            } else {
                next = null;
            }
            this.nextEntry = next;
        }
    }

    @Override
    public final boolean hasNext() {
        return this.nextEntry != null;
    }

    @Override
    public final Object next() {
        LinkedEntry current = this.nextEntry;
        LinkedEntry last = this.lastEntry;
        // Returning the last entry, or any entry when lastEntry is null, leaves nextEntry null, so
        // hasNext turns false.
        if (current != last && last != null) {
            this.nextEntry = nextOf(current);
        } else {
            this.nextEntry = null;
        }
        return current;
    }
}
