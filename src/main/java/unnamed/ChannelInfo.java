/*
 * Immutable catalog entry for a channel, with five fields set once in the constructor and read
 * back through the CatalogItem getters.
 */
package unnamed;

public final class ChannelInfo implements CatalogItem {
    public final String id;
    public final String name;
    public final String subtitle;
    public final String category;
    public final float rating;

    public ChannelInfo(String id, String name, String subtitle, String category, float rating) {
        this.id = id;
        this.name = name;
        this.subtitle = subtitle;
        this.category = category;
        this.rating = rating;
    }

    @Override
    public final String getDescription() {
        // The description getter returns the category field, not the subtitle.
        return this.category;
    }

    @Override
    public final String getImageUrl() {
        // The image URL getter returns the subtitle field, so callers get subtitle text here.
        return this.subtitle;
    }

    @Override
    public final float getRating() {
        return this.rating;
    }

    @Override
    public final String getId() {
        return this.id;
    }

    @Override
    public final String getName() {
        return this.name;
    }
}
