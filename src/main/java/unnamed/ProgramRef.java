package unnamed;

/**
 * Immutable holder pairing a playlist's series catalog database with the playlist's id and name.
 */
public final class ProgramRef {
    public final CatalogDatabase source;
    public final String playlistId;
    public final String playlistName;

    public ProgramRef(CatalogDatabase source, String playlistId, String playlistName) {
        this.source = source;
        this.playlistId = playlistId;
        this.playlistName = playlistName;
    }
}
