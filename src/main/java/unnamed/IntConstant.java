package unnamed;

import java.util.Comparator;

/**
 * Every operation ignores its arguments and returns this, so f() always gives the constructor
 * value.
 */
public final class IntConstant extends v6 {
    public final int value;

    public IntConstant(int i) {
        this.value = i;
    }

    @Override
    public final v6 d(boolean z, boolean z2) {
        return this;
    }

    @Override
    public final v6 e(boolean z, boolean z2) {
        return this;
    }

    @Override
    public final v6 a(int i, int i2) {
        return this;
    }

    @Override
    public final v6 b(long j, long j2) {
        return this;
    }

    @Override
    public final v6 c(Object obj, Object obj2, Comparator comparator) {
        return this;
    }

    @Override
    public final int f() {
        return this.value;
    }
}
