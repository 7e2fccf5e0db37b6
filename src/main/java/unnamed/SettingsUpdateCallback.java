/*
 * Bridges panel sync and update check results to the settings screen. Sync errors and successes
 * are re-posted to the UI thread through SyncResultUpdater, carrying the message (mode 0) or the
 * latest version (mode 1). Update results reset the badge, then show the update dialog or a HUD
 * message.
 */
package unnamed;

import com.pelvavex.app.AppSettings$PanelSyncCallback;
import com.pelvavex.app.SettingsActivity;

public final class SettingsUpdateCallback implements AppSettings$PanelSyncCallback, UpdateCallback {
    public final SettingsActivity activity;

    public SettingsUpdateCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int statusCode, String message) {
        activity.runOnUiThread(new SyncResultUpdater(this, message, (byte) 0));
    }

    @Override
    public void onSuccess(String latestVersion, String downloadUrl, boolean hasUpdate) {
        activity.runOnUiThread(new SyncResultUpdater(this, latestVersion, (byte) 1));
    }

    @Override
    public void onResult(boolean hasUpdate, PlayerHolder holder) {
        // The badge goes back to "CHECK" whether or not an update exists, and also on failure
        // below.
        if (activity.checkUpdatesBadge != null) activity.checkUpdatesBadge.setText("CHECK");
        if (hasUpdate) {
            AppUtils.showUpdateDialog(activity, holder);
        } else {
            HudToast.showCategoryHud(activity, "TV+ is up to date (v0.1.6)");
        }
    }

    @Override
    public void onFailure(String message) {
        if (activity.checkUpdatesBadge != null) {
            activity.checkUpdatesBadge.setText("CHECK");
        }
        HudToast.showCategoryHud(activity, "Update check failed: " + message);
    }
}
