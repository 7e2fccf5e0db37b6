/*
 * Future handed out for an owner that completes it. Every operation goes to an internal delegate,
 * and the owner is held only through a weak reference. A successful cancel also clears the owner's
 * tag and completer and sets the owner's future to null.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class WeakCancellableFuture implements ExecutableFuture {
    public final WeakReference ownerRef;
    public final CompleterTagString delegate;

    public WeakCancellableFuture(FutureCompleterCleaner owner) {
        // The delegate is given a back reference to this future.
        this.delegate = new CompleterTagString(this);
        this.ownerRef = new WeakReference<>(owner);
    }

    @Override
    public final void addListener(Executor executor, Runnable listener) {
        this.delegate.addListener(executor, listener);
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The owner is read before cancelling; if it has already been collected, only the delegate
        // is cancelled.
        FutureCompleterCleaner owner = (FutureCompleterCleaner) this.ownerRef.get();
        boolean cancelled = this.delegate.cancel(mayInterruptIfRunning);
        // Owner references are cleared only when this call actually cancelled the delegate.
        if (cancelled && owner != null) {
            owner.tag = null;
            owner.completer = null;
            owner.future.set(null);
        }

        return cancelled;
    }

    @Override
    public final boolean isCancelled() {
        // Tests the delegate's field for a Cancelled marker directly instead of asking the
        // delegate.
        return this.delegate.value instanceof Cancelled;
    }

    @Override
    public final boolean isDone() {
        return this.delegate.isDone();
    }

    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        return this.delegate.get();
    }

    @Override
    public final Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.delegate.get(timeout, unit);
    }

    @Override
    public final String toString() {
        return this.delegate.toString();
    }
}
