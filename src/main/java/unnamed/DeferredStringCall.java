/*
 * Runnable that passes a stored string to a PlotListener's onResult when it runs. This lets the
 * call be queued or posted and run later.
 */
package unnamed;

public final class DeferredStringCall implements Runnable
{
  public final byte mode;
  public final PlotListener target;
  public final String argument;

  public DeferredStringCall(PlotListener target, String argument, byte direction)
  {
    this.mode = direction;
    this.target = target;
    this.argument = argument;
  }

  @Override
  public final void run()
  {
    byte mode = this.mode;
    String argument = this.argument;
    PlotListener target = this.target;
    // Mode 0 and every other mode take the same onResult path, so the stored mode does not change
    // the outcome.
    switch (mode)
    {
      default:
        target.onResult(argument);
        break;
      case 0:
        target.onResult(argument);
        break;
    }
  }
}
