package unnamed;

/**
 * Base of the futures whose stored result can be read directly: value is null while pending, and
 * afterwards the result, a FutureFailure or a Cancelled marker.
 */
public abstract class FailureAccessFuture {
    public volatile Object value;
}
