/*
 * A tree node carrying a timestamp and two child lists, leaf chunks and nested groups. Each finder
 * scans its list in order and returns the first child with the id, or null if none matches.
 * toString prints the id through Node.idToString, followed by both lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

public final class NodeGroup extends Node {
    public final long timestamp;
    /**
     * The lists are raw, but the finders cast, so leaves must hold only ParsableByteChunk and containers
     * only NodeGroup.
     */
    public final ArrayList leaves;
    public final ArrayList containers;

    public NodeGroup(int id, long timestamp) {
        super(id);
        this.timestamp = timestamp;
        this.leaves = new ArrayList<>();
        this.containers = new ArrayList<>();
    }

    public final NodeGroup findContainer(int id) {
        ArrayList containers = this.containers;
        int size = containers.size();
        for (int i = 0; i < size; i++) {
            NodeGroup container = (NodeGroup) containers.get(i);
            // If several containers share an id, the earliest added one wins, because the scan
            // stops at the first match.
            if (container.id == id) {
                return container;
            }
        }
        return null;
    }

    /**
     * Uses the same first-match linear scan as findContainer, over leaves.
     */
    public final ParsableByteChunk findLeaf(int id) {
        ArrayList leaves = this.leaves;
        int size = leaves.size();
        for (int i = 0; i < size; i++) {
            ParsableByteChunk leaf = (ParsableByteChunk) leaves.get(i);
            if (leaf.id == id) {
                return leaf;
            }
        }
        return null;
    }

    @Override
    public final String toString() {
        return new StringBuilder(Node.idToString(this.id)).append(" leaves: ").append(Arrays.toString(this.leaves.toArray())).append(" containers: ").append(Arrays.toString(this.containers.toArray())).toString();
    }
}
