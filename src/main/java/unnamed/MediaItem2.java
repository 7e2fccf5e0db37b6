package unnamed;

import android.text.SpannableStringBuilder;

import java.util.Objects;

/**
 * Equality and hash use only the title, so two channels with the same title count as equal.
 */
public final class MediaItem2 {
    public final String title;
    public final String streamUrl;
    public final String category;
    public final String iconUrl;
    public final String groupTitle;
    public final boolean isLocked;
    public final int priority;
    /*
     * The same values under the names the live browser reads: id = title, name = streamUrl,
     * categoryId = category, epgId = groupTitle, hasCatchup/catchupEnabled = isLocked,
     * catchupDays = priority, streamId/mediaId = title, logoUrl = iconUrl.
     */
    public final String id;
    public final String name;
    public final String categoryId;
    public final String epgId;
    public final boolean hasCatchup;
    public final boolean catchupEnabled;
    public final int catchupDays;
    public final String streamId;
    public final String mediaId;
    public final String logoUrl;
    /**
     * The only mutable field; it plays no part in equality.
     */
    public SpannableStringBuilder styledTitle;

    public MediaItem2(String title, String streamUrl, String category, String iconUrl, String groupTitle, boolean isLocked, int priority) {
        this.title = title;
        this.streamUrl = streamUrl;
        this.category = category;
        this.iconUrl = iconUrl;
        this.groupTitle = groupTitle;
        // A negative priority becomes 0; any positive priority forces isLocked to true.
        this.priority = Math.max(0, priority);
        this.isLocked = isLocked || this.priority > 0;
        this.id = title;
        this.name = streamUrl;
        this.categoryId = category;
        this.epgId = groupTitle;
        this.hasCatchup = this.isLocked;
        this.catchupEnabled = this.isLocked;
        this.catchupDays = this.priority;
        this.streamId = title;
        this.mediaId = title;
        this.logoUrl = iconUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaItem2 info = (MediaItem2) o;
        return Objects.equals(title, info.title);
    }

    @Override
    public int hashCode() {
        return title != null ? title.hashCode() : 0;
    }
}
