/*
 * Creates the java.util.logging Logger for a class name on first use and then reuses it, with
 * double-checked locking on a private lock.
 */
package unnamed;

import java.util.logging.Logger;

public final class LazyLogger {
    public final String name;
    /**
     * Volatile makes a logger written under the lock visible to threads that take the unlocked
     * fast path.
     */
    public volatile Logger logger;
    public final Object lock = new Object();

    public LazyLogger(Class cls) {
        this.name = cls.getName();
    }

    public final Logger getLogger() {
        Logger logger = this.logger;
        if (logger != null) {
            return logger;
        }
        synchronized (this.lock) {
            if (this.logger == null) {
                this.logger = Logger.getLogger(this.name);
            }
        }
        return this.logger;
    }
}
