package unnamed;

/**
 * The atomic operations of AbstractFuture.helper: ordered writes on waiter nodes and
 * compare-and-set on a future's listeners, value and waiters fields.
 */
public abstract class ResolvableAtomicHelper {
    public abstract void setNext(WaiterNode node, WaiterNode next);

    public abstract void setThread(WaiterNode node, Thread thread);

    public abstract boolean casStatus(AbstractFuture future, QueueNode expect, QueueNode update);

    public abstract boolean casItem(AbstractFuture future, Object expect, Object update);

    public abstract boolean casPrev(AbstractFuture future, WaiterNode expect, WaiterNode update);
}
