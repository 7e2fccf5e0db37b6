/*
 * Reacts to a boolean state change by posting an ActivityUpdateTask of kind 2 to the browser
 * activity's UI thread, but only when the flag is true.
 */
package unnamed;

import com.pelvavex.app.BrowserActivity;

import java.util.ArrayList;

public final class BrowserCallback implements BooleanStateCallback {
    public final byte mode;
    public final BrowserActivity activity;

    public BrowserCallback(BrowserActivity browserActivity, byte mode) {
        this.mode = mode;
        this.activity = browserActivity;
    }

    @Override
    public void onStateChanged(int state, boolean condition) {
        BrowserActivity browserActivity = this.activity;
        ArrayList items = BrowserActivity.cachedPlaylists;
        // The liveness checks keep the update from being queued for an activity that is finishing
        // or already destroyed; the int state is never consulted.
        if (condition && !browserActivity.isFinishing() && !browserActivity.isDestroyed()) {
            browserActivity.runOnUiThread(new ActivityUpdateTask(browserActivity, (byte) 2));
        }
    }
}
