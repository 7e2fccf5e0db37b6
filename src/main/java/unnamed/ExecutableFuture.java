/*
 * A Future that also takes a listener and the executor to run it on.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ExecutableFuture extends Future {
    void addListener(Executor executor, Runnable runnable);
}
