package unnamed;

import com.pelvavex.app.MovieActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Catalog entry that can hold copies of itself from other playlists as children.
 */
public final class MediaEntry2 implements CatalogItem {
    public final String description;
    public final String extra;
    public final float progress;
    public final int channelNumber;
    public final String url;
    public final String id;
    public final long timestamp;
    public final ArrayList<MediaEntry2> children = new ArrayList<>();
    public final String name;
    public final String group;
    public final String imageUrl;

    public MediaEntry2(String id, String name, String url, String imageUrl, String description, float progress, long timestamp, int channelNumber, String extra, String group) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.imageUrl = imageUrl;
        this.description = description;
        this.progress = progress;
        this.timestamp = timestamp;
        this.channelNumber = channelNumber;
        this.extra = extra;
        this.group = group;
    }

    public final String getDescription() {
        // With more than one child, counts distinct non-empty child groups: groups "A", "B", "A"
        // give "2 Playlists". A single distinct group falls back to this entry's own group.
        if (this.children.size() > 1) {
            Set uniqueGroups = new LinkedHashSet();
            Iterator it = this.children.iterator();
            while (it.hasNext()) {
                MediaEntry2 child = (MediaEntry2) it.next();
                if (child.group != null && !child.group.isEmpty()) {
                    uniqueGroups.add(child.group);
                }
            }
            if (uniqueGroups.size() > 1) {
                return uniqueGroups.size() + " Playlists";
            }
        }
        // A null group shows as an empty string.
        return this.group != null ? this.group : "";
    }

    public final String getId() {
        return this.id;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getName() {
        return this.name;
    }

    public final float getRating() {
        // A cached rating above 0.05 wins; a missing, zero or tiny one falls back to progress.
        Float cachedRating = (Float) MovieActivity.sSharedCache.get(this.id);
        if (cachedRating != null && cachedRating > 0.05f) {
            return cachedRating.floatValue();
        }
        return this.progress;
    }

    public final void addChild(MediaEntry2 entry) {
        if (entry != null) {
            Iterator it = this.children.iterator();
            while (it.hasNext()) {
                MediaEntry2 existing = (MediaEntry2) it.next();
                // Same id and same extra count as a duplicate: the first one stays and the new one
                // is dropped. Children already added need a non-null id.
                if (existing.id.equals(entry.id) && Objects.equals(existing.extra, entry.extra)) {
                    return;
                }
            }
            this.children.add(entry);
        }
    }

    public final MediaEntry2 copyWith(String extra, String group) {
        // The children list is copied, but the child entries are shared with this entry.
        MediaEntry2 copy = new MediaEntry2(this.id, this.name, this.url, this.imageUrl, this.description, this.progress, this.timestamp, this.channelNumber, extra, group);
        if (!this.children.isEmpty()) {
            copy.children.addAll(this.children);
        }
        return copy;
    }
}
