package unnamed;

/**
 * Immutable holder pairing a playlist's movie catalog database with the playlist's id and name.
 */
public final class ResultHolder {
    public final CatalogDatabase item;
    public final String playlistId;
    public final String playlistName;

    public ResultHolder(CatalogDatabase item, String playlistId, String playlistName) {
        this.item = item;
        this.playlistId = playlistId;
        this.playlistName = playlistName;
    }
}
