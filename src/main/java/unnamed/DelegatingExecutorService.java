/*
 * Wraps another ExecutorService and forwards execute and every lifecycle call to it. The submit
 * methods inherited from AbstractExecutorService build their tasks through newTaskFor, so each
 * submitted task runs on the delegate as a CallableFutureTask and is returned cast to
 * ExecutableFuture. close shuts the delegate down and blocks until it has terminated.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;

public class DelegatingExecutorService extends AbstractExecutorService implements FutureExecutorService, AutoCloseable {
    public final ExecutorService delegate;

    public DelegatingExecutorService(ExecutorService delegate) {
        // getClass() on a null delegate throws NullPointerException, so a null delegate fails here
        // and not at the first call.
        delegate.getClass();
        this.delegate = delegate;
    }

    @Override
    public final boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        long j = timeout;
        TimeUnit timeUnit = unit;
        return this.delegate.awaitTermination(j, timeUnit);
    }

    public final void execute(Runnable runnable) {
        this.delegate.execute(runnable);
    }

    public final boolean isShutdown() {
        return this.delegate.isShutdown();
    }

    public final boolean isTerminated() {
        return this.delegate.isTerminated();
    }

    @Override
    public final RunnableFuture newTaskFor(Runnable runnable, Object value) {
        // A Runnable and its result are adapted with Executors.callable, so both newTaskFor
        // overloads produce the same CallableFutureTask type.
        return new CallableFutureTask(Executors.callable(runnable, value));
    }

    @Override
    public final RunnableFuture newTaskFor(Callable callable) {
        return new CallableFutureTask(callable);
    }

    public final void shutdown() {
        this.delegate.shutdown();
    }

    public final List shutdownNow() {
        return this.delegate.shutdownNow();
    }

    public final String toString() {
        String abstractExecutorService = super.toString();
        String valueOf = String.valueOf(this.delegate);
        // The capacity covers both strings plus the two bracket characters, so the builder never
        // has to grow.
        StringBuilder sb = new StringBuilder(abstractExecutorService.length() + 2 + valueOf.length());
        sb.append(abstractExecutorService);
        sb.append("[");
        sb.append(valueOf);
        sb.append("]");
        return sb.toString();
    }

    public final Future submit(Runnable runnable) {
        // AbstractExecutorService.submit returns the task made by newTaskFor, a
        // CallableFutureTask, which is cast here to ExecutableFuture.
        return (ExecutableFuture) super.submit(runnable);
    }

    public final Future submit(Runnable runnable, Object obj) {
        return (ExecutableFuture) super.submit(runnable, obj);
    }

    public final Future submit(Callable callable) {
        return (ExecutableFuture) super.submit(callable);
    }

    public final ExecutableFuture submitCallable(Callable callable) {
        return (ExecutableFuture) super.submit(callable);
    }

    @Override
    public final void close() {
        // The common pool is never shut down
        if ((ExecutorService) this != ForkJoinPool.commonPool()) {
            boolean terminated = isTerminated();
            if (!terminated) {
                shutdown();
                boolean interrupted = false;
                // Waits in one-day steps until the delegate reports termination. The first
                // interrupt triggers shutdownNow once, and later interrupts are absorbed so the
                // wait still finishes.
                while (true) {
                    if (terminated) {
                        break;
                    }
                    try {
                        TimeUnit timeUnit = TimeUnit.DAYS;
                        terminated = awaitTermination(1, timeUnit);
                    } catch (InterruptedException unused) {
                        if (!interrupted) {
                            shutdownNow();
                            interrupted = true;
                        }
                    }
                }
                // The catch above swallowed the interrupt, so the thread's interrupt status is set
                // again before returning.
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
