/*
 * Shows a range of another ImmutableList without copying it: index i here is index i+offset in
 * original, and size is length. The backing array is shared with original, with start and end
 * bounds moved by offset, and isPartial always returns true.
 */
package unnamed;

import java.util.Iterator;
import java.util.ListIterator;

public final class SubList extends ImmutableList {
    public final ImmutableList original;
    public final transient int offset;
    public final transient int length;

    public SubList(ImmutableList original, int offset, int length) {
        super();
        this.original = original;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Object[] getInternalArray() {
        return original.getInternalArray();
    }

    @Override
    public final int getInternalArrayEnd() {
        // The end is start plus length. For example, original start 0, offset 2 and length 3 gives
        // the range [2, 5).
        return original.getInternalArrayStart() + offset + length;
    }

    @Override
    public final int getInternalArrayStart() {
        return original.getInternalArrayStart() + offset;
    }

    @Override
    public final boolean isPartial() {
        return true;
    }

    @Override
    public final Object get(int index) {
        // The index is checked against this view's length, not original's size, so a view cannot
        // read past its own range.
        Preconditions.checkElementIndex(index, length);
        return original.get(index + offset);
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public final ImmutableList subList(int fromIndex, int toIndex) {
        Preconditions.checkPositionIndexes(fromIndex, toIndex, length);
        int offset = this.offset;
        // A nested range is mapped back onto original rather than wrapping this view. With offset
        // 2, subList(1, 3) asks original for 3 to 5.
        return original.subList(fromIndex + offset, toIndex + offset);
    }

    @Override
    public final int size() {
        return length;
    }

    @Override
    public Object writeReplace() {
        return super.writeReplace();
    }
}
