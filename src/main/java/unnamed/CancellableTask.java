package unnamed;

/**
 * A task counts as cancelled exactly when its stored value is a CancelledState instance.
 */
public abstract class CancellableTask extends BaseFuture implements ResultCallback {
    @Override
    public final boolean isCancelled() {
        return this.value instanceof CancelledState;
    }
}
