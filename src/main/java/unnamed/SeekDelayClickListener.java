/*
 * Click handler for four step buttons that nudge the player's subtitle offset or audio delay and
 * clamp it. It then updates the seek bar and label, saves settings and applies the change. A press
 * at the limit changes nothing and saves nothing.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvavex.app.PlayerActivity;

import java.util.Set;

import org.videolan.libvlc.MediaPlayer;

public final class SeekDelayClickListener implements View.OnClickListener {
    // 0/1: subtitle offset down/up, 2/other: audio delay down/up
    public final byte mode;
    public final PlayerActivity activity;
    public final SeekBar seekBar;
    public final TextView valueView;

    public SeekDelayClickListener(PlayerActivity playerActivity, SeekBar seekBar, TextView textView, byte mode) {
        this.mode = mode;
        this.activity = playerActivity;
        this.seekBar = seekBar;
        this.valueView = textView;
    }

    @Override
    public final void onClick(View view) {
        byte b = this.mode;
        TextView textView = this.valueView;
        ProgressBar progressBar = this.seekBar;
        PlayerActivity playerActivity = this.activity;
        switch (b) {
            case 0:
                Set set = PlayerActivity.activeTokens;
                long j = playerActivity.subtitleOffsetMs;
                if (j > -5000) {
                    // Steps down by 250 ms, clamped at -5000; for example, -4900 becomes
                    // max(-5000, -5150) = -5000.
                    playerActivity.subtitleOffsetMs = Math.max(-5000L, j - 250);
                    // The bar position is (offset + 5000) / 250, so -5000 maps to 0, 0 maps to 20
                    // and 5000 maps to 40.
                    progressBar.setProgress((int) ((playerActivity.subtitleOffsetMs + 5000) / 250));
                    textView.setText(PlayerActivity.formatSubtitleOffset(playerActivity.subtitleOffsetMs));
                    // The field is updated first, so saveSettings stores the new offset before the
                    // subtitle position is refreshed.
                    playerActivity.saveSettings();
                    playerActivity.refreshSubtitlePosition();
                    break;
                }
                break;
            case 1:
                Set set2 = PlayerActivity.activeTokens;
                long j2 = playerActivity.subtitleOffsetMs;
                if (j2 < 5000) {
                    // Upper clamp at 5000: 4900 plus 250 is held at 5000, which is bar position
                    // 40.
                    playerActivity.subtitleOffsetMs = Math.min(5000L, j2 + 250);
                    progressBar.setProgress((int) ((playerActivity.subtitleOffsetMs + 5000) / 250));
                    textView.setText(PlayerActivity.formatSubtitleOffset(playerActivity.subtitleOffsetMs));
                    playerActivity.saveSettings();
                    playerActivity.refreshSubtitlePosition();
                    break;
                }
                break;
            case 2:
                Set set3 = PlayerActivity.activeTokens;
                int i = playerActivity.audioDelayMs;
                if (i > -500) {
                    // Audio delay moves in 50 ms steps within -500 to 500; for example, 0 becomes
                    // -50.
                    playerActivity.audioDelayMs = Math.max(-500, i - 50);
                    // The bar position is (delay + 500) / 50, ranging from 0 to 20, so -50 maps to
                    // 9.
                    progressBar.setProgress((playerActivity.audioDelayMs + 500) / 50);
                    textView.setText(PlayerActivity.formatAudioDelay(playerActivity.audioDelayMs));
                    playerActivity.saveSettings();
                    // The delay is pushed to the VLC player only when that player is in use and
                    // exists. The value is multiplied by 1000 to turn milliseconds into the
                    // microseconds that setAudioDelay takes.
                    if (playerActivity.useVlcPlayer) {
                        MediaPlayer vlcPlayer = playerActivity.vlcPlayer;
                        if (vlcPlayer != null) {
                            vlcPlayer.setAudioDelay(playerActivity.audioDelayMs * 1000L);
                        }
                        break;
                    }
                }
                break;
            default:
                Set set4 = PlayerActivity.activeTokens;
                int i2 = playerActivity.audioDelayMs;
                if (i2 < 500) {
                    // Mirror of the decrease case: 450 becomes min(500, 500) = 500, which is bar
                    // position 20.
                    playerActivity.audioDelayMs = Math.min(500, i2 + 50);
                    progressBar.setProgress((playerActivity.audioDelayMs + 500) / 50);
                    textView.setText(PlayerActivity.formatAudioDelay(playerActivity.audioDelayMs));
                    playerActivity.saveSettings();
                    if (playerActivity.useVlcPlayer) {
                        MediaPlayer vlcPlayer = playerActivity.vlcPlayer;
                        if (vlcPlayer != null) {
                            vlcPlayer.setAudioDelay(playerActivity.audioDelayMs * 1000L);
                        }
                        break;
                    }
                }
                break;
        }
    }
}
