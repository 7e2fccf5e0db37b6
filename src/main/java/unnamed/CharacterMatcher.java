/*
 * Bridges the object-based apply to the char matcher, and negates by wrapping itself.
 */
package unnamed;

public abstract class CharacterMatcher extends CharMatcher {
   @Override
   public final boolean apply(Object input) {
      return this.matches((Character) input);
   }

   @Override
   public CharMatcher negate() {
      return new ForwardingWrapper(this);
   }
}
