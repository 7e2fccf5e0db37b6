/*
 * Completes a future with another future's value, but only while this runnable is still the
 * future's pending value; losing the compare-and-set to a concurrent completion makes run return
 * without completing.
 */
package unnamed;

public final class ReleaseRunnable implements Runnable {
    public final AbstractFuture2 player;
    public final ExecutableFuture state;

    public ReleaseRunnable(AbstractFuture2 player, ExecutableFuture state) {
        this.player = player;
        this.state = state;
    }

    @Override
    public final void run() {
        if (this.player.value != this) {
            return;
        }
        Object value = AbstractFuture2.getValue(this.state);
        if (!AbstractFuture2.ATOMIC_HELPER.casValue(this.player, this, value)) {
            return;
        }
        AbstractFuture2.complete(this.player, false);
    }
}
