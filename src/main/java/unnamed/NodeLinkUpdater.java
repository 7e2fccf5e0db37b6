/*
 * Backs a lock-free future and its list of waiter nodes with AtomicReferenceFieldUpdater fields.
 * Two of its methods are ordered setters for waiter-node links, and three are compare-and-set
 * operations on fields of the future. The updaters come in ready-built, and the instance keeps no
 * other state.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Implements the ResolvableAtomicHelper operations through reflection-based field updaters. Each updater must
 * target the field its name says, on the class the matching method passes in; otherwise the
 * updater calls throw ClassCastException.
 */
public final class NodeLinkUpdater extends ResolvableAtomicHelper {
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater prevUpdater;
    public final AtomicReferenceFieldUpdater statusUpdater;
    public final AtomicReferenceFieldUpdater itemUpdater;

    public NodeLinkUpdater(
            AtomicReferenceFieldUpdater threadUpdater,
            AtomicReferenceFieldUpdater nextUpdater,
            AtomicReferenceFieldUpdater prevUpdater,
            AtomicReferenceFieldUpdater statusUpdater,
            AtomicReferenceFieldUpdater itemUpdater) {
        super();
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.prevUpdater = prevUpdater;
        this.statusUpdater = statusUpdater;
        this.itemUpdater = itemUpdater;
    }

    @Override
    public final void setNext(WaiterNode node, WaiterNode next) {
        // lazySet is an ordered store without a full fence. It is not reordered with earlier
        // writes, but other threads may see it later than they would see a volatile write.
        this.nextUpdater.lazySet(node, next);
    }

    @Override
    public final void setThread(WaiterNode node, Thread thread) {
        this.threadUpdater.lazySet(node, thread);
    }

    @Override
    public final boolean casStatus(AbstractFuture future, QueueNode expect, QueueNode update) {
        // Retries while the field still holds expect and returns false once it holds something
        // else. The check is by reference, so an equal but distinct object counts as a mismatch.
        // Example: with expect A and the field already set to B, compareAndSet fails, get returns
        // B, and the method returns false.
        while (!this.statusUpdater.compareAndSet(future, expect, update)) {
            if (this.statusUpdater.get(future) != expect) return false;
        }
        return true;
    }

    @Override
    public final boolean casItem(AbstractFuture future, Object expect, Object update) {
        // Uses the same loop as casStatus, applied to the item field.
        while (!this.itemUpdater.compareAndSet(future, expect, update)) {
            if (this.itemUpdater.get(future) != expect) return false;
        }
        return true;
    }

    @Override
    public final boolean casPrev(AbstractFuture future, WaiterNode expect, WaiterNode update) {
        // Uses the same loop, applied to the prev field, with WaiterNode values.
        while (!this.prevUpdater.compareAndSet(future, expect, update)) {
            if (this.prevUpdater.get(future) != expect) return false;
        }
        return true;
    }
}
