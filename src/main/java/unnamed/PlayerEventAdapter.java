/*
 * Lets one object serve both as a ListenerSet event and as a track-selection dialog callback. Each
 * call forwards the stored target and track type to a static helper. In invoke, mode 0 casts the
 * target to MediaItem and any other value casts it to SimpleBasePlayer.State. onTracksSelected
 * ignores mode and always treats the target as a Player.
 */
package unnamed;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.ui.TrackSelectionDialogBuilder;

import java.util.Map;

public final class PlayerEventAdapter implements ListenerSet.Event, TrackSelectionDialogBuilder.DialogCallback {
    public final byte mode;
    /**
     * Its runtime type must match the use: MediaItem in mode 0, State in other modes, Player for
     * the dialog callback. Any other type throws ClassCastException.
     */
    public final Object target;
    public final int trackType;

    public PlayerEventAdapter(Object target, int trackType, byte mode) {
        this.mode = mode;
        this.target = target;
        this.trackType = trackType;
    }

    @Override
    public void invoke(Object listener) {
        switch(this.mode) {
            case 0: {
                SimpleBasePlayer.l(((MediaItem)this.target), this.trackType, ((Player.Listener)listener));
                return;
            }
            default: {
                SimpleBasePlayer.N(((SimpleBasePlayer.State)this.target), this.trackType, ((Player.Listener)listener));
                return;
            }
        }
    }

    @Override
    public void onTracksSelected(boolean isDisabled, Map overrides) {
        TrackSelectionDialogBuilder.a(((Player)this.target), this.trackType, isDisabled, overrides);
    }
}
