/*
 * Implements a read-only collection stored as distinct elements, each with a repeat count, and
 * reached through view(). The entry view and the list form are built on first use and cached in
 * transient fields. Iteration, copying and toString all go through that view, and each element is
 * repeated as many times as its count. Equality compares totals, the number of distinct entries
 * and each element's count. Plain Java deserialization is refused, so a serialized instance must
 * come from writeReplace.
 */
package unnamed;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public abstract class ImmutableCollection extends ImmutableCollectionBase implements Collection {
    public static final int ZERO = 0;
    public transient EntrySet entries;
    public transient ImmutableArrayList map;
    private static final long serialVersionUID = 912559;

    @Override
    public abstract Object writeReplace();

    /**
     * Empty collections share ImmutableHashSet.EMPTY instead of getting a new BagEntrySet.
     */
    public final EntrySet view() {
        EntrySet set = this.entries;
        if (set == null) {
            set = isEmpty() ? ImmutableHashSet.EMPTY : new BagEntrySet(this);
            this.entries = set;
        }
        return set;
    }

    private void readObject(ObjectInputStream objectInputStream) throws InvalidObjectException {
        throw new InvalidObjectException("Use SerializedForm");
    }

    @Override
    public final ImmutableList toImmutableList() {
        ImmutableList immutableListAsList = this.map;
        if (immutableListAsList == null) {
            immutableListAsList = super.toImmutableList();
            this.map = (ImmutableArrayList) immutableListAsList;
        }
        return immutableListAsList;
    }

    @Override
    public final int copyElements(int i, Object[] objArr) {
        UnremovableIterator it = view().elementIterator();
        while (it.hasNext()) {
            CountedElement next = (CountedElement) it.next();
            Arrays.fill(objArr, i, next.getCount() + i, next.element);
            i += next.getCount();
        }
        return i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ImmutableCollection)) {
            return false;
        }
        ImmutableCollection immutableCollection = (ImmutableCollection) obj;
        IntSumArray signature = (IntSumArray) this;
        IntSumArray signature2 = (IntSumArray) immutableCollection;

        // The cheap size checks come first. Once totals and distinct counts match, checking each
        // entry of obj against this collection's counts is enough to prove equality.
        if (signature.total != signature2.total || view().size() != immutableCollection.view().size()) {
            return false;
        }
        Iterator it = immutableCollection.view().iterator();
        while (it.hasNext()) {
            CountedElement elementCountedElement = (CountedElement) it.next();
            Object object = elementCountedElement.element;
            if (signature.source.count(object) != elementCountedElement.getCount()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return CollectionSupport.hashCodeOf(view());
    }

    @Override
    public final String toString() {
        return view().toString();
    }

    @Override
    public final Iterator iterator() {
        return elementIterator();
    }

    @Override
    public final UnremovableIterator elementIterator() {
        UnremovableIterator it = view().elementIterator();
        return new FlatteningIterator(it);
    }
}
