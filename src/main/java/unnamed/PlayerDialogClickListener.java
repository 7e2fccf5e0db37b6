/*
 * Handles taps on two buttons of a player dialog: action 0 turns subtitles off in whichever player
 * engine is active and dismisses the dialog, and any other action dismisses it and opens the sync
 * dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.pelvavex.app.PlayerActivity;

import org.videolan.libvlc.MediaPlayer;

public final class PlayerDialogClickListener
implements android.view.View.OnClickListener {

    public final byte action;

    public final PlayerActivity player;

    public final AlertDialog dialog;

    public PlayerDialogClickListener(PlayerActivity player, AlertDialog dialog, byte action) {
        this.action = action;
        this.player = player;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        byte action;
        PlayerActivity player;
        AlertDialog dialog;
        action = this.action;
        dialog = this.dialog;
        player = this.player;
        switch (action) {
            case 0: {
                player.clearSubtitles();
                MediaPlayer mediaPlayer;
                // VLC is used only when it is selected and its player exists; setSpuTrack(-1)
                // disables the subtitle track.
                if (player.useVlcPlayer && (mediaPlayer = player.vlcPlayer) != null) {
                    mediaPlayer.setSpuTrack(-1);
                } else {
                    DefaultTrackSelector.Parameters.Builder params;
                    if (player.trackSelector != null) {
                        // Otherwise the ExoPlayer track selector stops auto-selecting
                        // default-flagged text tracks and drops overrides for track type 3,
                        // media3's text type; with no selector nothing changes in the player.
                        params = player.trackSelector.buildUponParameters().setIgnoredTextSelectionFlags(1).clearOverridesOfType(3);
                        player.trackSelector.setParameters(params);
                    }
                }
                // The label is updated even when no engine setting could be changed.
                TextView textView = player.subtitleLabelView;
                if (textView != null) {
                    textView.setText("Off / Captions");
                }
                HudToast.showCategoryHud(player, "Subtitles turned off");
                dialog.dismiss();
                return;
            }
            default: {
                dialog.dismiss();
                player.showSyncDialog();
                return;
            }
        }
    }
}
