/*
 * Stateless singleton comparator that orders Comparable values opposite to their natural order.
 * reverse2 returns NaturalOrdering.INSTANCE, and readResolve maps deserialised copies back to
 * INSTANCE.
 */
package unnamed;

import java.io.Serializable;

public final class NaturalReverseOrdering extends OrderingBase implements Serializable {
   public static final NaturalReverseOrdering INSTANCE = new NaturalReverseOrdering();
   private static final long serialVersionUID = 0L;

   private Object readResolve() {
      return INSTANCE;
   }

   @Override
   public final OrderingBase reverse2() {
      return NaturalOrdering.INSTANCE;
   }

   @Override
   public final int compare(Object left, Object right) {
      Comparable leftValue = (Comparable) left;
      Comparable rightValue = (Comparable) right;
      // throws on a null left operand
      leftValue.getClass();
      if (leftValue == rightValue) {
         return 0;
      }
      // Swapping the operands reverses the order: compare(1, 2) calls 2.compareTo(1), which is
      // positive, so 2 sorts first.
      return rightValue.compareTo(leftValue);
   }

   @Override
   public final String toString() {
      return "Ordering.natural().reverse()";
   }

   public NaturalReverseOrdering() {
      super(0);
   }
}
