/*
 * Handles clicks on the player screen, where kind picks an action on the stored PlayerActivity.
 * Kinds 0 to 21 have their own cases, and any other value opens the sync dialog. The actions
 * include aspect ratio cycling, the guide and sleep timer menus, play/pause, seeks, track and
 * subtitle dialogs, favorites or restart, recording, episode navigation and a switch to
 * multi-view. Several actions close the options menu first with hideOptionsMenu(true). Some kinds
 * share an action, such as 12 and 18, 16 and 19, and 17 and 21.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.pelvavex.app.MultiViewActivity;
import com.pelvavex.app.PlayerActivity;
import com.pelvavex.app.R;

import java.util.Set;

public final class PlayerClickListener implements View.OnClickListener {
    public final byte kind;
    public final PlayerActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        byte kind = this.kind;
        PlayerActivity playerActivity = activity;
        switch (kind) {
            case 0: {
                Set tokens = PlayerActivity.activeTokens;
                // Cycles the mode through 0 to 4 and wraps. The labels are 0 Auto, 1 Fit, 2
                // Stretch, 3 Zoom and 4 Original. From mode 4, (4 + 1) % 5 gives 0, shown as
                // "Aspect ratio: Auto (Adaptive)".
                playerActivity.setAspectMode((playerActivity.aspectMode + 1) % 5);
                int i2 = playerActivity.aspectMode;
                HudToast.showCategoryHud(playerActivity, "Aspect ratio: ".concat(i2 != 0 ? i2 != 1 ? i2 != 2 ? i2 != 3 ? "Original (4:3)" : "Zoom (Crop)" : "Stretch (Full)" : "Fit (16:9)" : "Auto (Adaptive)"));
                return;
            }
            case 1: {
                Set tokens = PlayerActivity.activeTokens;
                playerActivity.hideOptionsMenu(true);
                playerActivity.showChannelGuide();
                return;
            }
            case 2: {
                Set tokens = PlayerActivity.activeTokens;
                playerActivity.hideOptionsMenu(true);
                // The labels and minute values are parallel arrays, matched index for index; 0
                // minutes means off.
                String[] strArr = {"Off", "15 minutes", "30 minutes", "60 minutes (1 hour)", "90 minutes (1.5 hours)", "120 minutes (2 hours)"};
                int[] iArr = {0, 15, 30, 60, 90, 120};
                int i5 = 0;
                // Preselects the entry that matches the current sleepMinutes. A value not in the
                // list, such as 45, leaves index 0, "Off", selected.
                for (int i6 = 0; i6 < 6; i6++) {
                    if (iArr[i6] == playerActivity.sleepMinutes) {
                        i5 = i6;
                    }
                }
                UiHelpers.setNegativeButtonAndShow(new AlertDialog.Builder(playerActivity, R.style.AppDialogTheme).setTitle("Sleep Timer").setSingleChoiceItems(strArr, i5, new DialogChoiceListener(playerActivity, iArr, (byte) 7)), "Cancel", null, i5);
                return;
            }
            case 3: {
                Set tokens = PlayerActivity.activeTokens;
                // Playback is reset in both cases; only non-live playback also closes the
                // activity.
                playerActivity.resetPlayback();
                if (!playerActivity.isLive) {
                    playerActivity.finish();
                    return;
                }
                return;
            }
            case 4: {
                Set tokens = PlayerActivity.activeTokens;
                playerActivity.togglePlayPause();
                return;
            }
            case 5: {
                Set tokens = PlayerActivity.activeTokens;
                playerActivity.showRecordDialog();
                return;
            }
            case 6: {
                Set tokens = PlayerActivity.activeTokens;
                // Up Next is hidden before the next episode starts; case 7 only hides it.
                playerActivity.hideUpNext();
                playerActivity.playNextEpisode();
                return;
            }
            case 7: {
                Set tokens = PlayerActivity.activeTokens;
                playerActivity.hideUpNext();
                return;
            }
            case 8: {
                Set tokens = PlayerActivity.activeTokens;
                // For live TV this toggles the current channel's favorite state and refreshes the
                // star and the button. With no current channel, only the button is refreshed.
                if (playerActivity.isLive) {
                    ChannelEntry channelEntryCurrentChannel = LiveChannelManager.instance.getCurrentChannel();
                    if (channelEntryCurrentChannel != null) {
                        boolean zToggleFavorite = LiveChannelManager.toggleFavorite(playerActivity, channelEntryCurrentChannel.id);
                        // A true result is reported as added and false as removed, and the same
                        // value sets the star.
                        playerActivity.updateFavoriteStar(zToggleFavorite);
                        HudToast.showCategoryHud(playerActivity, zToggleFavorite ? "★ Added to Favorites" : "☆ Removed from Favorites");
                    }
                    playerActivity.updateFavoriteButton();
                    return;
                }
                // For non-live playback the same button restarts at 0: on VLC when it is in use
                // and present, otherwise on ExoPlayer if present.
                playerActivity.hideOptionsMenu(true);
                if (playerActivity.useVlcPlayer && playerActivity.vlcPlayer != null) {
                    playerActivity.vlcPlayer.setTime(0L);
                } else if (playerActivity.exoPlayer != null) {
                    playerActivity.exoPlayer.seekTo(0L);
                }
                HudToast.showCategoryHud(playerActivity, "Restarting playback");
                playerActivity.showControls();
                return;
            }
            case 9: {
                Set tokens = PlayerActivity.activeTokens;
                playerActivity.hideOptionsMenu(true);
                // Both players are silenced and paused, then released along with the shared
                // PlaybackManager, before this activity finishes and multi-view starts.
                if (playerActivity.exoPlayer != null) {
                    playerActivity.exoPlayer.pause();
                    playerActivity.exoPlayer.setVolume(0.0f);
                }
                if (playerActivity.vlcPlayer != null) {
                    playerActivity.vlcPlayer.pause();
                    playerActivity.vlcPlayer.setVolume(0);
                }
                playerActivity.releaseExoPlayer();
                playerActivity.releaseVlcPlayer();
                PlaybackManager.INSTANCE.release();
                playerActivity.finish();
                Intent intent = new Intent(playerActivity, MultiViewActivity.class);
                LiveChannelManager instance = LiveChannelManager.instance;
                ChannelEntry channelEntryCurrentChannel2 = instance.getCurrentChannel();
                // Extras come from the current live channel when there is one, else from this
                // activity's stream URL, which carries no channel number. With neither, the intent
                // starts with no extras.
                if (channelEntryCurrentChannel2 != null) {
                    intent.putExtra("streamUrl", instance.buildStreamUrl(channelEntryCurrentChannel2));
                    intent.putExtra("channelName", channelEntryCurrentChannel2.name);
                    intent.putExtra("channelId", channelEntryCurrentChannel2.id);
                    intent.putExtra("channelNum", channelEntryCurrentChannel2.number);
                } else if (playerActivity.streamUrl != null) {
                    intent.putExtra("streamUrl", playerActivity.streamUrl);
                    intent.putExtra("channelName", playerActivity.channelName);
                    intent.putExtra("channelId", instance.getCurrentChannelId());
                }
                playerActivity.startActivity(intent);
                return;
            }
            case 10: {
                Set tokens = PlayerActivity.activeTokens;
                playerActivity.hideOptionsMenu(true);
                // Same record dialog as case 5, but the options menu is closed first.
                playerActivity.showRecordDialog();
                return;
            }
            case 11: {
                Set tokens = PlayerActivity.activeTokens;
                playerActivity.switchPlayer();
                return;
            }
            case 12: {
                Set tokens = PlayerActivity.activeTokens;
                playerActivity.refreshInfoPanel();
                return;
            }
            case 13: {
                Set tokens = PlayerActivity.activeTokens;
                // Seeks back 10 seconds, given in milliseconds; case 15 seeks forward by the same
                // amount.
                playerActivity.seekBy(0, -10000L);
                return;
            }
            case 14: {
                Set tokens = PlayerActivity.activeTokens;
                playerActivity.togglePlayPause();
                // Unlike case 4, this also shows the controls after toggling.
                playerActivity.showControls();
                return;
            }
            case 15: {
                Set tokens = PlayerActivity.activeTokens;
                playerActivity.seekBy(0, 10000L);
                return;
            }
            case 16: {
                Set tokens = PlayerActivity.activeTokens;
                playerActivity.showAudioTrackDialog();
                return;
            }
            case 17: {
                Set tokens = PlayerActivity.activeTokens;
                playerActivity.showSubtitleDialog();
                return;
            }
            case 18: {
                Set tokens = PlayerActivity.activeTokens;
                playerActivity.refreshInfoPanel();
                return;
            }
            case 19: {
                Set tokens = PlayerActivity.activeTokens;
                playerActivity.showAudioTrackDialog();
                return;
            }
            case 20: {
                Set tokens = PlayerActivity.activeTokens;
                playerActivity.playNextEpisode();
                return;
            }
            case 21: {
                Set tokens = PlayerActivity.activeTokens;
                playerActivity.showSubtitleDialog();
                return;
            }
            // Any kind above 21 opens the sync dialog.
            default: {
                Set tokens = PlayerActivity.activeTokens;
                playerActivity.showSyncDialog();
                return;
            }
        }
    }

    public PlayerClickListener(PlayerActivity playerActivity, byte b) {
        this.kind = b;
        this.activity = playerActivity;
    }
}
