package unnamed;

/**
 * Adds no members; any implementation is an ExecutableFuture.
 */
public interface ResultCallback2 extends ExecutableFuture {
}
