/*
 * Second step of the snooze picker. The row clicked in the day dialog selects a Calendar from
 * times, and a list of hours is built for that day. A time dialog then opens, where picking an
 * hour is handled by SnoozeClickListener and Back by a type 2 ConfirmClickListener. The helper,
 * callback, activity and original dialog are passed along to both.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pelvavex.app.R;

import java.util.ArrayList;
import java.util.Calendar;

public final class SnoozeTimeClickListener implements DialogInterface.OnClickListener {
    public final ReminderManager snoozeHelper;
    /**
     * Holds one Calendar per row of the day dialog, in row order, indexed by the clicked position
     * n.
     */
    public final ArrayList times;
    public final Activity activity;
    public final Reminder callback;
    public final AlertDialog dialog;

    public SnoozeTimeClickListener(ReminderManager snoozeHelper, ArrayList times, Activity activity, Reminder callback, AlertDialog dialog) {
        this.snoozeHelper = snoozeHelper;
        this.times = times;
        this.activity = activity;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface2, int n) {
        final Calendar selectedDay = (Calendar)this.times.get(n);
        final ArrayList hourLabels = new ArrayList();
        final ArrayList availableHours = new ArrayList();
        final boolean sameDay = ReminderManager.isSameDay(selectedDay, Calendar.getInstance());
        // Field 11 is Calendar.HOUR_OF_DAY, from 0 to 23.
        final int currentHour = Calendar.getInstance().get(11);
        // hourOptions and hourLabelOptions are parallel arrays, so both must keep the same length
        // and order.
        final int[] hourOptions = { 9, 12, 14, 16, 18, 19, 20, 21, 22, 23 };
        final String[] hourLabelOptions = {
                "Morning (9:00 AM)",
                "Noon (12:00 PM)",
                "Afternoon (2:00 PM)",
                "Afternoon (4:00 PM)",
                "Early Evening (6:00 PM)",
                "Primetime (7:00 PM)",
                "Primetime (8:00 PM)",
                "Primetime (9:00 PM)",
                "Late Night (10:00 PM)",
                "Late Night (11:00 PM)"
        };
        // Only offer hours still ahead when snoozing to today
        for (int i = 0; i < 10; i++) {
            final int hour = hourOptions[i];
            // An hour equal to the current hour is excluded. For example, at 14:05 today the
            // offered hours start at 16.
            if (!sameDay || hour > currentHour) {
                hourLabels.add(hourLabelOptions[i]);
                availableHours.add(hour);
            }
        }
        // From 23:00 onward today no option is left, so a single late entry is offered, stored as
        // hour 23.
        if (hourLabels.isEmpty()) {
            hourLabels.add("Late Night (11:59 PM)");
            availableHours.add(23);
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.AppDialogTheme).setTitle("⏰ Choose Time · Snooze");
        // availableHours travels with the labels so the next listener can map the clicked row to
        // its hour, and the first row is preselected.
        DialogUtils.showWithSelection(builder.setItems((CharSequence[])hourLabels.toArray(new String[0]), new SnoozeClickListener(this.snoozeHelper, selectedDay, availableHours, this.callback, this.dialog, this.activity)).setNegativeButton("Back", new ConfirmClickListener(this.snoozeHelper, this.activity, this.callback, this.dialog, (byte)2)).create(), 0);
    }
}
