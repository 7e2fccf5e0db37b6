package androidx.media3.datasource;

// Stand-in for Media3's PlaceholderDataSource: a data source that never opens anything.
public final class PlaceholderDataSource implements DataSource {
    public static final PlaceholderDataSource INSTANCE = new PlaceholderDataSource();

    private PlaceholderDataSource() {}

    // R8-generated factory lambda of the real library (PlaceholderDataSource::new).
    public static DataSource b() {
        return INSTANCE;
    }
}
