/*
 * Dialog click handler that passes the captured activity, reminder and dialog to ReminderManager,
 * with the mode choosing which manager method runs.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final byte mode;
    public final ReminderManager owner;
    public final Activity activity;
    public final Reminder item;
    public final AlertDialog dialog;

    public ConfirmClickListener(ReminderManager reminderManager, Activity activity, Reminder reminder, AlertDialog alertDialog, byte mode) {
        this.mode = mode;
        this.owner = reminderManager;
        this.activity = activity;
        this.item = reminder;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        byte mode = this.mode;
        AlertDialog alertDialog = this.dialog;
        Reminder reminder = this.item;
        Activity activity = this.activity;
        ReminderManager reminderManager = this.owner;
        // The clicked button index is ignored. Modes 0 and 1 both open the snooze menu, and every
        // other mode opens the snooze-day dialog, so adding a new mode value without a case falls
        // into the day dialog.
        switch (mode) {
            case 0:
                reminderManager.showSnoozeMenu(activity, reminder, alertDialog);
                break;
            case 1:
                reminderManager.showSnoozeMenu(activity, reminder, alertDialog);
                break;
            default:
                reminderManager.showSnoozeDayDialog(activity, reminder, alertDialog);
                break;
        }
    }
}
