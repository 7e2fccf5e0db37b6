/*
 * Keeps a chain of entries from head to tail along with a size count, and answers key lookups by
 * walking that chain from the head. Every traversal goes through iterator(), which creates a
 * NodeIterator seeded with the current head and tail. It also records that iterator in a
 * WeakHashMap, so live iterators can be tracked without being kept alive by this map. equals,
 * hashCode and toString all drive a fresh iterator, so each call registers one more iterator.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class IterableLinkedMap implements Iterable {
    public final WeakHashMap iterators = new WeakHashMap();
    public LinkedEntry head;
    public int size = 0;
    public LinkedEntry tail;

    /**
     * Returns the first entry, counting from the head, whose key equals obj, or null when none
     * match or the chain is empty; keys in the chain must be non-null, since equals is called on
     * them.
     */
    public LinkedEntry findEntry(Object obj) {
        LinkedEntry linkedEntry = this.head;
        while (linkedEntry != null && !linkedEntry.key.equals(obj)) {
            linkedEntry = linkedEntry.next;
        }
        return linkedEntry;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IterableLinkedMap iterableLinkedMap)) {
            return false;
        }
        // Sizes that differ end the comparison before any entries are walked.
        if (this.size != iterableLinkedMap.size) {
            return false;
        }
        Iterator it = iterator();
        Iterator otherIt = iterableLinkedMap.iterator();
        // compare entries pairwise in iteration order
        while (it.hasNext() && otherIt.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object other = otherIt.next();
            // A null entry matches only a null counterpart; otherwise Map.Entry.equals decides.
            if (entry == null && other != null || entry != null && !entry.equals(other)) {
                return false;
            }
        }
        // True only when both iterators ran out together, so a shorter map with a matching prefix
        // is not equal.
        return !it.hasNext() && !otherIt.hasNext();
    }

    @Override
    public final int hashCode() {
        Iterator it = iterator();
        int i = 0;
        while (it.hasNext()) {
            // Summing the entry hashes makes the result independent of order, so maps that equals
            // accepts always hash alike.
            i += ((Map.Entry) it.next()).hashCode();
        }
        return i;
    }

    @Override
    public final Iterator iterator() {
        LinkedEntry linkedEntry = this.head;
        LinkedEntry linkedEntry2 = this.tail;
        NodeIterator nodeIterator = new NodeIterator();
        nodeIterator.lastEntry = linkedEntry2;
        nodeIterator.nextEntry = linkedEntry;
        // The value is unused; only the weakly held key matters for tracking.
        this.iterators.put(nodeIterator, Boolean.FALSE);
        return nodeIterator;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("[");
        Iterator it = iterator();
        while (it.hasNext()) {
            sb.append(((Map.Entry) it.next()).toString());
            // The separator is added only between entries, giving "[a, b]" for two entries and
            // "[]" for an empty map.
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
