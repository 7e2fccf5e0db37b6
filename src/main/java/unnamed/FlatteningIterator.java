/*
 * Expands a sequence of counted entries into repeated plain elements: each CountedElement pulled
 * from the source is returned getCount() times before the next one is pulled. hasNext and next
 * share the remaining counter.
 */
package unnamed;

import java.util.Iterator;
import java.util.Objects;

public final class FlatteningIterator extends UnremovableIterator {
    public final Iterator sourceIterator;
    public Object current;
    public int remaining;

    public FlatteningIterator(UnremovableIterator unremovableIterator) {
        this.sourceIterator = unremovableIterator;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.remaining > 0 || this.sourceIterator.hasNext();
    }

    @Override // java.util.Iterator
    public final Object next() {
        // Pulls a new entry only once the current one is used up; e.g. counts 2 and 1 for A and B
        // yield A, A, B.
        if (this.remaining <= 0) {
            CountedElement countedElement = (CountedElement) this.sourceIterator.next();
            this.current = countedElement.element;
            this.remaining = countedElement.getCount();
        }
        int i = this.remaining - 1;
        this.remaining = i;
        Object obj = this.current;
        Objects.requireNonNull(obj);
        return obj;
    }
}
