/*
 * Runs one of two jobs, chosen by which constructor built it. Mode 0 delivers a future's outcome
 * to a ResultCallback3, as a success or a failure. Mode 1 ticks a once-per-second countdown on a
 * dialog's start button and continues automatically when the count reaches zero. The countdown
 * re-posts this same instance, and the count lives in a shared one-element int array.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class WatchCountdownTask implements Runnable {
    public final byte mode;
    public final Object payload;
    public final Object target;

    public WatchCountdownTask(ExecutableFuture fut, ResultCallback3 cb) {
        this.mode = (byte) 0;
        this.payload = fut;
        this.target = cb;
    }

    public WatchCountdownTask(SyncProgressListener owner, int[] countdown) {
        this.mode = (byte) 1;
        this.target = owner;
        this.payload = countdown;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ResultCallback3 callback = (ResultCallback3) this.target;
                Future future = (Future) this.payload;
                // Fast path: report a stored failure without unwrapping the future
                if (future instanceof FailureAccessFuture) {
                    FailureAccessFuture accessFuture = (FailureAccessFuture) future;
                    Object value;
                    Throwable failure;
                    // Only a TrustedFuture whose value is a FutureFailure yields a cause here. Any
                    // other future falls through to getDone.
                    if (accessFuture instanceof TrustedFuture && (value = accessFuture.value) instanceof FutureFailure) {
                        failure = ((FutureFailure) value).cause;
                    } else {
                        failure = null;
                    }
                    if (failure != null) {
                        callback.onFailure(failure);
                        return;
                    }
                }
                Object result;
                try {
                    // An ExecutionException is unwrapped to its cause. Any other throwable, such
                    // as a cancellation, is passed to onFailure as it is.
                    result = PlayerEngines.getDone(future);
                } catch (ExecutionException e) {
                    callback.onFailure(e.getCause());
                    return;
                } catch (Throwable t) {
                    callback.onFailure(t);
                    return;
                }
                // onSuccess is called outside the try block, so an exception it throws propagates
                // and is not reported as a failure.
                callback.onSuccess(result);
                return;
            default:
                int[] rem = (int[]) this.payload;
                SyncProgressListener owner = (SyncProgressListener) this.target;
                AlertDialog d = owner.dialog;
                Activity host = owner.activity;
                // The countdown stops without action once the host is finishing or destroyed, or
                // the dialog has been dismissed.
                if (!host.isFinishing() && !host.isDestroyed() && d.isShowing()) {
                    // Example: starting from 3, the button shows 3s, 2s and 1s on three ticks one
                    // second apart, and the fourth tick, with the count at 0, dismisses the dialog
                    // and continues.
                    if (rem[0] <= 0) {
                        PlayerEngines.dismissAndContinue(d, owner.browserTask);
                        return;
                    }
                    owner.startButton.setText("START WATCHING (" + rem[0] + "s)");
                    rem[0] = rem[0] - 1;
                    // The same instance is posted again, and the decremented count stays in the
                    // shared array between runs.
                    owner.handler.postDelayed(this, 1000);
                    return;
                }
                return;
        }
    }

    @Override
    public String toString() {
        switch (this.mode) {
            case 0:
                String simpleName = WatchCountdownTask.class.getSimpleName();
                LabelledList helper = new LabelledList(simpleName);
                ResultCallback3 callback = (ResultCallback3) this.target;
                AppExecutors holder = new AppExecutors();
                ((AppExecutors) helper.tail).next = holder;
                helper.tail = holder;
                holder.value = callback;
                return helper.toString();
            default:
                return super.toString();
        }
    }
}
