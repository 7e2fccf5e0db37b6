/*
 * Abstract ordered boundary around an endpoint value. It is compared with other cuts, where
 * BelowAllCut.BELOW_ALL and PositiveInfinity.INSTANCE act as the lowest and highest sentinels.
 */
package unnamed;

import java.io.Serializable;

public abstract class Cut implements Comparable, Serializable {
    private static final long serialVersionUID = 0;
    public final Comparable endpoint;

    /**
     * The base version throws AssertionError, so any cut used as a lower bound needs its own
     * version.
     */
    public void describeAsLowerBound(StringBuilder stringBuilder) {
        throw new AssertionError();
    }

    public void describeAsUpperBound(StringBuilder stringBuilder) {
        // Appends the closing text of an unbounded upper end.
        stringBuilder.append("+\u221e)");
    }

    public boolean isLessThan(Comparable comparable) {
        return false;
    }

    public Cut(Comparable valueOrNull) {
        this.endpoint = valueOrNull;
    }

    public Comparable endpoint() {
        return this.endpoint;
    }

    @Override
    public final boolean equals(Object object) {
        // Equality is defined by compareCut returning 0; a ClassCastException from comparing
        // incompatible endpoints is treated as not equal.
        if (object instanceof Cut) {
            try {
                if (compareCut((Cut) object) == 0) {
                    return true;
                }
            } catch (ClassCastException e) {
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }

    @Override
    public int compareTo(Object object) {
        return compareCut((Cut) object);
    }

    /**
     * Any cut sorts after BELOW_ALL and before PositiveInfinity; otherwise the endpoints decide,
     * and equal endpoints give 0 because Boolean.compare(false, false) is 0.
     */
    public int compareCut(Cut left) {
        if (left == BelowAllCut.BELOW_ALL) {
            return 1;
        }
        if (left == PositiveInfinity.INSTANCE) {
            return -1;
        }
        Comparable comparable = this.endpoint;
        Comparable comparable2 = left.endpoint;
        int iCompareTo = comparable.compareTo(comparable2);
        return iCompareTo != 0 ? iCompareTo : Boolean.compare(false, false);
    }
}
