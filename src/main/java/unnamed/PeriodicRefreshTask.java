/*
 * Repeating tasks for BrowserActivity, chosen by mode. Mode 0 refreshes guide times and the now
 * marker every minute. Other modes check every two hours whether a playlist update is due.
 */
package unnamed;

import com.pelvavex.app.BrowserActivity;


public final class PeriodicRefreshTask implements Runnable {
    public final byte mode;
    public final BrowserActivity activity;

    public PeriodicRefreshTask(BrowserActivity browserActivity, byte mode) {
        this.mode = mode;
        this.activity = browserActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                this.activity.updateGuideTimes();
                this.activity.updateNowMarker();
                // Reposts itself on delayHandler, so the minute loop continues while its callbacks
                // stay queued.
                this.activity.delayHandler.postDelayed(this, 60000L);
                return;
            default:
                BrowserActivity browserActivity = this.activity;
                if (!browserActivity.isFinishing() && !browserActivity.isDestroyed()) {
                    int intervalHours = AppPrefs.getUpdateInterval(browserActivity);
                    // An interval of 0 hours turns automatic updates off, but the check still
                    // reschedules itself.
                    if (intervalHours != 0) {
                        long lastUpdate = AppPrefs.getLastPlaylistSyncTime(browserActivity);
                        long elapsed = System.currentTimeMillis() - lastUpdate;
                        // The threshold is the chosen interval. For example, 1 h makes
                        // an update due after 3600000 ms, and 24 h after 86400000 ms.
                        if (elapsed >= intervalHours * 3600000L) {
                            PlaylistUpdater.startPlaylistUpdate(browserActivity, false, null);
                        }
                    }
                    this.activity.idleHandler.postDelayed(this, 7200000L);
                    return;
                }
                // A finishing or destroyed activity ends the two-hour loop, since nothing is
                // reposted.
                return;
        }
    }
}
