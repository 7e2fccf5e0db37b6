package unnamed;

/**
 * An entry kept by a loader: marks the classes stored as such (TextHolder).
 */
public interface LoaderEntry {
}
