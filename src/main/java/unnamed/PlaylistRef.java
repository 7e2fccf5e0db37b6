/*
 * Immutable reference to either a whole named playlist or a single item. The first constructor
 * builds a playlist reference whose uri is "@playlist:" plus the name, and it is never selectable.
 * The second builds an item with an empty playlistName and both flags false.
 */
package unnamed;

public final class PlaylistRef {
    public final String uri;
    public final String title;
    public final boolean selectable;
    public final String playlistName;
    public final boolean isPlaylist;
    public final boolean isLocal;

    /**
     * position is accepted but not stored.
     */
    public PlaylistRef(boolean isLocal, String playlistName, int position, String title) {
        uri = "@playlist:".concat(playlistName);
        this.title = title;
        selectable = false;
        this.playlistName = playlistName;
        isPlaylist = true;
        this.isLocal = isLocal;
    }

    public PlaylistRef(String uri, String title, boolean selectable) {
        this.uri = uri;
        this.title = title;
        this.selectable = selectable;
        playlistName = "";
        isPlaylist = false;
        isLocal = false;
    }
}
