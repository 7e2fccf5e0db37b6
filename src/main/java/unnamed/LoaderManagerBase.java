package unnamed;

/**
 * Base of the loader managers; LoaderManagerImpl is the one kept per owner.
 */
public abstract class LoaderManagerBase {
}
