package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared executors, one instance reached through getInstance(). Three pools
 * stand behind the names the screens use: general background work (executor, background,
 * backgroundExecutor), local disk and database reads (io, diskIo, one thread so catalog reads run
 * in order) and network transfers (network, networkIo, ioExecutor).
 *
 * The same class also serves as a plain linked node (next, value) for LabelledList's to-string
 * builder, and as a holder of a player activity and its subtitle for UiTask kinds 18 and 19.
 */
public final class AppExecutors {
    private static volatile AppExecutors instance;

    public ExecutorService executor;
    public ExecutorService background;
    public ExecutorService backgroundExecutor;
    public ExecutorService io;
    public ExecutorService diskIo;
    public ExecutorService network;
    public ExecutorService networkIo;
    public ExecutorService ioExecutor;

    /** Node role: the following node and this node's value. */
    public Object next;
    public Object value;

    /** Subtitle-download holder role (UiTask kinds 18 and 19). */
    public Object activity;
    public Object subtitle;

    /**
     * A bare node or holder; the executor fields stay null. The shared executors come from
     * getInstance().
     */
    public AppExecutors() {
    }

    private AppExecutors(ExecutorService background, ExecutorService disk, ExecutorService network) {
        this.executor = background;
        this.background = background;
        this.backgroundExecutor = background;
        this.io = disk;
        this.diskIo = disk;
        this.network = network;
        this.networkIo = network;
        this.ioExecutor = network;
    }

    public static AppExecutors getInstance() {
        AppExecutors current = instance;
        if (current == null) {
            synchronized (AppExecutors.class) {
                current = instance;
                if (current == null) {
                    current = new AppExecutors(
                            Executors.newFixedThreadPool(4, new NamedThreadFactory2("app-bg")),
                            Executors.newSingleThreadExecutor(new NamedThreadFactory2("app-disk")),
                            Executors.newFixedThreadPool(4, new NamedThreadFactory2("app-net")));
                    instance = current;
                }
            }
        }
        return current;
    }
}
