/*
 * Runs one of two reminder-manager jobs. Mode 0 reads every PENDING reminder whose target time is
 * still in the future, earliest target first, and schedules an alarm for each. Any other mode runs
 * each registered listener. A failing row or listener is skipped so the rest still run, and query
 * errors are logged rather than thrown.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;


public final class ReminderStoreTask
implements Runnable {

    public final byte mode;

    public final ReminderManager store;

    public ReminderStoreTask(ReminderManager store, byte mode) {
        this.mode = mode;
        this.store = store;
    }

    @Override
    public final void run() {
        ReminderManager store = this.store;
        switch (this.mode) {
            case 0: {
                String[] args = new String[2];
                args[0] = "PENDING";
                // The time is read once, so the cutoff is fixed for the whole query; a reminder
                // due at exactly this millisecond is excluded by the strict comparison.
                long time = System.currentTimeMillis();
                SQLiteDatabase database = store.dbHelper.getReadableDatabase();
                try {
                    args[1] = String.valueOf(time);
                    Cursor cursor = database.query("reminders", null, "status = ? AND target_time > ?", args, null, null, "target_time ASC");
                    try {
                        while (cursor != null && cursor.moveToNext()) {
                            try {
                                // Each row is rebuilt with fromCursor; a failing row is logged and
                                // the loop continues.
                                store.scheduleAlarm(ReminderManager.fromCursor(cursor));
                            }
                            catch (Exception rowError) {
                                Log.e("ReminderStoreTask", "Failed to reschedule reminder", rowError);
                            }
                        }
                    }
                    catch (Throwable error) {
                        // Closes the cursor on failure and keeps any close error as suppressed.
                        // The outer catch then logs the exception.
                        try {
                            cursor.close();
                        }
                        catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                        throw error;
                    }
                    // A null cursor skips both the loop and the close.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                catch (Exception error) {
                    Log.e("ReminderStoreTask", "Failed to reschedule reminders", error);
                }
                return;
            }
            default: {
                for (Runnable listener : store.listeners) {
                    try {
                        listener.run();
                    }
                    catch (Exception exception) {
                    }
                }
                return;
            }
        }
    }
}
