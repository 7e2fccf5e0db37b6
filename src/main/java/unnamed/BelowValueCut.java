/*
 * A range cut placed just below its endpoint, so the endpoint itself lies on the upper side of the
 * cut: as a lower bound it prints a closed '[', and as an upper bound an open ')'.
 */
package unnamed;

public final class BelowValueCut extends Cut {
   private static final long serialVersionUID = 0L;

   public BelowValueCut(final Comparable comparable) { super(comparable); }

   @Override
   public final void describeAsLowerBound(final StringBuilder sb) { sb.append('[').append(this.endpoint); }

   @Override
   public final void describeAsUpperBound(final StringBuilder sb) { sb.append(this.endpoint).append(')'); }

   @Override
   public final int hashCode() { return this.endpoint.hashCode(); }

   @Override
   public final boolean isLessThan(final Comparable obj) {
      ComparableRange ra = ComparableRange.ALL;
      return this.endpoint.compareTo(obj) <= 0;
   }

   @Override
   public final String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append('\\').append(this.endpoint).append('/');
      return sb.toString();
   }
}
