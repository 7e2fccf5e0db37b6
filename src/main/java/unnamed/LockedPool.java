package unnamed;

/**
 * Pool whose acquire and release calls are guarded by a lock.
 */
public final class LockedPool extends ObjectPool2 {
    /**
     * acquire and release share this one monitor, so concurrent calls never interleave inside the
     * pool.
     */
    public final Object lock = new Object();

    public LockedPool() {
        super(12, (byte) 1);
    }

    @Override
    public final boolean release(Object t) {
        synchronized (this.lock) {
            return super.release(t);
        }
    }

    @Override
    public final Object acquire() {
        synchronized (this.lock) {
            return super.acquire();
        }
    }
}
