/*
 * Schedules work on a wrapped ScheduledExecutorService but returns its own future type. Each
 * method first wraps the task, in a CallableFutureTask for one-shot work or a RepeatingTask for
 * periodic work. It hands that wrapper to the delegate with the same timing arguments. It then
 * returns a ScheduledFutureWrapper that pairs the wrapper with the delegate's ScheduledFuture.
 * Plain submission goes through the DelegatingExecutorService superclass, which receives the same
 * executor.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ForwardingScheduledExecutorService extends DelegatingExecutorService implements ScheduledExecutorService {
    public final ScheduledExecutorService scheduledDelegate;
    public ForwardingScheduledExecutorService(ScheduledExecutorService scheduledExecutorService) {
        super(scheduledExecutorService);
        this.scheduledDelegate = scheduledExecutorService;
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public final ScheduledFuture schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
        // The Runnable becomes a Callable that yields null, so its future completes with null.
        CallableFutureTask trustedListenableFutureTask = new CallableFutureTask(Executors.callable(runnable, null));
        return new ScheduledFutureWrapper(trustedListenableFutureTask, this.scheduledDelegate.schedule(trustedListenableFutureTask, delay, timeUnit));
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public final ScheduledFuture scheduleAtFixedRate(Runnable runnable, long initialDelay, long period, TimeUnit timeUnit) {
        // Fixed-rate and fixed-delay scheduling differ only in which delegate method is called;
        // both wrap the runnable the same way.
        RepeatingTask task = new RepeatingTask(runnable);
        return new ScheduledFutureWrapper(task, this.scheduledDelegate.scheduleAtFixedRate(task, initialDelay, period, timeUnit));
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public final ScheduledFuture scheduleWithFixedDelay(Runnable runnable, long initialDelay, long delay, TimeUnit timeUnit) {
        RepeatingTask task = new RepeatingTask(runnable);
        return new ScheduledFutureWrapper(task, this.scheduledDelegate.scheduleWithFixedDelay(task, initialDelay, delay, timeUnit));
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public final ScheduledFuture schedule(Callable callable, long delay, TimeUnit timeUnit) {
        CallableFutureTask trustedListenableFutureTask = new CallableFutureTask(callable);
        return new ScheduledFutureWrapper(trustedListenableFutureTask, this.scheduledDelegate.schedule(trustedListenableFutureTask, delay, timeUnit));
    }
}
