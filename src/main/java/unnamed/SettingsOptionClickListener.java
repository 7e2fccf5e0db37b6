/*
 * Opens the settings chooser for the row it was created for, choosing by option code. Codes 0, 1,
 * 2, 4 and 5, and any other code, each build an AppDialogTheme single-choice dialog. That dialog
 * lists names from PlayerEngines, preselects the stored choice and hands selections to a
 * SettingsClickListener2 with its own code. Code 3 instead starts a full playlist update from the
 * activity, unless one is already running.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.pelvavex.app.R;
import com.pelvavex.app.SettingsActivity;

public final class SettingsOptionClickListener implements View.OnClickListener {
    public final byte option;
    public final SettingsActivity activity;

    @Override
    public final void onClick(View view) {
        // i is the dialog's preselected index and is also passed on to setNegativeButtonAndShow.
        int i;
        AlertDialog.Builder subtitle;
        byte b = this.option;
        SettingsActivity settingsActivity = this.activity;
        switch (b) {
            case 0:
                i = PlayerEngines.getStreamFormatIndex(settingsActivity);
                subtitle = UiHelpers.createTitledBuilder(settingsActivity, R.style.AppDialogTheme, "Live Stream Format").setSingleChoiceItems(PlayerEngines.liveFormatNames, i, new SettingsClickListener2(settingsActivity, (byte) 20));
                break;
            case 1:
                i = PlayerEngines.getBufferSizeIndex(settingsActivity);
                subtitle = UiHelpers.createTitledBuilder(settingsActivity, R.style.AppDialogTheme, "Stream Buffer Size").setSingleChoiceItems(PlayerEngines.bufferSizeNames, i, new SettingsClickListener2(settingsActivity, (byte) 15));
                break;
            case 2:
                i = PlayerEngines.getFrameRateIndex(settingsActivity);
                subtitle = UiHelpers.createTitledBuilder(settingsActivity, R.style.AppDialogTheme, "Auto Frame Rate (AFR)").setSingleChoiceItems(PlayerEngines.afrNames, i, new SettingsClickListener2(settingsActivity, (byte) 16));
                break;
            case 3:
                // While PlaylistUpdater.updating is set, a tap only shows a HUD message, and no
                // second update is started.
                boolean z = PlaylistUpdater.updating;
                if (z) {
                    HudToast.showCategoryHud(settingsActivity, "Playlist update is already running");
                    return;
                } else {
                    // The badge and subtitle show a starting state before startPlaylistUpdate runs
                    // with the activity's settingsListener.
                    settingsActivity.styleBadge(settingsActivity.playlistUpdateAllBadge, "STARTING…", false, false);
                    settingsActivity.playlistUpdateAllSubtitle.setText("Starting sequential playlist update…");
                    PlaylistUpdater.startPlaylistUpdate(settingsActivity, true, settingsActivity.settingsListener);
                    return;
                }
            case 4:
                i = PlayerEngines.getAvTunnelingMode(settingsActivity);
                subtitle = UiHelpers.createTitledBuilder(settingsActivity, R.style.AppDialogTheme, "A/V Hardware Tunneling").setSingleChoiceItems(PlayerEngines.tunnelingNames, i, new SettingsClickListener2(settingsActivity, (byte) 1));
                break;
            case 5:
                // Unlike the other options, the user-agent index is read directly from the
                // "playback_settings" preferences, defaulting to 0, the first preset.
                i = settingsActivity.getSharedPreferences("playback_settings", 0).getInt("stream_user_agent_preset", 0);
                subtitle = UiHelpers.createTitledBuilder(settingsActivity, R.style.AppDialogTheme, "Stream User-Agent").setSingleChoiceItems(PlayerEngines.userAgentNames, i, new SettingsClickListener2(settingsActivity, (byte) 4));
                break;
            // Any option code not handled above opens the audio output dialog.
            default:
                i = PlayerEngines.getAudioOutputIndex(settingsActivity);
                subtitle = UiHelpers.createTitledBuilder(settingsActivity, R.style.AppDialogTheme, "Audio Output Mode").setSingleChoiceItems(PlayerEngines.audioOutputNames, i, new SettingsClickListener2(settingsActivity, (byte) 17));
                break;
        }
        // Code 3 returns earlier, so this runs only for the dialog options.
        UiHelpers.setNegativeButtonAndShow(subtitle, "Cancel", null, i);
    }

    public SettingsOptionClickListener(SettingsActivity settingsActivity, byte option) {
        this.option = option;
        this.activity = settingsActivity;
    }
}
