/*
 * Fail-fast iterator over an ArrayMap that yields keys, entries or values by slot index, depending
 * on kind. It walks slots 0 to size-1. On each next and remove it checks modCount and throws
 * ConcurrentModificationException if the map changed outside this iterator. remove deletes the
 * last returned key through the map and rewinds the cursor, so each remove needs a call to next
 * before it.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class CollectionIterator implements Iterator {
    public final byte kind;
    public final ArrayMap source;
    public final ArrayMap owner;
    public int expectedModCount;
    public int nextIndex;
    public int lastReturned;
    public CollectionIterator(ArrayMap source, byte kind) {
        this.kind = kind;
        this.source = source;
        this.owner = source;
        expectedModCount = source.modCount;
        // -1 marks exhaustion, so an iterator over an empty map starts finished.
        nextIndex = source.isEmpty() ? -1 : 0;
        lastReturned = -1;
    }

    @Override
    public final boolean hasNext() {
        return nextIndex >= 0;
    }

    @Override
    public final Object next() {
        Object result;
        ArrayMap arrayMap = owner;
        if (arrayMap.modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int nextIndex = this.nextIndex;
        lastReturned = nextIndex;
        byte kind = this.kind;
        ArrayMap map = source;
        // kind 0 yields keys, 1 entries, otherwise values
        switch (kind) {
            case 0:
                result = map.keyArray()[nextIndex];
                break;
            case 1:
                result = new IndexedMapEntry(map, nextIndex);
                break;
            default:
                result = map.valueArray()[nextIndex];
                break;
        }
        int i = this.nextIndex + 1;
        // With size 3, reading slot 2 gives i = 3, which is not below 3, so nextIndex becomes -1
        // and hasNext turns false.
        this.nextIndex = i >= arrayMap.size ? -1 : i;
        return result;
    }

    @Override
    public final void remove() {
        ArrayMap arrayMap = owner;
        if (arrayMap.modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
        // lastReturned is reset to -1 after each removal, so a second remove without a next fails
        // here.
        Preconditions.checkState(lastReturned >= 0, "no calls to next() since the last call to remove()");
        // For the next check to pass, the map's remove must raise modCount by exactly this step.
        expectedModCount += 32;
        int i = lastReturned;
        Object notFound = ArrayMap.NOT_FOUND;
        arrayMap.remove(arrayMap.keyArray()[i]);
        // In a map of size 3, after next returns slot 1, nextIndex is 2; remove drops it to 1, so
        // the following next reads slot 1 again. If nextIndex was -1, it becomes -2, which hasNext
        // still treats as finished.
        nextIndex--;
        lastReturned = -1;
    }
}
