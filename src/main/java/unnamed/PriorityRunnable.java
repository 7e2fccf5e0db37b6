/*
 * Lowers the current thread to priority 10, Android's background level, before running the
 * delegate; the mode byte only records which constructor was used.
 */
package unnamed;

import android.os.Process;

public final class PriorityRunnable implements Runnable {

    public final Runnable delegate;
    public final byte mode;

    public PriorityRunnable(NamedThreadFactory2 factory, Runnable delegate) {
        this.mode = (byte) 0;
        this.delegate = delegate;
    }

    public PriorityRunnable(Runnable delegate) {
        this.mode = (byte) 1;
        this.delegate = delegate;
    }

    @Override
    public final void run() {
        // The priority stays on the thread after the delegate returns, so a pooled thread keeps
        // running at this lower priority.
        Process.setThreadPriority(10);
        this.delegate.run();
    }
}
