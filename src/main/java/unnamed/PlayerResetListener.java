/*
 * Resets the player's sync and subtitle style settings on click. Subtitle offset, audio delay,
 * background and font color go to 0 and subtitle size to 20, and the dialog's seek bars and labels
 * are updated to match. Then the style is reapplied, VLC's audio delay is cleared when VLC is in
 * use, settings are saved and a HUD confirmation is shown.
 */
package unnamed;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvavex.app.PlayerActivity;

public final class PlayerResetListener implements View.OnClickListener {
    public final PlayerActivity _tvplusContext;
    public final SeekBar _tvplusDialog;
    public final SeekBar _tvplusProgress;
    public final TextView timeLabel;
    public final TextView delayLabel;
    public final TextView backgroundLabel;
    public final String[] _tvplusVlcPlayer;
    public final TextView fontColorLabel;
    public final String[] _tvplusVlcPlayer2;
    public final TextView sizeLabel;
    public final TextView syncLabel;

    /**
     * sizeSeekBar is stored in _tvplusDialog, delaySeekBar in _tvplusProgress, backgroundNames in
     * _tvplusVlcPlayer and fontColorNames in _tvplusVlcPlayer2.
     */
    public PlayerResetListener(PlayerActivity context, SeekBar sizeSeekBar, SeekBar delaySeekBar, TextView timeLabel,
            TextView delayLabel, TextView backgroundLabel, String[] backgroundNames, TextView fontColorLabel,
            String[] fontColorNames, TextView sizeLabel, TextView syncLabel) {
        this._tvplusContext = context;
        this._tvplusDialog = sizeSeekBar;
        this._tvplusProgress = delaySeekBar;
        this.timeLabel = timeLabel;
        this.delayLabel = delayLabel;
        this.backgroundLabel = backgroundLabel;
        this._tvplusVlcPlayer = backgroundNames;
        this.fontColorLabel = fontColorLabel;
        this._tvplusVlcPlayer2 = fontColorNames;
        this.sizeLabel = sizeLabel;
        this.syncLabel = syncLabel;
    }

    @Override
    public final void onClick(View view) {
        // The activity fields are reset first, so the defaults are already in place when
        // applySubtitleStyle and saveSettings run.
        this._tvplusContext.subtitleOffsetMs = 0L;
        this._tvplusContext.audioDelayMs = 0;
        this._tvplusContext.subtitleBackground = 0;
        this._tvplusContext.subtitleColor = 0;
        AppPrefs.setSubtitleSize(_tvplusContext, 20);
        this._tvplusDialog.setProgress(20);
        this._tvplusProgress.setProgress(10);
        this.timeLabel.setText(PlayerActivity.formatSubtitleOffset(0L));
        this.delayLabel.setText(PlayerActivity.formatAudioDelay(0));
        // Index 0 of each name array is shown, matching the 0 just stored for background and
        // color.
        this.backgroundLabel.setText("Background: " + this._tvplusVlcPlayer[0]);
        this.fontColorLabel.setText("Font Color: " + this._tvplusVlcPlayer2[0]);
        // The size label reads the value back from AppPrefs rather than using 20 directly.
        this.sizeLabel.setText("Size: " + AppPrefs.getSubtitleSize(_tvplusContext));
        this._tvplusContext.applySubtitleStyle();
        // The delay reaches a player only on the VLC path with a non-null vlcPlayer; otherwise
        // only the field is reset.
        if (this._tvplusContext.useVlcPlayer && this._tvplusContext.vlcPlayer != null) {
            this._tvplusContext.vlcPlayer.setAudioDelay(0L);
        }
        this._tvplusContext.saveSettings();
        this._tvplusContext.applyTextStyle(this.syncLabel);
        HudToast.showCategoryHud(_tvplusContext, "Sync & Style reset to defaults");
    }
}
