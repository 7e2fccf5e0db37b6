/*
 * Base of an immutable, random-access list family: static factories copy their input into arrays,
 * reject null elements and return the shared empty list for zero length, while every mutator
 * throws UnsupportedOperationException. Queries such as equals, hashCode, indexOf, the iterators
 * and subList are written only in terms of size() and get(i), which subclasses supply.
 * Serialization replaces the list with an array-based form, and reading the list's own fields back
 * is refused.
 */
package unnamed;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList extends ImmutableCollectionBase implements List, RandomAccess {
    private static final long serialVersionUID = -889275714;
    /**
     * Shared iterator that listIterator returns for every empty list, positioned at 0 over the
     * empty array list.
     */
    public static final ItemWindow EMPTY_ITERATOR;

    static {
        EMPTY_ITERATOR = new ItemWindow(0, ImmutableArrayList.EMPTY);
    }

    public static ImmutableListBuilder builder() {
        // The builder starts with room for four elements.
        return new ImmutableListBuilder(4);
    }

    public static ImmutableListBuilder builderWithExpectedSize(int expectedSize) {
        // A negative expected size is rejected before the builder is created.
        Preconditions.checkNonNegative(expectedSize, "expectedSize");
        return new ImmutableListBuilder(expectedSize);
    }

    public static ImmutableArrayList copyOfArray(Object[] elements) {
        // An empty array returns the shared empty list without cloning.
        if (elements.length == 0) {
            return ImmutableArrayList.EMPTY;
        } else {
            // The clone keeps later writes to the caller's array out of the list.
            Object[] copy = elements.clone();
            Preconditions.checkElementsNotNull(copy.length, copy);
            return fromArray(copy.length, copy);
        }
    }

    public static ImmutableList copyOf(Collection elements) {
        // An immutable source is reused through its list view; when isPartial reports true, the
        // elements are copied into a new array instead of sharing that view.
        if (elements instanceof ImmutableCollectionBase) {
            ImmutableList list = ((ImmutableCollectionBase) elements).toImmutableList();
            if (list.isPartial()) {
                Object[] array = list.toArray(ImmutableCollectionBase.EMPTY_ARRAY);
                return fromArray(array.length, array);
            }

            return list;
        } else {
            // A mutable source is snapshotted with toArray, and the snapshot is checked for nulls.
            Object[] array = elements.toArray();
            Preconditions.checkElementsNotNull(array.length, array);
            return fromArray(array.length, array);
        }
    }

    public static ImmutableArrayList of(Object element) {
        Object[] array = new Object[]{element};
        Preconditions.checkElementsNotNull(1, array);
        return fromArray(1, array);
    }

    public static ImmutableArrayList of(Object first, Object second) {
        Object[] array = new Object[]{first, second};
        Preconditions.checkElementsNotNull(2, array);
        return fromArray(2, array);
    }

    public static ImmutableArrayList of(Long first, Long second, Long third, Long fourth, Long fifth) {
        Object[] array = new Object[]{first, second, third, fourth, fifth};
        Preconditions.checkElementsNotNull(5, array);
        return fromArray(5, array);
    }

    public static ImmutableArrayList sortedCopyOf(Comparator comparator, List elements) {
        // getClass() throws on a null comparator before any work is done.
        comparator.getClass();
        if (elements == null) {
            Iterator iterator = elements.iterator();
            elements = new ArrayList();
            iterator.getClass();

            while (iterator.hasNext()) {
                Object element = iterator.next();
                elements.add(element);
            }
        }

        Object[] array = elements.toArray();
        // Nulls are rejected before sorting so the comparator never receives one; Arrays.sort on
        // objects is stable, so equal elements keep their input order.
        Preconditions.checkElementsNotNull(array.length, array);
        Arrays.sort(array, comparator);
        return fromArray(array.length, array);
    }

    public static ImmutableArrayList fromArray(int length, Object[] array) {
        return length == 0 ? ImmutableArrayList.EMPTY : new ImmutableArrayList(length, array);
    }

    private void readObject(ObjectInputStream stream) throws InvalidObjectException {
        // Only the form produced by writeReplace can be deserialized.
        throw new InvalidObjectException("Use SerializedForm");
    }

    @Override
    public Object writeReplace() {
        // Serializes a snapshot of the elements as an array form in place of this object.
        return new ArraySerialForm(this.toArray(ImmutableCollectionBase.EMPTY_ARRAY));
    }

    @Override
    public final ImmutableList toImmutableList() {
        return this;
    }

    @Override
    public final void add(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(int index, Collection elements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int copyElements(int offset, Object[] target) {
        // Writes the elements starting at offset and returns the index just past the last one
        // written. For example, offset 2 with 3 elements fills slots 2, 3 and 4 and returns 5, so
        // target must have room for offset + size slots.
        int size = this.size();

        for (int i = 0; i < size; ++i) {
            target[offset + i] = this.get(i);
        }

        return offset + size;
    }

    @Override
    public final boolean contains(Object object) {
        return this.indexOf(object) >= 0;
    }

    @Override
    public final boolean equals(Object object) {
        // Any List with the same elements in the same order is equal, whatever its class.
        if (object == this) {
            return true;
        } else if (!(object instanceof List)) {
            return false;
        } else {
            List other = (List) object;
            int size = this.size();
            if (size != other.size()) {
                return false;
            } else if (other instanceof RandomAccess) {
                for (int i = 0; i < size; ++i) {
                    if (!CollectionSupport.equal(this.get(i), other.get(i))) {
                        return false;
                    }
                }

                return true;
            } else {
                Iterator ownIterator = this.iterator();
                Iterator otherIterator = other.iterator();

                // The loop returns true only if both iterators run out together; a longer other
                // list or an unequal pair falls through to false.
                do {
                    if (!ownIterator.hasNext()) {
                        return !otherIterator.hasNext();
                    }
                } while (otherIterator.hasNext() && CollectionSupport.equal(ownIterator.next(), otherIterator.next()));

                return false;
            }
        }
    }

    @Override
    public final UnremovableIterator elementIterator() {
        return this.listIterator(0);
    }

    @Override
    public final int hashCode() {
        int hash = 1;
        int size = this.size();

        for (int i = 0; i < size; ++i) {
            // Same 31-based formula as List.hashCode, so equal lists of other classes hash alike;
            // ~~ leaves the value unchanged. For example, elements hashing to 1 and 2 give
            // (1*31+1)*31+2 = 994.
            hash = ~~(hash * 31 + this.get(i).hashCode());
        }

        return hash;
    }

    @Override
    public final int indexOf(Object object) {
        // Null returns -1 without a scan, in line with the factories rejecting null elements.
        if (object == null) {
            return -1;
        } else {
            int size = this.size();

            for (int i = 0; i < size; ++i) {
                if (object.equals(this.get(i))) {
                    return i;
                }
            }

            return -1;
        }
    }

    @Override
    public Iterator iterator() {
        return this.listIterator(0);
    }

    @Override
    public final int lastIndexOf(Object object) {
        if (object == null) {
            return -1;
        } else {
            // Scanning from the end makes the first match found the last occurrence.
            for (int i = this.size() - 1; i >= 0; --i) {
                if (object.equals(this.get(i))) {
                    return i;
                }
            }

            return -1;
        }
    }

    @Override
    public ListIterator listIterator() {
        return this.listIterator(0);
    }

    @Override
    public final ItemWindow listIterator(int index) {
        // index may equal size, which places the cursor after the last element.
        Preconditions.checkPositionIndex(index, this.size());
        return this.isEmpty() ? EMPTY_ITERATOR : new ItemWindow(index, this);
    }

    @Override
    public ImmutableList subList(int fromIndex, int toIndex) {
        // Requires 0 <= fromIndex <= toIndex <= size.
        Preconditions.checkPositionIndexes(fromIndex, toIndex, this.size());
        int length = toIndex - fromIndex;
        // The full range returns this list and an empty range the shared empty list; otherwise the
        // result is a view, so subList(1, 4) is a SubList of length 3 starting at index 1.
        if (length == this.size()) {
            return this;
        } else {
            return length == 0 ? ImmutableArrayList.EMPTY : new SubList(this, fromIndex, length);
        }
    }

    @Override
    public final Object remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object set(int index, Object element) {
        throw new UnsupportedOperationException();
    }
}
