package unnamed;

/**
 * Base of the MP4 box tree: a box with its four-character type packed in an int. NodeGroup is a
 * container box, ParsableByteChunk a leaf box with its payload.
 */
public abstract class Node {
    public final int id;

    public Node(int id) {
        this.id = id;
    }

    /**
     * Renders a packed box type as its four characters, e.g. 0x6D6F6F76 as "moov".
     */
    public static String idToString(int id) {
        return "" + (char) ((id >> 24) & 0xFF) + (char) ((id >> 16) & 0xFF) + (char) ((id >> 8) & 0xFF) + (char) (id & 0xFF);
    }
}
