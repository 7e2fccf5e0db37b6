/*
 * Immutable reference to either a plain URI entry or a playlist. The second constructor builds the
 * uri by prefixing the id with "@playlist:", e.g. id "42" gives "@playlist:42", and marks the
 * reference as a playlist.
 */
package unnamed;

public final class PlaylistRef2
{
	public final String uri;
	public final String title;
	public final boolean selected;
	public final boolean isDefault;
        public final boolean isPlaylist;
        public final String id;

        public PlaylistRef2(String uri, String title, boolean selected)
        {
                this.uri = uri;
                this.title = title;
                this.selected = selected;
                // Plain entries have an empty id and are never playlists and never the default.
                this.id = "";
                this.isPlaylist = false;
                this.isDefault = false;
        }

        /**
         * The int parameter is never read.
         */
        public PlaylistRef2(boolean isDefault, String id, int unused, String title)
        {
                this.uri = "@playlist:".concat(id);
                this.title = title;
                this.selected = false;
                this.id = id;
                this.isPlaylist = true;
                this.isDefault = isDefault;
        }
}
