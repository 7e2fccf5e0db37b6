/*
 * Runnable that defers one of two calls, chosen by mode, casting target and extra to the types
 * that branch needs. Mode 0 passes a WifiLockManager and an AtomicBoolean to WifiLockManager.b;
 * any other mode runs a subtitle search on a PlayerActivity.
 */
package unnamed;

import androidx.media3.common.util.WifiLockManager;

import com.pelvavex.app.PlayerActivity;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DeferredTask implements Runnable {

    public final Object target;
    public final java.io.Serializable extra;
    public final byte mode;

    public DeferredTask(Object target, java.io.Serializable extra, byte mode) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                WifiLockManager.b(
                        (WifiLockManager) target,
                        (AtomicBoolean) extra);
                break;
            default:
                // The search uses the activity's subtitleLanguage as it stands when run()
                // executes; a target or extra of the wrong type fails here with
                // ClassCastException.
                PlayerActivity activity = (PlayerActivity) target;
                String query = (String) extra;
                activity.searchSubtitles(query, activity.subtitleLanguage, false);
                break;
        }
    }
}
