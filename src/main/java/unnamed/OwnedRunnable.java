/*
 * Runnable whose run does nothing; it exists to record an owner thread through
 * AbstractOwnableSynchronizer and to print as its task via toString.
 */
package unnamed;

import java.util.concurrent.locks.AbstractOwnableSynchronizer;

public final class OwnedRunnable extends AbstractOwnableSynchronizer implements Runnable {

   public final InterruptibleRunner owner;

   public OwnedRunnable(InterruptibleRunner task) {
      this.owner = task;
   }

   public final void setOwner(Thread thread) {
      // Afterwards getExclusiveOwnerThread returns this thread, or null if null was passed.
      setExclusiveOwnerThread(thread);
   }

   @Override
   public final void run() {
   }

   @Override
   public final String toString() {
      // Delegates to the task, so this object prints as the task it belongs to.
      return owner.toString();
   }
}
