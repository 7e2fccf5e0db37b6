package unnamed;

/**
 * Adds no members; any implementation is a PlayerState.
 */
public interface ResultCallback2 extends PlayerState {
}
