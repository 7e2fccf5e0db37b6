package unnamed;

/**
 * Told by CategoryManager whenever hidden ids, the order or the custom groups of its media type
 * change.
 */
public interface CategoryChangeListener {
    void onCategoriesChanged();
}
