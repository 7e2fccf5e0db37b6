/*
 * A SeekBar listener shared by two sliders: kind 0 sets the subtitle offset and any other kind
 * sets the audio delay. Each progress change maps the bar position to milliseconds, stores the
 * value on PlayerActivity, shows it in the label and saves settings. The touch callbacks do
 * nothing for either kind.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvavex.app.PlayerActivity;

import org.videolan.libvlc.MediaPlayer;

public final class PlayerSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final byte kind;
    public final PlayerActivity activity;
    public final TextView label;

    public PlayerSeekListener(PlayerActivity playerActivity, TextView textView, byte b) {
        this.kind = b;
        this.activity = playerActivity;
        this.label = textView;
    }

    private final void onSubtitleStartTouch(SeekBar seekBar) {}

    private final void onSubtitleStopTouch(SeekBar seekBar) {}

    private final void onAudioStartTouch(SeekBar seekBar) {}

    private final void onAudioStopTouch(SeekBar seekBar) {}

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        String strFormatSubtitleDelay;
        switch (this.kind) {
            case 0:
                // Position 20 is zero, and each step is 250 ms: 24 gives +1000 ms and 0 gives
                // −5000 ms.
                long j = (i - 20L) * 250L;
                this.activity.subtitleOffsetMs = j;
                TextView textView = this.label;
                strFormatSubtitleDelay = PlayerActivity.formatSubtitleOffset(j);
                textView.setText(strFormatSubtitleDelay);
                // Runs on every change, including ones not made by the user, because the fromUser
                // flag is not checked.
                this.activity.saveSettings();
                this.activity.refreshSubtitlePosition();
                break;
            default:
                // Position 10 is zero, at 50 ms per step: 12 gives +100 ms and 0 gives −500 ms.
                int i2 = (i - 10) * 50;
                this.activity.audioDelayMs = i2;
                TextView textView2 = this.label;
                strFormatSubtitleDelay = PlayerActivity.formatAudioDelay(i2);
                textView2.setText(strFormatSubtitleDelay);
                this.activity.saveSettings();
                if (this.activity.useVlcPlayer) {
                    MediaPlayer mediaPlayer = this.activity.vlcPlayer;
                    if (mediaPlayer != null) {
                        // LibVLC takes audio delay in microseconds, so 100 ms becomes 100000. The
                        // delay is pushed only to an existing VLC player.
                        mediaPlayer.setAudioDelay(this.activity.audioDelayMs * 1000L);
                    }
                }
                break;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (this.kind) {
            case 0:
                break;
            default:
                break;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.kind) {
            case 0:
                break;
            default:
                break;
        }
    }
}
