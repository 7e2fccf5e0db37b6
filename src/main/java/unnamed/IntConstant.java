/*
 * Holds a fixed comparison result: once a chain reaches this object, later comparisons cannot
 * change it, and asInt reports the stored value.
 */
package unnamed;

import java.util.Comparator;

/**
 * Every operation ignores its arguments and returns this, so asInt() always gives the constructor
 * value.
 */
public final class IntConstant extends ChainedComparison {
    public final int value;

    public IntConstant(int i) {
        this.value = i;
    }

    @Override
    public final ChainedComparison compareBooleans(boolean z, boolean z2) {
        return this;
    }

    @Override
    public final ChainedComparison compareBooleansReversed(boolean z, boolean z2) {
        return this;
    }

    @Override
    public final ChainedComparison compareInts(int i, int i2) {
        return this;
    }

    @Override
    public final ChainedComparison compareLongs(long j, long j2) {
        return this;
    }

    /**
     * The comparator is never called, so comparing elements here costs nothing and cannot throw.
     */
    @Override
    public final ChainedComparison compareWith(Object obj, Object obj2, Comparator comparator) {
        return this;
    }

    @Override
    public final int asInt() {
        return this.value;
    }
}
