package unnamed;

import java.io.Serializable;

/**
 * The outcome of a continuation step that threw: it carries the exception up the completion
 * chain in place of a value.
 */
public final class FailureWrapper implements Serializable {
    public final Throwable exception;

    public FailureWrapper(Throwable exception) {
        this.exception = exception;
    }

    /** Rethrows the exception when result is a failure; any other result passes. */
    public static void throwOnFailure(Object result) {
        if (result instanceof FailureWrapper) {
            throw sneakyThrow(((FailureWrapper) result).exception);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public String toString() {
        return "Failure(" + this.exception + ")";
    }
}
