package unnamed;

/**
 * One row of the live browser's category list: a playlist header, the playlist's favourites, a
 * custom group or a provider category. key is the row's unique key (playlist-scoped); categoryId is
 * the category key inside the playlist ("" for a header). Rows are immutable; hidden categories are
 * never turned into rows, so hidden is always false. id, label/name, group/categoryKey and custom
 * are the names other callers read for key, title, categoryId and isCustom.
 */
public final class CatalogEntry2 {
    public final String key;
    public final String title;
    public final boolean isCustom;
    public final String playlistId;
    public final String categoryId;
    public final boolean isHeader;
    public final boolean hidden = false;
    public final String id;
    public final String label;
    public final String name;
    public final String group;
    public final String categoryKey;
    public final boolean custom;

    public CatalogEntry2(String key, String title, boolean isCustom, String playlistId, String categoryId, boolean isHeader) {
        this.key = key;
        this.title = title;
        this.isCustom = isCustom;
        this.playlistId = playlistId;
        this.categoryId = categoryId;
        this.isHeader = isHeader;
        this.id = key;
        this.label = title;
        this.name = title;
        this.group = categoryId;
        this.categoryKey = categoryId;
        this.custom = isCustom;
    }
}
