/*
 * A future completed once by a compare-and-set on its value field, after which complete wakes
 * blocked readers and runs queued listeners. get and timed get push a Waiter onto the waiters
 * stack and park until releaseWaiters unparks them, while addListener pushes a QueueNode onto the
 * listeners stack. complete drains the listeners, and a ReleaseRunnable listener copies its source
 * future's outcome into its target and loops on that target instead of recursing. getValue turns
 * any finished future's outcome into the form stored in value, and cancel walks the same chain of
 * copying futures.
 */
package unnamed;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.LockSupport;

/**
 * A listenable future completed once by set, setException or cancel. value (inherited) is null
 * while pending, a ReleaseRunnable while it copies another future's outcome, and afterwards the
 * result (NULL for null), a FutureFailure or a Cancelled. Blocked get() callers wait in the
 * waiters stack; listeners wait in the listeners stack and run once the future completes.
 */
public abstract class AbstractFuture2 extends FailureAccessFuture implements ExecutableFuture {
    /**
     * Every compare-and-set on value, waiters and listeners goes through this helper.
     */
    public static final ListenableAtomicHelper ATOMIC_HELPER = new UnsafeAtomicHelper();
    /** Stands for a null result, since a null value means "not done". */
    public static final Object NULL = new Object();
    /**
     * A stack of listeners, newest first. Once it reads QueueNode.EMPTY, addListener stops pushing
     * and runs the listener directly.
     */
    public volatile QueueNode listeners;
    /**
     * A stack of parked get() callers, newest first. Once the head is Waiter.EMPTY, the get
     * methods treat the value as set.
     */
    public volatile Waiter waiters;

    /** Called once after the future completes, before its listeners run. */
    public void onCompleted() {
    }

    /** Extra text for toString while the future is pending, or null. */
    public String describe() {
        // The value is read once, so the instanceof check and the cast see the same object.
        Object localValue = this.value;
        if (localValue instanceof ReleaseRunnable) {
            return "setFuture=[" + ((ReleaseRunnable) localValue).state + "]";
        }
        return null;
    }

    /**
     * A ReleaseRunnable counts as pending, because the source outcome has not been copied yet.
     */
    private static boolean isDoneValue(Object localValue) {
        return localValue != null && !(localValue instanceof ReleaseRunnable);
    }

    /**
     * A Cancelled becomes a CancellationException carrying its cause, a FutureFailure becomes an
     * ExecutionException wrapping its cause, and NULL becomes null.
     */
    private static Object getDoneValue(Object localValue) throws ExecutionException {
        if (localValue instanceof Cancelled) {
            CancellationException exception = new CancellationException("Task was cancelled.");
            exception.initCause(((Cancelled) localValue).cause);
            throw exception;
        } else if (localValue instanceof FutureFailure) {
            throw new ExecutionException(((FutureFailure) localValue).cause);
        }
        return localValue == NULL ? null : localValue;
    }

    /** Unlinks node and every other waiter whose thread is gone. */
    private void removeWaiter(Waiter node) {
        // Clearing owner marks the node dead, so the sweep below drops it together with any other
        // dead nodes.
        node.owner = null;
        restart:
        while (true) {
            Waiter pred = null;
            Waiter curr = this.waiters;
            // The stack was already released, so there is nothing to unlink.
            if (curr == Waiter.EMPTY) {
                return;
            }
            while (curr != null) {
                Waiter succ = curr.next;
                if (curr.owner != null) {
                    pred = curr;
                } else if (pred != null) {
                    pred.next = succ;
                    if (pred.owner == null) {
                        continue restart;
                    }
                } else if (!ATOMIC_HELPER.casWaiters(this, curr, succ)) {
                    continue restart;
                }
                curr = succ;
            }
            return;
        }
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        // The interrupt is checked before the value, so an interrupted caller gets
        // InterruptedException even from a done future. Thread.interrupted also clears the flag.
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        Object localValue = this.value;
        if (isDoneValue(localValue)) {
            return getDoneValue(localValue);
        }
        Waiter oldHead = this.waiters;
        if (oldHead != Waiter.EMPTY) {
            Waiter node = new Waiter();
            do {
                // node.next is pointed at the head just read, then the CAS publishes node. If it
                // fails, the head is reread and the push is retried until the stack reads EMPTY.
                ATOMIC_HELPER.setNext(node, oldHead);
                if (ATOMIC_HELPER.casWaiters(this, oldHead, node)) {
                    while (true) {
                        // park can return without an unpark, so the value is rechecked after every
                        // wake.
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
            } while (oldHead != Waiter.EMPTY);
        }
        // The waiters were released, so the value is set.
        return getDoneValue(Objects.requireNonNull(this.value));
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException, ExecutionException {
        // A zero or negative timeout gives remainingNanos <= 0, which skips both wait paths: the
        // call returns at once if done, and otherwise throws TimeoutException.
        long remainingNanos = unit.toNanos(timeout);
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        Object localValue = this.value;
        if (isDoneValue(localValue)) {
            return getDoneValue(localValue);
        }
        // endNanos is only read when remainingNanos is positive.
        long endNanos = remainingNanos > 0 ? System.nanoTime() + remainingNanos : 0;
        // Short waits spin; longer ones park in the waiters stack.
        if (remainingNanos >= 1000L) {
            Waiter oldHead = this.waiters;
            if (oldHead != Waiter.EMPTY) {
                Waiter node = new Waiter();
                long_wait:
                do {
                    ATOMIC_HELPER.setNext(node, oldHead);
                    if (ATOMIC_HELPER.casWaiters(this, oldHead, node)) {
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
                            // The remaining time is recomputed from endNanos after each wake.
                            // Below 1000 ns the node leaves the stack and the last stretch is spun
                            // out in the loop further down.
                            remainingNanos = endNanos - System.nanoTime();
                            if (remainingNanos < 1000L) {
                                removeWaiter(node);
                                break long_wait;
                            }
                        }
                    }
                    oldHead = this.waiters;
                } while (oldHead != Waiter.EMPTY);
                // Getting here with 1000 ns or more left means the head read EMPTY, so the waiters
                // were released and the value is set. With less left, the code falls through to
                // spin.
                if (remainingNanos >= 1000L) {
                    return getDoneValue(Objects.requireNonNull(this.value));
                }
            } else {
                // The waiters stack was already released before pushing, so the value is set.
                return getDoneValue(Objects.requireNonNull(this.value));
            }
        }
        // For example, a 500 ns timeout never parks: it loops here, checking value, interrupt and
        // clock, until the deadline passes.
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
        // The message includes this future's toString, so it shows the current status.
        throw new TimeoutException("Waited " + timeout + " " + unit.toString().toLowerCase(Locale.ROOT) + " for " + this);
    }

    @Override
    public boolean isDone() {
        return isDoneValue(this.value);
    }

    @Override
    public boolean isCancelled() {
        // A Cancelled value is also a done value, so a cancelled future reports isDone as true.
        return this.value instanceof Cancelled;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        Object localValue = this.value;
        boolean cancelled = false;
        // Only a pending or copying future can be cancelled. A done one returns false.
        if (localValue == null || localValue instanceof ReleaseRunnable) {
            // The same Cancelled object is stored in every future along the chain.
            Cancelled valueToSet = new Cancelled(mayInterruptIfRunning, new CancellationException("Future.cancel() was called."));
            AbstractFuture2 current = this;
            while (true) {
                // The CAS expects exactly the value read, so a concurrent set, or a change of
                // ReleaseRunnable, makes it fail and the value is reread below.
                if (ATOMIC_HELPER.casValue(current, localValue, valueToSet)) {
                    cancelled = true;
                    complete(current, mayInterruptIfRunning);
                    if (localValue instanceof ReleaseRunnable) {
                        // The future it was copying from is cancelled too; a trusted one is
                        // handled here without recursion.
                        ExecutableFuture source = ((ReleaseRunnable) localValue).state;
                        // A trusted source that is still pending is cancelled by the next pass of
                        // this loop with the same valueToSet. One that is already done ends the
                        // walk.
                        if (source instanceof TrustedFuture) {
                            AbstractFuture2 trusted = (AbstractFuture2) source;
                            localValue = trusted.value;
                            if (localValue == null || localValue instanceof ReleaseRunnable) {
                                current = trusted;
                                continue;
                            }
                        } else {
                            // Other sources are cancelled through their own cancel method.
                            source.cancel(mayInterruptIfRunning);
                        }
                    }
                    break;
                }
                // After a lost CAS, a done value stops the loop and returns false. A value still
                // pending or copying is tried again.
                localValue = current.value;
                if (isDoneValue(localValue)) {
                    break;
                }
            }
        }
        // This is true once this future's own CAS succeeded. Later steps down the chain never
        // reset it.
        return cancelled;
    }

    @Override
    public void addListener(Executor executor, Runnable listener) {
        // getClass throws NullPointerException on a null listener or executor before anything is
        // queued.
        listener.getClass();
        executor.getClass();
        if (!isDone()) {
            QueueNode oldHead = this.listeners;
            if (oldHead != QueueNode.EMPTY) {
                QueueNode newNode = new QueueNode(executor, listener);
                do {
                    newNode.next = oldHead;
                    // If the future completes between isDone and this CAS, the head has become
                    // EMPTY, so the CAS fails and the loop exits. The listener then runs directly
                    // and is not lost.
                    if (ATOMIC_HELPER.casListeners(this, oldHead, newNode)) {
                        return;
                    }
                    oldHead = this.listeners;
                } while (oldHead != QueueNode.EMPTY);
            }
        }
        // Already done (or completing): run the listener now.
        executeListener(listener, executor);
    }

    public boolean set(Object result) {
        // null is stored as NULL, so that a null value still means pending.
        Object valueToSet = result == null ? NULL : result;
        // The CAS only succeeds from null, so set returns false on a done future and on one
        // copying another future's outcome.
        if (ATOMIC_HELPER.casValue(this, null, valueToSet)) {
            complete(this, false);
            return true;
        }
        return false;
    }

    public boolean setException(Throwable throwable) {
        Object valueToSet = new FutureFailure(throwable);
        if (ATOMIC_HELPER.casValue(this, null, valueToSet)) {
            complete(this, false);
            return true;
        }
        return false;
    }

    /**
     * The outcome of a done future as a value to store: the result (NULL for null), a
     * FutureFailure or a Cancelled.
     */
    public static Object getValue(ExecutableFuture future) {
        // For a trusted future, the value is read directly. The future must already be done, or
        // requireNonNull throws.
        if (future instanceof TrustedFuture) {
            Object localValue = ((AbstractFuture2) future).value;
            if (localValue instanceof Cancelled) {
                Cancelled cancelled = (Cancelled) localValue;
                // A copied cancellation never carries the interrupt flag, so copying it does not
                // ask the target to interrupt anything.
                if (cancelled.wasInterrupted) {
                    localValue = new Cancelled(false, cancelled.cause);
                }
            }
            return Objects.requireNonNull(localValue);
        }
        // isCancelled is read before get, so a mismatch can be caught. For example, if isCancelled
        // is true but get returns normally, the result stored is a Cancelled holding an
        // IllegalArgumentException.
        boolean wasCancelled = future.isCancelled();
        try {
            Object result = getUninterruptibly(future);
            if (wasCancelled) {
                return new Cancelled(false, new IllegalArgumentException("get() did not throw CancellationException, despite reporting isCancelled() == true: " + future));
            }
            return result == null ? NULL : result;
        } catch (ExecutionException exception) {
            if (wasCancelled) {
                return new Cancelled(false, new IllegalArgumentException("get() did not throw CancellationException, despite reporting isCancelled() == true: " + future, exception));
            }
            return new FutureFailure(exception.getCause());
        } catch (CancellationException cancellation) {
            if (!wasCancelled) {
                return new FutureFailure(new IllegalArgumentException("get() threw CancellationException, despite reporting isCancelled() == false: " + future, cancellation));
            }
            return new Cancelled(false, cancellation);
        } catch (Throwable throwable) {
            // Any other throwable from get, such as a RuntimeException, is stored as a failure.
            return new FutureFailure(throwable);
        }
    }

    /** The result of future, waiting through interrupts (the thread's interrupt is kept). */
    public static Object getUninterruptibly(Future future) throws ExecutionException {
        // An interrupt is recorded and restored in finally, so the caller still sees it after a
        // result or an ExecutionException.
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Finishes a future whose value was just set: wakes its waiters, runs onCompleted and then its
     * listeners in the order they were added. A listener that copies into another future
     * completes that one in the same loop.
     */
    public static void complete(AbstractFuture2 future, boolean callInterruptTask) {
        AbstractFuture2 next = future;
        QueueNode toExecute = null;
        outer:
        while (true) {
            // Waiters are woken first, then onCompleted runs, then the listeners are taken in the
            // order they were added.
            next.releaseWaiters();
            next.onCompleted();
            // Still-pending listeners from an earlier future go after this one's. For example, if
            // A's listeners are L1, R(B), L2, then copying into B resumes with [L2], and B's
            // listeners run before L2.
            toExecute = next.clearListeners(toExecute);
            next = null;
            while (toExecute != null) {
                QueueNode curr = toExecute;
                toExecute = toExecute.next;
                Runnable task = Objects.requireNonNull(curr.task);
                if (task instanceof ReleaseRunnable) {
                    ReleaseRunnable setFuture = (ReleaseRunnable) task;
                    next = setFuture.player;
                    // The outcome is copied only while the target still holds this very
                    // ReleaseRunnable. A target cancelled or set in the meantime is left alone.
                    if (next.value == setFuture) {
                        Object valueToSet = getValue(setFuture.state);
                        if (ATOMIC_HELPER.casValue(next, setFuture, valueToSet)) {
                            continue outer;
                        }
                    }
                } else {
                    // Ordinary listeners run on the executor they were added with.
                    executeListener(task, Objects.requireNonNull(curr.executor));
                }
            }
            break;
        }
    }

    private void releaseWaiters() {
        // Nodes whose owner is null were removed by interrupted or timed-out callers and are
        // skipped.
        Waiter head = ATOMIC_HELPER.clearWaiters(this);
        for (Waiter currentWaiter = head; currentWaiter != null; currentWaiter = currentWaiter.next) {
            Thread thread = currentWaiter.owner;
            if (thread != null) {
                // Clearing owner before unparking marks the node dead, so a later removeWaiter
                // drops it.
                currentWaiter.owner = null;
                LockSupport.unpark(thread);
            }
        }
    }

    /** Takes the listener stack and reverses it onto onto, so listeners run in the order added. */
    private QueueNode clearListeners(QueueNode onto) {
        QueueNode head = ATOMIC_HELPER.clearListeners(this);
        QueueNode reversedList = onto;
        // For example, a stack C to B to A (newest first) becomes A, B, C, followed by onto.
        while (head != null) {
            QueueNode tmp = head;
            head = head.next;
            tmp.next = reversedList;
            reversedList = tmp;
        }
        return reversedList;
    }

    private static void executeListener(Runnable runnable, Executor executor) {
        // A RuntimeException from the executor is printed rather than thrown, so the remaining
        // listeners in complete still run.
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
        // Cancelled is checked first because a Cancelled value also counts as done.
        if (isCancelled()) {
            builder.append("CANCELLED");
        } else if (isDone()) {
            Object localValue = this.value;
            if (localValue instanceof FutureFailure) {
                builder.append("FAILURE, cause=[").append(((FutureFailure) localValue).cause).append(']');
            } else {
                builder.append("SUCCESS, result=[").append(localValue == NULL ? null : localValue).append(']');
            }
        } else {
            builder.append("PENDING");
            String details;
            // Exceptions from describe are caught so toString does not throw from it. The timed
            // get's TimeoutException message is built with toString.
            try {
                details = describe();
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
