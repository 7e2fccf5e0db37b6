package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * An executor service whose tasks are listenable futures.
 */
public interface FutureExecutorService extends ExecutorService {
}
