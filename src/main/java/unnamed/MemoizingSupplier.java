/*
 * Caches the first result of a delegate supplier using double-checked locking, and toString shows
 * whether that result has been computed yet.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public final class MemoizingSupplier implements Supplier2, Serializable {
    private static final long serialVersionUID = 0;
    /**
     * lock, initialized and value are all transient, so a deserialized copy computes the value
     * again; readObject recreates the lock because a transient field comes back null.
     */
    public transient Object lock = new Object();
    public final Supplier2 delegate;
    public transient volatile boolean initialized;
    public transient Object value;

    public MemoizingSupplier(Supplier2 supplier) {
        this.delegate = supplier;
    }

    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        objectInputStream.defaultReadObject();
        this.lock = new Object();
    }

    @Override
    public final Object get() {
        if (!this.initialized) {
            synchronized (this.lock) {
                if (!this.initialized) {
                    Object result = this.delegate.get();
                    this.value = result;
                    // value is written before the volatile flag, so a thread that reads
                    // initialized as true also sees value. If the delegate throws, the flag stays
                    // false and the next call retries.
                    this.initialized = true;
                    return result;
                }
            }
        }
        return this.value;
    }

    @Override
    public final String toString() {
        Object description;
        if (this.initialized) {
            description = "<supplier that returned " + this.value + ">";
        } else {
            description = this.delegate;
        }
        StringBuilder sb = new StringBuilder("Suppliers.memoize(");
        sb.append(description);
        sb.append(")");
        return sb.toString();
    }
}
