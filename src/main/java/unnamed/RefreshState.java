package unnamed;

/**
 * Background catalog refresh state of one host: status 2 running, 3 done, 4 failed (retried once
 * retryAt has passed).
 */
public final class RefreshState {
    public int status;
    public long startedAt;
    public long retryAt;

    public RefreshState(int status, long startedAt, long retryAt) {
        this.status = status;
        this.startedAt = startedAt;
        this.retryAt = retryAt;
    }
}
