package unnamed;

/**
 * The atomic operations AbstractFuture needs: ordered writes on its waiter nodes and
 * compare-and-set on its listeners, value and waiters fields.
 */
public abstract class ResolvableAtomicHelper {
    public abstract void setNext(WaiterNode node, WaiterNode next);

    public abstract void setThread(WaiterNode node, Thread thread);

    public abstract boolean casStatus(AbstractFuture future, QueueNode expect, QueueNode update);

    public abstract boolean casItem(AbstractFuture future, Object expect, Object update);

    public abstract boolean casPrev(AbstractFuture future, WaiterNode expect, WaiterNode update);
}
