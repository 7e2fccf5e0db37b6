/*
 * Click handler for the subtitle chooser dialog in PlayerActivity. It always dismisses the dialog,
 * then shows the player controls and moves focus to controlButton2. Option 0 turns all subtitles
 * off, and downloadedOption keeps downloaded subtitles while turning off VLC's own track. Every
 * other option maps to an embedded track via the offset.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.pelvavex.app.PlayerActivity;

import java.util.ArrayList;
import java.util.Set;

import org.videolan.libvlc.MediaPlayer;

public final class SubtitleChoiceListener implements DialogInterface.OnClickListener {
    public final int downloadedOption;
    public final PlayerActivity activity;
    public final int offset;
    public final ArrayList tracks;

    public SubtitleChoiceListener(PlayerActivity activity, int downloadedOption, int offset, ArrayList tracks) {
        this.activity = activity;
        this.downloadedOption = downloadedOption;
        this.offset = offset;
        this.tracks = tracks;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Set<String> set = PlayerActivity.activeTokens;
        PlayerActivity playerActivity = this.activity;
        playerActivity.getClass();
        dialog.dismiss();
        // Option 0 is tested first, so if downloadedOption were also 0 the turn-off branch would
        // win.
        if (which == 0) {
            playerActivity.clearSubtitles();
            if (playerActivity.vlcPlayer != null) {
                // Track id -1 tells libVLC to show no subtitle track.
                playerActivity.vlcPlayer.setSpuTrack(-1);
            }
            HudToast.showCategoryHud(playerActivity, "Subtitles turned off");
        } else if (which == this.downloadedOption) {
            if (playerActivity.vlcPlayer != null) {
                playerActivity.vlcPlayer.setSpuTrack(-1);
            }
            HudToast.showCategoryHud(playerActivity, "Using downloaded subtitles");
        } else {
            // Rows before offset are fixed options: with offset 2, row 3 picks tracks[1]. An index
            // out of range, or a missing player, changes nothing.
            int index = which - this.offset;
            if (index >= 0 && index < this.tracks.size() && playerActivity.vlcPlayer != null) {
                playerActivity.clearSubtitles();
                MediaPlayer.TrackDescription track = (MediaPlayer.TrackDescription) this.tracks.get(index);
                playerActivity.vlcPlayer.setSpuTrack(track.id);
                HudToast.showCategoryHud(playerActivity, "Subtitles: " + track.name);
                TextView label = playerActivity.subtitleLabelView;
                if (label != null) {
                    label.setText(track.name);
                }
            }
        }
        // Runs after every branch, so focus returns to the controls even when nothing was changed.
        playerActivity.showControls();
        View focusTarget = playerActivity.controlButton2;
        if (focusTarget != null) {
            focusTarget.requestFocus();
        }
    }
}
