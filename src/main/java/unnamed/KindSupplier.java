package unnamed;

/**
 * Supplier chosen by kind. Kind 5 marks a memoizing supplier whose value is already computed; it
 * is never asked for a value, so get() refuses.
 */
public final class KindSupplier implements Supplier2 {
    public final byte kind;

    public KindSupplier(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        throw new IllegalStateException();
    }
}
