/*
 * Catalog entry that holds its own fields plus a list of child items, deduplicated by id and key,
 * whose playlist names feed its description.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

public final class PlaylistItem implements CatalogItem {
    public final String id;
    public final String name;
    public final String description;
    public final String icon;
    public final String playlist;
    public final ArrayList<PlaylistItem> children = new ArrayList<>();
    public final String group;
    public final float rating;
    public final long updatedAt;
    public final int sortOrder;
    public final String key;
    public final String genre;
    public final String director;
    public final String cast;

    public PlaylistItem(String id, String name, String description, String icon, float rating,
                        long updatedAt, int sortOrder, String key, String playlist, String group,
                        String genre, String director, String cast) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.playlist = playlist;
        // group, director and cast become "" when null, while genre, key and the other strings are
        // kept as given.
        this.group = group != null ? group : "";
        this.rating = rating;
        this.updatedAt = updatedAt;
        this.sortOrder = sortOrder;
        this.key = key;
        this.genre = genre;
        this.director = director != null ? director : "";
        this.cast = cast != null ? cast : "";
    }

    @Override
    public final float getRating() {
        return rating;
    }

    @Override
    public final String getId() {
        return id;
    }

    public final void addChild(PlaylistItem child) {
        // Null children are ignored, and a child whose id equals an existing child's id and whose
        // key matches (null-safely) is not added again.
        if (child == null) return;
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            PlaylistItem existing = (PlaylistItem) it.next();
            if (existing.id.equals(child.id) && Objects.equals(existing.key, child.key)) return;
        }
        this.children.add(child);
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final String getDescription() {
        // A summary replaces the item's own playlist only when at least two children span at least
        // two distinct non-empty playlist names; children from A, B and A give "2 Playlists".
        if (children.size() > 1) {
            Set<String> playlists = new LinkedHashSet<>();
            Iterator it = children.iterator();
            while (it.hasNext()) {
                PlaylistItem child = (PlaylistItem) it.next();
                String pl = child.playlist;
                if (pl != null && !pl.isEmpty()) {
                    playlists.add(pl);
                }
            }
            if (playlists.size() > 1) {
                return playlists.size() + " Playlists";
            }
        }
        // Otherwise the item's own playlist is returned, with "" for null.
        return playlist != null ? playlist : "";
    }

    /**
     * The copy gets a new list holding the same child objects, so the children themselves are
     * shared with this item.
     */
    public final PlaylistItem copyWith(String newKey, String newPlaylist) {
        PlaylistItem result = new PlaylistItem(this.id, this.name, this.description, this.icon,
                this.rating, this.updatedAt, this.sortOrder, newKey, newPlaylist,
                this.group, this.genre, this.director, this.cast);
        if (!children.isEmpty()) {
            result.children.addAll(children);
        }
        return result;
    }

    @Override
    public final String getImageUrl() {
        return icon;
    }
}
