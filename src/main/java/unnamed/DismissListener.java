package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.pelvavex.app.PlayerActivity;

/**
 * Restores the player OSD and its focus once a player dialog closes (kind 0: the subtitle search
 * results). Any other kind only shows the controls.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final PlayerActivity activity;
    public final byte kind;

    public DismissListener(PlayerActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        PlayerActivity playerActivity = this.activity;
        if (playerActivity.isFinishing() || playerActivity.isDestroyed()) {
            return;
        }
        playerActivity.showControls();
        if (this.kind == 0) {
            View focusTarget = playerActivity.controlButton2;
            if (focusTarget != null) {
                focusTarget.requestFocus();
            }
        }
    }
}
