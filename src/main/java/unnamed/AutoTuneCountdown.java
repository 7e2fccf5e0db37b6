package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Auto-switch countdown of a live reminder popup. Ticks once a second on the manager's
 * tickHandler: the text and bar show the seconds left (the bar fills over the 10 s), and at zero
 * the popup does what "Watch" does: the reminder is marked COMPLETED and its channel opens.
 * Ticking stops when the popup or the activity is gone; the popup's cleanup removes it too.
 */
public final class AutoTuneCountdown implements Runnable {
    public final ReminderManager manager;
    public final int[] countdown;
    public final AlertDialog dialog;
    public final Activity activity;
    public final Reminder reminder;
    public final TextView text;
    public final ProgressBar bar;

    public AutoTuneCountdown(ReminderManager manager, int[] countdown, AlertDialog dialog, Activity activity, Reminder reminder, TextView text, ProgressBar bar) {
        this.manager = manager;
        this.countdown = countdown;
        this.dialog = dialog;
        this.activity = activity;
        this.reminder = reminder;
        this.text = text;
        this.bar = bar;
    }

    @Override
    public final void run() {
        if (activity.isFinishing() || activity.isDestroyed() || !dialog.isShowing()) {
            return;
        }
        countdown[0] = countdown[0] - 1;
        int left = countdown[0];
        if (left <= 0) {
            manager.updateStatus(reminder.id, "COMPLETED");
            dialog.dismiss();
            ReminderManager.openReminderTarget(activity, reminder);
            return;
        }
        if (text != null) {
            text.setText("⚡ Switching to " + reminder.title + " in " + left + "s…");
        }
        if (bar != null) {
            bar.setMax(100);
            bar.setProgress((10 - left) * 10);
        }
        if (manager.tickHandler != null) {
            manager.tickHandler.postDelayed(this, 1000L);
        }
    }
}
