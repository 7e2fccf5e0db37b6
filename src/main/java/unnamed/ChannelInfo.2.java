package unnamed;

import android.text.SpannableStringBuilder;

import java.util.Objects;

/**
 * Equality and hash use only the title, so two channels with the same title count as equal.
 */
public final class ChannelInfo {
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

    public ChannelInfo(String title, String streamUrl, String category, String iconUrl, String groupTitle, boolean isLocked, int priority) {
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
        ChannelInfo info = (ChannelInfo) o;
        return Objects.equals(title, info.title);
    }

    @Override
    public int hashCode() {
        return title != null ? title.hashCode() : 0;
    }
}
