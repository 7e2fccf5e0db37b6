package androidx.media3.datasource;

// Stand-in for Media3's DataSource: a source the player reads media from. The stand-in player
// opens URLs itself (StandInStream), so a DataSource only carries its factory's settings.
public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }
}
