/*
 * Comparator base whose reverse2 wraps this ordering in a ReverseOrdering; the int constructor
 * ignores its argument.
 */
package unnamed;

import java.util.Comparator;

public abstract class OrderingBase implements Comparator {
    public OrderingBase() {
    }

    public OrderingBase reverse2() {
        return new ReverseOrdering(this);
    }

    public OrderingBase(int i) {
    }
}
