/*
 * Player listener that mirrors playback state onto a PlayerSlot's views. Errors hide the progress
 * bar and show an error text. Buffering shows the progress bar, and ready hides it.
 */
package unnamed;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.datasource.HttpDataSource;

public final class PlayerStateListener implements Player.Listener {
    public final PlayerSlot owner;

    public PlayerStateListener(PlayerSlot owner) {
        this.owner = owner;
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        PlayerSlot owner = this.owner;
        // Visibility 8 is View.GONE and 0 is View.VISIBLE.
        owner.progressBar.setVisibility(8);
        owner.errorView.setVisibility(0);
        Throwable cause = error.getCause();
        // Only an HTTP status failure gets its response code in the message, for example "Offline
        // (HTTP 404)"; every other cause shows "Stream Offline".
        if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
            owner.errorText.setText("Offline (HTTP " + ((HttpDataSource.InvalidResponseCodeException) cause).responseCode + ")");
        } else {
            owner.errorText.setText("Stream Offline");
        }
        owner.getClass();
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        PlayerSlot owner = this.owner;
        // 3 is Player.STATE_READY and 2 is Player.STATE_BUFFERING; idle and ended leave the
        // progress bar as it is.
        if (playbackState == 3) {
            owner.progressBar.setVisibility(8);
            owner.getClass();
        } else if (playbackState == 2) {
            owner.progressBar.setVisibility(0);
        }
    }
}
