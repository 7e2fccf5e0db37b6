/*
 * Sequential list view that pairs a backing list with a ValueMapper. Size and emptiness come
 * straight from the delegate, and iteration wraps the delegate's list iterator together with this
 * list. removeRange clears the matching sublist of the delegate, so removals write through to it.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractSequentialList;
import java.util.List;
import java.util.ListIterator;

public final class TransformingList extends AbstractSequentialList implements Serializable {
    private static final long serialVersionUID = 0;
    public final List delegate;
    public final ValueMapper transform;

    public TransformingList(List list, ValueMapper valueMapper) {
        // getClass on a null list throws NullPointerException here, before any field is set.
        list.getClass();
        this.delegate = list;
        this.transform = valueMapper;
    }

    @Override
    public final boolean isEmpty() {
        return this.delegate.isEmpty();
    }

    @Override // java.util.AbstractSequentialList, java.util.List
    public final ListIterator listIterator(int i) {
        return new ListIteratorWrapper(this, this.delegate.listIterator(i), (byte) 1);
    }

    @Override
    public final void removeRange(int i, int i2) {
        this.delegate.subList(i, i2).clear();
    }

    @Override
    public final int size() {
        return this.delegate.size();
    }
}
