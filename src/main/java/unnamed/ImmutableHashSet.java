/*
 * Read-only set that keeps its members twice: densely in elements for copying, iteration and list
 * conversion, and in a hash table for contains lookups. All state, including the hash code and
 * size, is fixed by the constructor and never recomputed.
 */
package unnamed;

import java.util.Iterator;

public final class ImmutableHashSet extends EntrySet {
    public static final ImmutableHashSet EMPTY;
    public static final Object[] EMPTY_ARRAY;
    public final transient Object[] elements;
    public final transient int hash;
    public final transient Object[] table;
    public final transient int mask;
    public final transient int size;

    static {
        Object[] objArr = new Object[0];
        EMPTY_ARRAY = objArr;
        EMPTY = new ImmutableHashSet(objArr, 0, objArr, 0, 0);
    }

    public ImmutableHashSet(Object[] objArr, int i, Object[] objArr2, int i2, int i3) {
        this.elements = objArr;
        this.hash = i;
        this.table = objArr2;
        this.mask = i2;
        this.size = i3;
    }

    @Override
    public final int copyElements(int i, Object[] objArr) {
        Object[] objArr2 = this.elements;
        int i2 = this.size;
        System.arraycopy(objArr2, 0, objArr, i, i2);
        return i + i2;
    }

    @Override
    public final Object[] getInternalArray() {
        return this.elements;
    }

    @Override
    public final int getInternalArrayEnd() {
        return this.size;
    }

    @Override
    public final int getInternalArrayStart() {
        return 0;
    }

    @Override
    public final boolean isPartial() {
        return false;
    }

    @Override
    public final boolean contains(Object obj) {
        if (obj == null) {
            return false;
        }
        Object[] objArr = this.table;
        if (objArr.length == 0) {
            return false;
        }
        // Open addressing: probe linearly until a match or an empty slot
        int x0 = CollectionSupport.spreadHash(obj);
        // With mask 7 and a spread hash of 13, probing visits 5, 6 and 7 and then wraps to 0. The
        // loop ends only on a match or a null slot, so the table needs at least one empty slot.
        while (true) {
            int i2 = x0 & this.mask;
            Object obj2 = objArr[i2];
            if (obj2 == null) {
                return false;
            }
            if (obj2.equals(obj)) {
                return true;
            }
            x0 = i2 + 1;
        }
    }

    @Override
    public final UnremovableIterator elementIterator() {
        return asList().listIterator(0);
    }

    @Override
    public final Iterator iterator() {
        return elementIterator();
    }

    @Override
    public final ImmutableList toImmutableList() {
        return ImmutableList.fromArray(this.size, this.elements);
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override // unnamed.EntrySet
    public final Object writeReplace() {
        return super.writeReplace();
    }

    /**
     * Returns the hash given to the constructor rather than hashing the elements again.
     */
    @Override
    public final int hashCode() {
        return this.hash;
    }
}
