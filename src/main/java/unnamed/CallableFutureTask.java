/*
 * Future that runs a Callable through the InterruptibleRunner held in runner. run delegates to
 * that runner and then clears the field, and onCompleted also clears it, so describe falls back to
 * the superclass once the task has run or finished.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.locks.LockSupport;

public final class CallableFutureTask extends TrustedFuture implements RunnableFuture, ExecutableFuture {
    public volatile InterruptibleRunner runner;

    public CallableFutureTask(Callable callable) {
        this.runner = new InterruptibleRunner(this, callable);
    }

    @Override
    public final void onCompleted() {
        Object obj = this.value;
        // Interrupt the running thread if the task was cancelled with interruption
        if ((obj instanceof Cancelled) && ((Cancelled) obj).wasInterrupted) {
            InterruptibleRunner runner = this.runner;
            if (runner != null) {
                MarkerRunnable parked = InterruptibleRunner.PARKED;
                MarkerRunnable done = InterruptibleRunner.DONE;
                Runnable current = (Runnable) runner.get();
                if (current instanceof Thread) {
                    // The runner's slot holds the running thread. Swapping in an OwnedRunnable
                    // owned by this thread through compareAndSet lets only one caller interrupt
                    // it, and a failed swap skips the interrupt.
                    OwnedRunnable ownedRunnable = new OwnedRunnable(runner);
                    ownedRunnable.setOwner(Thread.currentThread());
                    if (runner.compareAndSet(current, ownedRunnable)) {
                        try {
                            ((Thread) current).interrupt();
                        } finally {
                            // After the interrupt the slot is set to DONE, and if it had held
                            // PARKED, the running thread is unparked.
                            if (((Runnable) runner.getAndSet(done)) == parked) {
                                LockSupport.unpark((Thread) current);
                            }
                        }
                    }
                }
            }
        }
        this.runner = null;
    }

    @Override
    public final String describe() {
        InterruptibleRunner runner = this.runner;
        if (runner == null) {
            return super.describe();
        }
        return "task=[" + runner + "]";
    }

    @Override
    public final boolean isCancelled() {
        // Cancellation is read only from whether the stored value is a Cancelled.
        return this.value instanceof Cancelled;
    }

    @Override
    public final void run() {
        InterruptibleRunner runner = this.runner;
        if (runner != null) {
            runner.run();
        }
        this.runner = null;
    }
}
