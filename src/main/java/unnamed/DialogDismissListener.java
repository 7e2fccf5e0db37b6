/*
 * Cleans up after a dialog closes, with dismissType deciding what the three untyped slots hold:
 * type 0 detaches a sync progress listener and cancels its pending Handler callback, and any other
 * type runs a UI task and forgets the reminder dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final byte dismissType;
    public final Object first;
    public final Object second;
    public final Object third;

    public DialogDismissListener(Object obj, Object obj2, Object obj3, byte b) {
        this.dismissType = b;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        byte b = this.dismissType;
        Object obj = this.third;
        Object obj2 = this.second;
        Object obj3 = this.first;
        switch (b) {
            case 0:
                SyncProgressListener syncProgressListener = (SyncProgressListener) obj3;
                // The one-slot array lets the creator store the runnable after this listener
                // exists; slot 0 may still be null if nothing was scheduled.
                Runnable[] runnableArr = (Runnable[]) obj2;
                Handler handler = (Handler) obj;
                PlaylistUpdater.listeners.remove(syncProgressListener);
                Runnable runnable = runnableArr[0];
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                    return;
                }
                return;
            default:
                ReminderManager reminderManager = (ReminderManager) obj3;
                UiTask uiTask = (UiTask) obj2;
                AlertDialog alertDialog = (AlertDialog) obj;
                uiTask.run();
                // Cleared only if the field still points at this dialog, so a newer reminder
                // dialog opened in the meantime is kept.
                if (reminderManager.reminderDialog == alertDialog) {
                    reminderManager.reminderDialog = null;
                    return;
                }
                return;
        }
    }
}
