package unnamed;

/**
 * One row of the player mini guide's category column: a group of channels, or (header) the
 * playlist heading above that playlist's groups. index is the group's position in the list the
 * rows were built from.
 */
public final class CategoryItem {
    public final GroupEntry group;
    public final int index;
    public final boolean header;
    public final String playlistId;

    public CategoryItem(GroupEntry group, int index, boolean header, String playlistId) {
        this.group = group;
        this.index = index;
        this.header = header;
        this.playlistId = playlistId == null ? "" : playlistId;
    }
}
