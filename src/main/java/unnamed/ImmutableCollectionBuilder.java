package unnamed;

import java.util.Arrays;

/**
 * Builder that appends elements to contents. After a build (built is set) the array may be shared
 * with the built collection, so the next append copies it first.
 */
public abstract class ImmutableCollectionBuilder extends ArrayCapacity {
    public Object[] contents;
    public int size;
    public boolean built;

    public ImmutableCollectionBuilder(int initialCapacity) {
        Preconditions.checkNonNegative(initialCapacity, "initialCapacity");
        this.contents = new Object[initialCapacity];
        this.size = 0;
    }

    /** Appends a non-null element, growing or un-sharing the array as needed. */
    public final void appendItem(Object element) {
        element.getClass();
        int minCapacity = this.size + 1;
        Object[] array = this.contents;
        if (array.length < minCapacity) {
            this.contents = Arrays.copyOf(array, expandedCapacity(array.length, minCapacity));
            this.built = false;
        } else if (this.built) {
            this.contents = array.clone();
            this.built = false;
        }
        this.contents[this.size++] = element;
    }
}
