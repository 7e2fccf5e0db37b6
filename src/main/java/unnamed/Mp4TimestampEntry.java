/*
 * Immutable media3 metadata entry holding an MP4 file's creation time, modification time and
 * timescale, with value equality and hashing over all three fields.
 */
package unnamed;

import androidx.media3.common.Metadata;

public final class Mp4TimestampEntry implements Metadata.Entry {
    public final long creationTime;
    public final long modificationTime;
    public final long timescale;

    public Mp4TimestampEntry(long creationTime, long modificationTime, long timescale) {
        this.creationTime = creationTime;
        this.modificationTime = modificationTime;
        this.timescale = timescale;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Mp4TimestampEntry)) {
            return false;
        }
        Mp4TimestampEntry mp4TimestampEntry = (Mp4TimestampEntry) obj;
        // All three fields must match for equality, consistent with hashCode, which mixes the same
        // three values.
        return this.creationTime == mp4TimestampEntry.creationTime && this.modificationTime == mp4TimestampEntry.modificationTime && this.timescale == mp4TimestampEntry.timescale;
    }

    @Override
    public final int hashCode() {
        // This is the usual 17/31 scheme written out as ((527 + h(creation)) * 31 +
        // h(modification)) * 31 + h(timescale), where 527 is 17 * 31. For example, all three
        // fields zero gives 527 * 961 = 506447.
        return Long.hashCode(this.timescale) + ((Long.hashCode(this.modificationTime) + ((Long.hashCode(this.creationTime) + 527) * 31)) * 31);
    }

    public final String toString() {
        long creation = this.creationTime;
        long modification = this.modificationTime;
        long scale = this.timescale;
        // The capacity of 100 is only an initial size; the builder grows if the numbers make the
        // text longer.
        StringBuilder sb = new StringBuilder(100);
        sb.append("Mp4Timestamp: creation time=");
        sb.append(creation);
        sb.append(", modification time=");
        sb.append(modification);
        sb.append(", timescale=");
        sb.append(scale);
        return sb.toString();
    }
}
