/*
 * On click, flips a shared on/off flag and runs a background task. When it was built with enabled
 * false, it only shows a HUD notice and changes nothing.
 */
package unnamed;

import android.view.View;

import com.pelvavex.app.PlayerActivity;

import java.util.Set;

public final class ToggleClickListener implements View.OnClickListener {

    public final PlayerActivity activity;

    public final boolean enabled;

    public final boolean[] toggled;

    public final BackgroundTask action;

    public ToggleClickListener(PlayerActivity playerActivity, boolean z, boolean[] toggledState, BackgroundTask runnable) {
        this.activity = playerActivity;
        this.enabled = z;
        this.toggled = toggledState;
        this.action = runnable;
    }

    public final void onClick(View view) {
        Set activeTokens = PlayerActivity.activeTokens;
        if (!this.enabled) {
            HudToast.showCategoryHud(this.activity, "No TMDB or IMDb ID is available for this title");
            return;
        }
        boolean[] toggled = this.toggled;
        // toggled is a one-element array shared with whoever created this listener. It is flipped
        // before action.run(), so the task sees the new value.
        toggled[0] = !toggled[0];
        action.run();
    }
}
