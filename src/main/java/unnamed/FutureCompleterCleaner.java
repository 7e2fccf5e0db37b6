/*
 * When collected, fails the completer's delegate future with a FutureFailure naming the tag if it
 * has not finished. It also completes the other future with null unless done is set, so neither
 * stays pending forever.
 */
package unnamed;

public final class FutureCompleterCleaner {
   public Object tag;
   public SettableValueFuture future;
   public WeakCancellableFuture completer;
   public boolean done;

   @Override
   public final void finalize() {
      if (this.completer != null) {
         AbstractFuture future = this.completer.delegate;
         if (!future.isDone()) {
            future.setException(new FutureFailure("The completer object was garbage collected - this future would otherwise never complete. The tag was: " + this.tag, (byte) 2));
         }
      }
      if (!this.done && future != null) {
         this.future.set(null);
      }
   }
}
