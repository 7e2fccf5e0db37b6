package unnamed;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.concurrent.locks.LockSupport;

/**
 * A resolvable future completed once by its subclass (set / setException) or by cancel. value is
 * null while pending and afterwards the result (NULL_VALUE for null), a FutureFailure or a
 * Cancelled. Blocked get() callers wait in the waiters stack of WaiterNodes; listeners wait in
 * the listeners stack and run once the future completes. All CAS steps go through helper.
 */
public abstract class AbstractFuture implements ExecutableFuture {
    public volatile Object value;
    public volatile QueueNode listeners;
    public volatile WaiterNode waiters;
    public static final ResolvableAtomicHelper helper = new NodeLinkUpdater(
            AtomicReferenceFieldUpdater.newUpdater(WaiterNode.class, Thread.class, "thread"),
            AtomicReferenceFieldUpdater.newUpdater(WaiterNode.class, WaiterNode.class, "next"),
            AtomicReferenceFieldUpdater.newUpdater(AbstractFuture.class, WaiterNode.class, "waiters"),
            AtomicReferenceFieldUpdater.newUpdater(AbstractFuture.class, QueueNode.class, "listeners"),
            AtomicReferenceFieldUpdater.newUpdater(AbstractFuture.class, Object.class, "value"));
    /** Stands for a null result, since a null value means "not done". */
    public static final Object NULL_VALUE = new Object();

    /** Extra text for toString while the future is pending, or null. */
    public String pendingToString() {
        return null;
    }

    private static boolean isDoneValue(Object localValue) {
        return localValue != null;
    }

    private static Object getDoneValue(Object localValue) throws ExecutionException {
        if (localValue instanceof Cancelled) {
            CancellationException exception = new CancellationException("Task was cancelled.");
            exception.initCause(((Cancelled) localValue).cause);
            throw exception;
        } else if (localValue instanceof FutureFailure) {
            throw new ExecutionException(((FutureFailure) localValue).cause);
        }
        return localValue == NULL_VALUE ? null : localValue;
    }

    /** Unlinks node and every other waiter whose thread is gone. */
    private void removeWaiter(WaiterNode node) {
        node.thread = null;
        restart:
        while (true) {
            WaiterNode pred = null;
            WaiterNode curr = this.waiters;
            if (curr == WaiterNode.TOMBSTONE) {
                return;
            }
            while (curr != null) {
                WaiterNode succ = curr.next;
                if (curr.thread != null) {
                    pred = curr;
                } else if (pred != null) {
                    pred.next = succ;
                    if (pred.thread == null) {
                        continue restart;
                    }
                } else if (!helper.casPrev(this, curr, succ)) {
                    continue restart;
                }
                curr = succ;
            }
            return;
        }
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        Object localValue = this.value;
        if (isDoneValue(localValue)) {
            return getDoneValue(localValue);
        }
        WaiterNode oldHead = this.waiters;
        if (oldHead != WaiterNode.TOMBSTONE) {
            WaiterNode node = new WaiterNode();
            do {
                helper.setNext(node, oldHead);
                if (helper.casPrev(this, oldHead, node)) {
                    while (true) {
                        LockSupport.park(this);
                        if (Thread.interrupted()) {
                            removeWaiter(node);
                            throw new InterruptedException();
                        }
                        localValue = this.value;
                        if (isDoneValue(localValue)) {
                            return getDoneValue(localValue);
                        }
                    }
                }
                oldHead = this.waiters;
            } while (oldHead != WaiterNode.TOMBSTONE);
        }
        // The waiters were released, so the value is set.
        return getDoneValue(Objects.requireNonNull(this.value));
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException, ExecutionException {
        long remainingNanos = unit.toNanos(timeout);
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        Object localValue = this.value;
        if (isDoneValue(localValue)) {
            return getDoneValue(localValue);
        }
        long endNanos = remainingNanos > 0 ? System.nanoTime() + remainingNanos : 0;
        // Short waits spin; longer ones park in the waiters stack.
        if (remainingNanos >= 1000L) {
            WaiterNode oldHead = this.waiters;
            if (oldHead != WaiterNode.TOMBSTONE) {
                WaiterNode node = new WaiterNode();
                long_wait:
                do {
                    helper.setNext(node, oldHead);
                    if (helper.casPrev(this, oldHead, node)) {
                        while (true) {
                            LockSupport.parkNanos(this, Math.min(remainingNanos, 2147483647999999999L));
                            if (Thread.interrupted()) {
                                removeWaiter(node);
                                throw new InterruptedException();
                            }
                            localValue = this.value;
                            if (isDoneValue(localValue)) {
                                return getDoneValue(localValue);
                            }
                            remainingNanos = endNanos - System.nanoTime();
                            if (remainingNanos < 1000L) {
                                removeWaiter(node);
                                break long_wait;
                            }
                        }
                    }
                    oldHead = this.waiters;
                } while (oldHead != WaiterNode.TOMBSTONE);
                if (remainingNanos >= 1000L) {
                    return getDoneValue(Objects.requireNonNull(this.value));
                }
            } else {
                return getDoneValue(Objects.requireNonNull(this.value));
            }
        }
        while (remainingNanos > 0) {
            localValue = this.value;
            if (isDoneValue(localValue)) {
                return getDoneValue(localValue);
            }
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            remainingNanos = endNanos - System.nanoTime();
        }
        throw new TimeoutException("Waited " + timeout + " " + unit.toString().toLowerCase(Locale.ROOT) + " for " + this);
    }

    @Override
    public boolean isDone() {
        return isDoneValue(this.value);
    }

    @Override
    public boolean isCancelled() {
        return this.value instanceof Cancelled;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        Object localValue = this.value;
        if (localValue == null) {
            Cancelled valueToSet = new Cancelled(mayInterruptIfRunning, new CancellationException("Future.cancel() was called."));
            if (helper.casItem(this, null, valueToSet)) {
                complete(this);
                return true;
            }
        }
        return false;
    }

    @Override
    public void addListener(Executor executor, Runnable listener) {
        listener.getClass();
        executor.getClass();
        if (!isDone()) {
            QueueNode oldHead = this.listeners;
            if (oldHead != QueueNode.EMPTY) {
                QueueNode newNode = new QueueNode(executor, listener);
                do {
                    newNode.next = oldHead;
                    if (helper.casStatus(this, oldHead, newNode)) {
                        return;
                    }
                    oldHead = this.listeners;
                } while (oldHead != QueueNode.EMPTY);
            }
        }
        // Already done (or completing): run the listener now.
        executeListener(listener, executor);
    }

    public boolean setException(Throwable throwable) {
        Object valueToSet = new FutureFailure(throwable);
        if (helper.casItem(this, null, valueToSet)) {
            complete(this);
            return true;
        }
        return false;
    }

    /**
     * Finishes a future whose value was just set: wakes its waiters, then runs its listeners in
     * the order they were added.
     */
    public static void complete(AbstractFuture future) {
        future.releaseWaiters();
        QueueNode toExecute = future.clearListeners(null);
        while (toExecute != null) {
            QueueNode curr = toExecute;
            toExecute = toExecute.next;
            executeListener(Objects.requireNonNull(curr.task), Objects.requireNonNull(curr.executor));
        }
    }

    private void releaseWaiters() {
        WaiterNode head;
        do {
            head = this.waiters;
        } while (head != WaiterNode.TOMBSTONE && !helper.casPrev(this, head, WaiterNode.TOMBSTONE));
        for (WaiterNode currentWaiter = head; currentWaiter != null; currentWaiter = currentWaiter.next) {
            Thread thread = currentWaiter.thread;
            if (thread != null) {
                currentWaiter.thread = null;
                LockSupport.unpark(thread);
            }
        }
    }

    /** Takes the listener stack and reverses it onto onto, so listeners run in the order added. */
    private QueueNode clearListeners(QueueNode onto) {
        QueueNode head;
        do {
            head = this.listeners;
        } while (head != QueueNode.EMPTY && !helper.casStatus(this, head, QueueNode.EMPTY));
        QueueNode reversedList = onto;
        while (head != null) {
            QueueNode tmp = head;
            head = head.next;
            tmp.next = reversedList;
            reversedList = tmp;
        }
        return reversedList;
    }

    private static void executeListener(Runnable runnable, Executor executor) {
        try {
            executor.execute(runnable);
        } catch (RuntimeException exception) {
            System.err.println("RuntimeException while executing runnable " + runnable + " with executor " + executor + ": " + exception);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(getClass().getName()).append('@').append(Integer.toHexString(System.identityHashCode(this))).append("[status=");
        if (isCancelled()) {
            builder.append("CANCELLED");
        } else if (isDone()) {
            Object localValue = this.value;
            if (localValue instanceof FutureFailure) {
                builder.append("FAILURE, cause=[").append(((FutureFailure) localValue).cause).append(']');
            } else {
                builder.append("SUCCESS, result=[").append(localValue == NULL_VALUE ? null : localValue).append(']');
            }
        } else {
            builder.append("PENDING");
            String details;
            try {
                details = pendingToString();
            } catch (RuntimeException exception) {
                details = "Exception thrown from implementation: " + exception.getClass();
            }
            if (details != null && !details.isEmpty()) {
                builder.append(", info=[").append(details).append(']');
            }
        }
        return builder.append(']').toString();
    }
}
