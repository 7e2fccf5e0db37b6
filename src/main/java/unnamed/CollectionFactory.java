/*
 * Function whose kind byte selects the result. Kind 0 returns the bit count of an Integer input.
 * Kinds 1 to 7 ignore the input and return a new empty ArrayList or LinkedHashSet. Any other kind
 * returns a new synchronized HashSet.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.function.Function;

public final class CollectionFactory implements Function {
   public final byte kind;

   public CollectionFactory(byte kind) {
      this.kind = kind;
   }

   @Override
   public final Object apply(Object input) {
      switch(this.kind) {
         case 0:
            // Throws ClassCastException unless the input is an Integer; for example, input 7 gives
            // 3.
            return Integer.bitCount((Integer)input);
         case 1:
            return new ArrayList();
         case 2:
            return new LinkedHashSet();
         case 3:
            return new LinkedHashSet();
         case 4:
            return new LinkedHashSet();
         case 5:
            return new ArrayList();
         case 6:
            return new ArrayList();
         case 7:
            return new ArrayList();
         default:
            return Collections.synchronizedSet(new HashSet());
      }
   }
}
