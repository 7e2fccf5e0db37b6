/*
 * Calls a wrapped supplier at most once, even when several threads call get, and returns the
 * stored result after that.
 */
package unnamed;

public final class MemoizingSupplier2 implements Supplier2 {
    public static final KindSupplier SENTINEL = new KindSupplier((byte) 5);
    public Object value;
    public final Object lock = new Object();
    public volatile Supplier2 delegate;

    public MemoizingSupplier2(Supplier2 supplier2) {
        this.delegate = supplier2;
    }

    @Override
    public final Object get() {
        Supplier2 delegate = this.delegate;
        KindSupplier sentinel = SENTINEL;
        // Double-checked locking: value is written before the volatile delegate becomes the
        // sentinel, so a thread that reads the sentinel also sees the value. A null result is
        // stored like any other.
        if (delegate != sentinel) {
            synchronized (this.lock) {
                if (this.delegate != sentinel) {
                    Object obj = this.delegate.get();
                    this.value = obj;
                    // Swapping in the sentinel also drops the reference to the wrapped supplier
                    // once it has been used.
                    this.delegate = sentinel;
                    return obj;
                }
            }
        }
        return this.value;
    }

    @Override
    public final String toString() {
        Object delegate = this.delegate;
        Object obj = delegate;
        if (delegate == SENTINEL) {
            obj = "<supplier that returned " + this.value + ">";
        }
        StringBuilder sb = new StringBuilder("Suppliers.memoize(");
        sb.append(obj);
        sb.append(")");
        return sb.toString();
    }
}
