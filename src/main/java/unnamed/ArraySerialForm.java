package unnamed;

import java.io.Serializable;

/**
 * Serialized form that holds only the array data and rebuilds the list when deserialized.
 */
public final class ArraySerialForm implements Serializable {
   private static final long serialVersionUID = 0L;

   public final Object[] elements;

   public ArraySerialForm(Object[] elements) {
      this.elements = elements;
   }

   /**
    * Deserialization replaces this holder with a list built from the elements.
    */
   public Object readResolve() {
      return ImmutableList.copyOfArray(elements);
   }
}
