package unnamed;

import java.util.Iterator;
import java.util.Set;

/**
 * Base of the immutable sets: a Set whose list view (toImmutableList) is made once by asList()
 * and then reused. Equality and hash code follow the Set contract.
 */
public abstract class EntrySet extends ImmutableCollectionBase implements Set {
    private static final long serialVersionUID = 912559;
    public transient ImmutableList listView;

    /** Makes the list view; by default a copy of the elements in iteration order. */
    public ImmutableList asList() {
        return super.toImmutableList();
    }

    @Override
    public ImmutableList toImmutableList() {
        ImmutableList list = this.listView;
        if (list == null) {
            list = asList();
            this.listView = list;
        }
        return list;
    }

    @Override
    public Iterator iterator() {
        return elementIterator();
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof Set)) {
            return false;
        }
        Set other = (Set) object;
        try {
            return size() == other.size() && containsAll(other);
        } catch (NullPointerException | ClassCastException e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return CollectionSupport.hashCodeOf(this);
    }
}
