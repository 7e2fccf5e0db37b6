package unnamed;

/**
 * The function of an asynchronous future transform (input future, output future, function) that
 * Util.c runs; DelegatingListener is one. No member is called on it in the tree.
 */
public interface PlaybackMetadata {
}
