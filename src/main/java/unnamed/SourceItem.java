package unnamed;

/**
 * Holds a playlist's live channel cache together with the playlist's id and name. All fields are
 * final.
 */
public final class SourceItem {
    public final LiveCatalogCache cache;
    public final String playlistId;
    public final String playlistName;

    public SourceItem(LiveCatalogCache cache, String playlistId, String playlistName) {
        this.cache = cache;
        this.playlistId = playlistId;
        this.playlistName = playlistName;
    }

}
