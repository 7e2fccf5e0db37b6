/*
 * Executor that runs each command by posting it to the given Handler, so commands run in posting
 * order on that handler's looper thread.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class HandlerExecutor2 implements Executor 
{
  public final byte mode;
  public final Handler handler;

  public HandlerExecutor2(Handler handler, byte direction) 
  {
    this.mode = direction;
    this.handler = handler;
  }

  @Override
  public final void execute(Runnable command) 
  {
    // The stored mode is read but has no effect: every command is posted the same way.
    byte direction = mode;
    handler.post(command);
  }
}
