/*
 * Handles choices in reminder snooze dialogs. What values and details hold depends on which
 * constructor was used. Mode 0 reads a list of durations in milliseconds with matching labels,
 * where -2 opens a nested duration picker and -3 hands off to the day picker. Mode 1 snoozes for a
 * fixed duration taken from parallel arrays. Mode 2 snoozes until a chosen hour on a given day.
 * Each snooze path calls ReminderManager.snooze, dismisses the outer dialog if it is still
 * showing, and confirms with a reminder HUD.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pelvavex.app.R;

import java.util.ArrayList;
import java.util.Calendar;

public final class SnoozeClickListener implements DialogInterface.OnClickListener {
    /**
     * Untyped because each mode stores different types. Mode 0 holds a list of Long with a list of
     * String, mode 1 a long[] with a String[], and mode 2 a list of Integer hours with a Calendar.
     */
    public final Object values;
    public final Object details;
    public final ReminderManager reminderManager;
    public final Activity activity;
    public final Reminder reminder;
    public final AlertDialog dialog;
    public final byte mode;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                // i is the clicked item's position, so values and details must line up with the
                // items shown.
                long longValue = ((Long) ((ArrayList) this.values).get(i)).longValue();
                if (longValue == -2) {
                    // The eight labels match the eight durations below by position; for example
                    // index 3 is 5,400,000 ms, which is 90 minutes.
                    String[] strArr = {"5 Minutes", "20 Minutes", "45 Minutes", "90 Minutes (1.5 Hours)", "3 Hours", "4 Hours", "6 Hours", "12 Hours"};
                    // The nested picker uses the mode 1 constructor with the same reminder and
                    // outer dialog. Its Back button gets a ConfirmClickListener built from the
                    // same reminder and dialog.
                    DialogUtils.showWithSelection(new AlertDialog.Builder(this.activity, R.style.AppDialogTheme).setTitle("⏰ Snooze Duration").setItems(strArr, new SnoozeClickListener(this.reminderManager, new long[]{300000, 1200000, 2700000, 5400000, 10800000, 14400000, 21600000, 43200000}, this.reminder, this.dialog, this.activity, strArr)).setNegativeButton("Back", new ConfirmClickListener(this.reminderManager, this.activity, this.reminder, this.dialog, (byte) 0)).create(), 0);
                    return;
                } else if (longValue == -3) {
                    this.reminderManager.showSnoozeDayDialog(this.activity, this.reminder, this.dialog);
                    return;
                } else {
                    this.reminderManager.snooze(this.reminder, longValue);
                    // The outer dialog is dismissed only if still showing, since it may already be
                    // gone.
                    if (this.dialog.isShowing()) {
                        this.dialog.dismiss();
                    }
                    HudToast.showHud(this.activity, "[ REMINDER ]", R.drawable.ic_nav_tv, R.color.ui_accent_amber, "⏰ Snoozed for " + ((String) ((ArrayList) this.details).get(i)));
                    return;
                }
            case 1:
                this.reminderManager.snooze(this.reminder, ((long[]) this.values)[i]);
                if (this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
                HudToast.showHud(this.activity, "[ REMINDER ]", R.drawable.ic_nav_tv, R.color.ui_accent_amber, "⏰ Snoozed for " + ((String[]) this.details)[i]);
                return;
            default:
                Calendar calendar = (Calendar) this.details;
                ArrayList<Integer> arrayList = (ArrayList<Integer>) this.values;
                // Cloning keeps the shared Calendar unchanged, so later clicks in the same list
                // start from the original day.
                Calendar calendar2 = (Calendar) calendar.clone();
                calendar2.set(Calendar.HOUR_OF_DAY, arrayList.get(i).intValue());
                calendar2.set(Calendar.MINUTE, 0);
                calendar2.set(Calendar.SECOND, 0);
                // The delay is at least one minute. Picking 8:00 when it is already 10:00 that day
                // gives a negative difference, so the snooze lasts 60,000 ms.
                this.reminderManager.snooze(this.reminder, Math.max(60000L, calendar2.getTimeInMillis() - System.currentTimeMillis()));
                if (this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
                HudToast.showHud(this.activity, "[ REMINDER ]", R.drawable.ic_nav_tv, R.color.ui_accent_amber, "⏰ Snoozed until ".concat(ReminderManager.formatTargetTime(calendar2.getTimeInMillis())));
                return;
        }
    }

    public SnoozeClickListener(ReminderManager reminderManager, long[] jArr, Reminder reminder, AlertDialog alertDialog, Activity activity, String[] strArr) {
        this.mode = 1;
        this.reminderManager = reminderManager;
        this.values = jArr;
        this.reminder = reminder;
        this.dialog = alertDialog;
        this.activity = activity;
        this.details = strArr;
    }

    public SnoozeClickListener(ReminderManager reminderManager, Calendar calendar, ArrayList arrayList, Reminder reminder, AlertDialog alertDialog, Activity activity) {
        this.mode = 2;
        this.reminderManager = reminderManager;
        this.details = calendar;
        this.values = arrayList;
        this.reminder = reminder;
        this.dialog = alertDialog;
        this.activity = activity;
    }

    public SnoozeClickListener(ReminderManager reminderManager, ArrayList arrayList, Activity activity, Reminder reminder, AlertDialog alertDialog, ArrayList arrayList2) {
        this.mode = 0;
        this.reminderManager = reminderManager;
        this.values = arrayList;
        this.activity = activity;
        this.reminder = reminder;
        this.dialog = alertDialog;
        this.details = arrayList2;
    }
}
