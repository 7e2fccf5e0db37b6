/*
 * Holds the shared empty instance, built on ArrayMap2.EMPTY with a count of 0; readResolve returns
 * EMPTY in place of any deserialized copy.
 */
package unnamed;

import java.util.Map;

public final class EmptyImmutableMap extends SerializableListMultimap {
   private static final long serialVersionUID = 0L;
   public static final EmptyImmutableMap EMPTY;

   static {
      ArrayMap2 hl = ArrayMap2.EMPTY;
      EMPTY = new EmptyImmutableMap(hl, 0);
   }

   private Object readResolve() { return EMPTY; }

   @Override 
   public final Map asMap() { return this.map; }

   public EmptyImmutableMap(ArrayMap2 hl, int n) { super(hl, n); }

   @Override 
   public final ImmutableMap getMap() { return this.map; }
}
