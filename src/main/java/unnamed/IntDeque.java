/*
 * Keeps a growable array of ints that is only appended to and read by index. Each add writes at
 * tail and moves tail forward with the mask. The array doubles when tail wraps back to zero.
 */
package unnamed;

public final class IntDeque {
    public int[] elements;
    public int tail;
    public int mask;

    public final void add(int value) {
        int[] array = elements;
        int i = tail;
        array[i] = value;
        // Wrapping relies on mask being length minus one with a power-of-two length. Doubling
        // keeps that true: length 4 with tail 3 gives (3+1)&3 = 0, so the array grows to 8 with
        // tail 4 and mask 7.
        tail = (i + 1) & mask;
        // wrapped around: double the capacity
        if (tail == 0) {
            int oldSize = array.length;
            int newSize = oldSize << 1;
            // Doubling a length of 2^30 overflows to a negative int, which raises the exception
            // instead.
            if (newSize < 0) {
                throw new RuntimeException("Max array capacity exceeded");
            } else {
                int[] newArray = new int[newSize];
                System.arraycopy(array, 0, newArray, 0, oldSize);
                System.arraycopy(elements, 0, newArray, oldSize, 0);
                elements = newArray;
                tail = oldSize;
                mask = newArray.length - 1;
            }
        }
    }

    public final int get(int index) {
        // An index is valid only from 0 up to, but not including, tail.
        if (index >= 0 && index < (tail & mask)) {
            return elements[index & mask];
        } else {
            throw new ArrayIndexOutOfBoundsException();
        }
    }
}
