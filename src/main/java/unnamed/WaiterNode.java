package unnamed;

public final class WaiterNode {
    /**
     * Shared marker node built with the int constructor, so it has no thread.
     */
    public static final WaiterNode TOMBSTONE = new WaiterNode(0);
    public volatile Thread thread;
    public volatile WaiterNode next;

    /**
     * Records the constructing thread, so a node must be created on the thread it stands for.
     */
    public WaiterNode() {
        AbstractFuture.helper.setThread(this, Thread.currentThread());
    }

    // Builds the shared tombstone without registering a thread.
    public WaiterNode(int marker) {
    }
}
