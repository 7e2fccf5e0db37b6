package unnamed;

/**
 * Immutable title and subtitle pair, kept together with the CatalogDatabase passed in.
 */
public final class ProgramRef {
    public final CatalogDatabase source;
    public final String title;
    public final String subtitle;

    public ProgramRef(CatalogDatabase source, String title, String subtitle) {
        this.source = source;
        this.title = title;
        this.subtitle = subtitle;
    }
}
