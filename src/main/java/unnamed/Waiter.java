/*
 * Linked node for a waiting thread. next chains the nodes and owner holds the thread, which the
 * no-argument constructor records through ATOMIC_HELPER. EMPTY uses the int constructor, so its
 * thread stays unset.
 */
package unnamed;

public final class Waiter {
    public static final Waiter EMPTY = new Waiter(0);
    public volatile Waiter next;
    public volatile Thread owner;

    public Waiter() {
        AbstractFuture2.ATOMIC_HELPER.setThread(this, Thread.currentThread());
    }

    // Leaves the thread unset
    public Waiter(int i) {
    }
}
