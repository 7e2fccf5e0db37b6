/*
 * Read-through view of a delegate list that applies a ValueMapper to each element as it is read.
 * get, iteration and remove map their results on each call, while size, emptiness and range
 * removal go straight to the delegate. Nothing is copied, so changes to the delegate show through.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class TransformedList extends AbstractList implements RandomAccess, Serializable {
   public final List delegate;
   public final ValueMapper function;
   private static final long serialVersionUID = 0L;

   public TransformedList(List delegate, ValueMapper function) {
      // getClass only makes a null delegate throw NullPointerException; a null function is not
      // checked here.
      delegate.getClass();
      this.delegate = delegate;
      this.function = function;
   }

   @Override
   public final Object get(int index) {
      Object element = this.delegate.get(index);
      return this.function.apply(element);
   }

   @Override
   public final boolean isEmpty() {
      return this.delegate.isEmpty();
   }

   @Override
   public final Iterator iterator() {
      return this.listIterator(0);
   }

   @Override
   public final ListIterator listIterator(int index) {
      ListIterator delegateIterator = this.delegate.listIterator(index);
      return new ListIteratorWrapper(this, delegateIterator, (byte) 0);
   }

   @Override
   public final Object remove(int index) {
      // The element is removed from the delegate before it is mapped, so if the mapper fails, the
      // element is still removed.
      Object element = this.delegate.remove(index);
      return this.function.apply(element);
   }

   @Override
   public final void removeRange(int fromIndex, int toIndex) {
      this.delegate.subList(fromIndex, toIndex).clear();
   }

   @Override
   public final int size() {
      return this.delegate.size();
   }
}
