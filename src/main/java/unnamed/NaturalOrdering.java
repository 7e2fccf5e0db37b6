/*
 * Singleton ordering that compares values through their own compareTo.
 */
package unnamed;

import java.io.Serializable;

public final class NaturalOrdering extends OrderingBase implements Serializable {
   public static final NaturalOrdering INSTANCE = new NaturalOrdering();
   private static final long serialVersionUID = 0L;

   /**
    * Deserialization returns INSTANCE, so only one instance stays in use.
    */
   private Object readResolve() {
      return INSTANCE;
   }

   public final OrderingBase reverse2() {
      return NaturalReverseOrdering.INSTANCE;
   }

   public final int compare(Object left, Object right) {
      Comparable first = (Comparable)left;
      Comparable second = (Comparable)right;
      // These getClass calls throw NullPointerException for a null argument before compareTo runs.
      first.getClass();
      second.getClass();
      return first.compareTo(second);
   }

   public final String toString() {
      return "Ordering.natural()";
   }

   public NaturalOrdering() {
      super(0);
   }
}
