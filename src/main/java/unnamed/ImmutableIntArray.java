/*
 * Read-only sequence of ints backed by the first length slots of an array, with value equality, an
 * element-wise hash and a bracketed string form. Both static factories copy their input, so later
 * writes to the caller's array do not show through. copyOf returns the shared EMPTY for zero
 * elements. On serialization, a backing array longer than length is trimmed, and an empty array is
 * read back as EMPTY.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;

public final class ImmutableIntArray implements Serializable {
   public static final ImmutableIntArray EMPTY = new ImmutableIntArray(new int[0], 0);
   /**
    * May be longer than length; only indexes below length are part of the value.
    */
   public final int[] elements;
   public final int length;

   public ImmutableIntArray(int[] elements, int length) {
      this.elements = elements;
      this.length = length;
   }

   public static ImmutableIntArray copyOf(int[] elements) {
      return elements.length == 0 ? EMPTY : new ImmutableIntArray(
         Arrays.copyOf(elements, elements.length),
         elements.length
      );
   }

   public static ImmutableIntArray of(int... elements) {
      // The bound is Integer.MAX_VALUE - 1, so any array the VM can hand in passes this check.
      Preconditions.checkArgument(elements.length <= 2147483646, "the total number of elements must fit in an int");
      // The given values are copied from slot 0 on
      int[] array = new int[elements.length];
      System.arraycopy(elements, 0, array, 0, elements.length);
      // Unlike copyOf, calling this with no arguments builds a new zero-length instance instead of
      // returning EMPTY.
      return new ImmutableIntArray(array, array.length);
   }

   public final int get(int index) {
      // Bounds are checked against length, not the backing array, so a slot past length throws
      // even if it exists.
      Preconditions.checkElementIndex(index, this.length);
      return this.elements[index];
   }

   @Override
   public final boolean equals(Object obj) {
      if (obj == this) {
         return true;
      } else if (!(obj instanceof ImmutableIntArray)) {
         return false;
      } else {
         ImmutableIntArray that = (ImmutableIntArray)obj;
         if (that.length != this.length) {
            return false;
         } else {
            for (int i = 0; i < this.length; i++) {
               // Reads go through get, so only the first length slots of each backing array are
               // compared.
               if (this.get(i) != that.get(i)) {
                  return false;
               }
            }

            return true;
         }
      }
   }

   @Override
   public final int hashCode() {
      int hash = 1;

      for (int i = 0; i < this.length; i++) {
         // Same scheme as List.hashCode over boxed ints: [1, 2] gives (1*31 + 1)*31 + 2 = 994.
         hash = hash * 31 + this.elements[i];
      }

      return hash;
   }

   public Object readResolve() {
      // Keeps a single EMPTY instance after deserialization.
      return this.length == 0 ? EMPTY : this;
   }

   @Override
   public final String toString() {
      if (this.length == 0) {
         return "[]";
      } else {
         // Capacity guesses about five characters per element, including the separator.
         StringBuilder builder = new StringBuilder(this.length * 5);
         builder.append('[').append(this.elements[0]);

         for (int i = 1; i < this.length; i++) {
            builder.append(", ").append(this.elements[i]);
         }

         return builder.append(']').toString();
      }
   }

   public Object writeReplace() {
      // With length 3 over an 8-slot array, a 3-slot copy is written; an exact-size array is
      // written as is.
      return this.length < this.elements.length ? new ImmutableIntArray(Arrays.copyOfRange(this.elements, 0, this.length), this.length) : this;
   }
}
