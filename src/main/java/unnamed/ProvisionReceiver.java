package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvavex.app.BrowserActivity;

import java.util.concurrent.ExecutorService;

/**
 * Registered by the live screen for com.pelvavex.app.ACTION_PROVISION_UPDATED, which the session
 * check sends when the panel's provision changed. The screen then takes the active playlist from
 * the new provision, reloads its playlists and catalog from local storage (BrowserTask kind 17)
 * and, when playlist updates are on, updates playlists that are new or stale (BrowserTask kind 22).
 */
public final class ProvisionReceiver extends BroadcastReceiver {
    public final BrowserActivity activity;

    public ProvisionReceiver(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        BrowserActivity activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.activeProvisionJson = DialogUtils.loadActivePlaylist(activity);
        ((ExecutorService) AppExecutors.getInstance().io).execute(new BrowserTask(activity, (byte) 17));
        if (Preconditions.isStartupUpdateEnabled(activity)) {
            ((ExecutorService) AppExecutors.getInstance().network).execute(new BrowserTask(activity, (byte) 22));
        }
    }
}
