/*
 * Shows the result of an account sync on the settings screen reached through the callback's
 * activity. Kind 0 reports failure with the message; any other kind reports success and puts the
 * message in the toast. Both branches enable the sync row again and refresh the settings before
 * showing a HUD message.
 */
package unnamed;

import com.pelvavex.app.SettingsActivity;

public final class SyncResultUpdater implements Runnable {
    public final byte kind;
    public final SettingsUpdateCallback host;
    public final String message;

    public SyncResultUpdater(SettingsUpdateCallback activity, String subtitle, byte kind) {
        this.kind = kind;
        this.host = activity;
        this.message = subtitle;

    }

    @Override
    public final void run() {
        byte b = kind;
        String subtitle = message;
        SettingsUpdateCallback callback = host;
        switch (b) {
            case 0:
                SettingsActivity activity = callback.activity;
                activity.syncBadge.setText("FAILED");
                activity.syncSubtitle.setText("Sync failed: " + subtitle);
                // Enabled again in both outcomes, so the row is never left disabled after a sync
                // ends.
                activity.syncPanelRow.setEnabled(true);
                activity.refreshSettingsValues();
                activity.refreshSettings();
                HudToast.showCategoryHud(activity, "✖ " + subtitle);
                return;
            default:
                SettingsActivity settings = callback.activity;
                settings.syncBadge.setText("SYNC");
                settings.syncSubtitle.setText("Account and template synchronized successfully");
                settings.syncPanelRow.setEnabled(true);
                settings.refreshSettingsValues();
                settings.refreshSettings();
                HudToast.showCategoryHud(settings, "✓ Account refreshed: " + subtitle);
                return;
        }
    }
}
