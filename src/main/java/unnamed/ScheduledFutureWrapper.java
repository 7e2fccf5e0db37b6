/*
 * Combines a listenable future with a ScheduledFuture. Result, completion, cancellation state and
 * listeners come from the AbstractFuture2, while remaining delay and ordering come from the
 * scheduled task. delegate exposes the listenable side.
 */
package unnamed;

import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ScheduledFutureWrapper extends DelegatingObject implements ScheduledFuture, ExecutableFuture, Future {
  public final AbstractFuture2 listenable;
  public final ScheduledFuture scheduled;

  public ScheduledFutureWrapper(AbstractFuture2 abstractFuture2, ScheduledFuture scheduledFuture) {
    this.listenable = abstractFuture2;
    this.scheduled = scheduledFuture;
  }

  @Override
  public final void addListener(Executor executor, Runnable runnable) {
    this.listenable.addListener(executor, runnable);
  }

  public final boolean cancelDelegate(boolean z) {
    // Returns only the listenable's cancel result. cancel uses it to decide whether to stop the
    // scheduled task.
    return this.listenable.cancel(z);
  }

  @Override
  public final boolean cancel(boolean z) {
    // The listenable is cancelled first, and the scheduled task is cancelled only if that
    // succeeded. A future that is already done therefore leaves the scheduled task alone, and the
    // return value reflects the listenable only.
    boolean zCancelDelegate = cancelDelegate(z);
    if (zCancelDelegate) {
      this.scheduled.cancel(z);
    }
    return zCancelDelegate;
  }

  @Override
  public final int compareTo(Object obj) {
    Delayed delayed = (Delayed) obj;
    // Ordering among Delayed objects uses only the scheduled task. A non-Delayed argument throws
    // ClassCastException.
    return this.scheduled.compareTo(delayed);
  }

  @Override
  public final Object delegate() {
    return this.listenable;
  }

  @Override
  public final Object get() throws InterruptedException, ExecutionException {
    // Blocking get waits on the listenable, not on the scheduled task.
    return this.listenable.get();
  }

  @Override
  public final long getDelay(TimeUnit timeUnit) {
    return this.scheduled.getDelay(timeUnit);
  }

  @Override
  public final boolean isCancelled() {
    return this.listenable.isCancelled();
  }

  @Override
  public final boolean isDone() {
    return this.listenable.isDone();
  }

  @Override
  public final Object get(long j, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
    return this.listenable.get(j, timeUnit);
  }
}
