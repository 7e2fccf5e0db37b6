package unnamed;

import android.text.SpannableStringBuilder;

import java.util.Objects;

/**
 * Equality and hash use only the title, so two channels with the same title count as equal.
 * LiveCatalogCache fills the fields from a channel row: title is the stream id, streamUrl the
 * channel name, category the category id, groupTitle the EPG id, isLocked whether catch-up is
 * offered and priority its days.
 */
public final class MediaItem2 {
    public final String title;
    public final String streamUrl;
    public final String category;
    public final String iconUrl;
    public final String groupTitle;
    public final boolean isLocked;
    public final int priority;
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
