package unnamed;

import android.util.LruCache;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BackgroundTasks {
    /**
     * One LruCache, built with 16, shared by all users of this class.
     */
    public static final LruCache cache = new LruCache(16);

    public static final Object placeholder = null;

    /** The shared worker pool that work is handed to. */
    public static final ThreadPoolExecutor executor;

    static {
        RejectingHandler handler = new RejectingHandler();
        LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
        // No core threads and at most one worker over an unbounded queue, so tasks run one at a
        // time. The idle worker exits after 10000 ms.
        executor = new ThreadPoolExecutor(0, 1, 10000L, TimeUnit.MILLISECONDS, queue, handler);
        executor.allowCoreThreadTimeOut(true);
        ArrayMap3 scStarter = new ArrayMap3();
    }

    /**
     * Runs nothing itself: calling it makes sure the class is initialized, so the shared worker pool
     * above is built before work is handed to it.
     */
    public static void runPending() {
    }
}
