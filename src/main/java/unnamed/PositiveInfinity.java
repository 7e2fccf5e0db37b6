/*
 * Singleton cut marking the unbounded upper end of a range: it compares greater than every other
 * cut, equal only to itself, and has no endpoint.
 */
package unnamed;

public final class PositiveInfinity extends Cut {
    public static final PositiveInfinity INSTANCE = new PositiveInfinity("");
    private static final long serialVersionUID = 0L;

    public PositiveInfinity(Comparable endpoint) {
        super(endpoint);
    }

    @Override
    public final Comparable endpoint() {
        // Callers must not ask an unbounded side for its value.
        throw new IllegalStateException("range unbounded on this side");
    }

    @Override
    public final int compareCut(Cut other) {
        return other == this ? 0 : 1;
    }

    @Override
    public final String toString() {
        return "+∞";
    }

    @Override
    public final int compareTo(Object other) {
        return other == this ? 0 : 1;
    }

    /**
     * Deserialization returns the shared instance, so the identity checks in compareCut and
     * compareTo keep working.
     */
    private Object readResolve() {
        return INSTANCE;
    }
}
