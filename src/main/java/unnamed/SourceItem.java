package unnamed;

/**
 * Holds a path and value together with a LiveCatalogCache. All fields are final.
 */
public final class SourceItem {
    public final LiveCatalogCache cache;
    public final String path;
    public final String value;

    public SourceItem(LiveCatalogCache cache, String path, String value) {
        this.cache = cache;
        this.path = path;
        this.value = value;
    }

}
