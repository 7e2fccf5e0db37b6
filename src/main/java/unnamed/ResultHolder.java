package unnamed;

/**
 * Immutable holder pairing a catalog item with a label and a value.
 */
public final class ResultHolder {
    public final CatalogDatabase item;
    public final String label;
    public final String value;

    public ResultHolder(CatalogDatabase item, String label, String value) {
        this.item = item;
        this.label = label;
        this.value = value;
    }
}
