/*
 * IOException that wraps another throwable as its cause, so any failure can travel through
 * IOException-only signatures.
 */
package unnamed;

import java.io.IOException;

public final class WrappedIOException extends IOException {
    public WrappedIOException(Throwable th) {
        super(th);
    }
}
