/*
 * Base for immutable collections. Subclasses supply elementIterator, size and isPartial. This
 * class makes add, remove, clear and the bulk mutators throw UnsupportedOperationException. It
 * builds arrays by copying elements through copyElements, and it serializes as an ArraySerialForm
 * holding an array snapshot.
 */
package unnamed;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Spliterator;
import java.util.Spliterators;

public abstract class ImmutableCollectionBase extends AbstractCollection implements Serializable {
   private static final long serialVersionUID = 912559L;
   public static final Object[] EMPTY_ARRAY = new Object[0];

   public abstract UnremovableIterator elementIterator();

   public abstract boolean isPartial();

   /**
    * Refuses direct deserialization; writeReplace writes instances as ArraySerialForm, so only
    * that form is meant to be read back.
    */
   private void readObject(ObjectInputStream stream) throws InvalidObjectException {
      throw new InvalidObjectException("Use SerializedForm");
   }

   /**
    * An empty collection maps to the shared ImmutableArrayList.EMPTY. Otherwise the elements are
    * copied into an exact-size array and handed to ImmutableList.fromArray.
    */
   public ImmutableList toImmutableList() {
      if (this.isEmpty()) {
         return ImmutableArrayList.EMPTY;
      } else {
         Object[] array = this.toArray(EMPTY_ARRAY);
         int length = array.length;
         return ImmutableList.fromArray(length, array);
      }
   }

   @Override
   public final boolean add(Object element) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final boolean addAll(Collection collection) {
      throw new UnsupportedOperationException();
   }

   /**
    * Writes the elements in iteration order from index start and returns the next free index; for
    * example, three elements written from 2 fill slots 2 to 4 and return 5. If dest is too short,
    * ArrayIndexOutOfBoundsException follows.
    */
   public int copyElements(int start, Object[] dest) {
      Iterator iterator = this.elementIterator();

      while (iterator.hasNext()) {
         Object element = iterator.next();
         dest[start++] = element;
      }

      return start;
   }

   /**
    * Null means there is no backing array; a subclass that returns one must also override the
    * start and end getters, which otherwise throw.
    */
   public Object[] getInternalArray() {
      return null;
   }

   @Override
   public final void clear() {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean contains(Object element) {
      return ((IntSumArray) this).source.count(element) > 0;
   }

   public int getInternalArrayEnd() {
      throw new UnsupportedOperationException();
   }

   public int getInternalArrayStart() {
      throw new UnsupportedOperationException();
   }

   @Override
   public final boolean remove(Object element) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final boolean removeAll(Collection collection) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final boolean retainAll(Collection collection) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final Spliterator spliterator() {
      return Spliterators.spliterator(this, 1296);
   }

   @Override
   public final Object[] toArray(Object[] a) {
      // getClass makes a null array throw NullPointerException before any work.
      a.getClass();
      int size = this.size();
      // If a is too short and the collection has a backing array, a copy of that array range,
      // typed like a, is returned without calling copyElements. If a is too short and there is no
      // backing array, a new array of a's runtime type and exact size is made. If a is longer, the
      // slot after the last element is set to null; for example, size 2 in a length-5 array clears
      // index 2.
      if (a.length < size) {
         Object[] internalArray = this.getInternalArray();
         if (internalArray != null) {
            int internalArrayStart = this.getInternalArrayStart();
            int internalArrayEnd = this.getInternalArrayEnd();
            Class arrayType = a.getClass();
            return Arrays.copyOfRange(internalArray, internalArrayStart, internalArrayEnd, arrayType);
         } else {
            if (a.length != 0) {
               a = Arrays.copyOf(a, 0);
            }

            a = Arrays.copyOf(a, size);
         }
      } else if (a.length > size) {
         a[size] = null;
      }

      this.copyElements(0, a);
      Object[] result = a;
      return result;
   }

   public Object writeReplace() {
      return new ArraySerialForm(this.toArray(EMPTY_ARRAY));
   }

   @Override
   public final Object[] toArray() {
      return this.toArray(EMPTY_ARRAY);
   }
}
