/*
 * Maps an integer's sign to the LESS, GREATER or EQUIVALENT comparison result.
 */
package unnamed;

public final class OrderResolver extends ChainedComparison {
    public static ChainedComparison fromSign(int sign) {
        return sign < 0 ? ChainedComparison.LESS : sign > 0 ? ChainedComparison.GREATER : ChainedComparison.EQUIVALENT;
    }
}
