/*
 * Handles clicks in the player's audio-output dialogs, with the byte type choosing what a click
 * does. Any type outside 0 to 7 dismisses the clicked dialog and opens the audio output chooser.
 * That chooser's rows use type 0 and its Cancel button uses type 1. Type 0 saves the chosen mode
 * in the "playback_settings" preferences and, if the mode changed, rebuilds the active player at
 * its current position. Types 1 to 3 only move focus back to the player controls, and types 4 to 7
 * open subtitle search or the sync dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.pelvavex.app.PlayerActivity;
import com.pelvavex.app.R;

import java.util.Set;

public final class AudioOutputClickListener implements DialogInterface.OnClickListener {
    /**
     * Values 0 to 7 pick a case in onClick, and any other value falls through to opening the
     * chooser.
     */
    public final byte type;
    public final PlayerActivity activity;

    public AudioOutputClickListener(PlayerActivity activity, byte type) {
        super();
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        byte b = this.type;
        PlayerActivity playerActivity = this.activity;
        switch (b) {
            case 0: {
                Set set = PlayerActivity.activeTokens;
                // The old mode is read before the new one is saved, so the check below compares
                // the previous mode with the new one.
                int currentAudioOutput = PlayerEngines.getAudioOutputIndex(playerActivity);
                // which is the chosen row, stored as the mode and used to index
                // audioOutputLabels. That array and audioOutputNames must list modes in the
                // same order.
                playerActivity.getSharedPreferences("playback_settings", 0).edit().putInt("audio_output_mode", which).apply();
                HudToast.showCategoryHud(playerActivity, "✓ Audio Output: " + PlayerEngines.audioOutputLabels[which]);
                // The dialog is dismissed before the controls are shown, so focus can land on
                // controlButton2 and not stay in the dialog.
                dialog.dismiss();
                playerActivity.showControls();
                View view2 = playerActivity.controlButton2;
                if (view2 != null) {
                    view2.requestFocus();
                }
                // Restart playback at the current position so the new output mode takes effect
                if (currentAudioOutput != which) {
                    if (playerActivity.useVlcPlayer && playerActivity.vlcPlayer != null) {
                        long j = playerActivity.vlcPlayer.getTime();
                        // VLC may report a time of 0 or less before playback has really started,
                        // so the requested start is used in its place. For example, time 0 with
                        // startPositionMs 90000 resumes at 90000.
                        if (j <= 0 && playerActivity.startPositionMs > 0) {
                            j = playerActivity.startPositionMs;
                        }
                        playerActivity.releaseVlcPlayer();
                        playerActivity.startVlcPlayback(j);
                        return;
                    }
                    // The position is read before release because the player object is gone
                    // afterwards. When neither VLC nor ExoPlayer exists, the mode is saved but
                    // nothing restarts.
                    if (!playerActivity.isLive && playerActivity.exoPlayer != null) {
                        long j2 = playerActivity.exoPlayer.getCurrentPosition();
                        playerActivity.releaseExoPlayer();
                        playerActivity.initPlayer(j2, false);
                        return;
                    }
                    if (playerActivity.isLive && playerActivity.exoPlayer != null) {
                        long j3 = playerActivity.exoPlayer.getCurrentPosition();
                        playerActivity.releaseExoPlayer();
                        playerActivity.initPlayer(j3, false);
                    }
                }
                return;
            }
            // Cancel in the chooser saves nothing and puts focus back on the controls.
            case 1: {
                Set set2 = PlayerActivity.activeTokens;
                playerActivity.showControls();
                View view3 = playerActivity.controlButton2;
                if (view3 != null) {
                    view3.requestFocus();
                }
                return;
            }
            case 2: {
                Set set3 = PlayerActivity.activeTokens;
                playerActivity.showControls();
                View view4 = playerActivity.controlButton2;
                if (view4 != null) {
                    view4.requestFocus();
                }
                return;
            }
            // Unlike types 1 and 2, this case moves focus to controlButton5 without calling
            // showControls.
            case 3: {
                Set set4 = PlayerActivity.activeTokens;
                View view5 = playerActivity.controlButton5;
                if (view5 != null) {
                    view5.requestFocus();
                }
                return;
            }
            case 4: {
                Set set5 = PlayerActivity.activeTokens;
                playerActivity.openSubtitleSearch();
                return;
            }
            case 5: {
                Set set6 = PlayerActivity.activeTokens;
                playerActivity.showSyncDialog();
                return;
            }
            case 6: {
                Set set7 = PlayerActivity.activeTokens;
                playerActivity.openSubtitleSearch();
                return;
            }
            case 7: {
                Set set8 = PlayerActivity.activeTokens;
                playerActivity.showSyncDialog();
                return;
            }
        }
        // The chooser opens with the saved mode preselected, and showWithSelection gets that same
        // index.
        Set set9 = PlayerActivity.activeTokens;
        dialog.dismiss();
        int currentAudioOutput2 = PlayerEngines.getAudioOutputIndex(playerActivity);
        // Each row click reaches a type 0 listener, where which is the row index and is stored as
        // the mode.
        AlertDialog.Builder builder = new AlertDialog.Builder(playerActivity, R.style.AppDialogTheme).setTitle("Audio Output Mode").setSingleChoiceItems(PlayerEngines.audioOutputNames, currentAudioOutput2, new AudioOutputClickListener(playerActivity, (byte) 0));
        DialogUtils.showWithSelection(builder.setNegativeButton("Cancel", new AudioOutputClickListener(playerActivity, (byte) 1)).create(), currentAudioOutput2);
    }
}
