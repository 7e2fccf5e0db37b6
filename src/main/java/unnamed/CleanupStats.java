/*
 * Accumulates the bytes reclaimed by several cleanup steps, plus a count of databases, and formats
 * them as one summary line.
 */
package unnamed;

import java.util.Locale;

public final class CleanupStats {
    public long updatesBytes;
    public long legacyDbBytes;
    public long jsonBytes;
    public long postersBytes;
    public long walTruncatedBytes;
    public int dbCount;

    public final String summary() {
        final long total = this.updatesBytes + this.legacyDbBytes + this.jsonBytes + this.postersBytes + this.walTruncatedBytes;
        // Locale.US keeps the decimal separator a dot, and dividing by 1,048,576 converts bytes to
        // MiB; for example, 5,242,880 bytes prints as 5.0 MB.
        return String.format(Locale.US,
                "Reclaimed %.1f MB total (Updates: %.1f MB, Legacy DBs: %.1f MB, JSON: %.1f MB, Posters: %.1f MB, WAL Truncated: %.1f MB across %d DBs)",
                total / 1_048_576.0,
                this.updatesBytes / 1_048_576.0,
                this.legacyDbBytes / 1_048_576.0,
                this.jsonBytes / 1_048_576.0,
                this.postersBytes / 1_048_576.0,
                this.walTruncatedBytes / 1_048_576.0,
                this.dbCount);
    }
}
