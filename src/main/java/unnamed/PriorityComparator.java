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
        // Both kinds compare the same way. A lower weight sorts first, and titles absent from the
        // map weigh Integer.MAX_VALUE. With A=1 and B=5, the order is A, B, then unlisted titles.
        switch (kind) {
            case 0:
                String leftName = left.title;
                Integer leftKey = Integer.MAX_VALUE;
                Integer leftWeight = (Integer) priorities.getOrDefault(leftName, leftKey);
                Integer rightWeight = (Integer) priorities.getOrDefault(right.title, leftKey);
                return Integer.compare(leftWeight, rightWeight);
            default:
                String leftTitle = left.title;
                Integer leftPriority = Integer.MAX_VALUE;
                Integer leftScore = (Integer) priorities.getOrDefault(leftTitle, leftPriority);
                Integer rightScore = (Integer) priorities.getOrDefault(right.title, leftPriority);
                return Integer.compare(leftScore, rightScore);
        }
    }
}
