package androidx.media3.exoplayer.upstream;

// Stand-in for Media3's LoadErrorHandlingPolicy: the player stand-in asks it, after each failed
// attempt to open the stream, whether and when to try again.

import java.io.IOException;

public interface LoadErrorHandlingPolicy {
    long getRetryDelayMsFor(LoadErrorInfo loadErrorInfo);

    int getMinimumLoadableRetryCount(int dataType);

    final class LoadErrorInfo {
        public final IOException exception;
        public final int errorCount;

        public LoadErrorInfo(IOException exception, int errorCount) {
            this.exception = exception;
            this.errorCount = errorCount;
        }
    }
}
