/*
 * Read-only view of one catalog entry, including a float rating.
 */
package unnamed;

public interface CatalogItem {
    String getId();

    String getName();

    String getImageUrl();

    String getDescription();

    float getRating();
}
