/*
 * Base of a fluent comparison chain. Each compare method takes the sign from Integer, Long or
 * Boolean compare, or from a supplied Comparator, and turns it into a ChainedComparison through
 * OrderResolver.fromSign. asInt reports the chain's result.
 */
package unnamed;

import java.util.Comparator;

public abstract class ChainedComparison {
    public static final OrderResolver EQUIVALENT = new OrderResolver();
    public static final IntConstant LESS = new IntConstant(-1);
    public static final IntConstant GREATER = new IntConstant(1);

    /**
     * In this base class the compare methods ignore the current instance, so the returned link
     * depends only on the latest pair compared.
     */
    public ChainedComparison compareInts(int left, int right) {
        return OrderResolver.fromSign(Integer.compare(left, right));
    }

    public ChainedComparison compareLongs(long left, long right) {
        return OrderResolver.fromSign(Long.compare(left, right));
    }

    public ChainedComparison compareWith(Object left, Object right, Comparator comparator) {
        return OrderResolver.fromSign(comparator.compare(left, right));
    }

    public ChainedComparison compareBooleans(boolean left, boolean right) {
        return OrderResolver.fromSign(Boolean.compare(left, right));
    }

    // Same as compareBooleans with the operands swapped, so true sorts first.
    public ChainedComparison compareBooleansReversed(boolean left, boolean right) {
        return OrderResolver.fromSign(Boolean.compare(right, left));
    }

    public int asInt() {
        return 0;
    }
}
