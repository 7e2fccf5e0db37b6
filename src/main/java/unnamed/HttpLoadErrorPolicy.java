/*
 * A load error policy with a fixed retry budget and capped exponential backoff.
 */
package unnamed;

import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

public final class HttpLoadErrorPolicy extends DefaultLoadErrorHandlingPolicy {

    public HttpLoadErrorPolicy(int minimumLoadableRetryCount) {
        super(minimumLoadableRetryCount);
    }

    @Override // androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy, androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
    public final int getMinimumLoadableRetryCount(int dataType) {
        // The answer is 5 for every data type, whatever count was given to the constructor.
        return 5;
    }

    @Override // androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy, androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
    public final long getRetryDelayMsFor(LoadErrorHandlingPolicy.LoadErrorInfo info) {
        int responseCode;
        if (info != null) {
            Throwable err = info.exception;
            if (err == null) {
                // -9223372036854775807L is the Media3 C.TIME_UNSET value, which tells the loader
                // not to retry. An error with no exception gets it too.
                return -9223372036854775807L;
            }
            while (true) {
                // This is reached only after the whole cause chain has been checked. Error count 1
                // waits 400 ms, 2 waits 800 ms, 3 waits 1600 ms, and 4 or 5 hit the 2500 ms cap; a
                // sixth error stops retrying.
                if (err == null) {
                    int retryCount = info.errorCount;
                    if (retryCount > 5) {
                        return -9223372036854775807L;
                    }
                    return Math.min((1L << Math.min(retryCount - 1, 4)) * 400L, 2500L);
                }
                // Client errors that will not recover on retry stop retrying at once
                if ((err instanceof HttpDataSource.InvalidResponseCodeException) && ((responseCode = ((HttpDataSource.InvalidResponseCodeException) err).responseCode) == 401 || responseCode == 403 || responseCode == 404 || responseCode == 410)) {
                    break;
                }
                // Walking getCause finds a blocking HTTP code even when it is wrapped inside other
                // exceptions.
                err = err.getCause();
            }
            return -9223372036854775807L;
        }
        return -9223372036854775807L;
    }
}
