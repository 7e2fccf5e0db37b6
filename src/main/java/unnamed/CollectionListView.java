/*
 * Read-only list view over an IntSumArray: get and size read the array's source buffer directly,
 * while contains goes to the array itself.
 */
package unnamed;

public final class CollectionListView extends AbstractImmutableList {
    public final IntSumArray collection;

    public CollectionListView(IntSumArray intSumArray) {
        this.collection = intSumArray;
    }

    @Override
    public final boolean contains(Object obj) {
        return this.collection.contains(obj);
    }

    @Override
    public final Object get(int i) {
        Buffer unsafeArrayOps = this.collection.source;
        // The index is checked against the buffer's size, not the keys array length, so slots
        // beyond size are never returned.
        Preconditions.checkElementIndex(i, unsafeArrayOps.size);
        return unsafeArrayOps.keys[i];
    }

    @Override
    public final int size() {
        return this.collection.source.size;
    }

    @Override
    public final boolean isPartial() {
        return true;
    }

    @Override
    public Object writeReplace() {
        return super.writeReplace();
    }
}
