/*
 * Reports cancellation exactly when the stored value is a Cancelled marker.
 */
package unnamed;

public abstract class CancellableTask extends TrustedFuture implements ResultCallback {
    @Override
    public final boolean isCancelled() {
        return this.value instanceof Cancelled;
    }
}
