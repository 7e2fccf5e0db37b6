package unnamed;

/**
 * Maps a map entry (key and value) to a new value.
 */
public interface EntryMapping {
    Object apply2(Object key, Object value);
}
