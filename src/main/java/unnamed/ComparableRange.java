/*
 * Defines an immutable range of Comparable values between a lower and an upper Cut and tests
 * values against it. The constructor rejects bounds that are out of order or face the wrong way.
 * apply tests whether a value falls inside. ALL is the range with no limits, and readResolve maps
 * equal deserialized ranges back to that one instance.
 */
package unnamed;

import java.io.Serializable;

public final class ComparableRange implements Matcher2, Serializable {
    private static final long serialVersionUID = 0;
    /**
     * Built from the below-all cut and positive infinity, so apply accepts every non-null value.
     */
    public static final ComparableRange ALL;
    public final Cut lowerBound;
    public final Cut upperBound;

    static {
        ALL = new ComparableRange(BelowAllCut.BELOW_ALL, PositiveInfinity.INSTANCE);
    }

    public ComparableRange(final Cut lowerBound, final Cut upperBound) {
        super();
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        // A range is rejected when the lower cut sorts after the upper one, when the lower cut is
        // positive infinity, or when the upper cut is below everything.
        if (lowerBound.compareCut(upperBound) > 0 || lowerBound == PositiveInfinity.INSTANCE || upperBound == BelowAllCut.BELOW_ALL) {
            final StringBuilder sb = new StringBuilder(16);
            lowerBound.describeAsLowerBound(sb);
            sb.append("..");
            upperBound.describeAsUpperBound(sb);
            CodecDispatcher.failArgument("Invalid range: ".concat(sb.toString()));
            throw null;
        }
    }

    @Override
    public final boolean apply(Object o) {
        final Comparable comparable2;
        final Comparable comparable = (Comparable)(comparable2 = (Comparable)o);
        if (comparable2 != null) {
            // A value is inside when the lower cut is below it and the upper cut is not below it.
            // A null value reaches throw null, which raises NullPointerException.
            return this.lowerBound.isLessThan(comparable) && !this.upperBound.isLessThan(comparable);
        }
        throw null;
    }

    @Override
    public final boolean equals(final Object o) {
        if (!(o instanceof ComparableRange)) {
            return false;
        }
        final ComparableRange comparableRange = (ComparableRange)o;
        if (!this.lowerBound.equals(comparableRange.lowerBound) || !this.upperBound.equals(comparableRange.upperBound)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Both bounds feed the hash, which matches equals comparing both bounds.
        return this.upperBound.hashCode() + this.lowerBound.hashCode() * 31;
    }

    public Object readResolve() {
        if (this.equals(ComparableRange.ALL)) {
            return ComparableRange.ALL;
        }
        return this;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder(16);
        this.lowerBound.describeAsLowerBound(sb);
        sb.append("..");
        this.upperBound.describeAsUpperBound(sb);
        return sb.toString();
    }
}
