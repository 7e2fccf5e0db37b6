package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

/**
 * Runs a CallableFutureTask's callable once and completes the task with its outcome. The
 * reference holds null before the run, the running Thread during it, an OwnedRunnable while a
 * canceller interrupts that thread, PARKED while the runner waits for that interrupt to finish,
 * and DONE afterwards.
 */
public final class InterruptibleRunner extends AtomicReference implements Runnable {
    public static final MarkerRunnable PARKED = new MarkerRunnable();
    public static final MarkerRunnable DONE = new MarkerRunnable();
    public final CallableFutureTask task;
    public final Callable callable;

    public InterruptibleRunner(CallableFutureTask task, Callable callable) {
        this.task = task;
        callable.getClass();
        this.callable = callable;
    }

    @Override
    public final void run() {
        Thread currentThread = Thread.currentThread();
        if (!compareAndSet(null, currentThread)) {
            // Already running or finished.
            return;
        }
        boolean run = !this.task.isDone();
        Object result = null;
        Throwable error = null;
        try {
            if (run) {
                result = this.callable.call();
            }
        } catch (Throwable t) {
            error = t;
        } finally {
            if (!compareAndSet(currentThread, DONE)) {
                waitForInterrupt(currentThread);
            }
            if (run) {
                if (error == null) {
                    this.task.set(result);
                } else {
                    this.task.setException(error);
                }
            }
        }
    }

    /**
     * A canceller is interrupting this thread: wait until it has finished, so the interrupt does
     * not land on whatever the thread runs next, then restore an interrupt that came meanwhile.
     */
    private void waitForInterrupt(Thread currentThread) {
        boolean restoreInterruptedBit = false;
        int spinCount = 0;
        Object state = get();
        OwnedRunnable blocker = null;
        while (state instanceof OwnedRunnable || state == PARKED) {
            if (state instanceof OwnedRunnable) {
                blocker = (OwnedRunnable) state;
            }
            spinCount++;
            if (spinCount > 1000) {
                if (state == PARKED || compareAndSet(state, PARKED)) {
                    restoreInterruptedBit = Thread.interrupted() || restoreInterruptedBit;
                    LockSupport.park(blocker);
                }
            } else {
                Thread.yield();
            }
            state = get();
        }
        if (restoreInterruptedBit) {
            currentThread.interrupt();
        }
    }

    @Override
    public final String toString() {
        Object state = get();
        String status;
        if (state == DONE) {
            status = "running=[DONE]";
        } else if (state instanceof OwnedRunnable) {
            status = "running=[INTERRUPTED]";
        } else if (state instanceof Thread) {
            status = "running=[RUNNING ON " + ((Thread) state).getName() + "]";
        } else {
            status = "running=[NOT STARTED YET]";
        }
        return status + ", " + this.callable;
    }
}
