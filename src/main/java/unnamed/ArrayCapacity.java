package unnamed;

/**
 * Base of the builders that collect elements into a growing array.
 */
public abstract class ArrayCapacity {

    public abstract ArrayCapacity add(Object element);

    /**
     * The new length of an array of oldCapacity that must hold minCapacity: about 1.5 times the
     * old length, at least minCapacity, capped at Integer.MAX_VALUE.
     */
    public static int expandedCapacity(int oldCapacity, int minCapacity) {
        if (minCapacity < 0) {
            throw new AssertionError("cannot store more than MAX_VALUE elements");
        }
        int newCapacity = oldCapacity + (oldCapacity >> 1) + 1;
        if (newCapacity < minCapacity) {
            newCapacity = Integer.highestOneBit(minCapacity - 1) << 1;
        }
        if (newCapacity < 0) {
            newCapacity = Integer.MAX_VALUE;
        }
        return newCapacity;
    }
}
