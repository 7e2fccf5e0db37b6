/*
 * Metadata entry holding one MP4 alternate-group number. It has value equality on that number, so
 * two entries with the same group are equal.
 */
package unnamed;

import androidx.media3.common.Metadata;

public final class Mp4AlternateGroupEntry implements Metadata.Entry {
  public final int group;

  public Mp4AlternateGroupEntry(int group) {
    this.group = group;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Mp4AlternateGroupEntry)) {
      return false;
    }
    Mp4AlternateGroupEntry other = (Mp4AlternateGroupEntry) obj;
    return this.group == other.group;
  }

  @Override
  public final int hashCode() {
    // The group number is its own hash, which keeps equal entries hashing alike.
    return this.group;
  }

  @Override
  public final String toString() {
    return "Mp4AlternateGroup: " + this.group;
  }
}
