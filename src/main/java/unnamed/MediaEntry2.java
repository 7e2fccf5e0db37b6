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
    public final String extension;
    public final String playlistId;
    public final float rating;
    public final int year;
    public final String categoryId;
    public final String id;
    public final long addedAt;
    public final ArrayList<MediaEntry2> children = new ArrayList<>();
    public final String name;
    public final String playlistName;
    public final String posterUrl;

    public MediaEntry2(String id, String name, String categoryId, String posterUrl, String extension, float rating, long addedAt, int year, String playlistId, String playlistName) {
        this.id = id;
        this.name = name;
        this.categoryId = categoryId;
        this.posterUrl = posterUrl;
        this.extension = extension;
        this.rating = rating;
        this.addedAt = addedAt;
        this.year = year;
        this.playlistId = playlistId;
        this.playlistName = playlistName;
    }

    public final String getDescription() {
        // With more than one child, counts distinct non-empty child playlist names: names "A",
        // "B", "A" give "2 Playlists". A single distinct name falls back to this entry's own
        // playlist name.
        if (this.children.size() > 1) {
            Set uniqueGroups = new LinkedHashSet();
            Iterator it = this.children.iterator();
            while (it.hasNext()) {
                MediaEntry2 child = (MediaEntry2) it.next();
                if (child.playlistName != null && !child.playlistName.isEmpty()) {
                    uniqueGroups.add(child.playlistName);
                }
            }
            if (uniqueGroups.size() > 1) {
                return uniqueGroups.size() + " Playlists";
            }
        }
        // A null playlist name shows as an empty string.
        return this.playlistName != null ? this.playlistName : "";
    }

    public final String getId() {
        return this.id;
    }

    public final String getImageUrl() {
        return this.posterUrl;
    }

    public final String getName() {
        return this.name;
    }

    public final float getRating() {
        // A cached rating above 0.05 wins; a missing, zero or tiny one falls back to the catalog rating.
        Float cachedRating = (Float) MovieActivity.sSharedCache.get(this.id);
        if (cachedRating != null && cachedRating > 0.05f) {
            return cachedRating.floatValue();
        }
        return this.rating;
    }

    public final void addChild(MediaEntry2 entry) {
        if (entry != null) {
            Iterator it = this.children.iterator();
            while (it.hasNext()) {
                MediaEntry2 existing = (MediaEntry2) it.next();
                // Same id and same playlistId count as a duplicate: the first one stays and the new one
                // is dropped. Children already added need a non-null id.
                if (existing.id.equals(entry.id) && Objects.equals(existing.playlistId, entry.playlistId)) {
                    return;
                }
            }
            this.children.add(entry);
        }
    }

    public final MediaEntry2 copyWith(String playlistId, String playlistName) {
        // The children list is copied, but the child entries are shared with this entry.
        MediaEntry2 copy = new MediaEntry2(this.id, this.name, this.categoryId, this.posterUrl, this.extension, this.rating, this.addedAt, this.year, playlistId, playlistName);
        if (!this.children.isEmpty()) {
            copy.children.addAll(this.children);
        }
        return copy;
    }
}
