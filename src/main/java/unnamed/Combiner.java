package unnamed;

/**
 * Combines two values into one.
 */
@FunctionalInterface
public interface Combiner {
    /**
     * Combines two values/objects into one.
     * @param left the first value
     * @param right the second value
     * @return the combined result
     */
    Object apply2(Object left, Object right);
}
