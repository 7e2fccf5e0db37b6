/*
 * Immutable set holding exactly one non-null element. Its size is 1, and membership and hash use
 * the element's equals and hashCode. Iteration, array copying and the list view each yield that
 * single element, and it reports itself as not partial.
 */
package unnamed;

import java.util.Iterator;

public final class SingletonSet extends EntrySet {
    public final transient Object element;

    @Override
    public final ImmutableList asList() {
        return ImmutableList.of(this.element);
    }

    @Override
    public final int copyElements(int i, Object[] objArr) {
        // Writes the element at slot i and returns the next free slot; for example i = 3 fills
        // slot 3 and returns 4.
        objArr[i] = this.element;
        return i + 1;
    }

    @Override
    public final boolean contains(Object obj) {
        return this.element.equals(obj);
    }

    @Override
    public final boolean isPartial() {
        return false;
    }

    @Override
    public final UnremovableIterator elementIterator() {
        return new SingletonIterator(this.element);
    }

    @Override
    public final int hashCode() {
        // Equal to the element's hash, which matches the Set rule that a set's hash is the sum of
        // its elements' hashes.
        return this.element.hashCode();
    }

    @Override
    public final Iterator iterator() {
        return elementIterator();
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    public final String toString() {
        return "[" + this.element.toString() + "]";
    }

    @Override
    public Object writeReplace() {
        return super.writeReplace();
    }

    public SingletonSet(Object obj) {
        // getClass serves as a null check: a null element throws NullPointerException here.
        obj.getClass();
        this.element = obj;
    }
}
