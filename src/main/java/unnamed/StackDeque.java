/*
 * Blocking deque whose add and offer insert at the head, so take and poll return the newest
 * element first.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingDeque;

public final class StackDeque extends LinkedBlockingDeque {
   @Override
   public final boolean add(Object object) {
      return this.offerFirst(object);
   }

   @Override
   public final boolean offer(Object object) {
      return this.offerFirst(object);
   }
}
