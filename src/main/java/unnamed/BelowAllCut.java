/*
 * Singleton range cut that sits below every value and serves as an unbounded lower end. It
 * compares less than every other cut and equal only to itself. readResolve keeps deserialization
 * from creating a second instance, which matters because equality here is identity.
 */
package unnamed;

public final class BelowAllCut extends Cut {
    private static final long serialVersionUID = 0;
    public static final BelowAllCut BELOW_ALL = new BelowAllCut("");

    private Object readResolve() {
        return BELOW_ALL;
    }

    @Override
    public final int compareCut(Cut cut) {
        // Comparing against itself gives 0, and any other cut gives -1, even another cut of this
        // class.
        return cut == this ? 0 : -1;
    }

    @Override
    public final void describeAsLowerBound(StringBuilder sb) {
        sb.append("(-\u221e");
    }

    @Override
    public final void describeAsUpperBound(StringBuilder sb) {
        // This cut can only open a range, never close one, so describing it as an upper bound is
        // an error.
        throw new AssertionError();
    }

    @Override
    public final int compareTo(Object obj) {
        return ((Cut) obj) == this ? 0 : -1;
    }

    @Override
    public final Comparable endpoint() {
        // There is no value at minus infinity to return.
        throw new IllegalStateException("range unbounded on this side");
    }

    @Override
    public final boolean isLessThan(Comparable comparable) {
        return true;
    }

    @Override
    public final int hashCode() {
        // An identity hash matches the identity-based comparisons above.
        return System.identityHashCode(this);
    }

    @Override
    public final String toString() {
        return "-\u221e";
    }
    public BelowAllCut(Comparable comparable) {
        super(comparable);
    }
}
