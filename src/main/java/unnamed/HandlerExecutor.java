/*
 * Executor that posts every command to the wrapped media3 handler, so the command runs later on
 * that handler's thread instead of inside execute.
 */
package unnamed;

import androidx.media3.common.util.HandlerWrapper;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
   public final byte kind;
   public final HandlerWrapper handler;

   public HandlerExecutor(HandlerWrapper handler, byte kind) {
      this.kind = kind;
      this.handler = handler;
   }

   @Override
   public final void execute(Runnable command) {
      byte kind = this.kind;
      this.handler.post(command);
   }
}
