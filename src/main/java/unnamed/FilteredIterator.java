/*
 * Lazy filtering iterator: hasNext pulls from the wrapped iterator until an element passes a test,
 * caches it in next, and next() hands it out. In mode 0 the test is a Matcher2 held in source; in
 * mode 1 an element passes if the allowed set of a FilteredCollectionView contains it, and the
 * view's elements are what is iterated. A state value records whether a matched element is
 * waiting, no search has run yet, the source is exhausted, or a search is in progress.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilteredIterator extends UnremovableIterator {
    // 1 = ready, 2 = not ready, 3 = done, 4 = computing
    public int state;
    public byte mode;
    public Iterator iterator;
    /**
     * Holds either a Matcher2 or a FilteredCollectionView, cast according to mode.
     */
    public Object source;
    public Object next;

    public FilteredIterator() {
        this.state = 2;
    }

    public FilteredIterator(Iterator iterator, Matcher2 matcher) {
        this();
        this.mode = 0;
        this.iterator = iterator;
        this.source = matcher;
    }

    public FilteredIterator(FilteredCollectionView view) {
        this();
        this.mode = 1;
        this.source = view;
        this.iterator = view.elements.iterator();
    }

    @Override
    public final Object next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        } else {
            // Back to not-ready, so the following hasNext searches again.
            this.state = 2;
            Object result = this.next;
            // Drops this iterator's reference to the element just returned.
            this.next = null;
            return result;
        }
    }

    @Override
    public final boolean hasNext() {
        // A hasNext call made during a search, for example from inside the test, fails here.
        Preconditions.checkState(this.state != 4);
        // Subtracting one sends state 1 to case 0 and state 3 to case 2; only state 2 reaches the
        // search.
        switch (this.state - 1) {
            case 0:
                return true;
            case 2:
                return false;
            default:
                this.state = 4;
                Object element;
                switch (this.mode) {
                    case 0:
                        do {
                            if (!this.iterator.hasNext()) {
                                this.state = 3;
                                element = null;
                                break;
                            }

                            element = this.iterator.next();
                        } while (!((Matcher2) this.source).apply(element));

                        this.next = element;
                        // When the source ran out, next is set to null but state 3 makes this call
                        // and all later ones return false.
                        if (this.state == 3) {
                            return false;
                        }

                        this.state = 1;
                        return true;
                    default:
                        do {
                            if (!this.iterator.hasNext()) {
                                this.state = 3;
                                element = null;
                                break;
                            }

                            element = this.iterator.next();
                        } while (!((FilteredCollectionView) this.source).allowed.contains(element));

                        this.next = element;
                        if (this.state == 3) {
                            return false;
                        }

                        this.state = 1;
                        return true;
                }
        }
    }
}
