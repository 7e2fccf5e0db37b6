/*
 * Adapts a SortComparator to the OrderingBase type and delegates compare, hashCode and toString to
 * it. Two instances are equal only when they hold the very same comparator object. Wrappers around
 * equal but distinct comparators therefore compare unequal, even when their hash codes match.
 */
package unnamed;

import java.io.Serializable;

public final class ComparatorOrdering extends OrderingBase implements Serializable {
    private static final long serialVersionUID = 0;
    public final SortComparator comparator;

    public ComparatorOrdering(SortComparator comparator) {
        super(0);
        this.comparator = comparator;
    }

    @Override // unnamed.OrderingBase, java.util.Comparator
    public final int compare(Object a, Object b) {
        return this.comparator.compare(a, b);
    }

    @Override // java.lang.Object
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof ComparatorOrdering) {
            ComparatorOrdering that = (ComparatorOrdering) object;
            return this.comparator == that.comparator;
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return this.comparator.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return this.comparator.toString();
    }
}
