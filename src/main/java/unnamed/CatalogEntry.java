package unnamed;

/**
 * One row of the manage-groups list: a custom group or a catalog category, with its item count.
 */
public final class CatalogEntry {
    public final boolean custom;
    public final String id;
    public final int count;
    public final String name;

    public CatalogEntry(boolean custom, String id, int count, String name) {
        this.custom = custom;
        this.id = id;
        this.count = count;
        this.name = name;
    }
}
