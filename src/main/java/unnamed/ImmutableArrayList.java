/*
 * Immutable list backed by a caller-supplied array, where only the first length slots count as
 * elements. The array is stored as given and exposed in place through the internal-array
 * accessors; the shared EMPTY instance covers zero elements.
 */
package unnamed;

import java.util.Objects;

public final class ImmutableArrayList extends ImmutableList {
    public static final ImmutableArrayList EMPTY = new ImmutableArrayList(0, new Object[0]);
    public final transient Object[] elements;
    public final transient int length;

    public ImmutableArrayList(int length, Object[] elements) {
        this.elements = elements;
        this.length = length;
    }

    /**
     * Copies the length elements into target starting at offset and returns the index just past
     * them, e.g. offset 2 with 3 elements returns 5; target must have room or arraycopy throws.
     */
    @Override
    public final int copyElements(int offset, Object[] target) {
        Object[] source = this.elements;
        int count = this.length;
        System.arraycopy(source, 0, target, offset, count);
        return offset + count;
    }

    @Override
    public final Object[] getInternalArray() {
        return this.elements;
    }

    @Override
    public final int getInternalArrayEnd() {
        return this.length;
    }

    @Override
    public final int getInternalArrayStart() {
        return 0;
    }

    @Override
    public final boolean isPartial() {
        return false;
    }

    @Override // java.util.List
    public final Object get(int i) {
        // Rejects indexes outside 0 to length - 1 and throws on a null slot, so get never returns
        // null.
        Preconditions.checkElementIndex(i, this.length);
        Object obj = this.elements[i];
        Objects.requireNonNull(obj);
        return obj;
    }

    @Override // java.util.List
    public final int size() {
        return this.length;
    }

    @Override
    public Object writeReplace() {
        return super.writeReplace();
    }
}
