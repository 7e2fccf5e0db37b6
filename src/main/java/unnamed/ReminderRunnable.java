/*
 * Shows a reminder popup through the manager when run, skipping it when the activity is finishing
 * or destroyed.
 */
package unnamed;

import android.app.Activity;

public final class ReminderRunnable implements Runnable {

    public final byte mode;

    /**
     * The two constructors differ only in parameter order and the mode they record; run takes the
     * same path for both modes.
     */
    public ReminderRunnable(ReminderManager store, Activity activity, Reminder reminder) {
        this.mode = 1;
        this.store = store;
        this.activity = activity;
        this.reminder = reminder;
    }

    public ReminderRunnable(Activity activity, ReminderManager store, Reminder reminder) {
        this.mode = 0;
        this.activity = activity;
        this.store = store;
        this.reminder = reminder;
    }

    @Override
    public final void run() {
        byte m;
        Reminder reminder;
        Activity activity;
        ReminderManager store;
        m = this.mode;
        reminder = this.reminder;
        activity = this.activity;
        store = this.store;
        switch (m) {
            case 0: {
                // The check happens at run time rather than at construction, since the activity
                // may close between posting and running.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    store.showPopup(activity, reminder);
                }
                return;
            }
            default: {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    store.showPopup(activity, reminder);
                }
                return;
            }
        }
    }

    public final ReminderManager store;

    public final Reminder reminder;

    public final Activity activity;
}
