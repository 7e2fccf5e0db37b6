package unnamed;

/**
 * Stored as a future's value once it is cancelled; wasInterrupted tells whether the running task
 * was to be interrupted.
 */
public final class Cancelled {
    public final boolean wasInterrupted;
    public final Throwable cause;

    public Cancelled(boolean wasInterrupted, Throwable cause) {
        this.wasInterrupted = wasInterrupted;
        this.cause = cause;
    }
}
