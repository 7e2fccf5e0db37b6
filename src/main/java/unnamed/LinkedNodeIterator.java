/*
 * Walks the entries of an IterableLinkedMap from its head along next links, and keeps its place
 * when it is told through onResult that an entry was removed mid-walk.
 */
package unnamed;

import java.util.Iterator;

public final class LinkedNodeIterator implements Iterator, ResultCallback4 {
    public final IterableLinkedMap head;

    /**
     * Stays true until the first next(); while it is set, hasNext depends on the map's head rather
     * than on current.
     */
    public boolean atStart = true;

    public LinkedEntry current;

    public LinkedNodeIterator(IterableLinkedMap map) {
        this.head = map;
    }

    @Override
    public final boolean hasNext() {
        if (this.atStart) {
            if (this.head.head == null) {
                return false;
            }
        } else {
            LinkedEntry node = this.current;
            if (node != null && node.next != null) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final Object next() {
        // The head is read at the first next() rather than at construction, so a head that changed
        // before iteration began is still picked up.
        if (this.atStart) {
            this.atStart = false;
            LinkedEntry first = this.head.head;
            this.current = first;
            return first;
        }
        LinkedEntry node = this.current;
        // Past the end this returns null instead of throwing NoSuchElementException.
        LinkedEntry following = node != null ? node.next : null;
        this.current = following;
        return following;
    }

    // Steps back when the current node is removed, restarting from the head if none is left
    @Override
    public final void onResult(LinkedEntry removed) {
        LinkedEntry node = this.current;
        if (removed == node) {
            this.current = node.prev;
            this.atStart = this.current == null;
        }
    }
}
