package unnamed;

import android.text.SpannableStringBuilder;

import java.util.Objects;

/**
 * Equality and hash use only the id, so two channels with the same id count as equal.
 */
public final class MediaItem2 {
    public final String id;
    public final String name;
    public final String categoryId;
    public final String iconUrl;
    public final String epgId;
    public final boolean hasCatchup;
    public final int catchupDays;
    /**
     * The only mutable field; it plays no part in equality.
     */
    public SpannableStringBuilder styledTitle;

    public MediaItem2(String id, String name, String categoryId, String iconUrl, String epgId, boolean hasCatchup, int catchupDays) {
        this.id = id;
        this.name = name;
        this.categoryId = categoryId;
        this.iconUrl = iconUrl;
        this.epgId = epgId;
        // A negative catchupDays becomes 0; any positive catchupDays means catch-up is offered.
        this.catchupDays = Math.max(0, catchupDays);
        this.hasCatchup = hasCatchup || this.catchupDays > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaItem2 info = (MediaItem2) o;
        return Objects.equals(id, info.id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
