package unnamed;

/**
 * Receives playlist sync progress: source, status, track, seek, metadata and failure events.
 */
public interface DownloadListener {
    /**
     * Has an empty default, so implementers may leave it out.
     */
    default void onSourceChanged(int sourceType, int sourceIndex, String sourceName, String sourceUrl, int state) {
    }

    void onStatus(int index);

    void onTrackSelected(int sourceType, int sourceIndex, String sourceName, boolean state);

    void onSeek(int oldIndex, int newIndex);

    void onMetadata(String name, String value);

    void onFailure(int sourceType, int sourceIndex, String sourceName);
}
