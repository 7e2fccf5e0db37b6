package unnamed;

/**
 * Receives source, index, track, seek, metadata and status events.
 */
public interface ProgressCallback {
    /**
     * Has an empty default, so implementers may leave it out.
     */
    default void onSourceChanged(int sourceType, int sourceIndex, String sourceName, String sourceUrl, int state) {
    }

    void onIndexChanged(int index);

    void onTrackSelected(int sourceType, int sourceIndex, String sourceName, boolean state);

    void onSeek(int oldIndex, int newIndex);

    void onMetadata(String name, String value);

    void onStatus(int sourceType, int sourceIndex, String sourceName);
}
