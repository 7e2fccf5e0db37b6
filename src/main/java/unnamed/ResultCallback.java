package unnamed;

/**
 * Told once the search index is ready: at once when it already is, else after the catalog
 * refresh (SearchIndex.runWhenReady, CatalogRefreshTask).
 */
public interface ResultCallback {
    void onResult();
}
