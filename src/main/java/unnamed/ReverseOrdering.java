/*
 * Wraps an ordering and reverses it by swapping the arguments of compare, so compare(a, b) returns
 * forward.compare(b, a).
 */
package unnamed;

import java.io.Serializable;

public final class ReverseOrdering extends OrderingBase implements Serializable {
    private static final long serialVersionUID = 0;
    public final OrderingBase forward;

    public ReverseOrdering(OrderingBase orderingBase) {
        super(0);
        this.forward = orderingBase;
    }

    @Override
    public final OrderingBase reverse2() {
        return this.forward;
    }

    @Override
    public final String toString() {
        return this.forward + ".reverse()";
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return this.forward.compare(obj2, obj);
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof ReverseOrdering) {
            return this.forward.equals(((ReverseOrdering) object).forward);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Negating keeps the hash tied to the wrapped one but different from it, e.g. 5 becomes
        // -5; equal wrappers still hash equally.
        return -this.forward.hashCode();
    }
}
