/*
 * Runnable for scheduling work on a LegacyPlayerControlView. Mode 0 calls the view's static helper
 * a, and any other mode hides the view. The mode is fixed at construction, so separate instances
 * act as separate scheduled tasks.
 */
package unnamed;

import androidx.media3.ui.LegacyPlayerControlView;

public final class PlayerControlRunnable implements Runnable {
    public final byte mode;
    public final LegacyPlayerControlView view;

    public PlayerControlRunnable(LegacyPlayerControlView legacyPlayerControlView, byte mode) {
        this.mode = mode;
        this.view = legacyPlayerControlView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                LegacyPlayerControlView.a(this.view);
                break;
            default:
                this.view.hide();
                break;
        }
    }
}
