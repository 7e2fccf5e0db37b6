package unnamed;

/**
 * A failure. As a future's stored value it carries the exception the future failed with (cause);
 * kind 2 is the exception a completer's future fails with when the completer is collected first.
 */
public final class FutureFailure extends Throwable {
    public final byte kind;
    public final Throwable cause;

    /** The stored outcome of a future that failed with exception. */
    public FutureFailure(Throwable exception) {
        super(null, null, false, false);
        exception.getClass();
        this.kind = 0;
        this.cause = exception;
    }

    public FutureFailure(String message, byte kind) {
        super(message);
        this.kind = kind;
        this.cause = null;
    }
}
