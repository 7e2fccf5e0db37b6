/*
 * Copying and iteration both go through the list returned by toImmutableList(), with the iterator
 * starting at index 0. asList instead wraps this object itself in a SeqView. Subclasses supply get
 * by index.
 */
package unnamed;

import java.util.Iterator;

public abstract class AbstractImmutableList extends EntrySet {
   @Override
   public final int copyElements(int offset, Object[] dst) {
      return this.toImmutableList().copyElements(offset, dst);
   }

   public abstract Object get(int index);

   @Override
   public Object writeReplace() {
      return super.writeReplace();
   }

   @Override
   public final UnremovableIterator elementIterator() {
      return this.toImmutableList().listIterator(0);
   }

   @Override
   public final Iterator iterator() {
      return this.elementIterator();
   }

   @Override
   public final ImmutableList asList() {
      return new SeqView(this);
   }
}
