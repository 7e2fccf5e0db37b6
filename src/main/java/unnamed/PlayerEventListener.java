/*
 * Moves player callbacks onto PlayerActivity's UI thread. Every VLC media player event is wrapped
 * in a UiTask with mode 1. A state callback posts a PlayerTask with mode 18 only when added is
 * true, and it ignores the code.
 */
package unnamed;

import com.pelvavex.app.PlayerActivity;

import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.AbstractVLCEvent;

public final class PlayerEventListener implements MediaPlayer.EventListener, BooleanStateCallback {
    public final PlayerActivity activity;

    public PlayerEventListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(int code, boolean added) {
        if (added) this.activity.runOnUiThread(new PlayerTask(this.activity, (byte) 18));
    }

    @Override
    public void onEvent(AbstractVLCEvent event) {
        this.activity.runOnUiThread(new UiTask(this.activity, (MediaPlayer.Event) event, (byte) 1));
    }
}
