package unnamed;

/**
 * A future of this package: its stored value may be read directly once it is done (see
 * AbstractFuture2.getValue), without calling get().
 */
public abstract class TrustedFuture extends AbstractFuture2 {
}
