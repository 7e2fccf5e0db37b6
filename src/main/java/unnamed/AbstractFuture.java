package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * The resolvable future of the completer classes: AbstractFuture2 under the names they use.
 * helper's item and status updaters work on the value and listeners fields the futures share;
 * blocked get() callers wait in AbstractFuture2's stack of Waiters, so no field holds WaiterNodes
 * and helper has no waiters updater (casPrev is not used).
 */
public abstract class AbstractFuture extends AbstractFuture2 {
    public static final ResolvableAtomicHelper helper = new NodeLinkUpdater(
            AtomicReferenceFieldUpdater.newUpdater(WaiterNode.class, Thread.class, "thread"),
            AtomicReferenceFieldUpdater.newUpdater(WaiterNode.class, WaiterNode.class, "next"),
            null,
            AtomicReferenceFieldUpdater.newUpdater(AbstractFuture2.class, QueueNode.class, "listeners"),
            AtomicReferenceFieldUpdater.newUpdater(FailureAccessFuture.class, Object.class, "value"));
    /** Stands for a null result, since a null value means "not done". */
    public static final Object NULL_VALUE = NULL;

    /** Extra text for toString while the future is pending, or null. */
    public String pendingToString() {
        return null;
    }

    @Override
    public String describe() {
        return pendingToString();
    }

    /** Finishes a future whose value was just set: wakes its waiters, then runs its listeners. */
    public static void complete(AbstractFuture future) {
        complete(future, false);
    }
}
