/*
 * Ordering that compares two objects by first mapping each through a ValueMapper and then
 * comparing the mapped values with a wrapped ordering.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;

public final class SortComparator2 extends OrderingBase implements Serializable {
    private static final long serialVersionUID = 0L;
    public final ValueMapper valueMapper;
    public final OrderingBase ordering;

    public SortComparator2(ValueMapper valueMapper, OrderingBase ordering) {
        super(0);
        this.valueMapper = valueMapper;
        this.ordering = ordering;
    }

    @Override
    public final int compare(Object left, Object right) {
        ValueMapper valueMapper = this.valueMapper;
        // The mapper runs once per argument on every compare, so a sort calls it repeatedly for
        // the same element.
        Object apply = valueMapper.apply(left);
        Object apply2 = valueMapper.apply(right);
        return this.ordering.compare(apply, apply2);
    }

    @Override
    public final boolean equals(Object object) {
        if (object != this) {
            if (!(object instanceof SortComparator2))
                return false;
            SortComparator2 comparator2 = (SortComparator2) object;
            if (!valueMapper.equals(comparator2.valueMapper))
                return false;
            if (!ordering.equals(comparator2.ordering))
                return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        ValueMapper valueMapper = this.valueMapper;
        OrderingBase ordering = this.ordering;
        // Hashes the same two fields equals compares, so equal comparators have equal hash codes.
        return Arrays.hashCode(new Object[]{valueMapper, ordering});
    }

    @Override
    public final String toString() {
        return ordering + ".onResultOf(" + valueMapper + ")";
    }
}
