/*
 * Records the check time and, when an update exists and the activity is still alive, shows the
 * update dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;

public final class UpdateTimestampCallback implements UpdateCallback {
    public final SharedPreferences prefs;
    public final long timestamp;
    public final Activity activity;

    public UpdateTimestampCallback(SharedPreferences prefs, long timestamp, Activity activity) {
        this.prefs = prefs;
        this.timestamp = timestamp;
        this.activity = activity;
    }

    @Override
    public final void onResult(boolean hasUpdate, PlayerHolder holder) {
        // The timestamp is written before the dialog check, so it is saved even when no update
        // exists or the activity is gone.
        prefs.edit().putLong("last_check_timestamp", timestamp).apply();
        if (hasUpdate && !activity.isFinishing() && !activity.isDestroyed()) AppUtils.showUpdateDialog(activity, holder);
    }

    /**
     * Failures write nothing, so last_check_timestamp keeps its previous value.
     */
    @Override
    public final void onFailure(String message) {
    }
}
