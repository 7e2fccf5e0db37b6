package androidx.media3.exoplayer.upstream;

// Stand-in for Media3's DefaultLoadErrorHandlingPolicy: Media3's default rules, simplified to the
// errors the stand-in player sees: no retry for a missing file, otherwise retry after
// min((errorCount - 1) * 1000, 5000) ms, up to the minimum retry count (3 unless given).

import androidx.media3.common.C;

import java.io.FileNotFoundException;

public class DefaultLoadErrorHandlingPolicy implements LoadErrorHandlingPolicy {
    private final int minimumLoadableRetryCount;

    public DefaultLoadErrorHandlingPolicy() {
        this(-1);
    }

    public DefaultLoadErrorHandlingPolicy(int minimumLoadableRetryCount) {
        this.minimumLoadableRetryCount = minimumLoadableRetryCount;
    }

    @Override
    public long getRetryDelayMsFor(LoadErrorInfo loadErrorInfo) {
        if (loadErrorInfo.exception instanceof FileNotFoundException) {
            return C.TIME_UNSET;
        }
        return Math.min((loadErrorInfo.errorCount - 1) * 1000L, 5000L);
    }

    @Override
    public int getMinimumLoadableRetryCount(int dataType) {
        return minimumLoadableRetryCount == -1 ? 3 : minimumLoadableRetryCount;
    }
}
