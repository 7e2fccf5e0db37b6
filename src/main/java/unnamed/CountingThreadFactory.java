package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Worker threads of the poster loader (kind 2), named "poster-1", "poster-2" and so on from the
 * shared counter, one step below normal priority so image work does not compete with the UI.
 */
public final class CountingThreadFactory implements ThreadFactory {
    public final byte kind;
    public final AtomicInteger counter;

    public CountingThreadFactory(AtomicInteger counter, byte kind) {
        this.kind = kind;
        this.counter = counter;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "poster-" + this.counter.getAndIncrement());
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        return thread;
    }
}
