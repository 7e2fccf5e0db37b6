/*
 * Creates threads named with the prefix plus a running number that starts at 1, e.g. prefix "io"
 * gives io-1, io-2, and first wraps each runnable in a PriorityRunnable.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory2 implements ThreadFactory {
    public final AtomicInteger counter = new AtomicInteger(1);
    public final String namePrefix;

    public NamedThreadFactory2(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        PriorityRunnable wrapped = new PriorityRunnable(this, runnable);
        return new Thread(wrapped, new StringBuilder(namePrefix).append("-").append(counter.getAndIncrement()).toString());
    }
}
