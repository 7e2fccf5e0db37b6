package unnamed;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

/// An ordering that uses multiple comparators in sequence to decide the order
/// of its arguments. When the current comparator is unable to order two
/// elements, it passes the two values to the next comparator in sequence until
/// either the elements are ordered or the list of comparators has been
/// exhausted.
public final class CompoundComparator extends OrderingBase implements Serializable {
    private static final long serialVersionUID = 0L;
    public final Comparator[] comparators;

    public CompoundComparator(SortComparator2 this_, SortComparator2 that) {
        super(0);
        this.comparators = new Comparator[]{this_, that};
    }

    @Override
    public final int compare(Object left, Object right) {
        for(int i = 0; i < this.comparators.length; ++i) {
            int result = this.comparators[i].compare(left, right);
            if (result != 0) {
                return result;
            }
        }

        return 0;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (object instanceof CompoundComparator) {
            CompoundComparator that = (CompoundComparator)object;
            return Arrays.equals(this.comparators, that.comparators);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Uses the same array as equals, so equal instances hash alike.
        return Arrays.hashCode(this.comparators);
    }

    @Override
    public final String toString() {
        return "Ordering.compound(" + Arrays.toString(this.comparators) + ")";
    }
}
