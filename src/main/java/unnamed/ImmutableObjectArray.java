/*
 * Iterates over an object array by index: the superclass receives the array length as its size and
 * 0 as its start position, and get reads the element at each index.
 */
package unnamed;

public final class ImmutableObjectArray extends AbstractIndexedListIterator {
    public static final ImmutableObjectArray EMPTY = new ImmutableObjectArray(new Object[0]);
    public final Object[] elements;

    public ImmutableObjectArray(Object[] objArr) {
        super(objArr.length, 0);
        this.elements = objArr;
    }

    @Override
    public final Object get(int i) {
        return this.elements[i];
    }
}
