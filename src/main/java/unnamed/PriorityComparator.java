package unnamed;

import java.util.Comparator;
import java.util.HashMap;

public final class PriorityComparator implements Comparator {
    public final byte kind;
    public final HashMap priorities;

    public PriorityComparator(HashMap hashMap, byte b) {
        this.kind = b;
        this.priorities = hashMap;
    }

    @Override // java.util.Comparator
    public final int compare(Object object, Object object2) {
        byte kind = this.kind;
        HashMap priorities = this.priorities;
        MediaEntry left = (MediaEntry) object;
        MediaEntry right = (MediaEntry) object2;
        // Both kinds compare the same way. A lower weight sorts first, and ids absent from the map
        // weigh Integer.MAX_VALUE. With A=1 and B=5, the order is A, B, then unlisted ids.
        switch (kind) {
            case 0:
                String leftId = left.id;
                Integer leftKey = Integer.MAX_VALUE;
                Integer leftWeight = (Integer) priorities.getOrDefault(leftId, leftKey);
                Integer rightWeight = (Integer) priorities.getOrDefault(right.id, leftKey);
                return Integer.compare(leftWeight, rightWeight);
            default:
                String leftItemId = left.id;
                Integer leftPriority = Integer.MAX_VALUE;
                Integer leftScore = (Integer) priorities.getOrDefault(leftItemId, leftPriority);
                Integer rightScore = (Integer) priorities.getOrDefault(right.id, leftPriority);
                return Integer.compare(leftScore, rightScore);
        }
    }
}
