/*
 * Abstract set of atomic operations on AbstractFuture2's fields and on its Waiter nodes, each of
 * which a subclass implements.
 */
package unnamed;

/**
 * The atomic operations AbstractFuture2 needs on its fields and on its waiter nodes.
 */
public abstract class ListenableAtomicHelper {
    public abstract Waiter clearWaiters(AbstractFuture2 future);

    public abstract QueueNode clearListeners(AbstractFuture2 future);

    public abstract void setThread(Waiter waiter, Thread thread);

    public abstract void setNext(Waiter waiter, Waiter next);

    /**
     * Each cas method returns true only when the field held expected and now holds update.
     */
    public abstract boolean casValue(AbstractFuture2 future, Object expected, Object update);

    public abstract boolean casListeners(AbstractFuture2 future, QueueNode expected, QueueNode update);

    public abstract boolean casWaiters(AbstractFuture2 future, Waiter expected, Waiter update);
}
