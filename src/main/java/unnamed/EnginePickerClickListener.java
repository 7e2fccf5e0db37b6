/*
 * Handles a tap on one entry of a player engine picker dialog. Mode 0 saves the chosen engine as
 * the live TV engine and any other mode saves it as the VOD engine, both in the
 * "playback_settings" preferences. It then refreshes the settings screen, reads the saved engine
 * back, shows a HUD naming it and dismisses the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.pelvavex.app.SettingsActivity;

public final class EnginePickerClickListener implements View.OnClickListener {
    public final int engine;
    public final AlertDialog dialog;
    public final byte mode;
    public final SettingsActivity activity;

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                int i = SettingsActivity.DEFAULT_CATEGORY;
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so later reads of these preferences see the new value straight away.
                this.activity.getSharedPreferences("playback_settings", 0).edit().putInt("live_player_engine", this.engine).apply();
                this.activity.refreshSettingsValues();
                this.activity.refreshSettings();
                SettingsActivity settingsActivity = this.activity;
                // Out-of-range engine values fall back to the default name
                String engineName = "EXOPLAYER";
                // The label comes from reading the engine back through PlayerEngines, not from
                // this.engine.
                int liveEngine = PlayerEngines.getLiveEngineIndex(settingsActivity);
                // Only indices 0 and 1 map to a label; for example 5 or -1 keeps "EXOPLAYER".
                if (liveEngine >= 0 && liveEngine < 2) {
                    engineName = PlayerEngines.engineLabels[liveEngine];
                }
                HudToast.showCategoryHud(settingsActivity, "✓ Live TV engine: " + engineName);
                this.dialog.dismiss();
                return;
            default:
                int i2 = SettingsActivity.DEFAULT_CATEGORY;
                // Same steps as the live branch, but keyed on "vod_player_engine".
                this.activity.getSharedPreferences("playback_settings", 0).edit().putInt("vod_player_engine", this.engine).apply();
                this.activity.refreshSettingsValues();
                this.activity.refreshSettings();
                SettingsActivity settingsActivity2 = this.activity;
                String engineName2 = "EXOPLAYER";
                int vodEngine = PlayerEngines.getVodEngineIndex(settingsActivity2);
                if (vodEngine >= 0 && vodEngine < 2) {
                    engineName2 = PlayerEngines.engineLabels[vodEngine];
                }
                HudToast.showCategoryHud(settingsActivity2, "✓ VOD engine: " + engineName2);
                this.dialog.dismiss();
                return;
        }
    }

    public EnginePickerClickListener(SettingsActivity settingsActivity, int i, AlertDialog alertDialog, byte b) {
        this.mode = b;
        this.activity = settingsActivity;
        this.engine = i;
        this.dialog = alertDialog;
    }
}
