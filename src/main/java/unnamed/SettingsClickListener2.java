/*
 * Click handler for the settings choice dialogs, where mode names the setting and which is the row
 * the user picked. Most modes write which, or a value looked up at that index in a Preconditions
 * table, to the playback_settings preferences, then call refreshSettingsValues and
 * refreshSettings, show a confirmation HUD and dismiss the dialog. Modes 6 and 13 wipe caches, and
 * 13 also clears session data and restarts at MainActivity; the default mode opens the reorder
 * dialog. Because apply() updates the in-memory preferences at once and writes to disk later, the
 * refresh calls that follow already see the new value.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelvavex.app.SettingsActivity;

import java.util.List;
import java.util.Locale;

public final class SettingsClickListener2 implements DialogInterface.OnClickListener {

    public final com.pelvavex.app.SettingsActivity activity;
    public final byte mode;

    public SettingsClickListener2(com.pelvavex.app.SettingsActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        // which indexes the label or value table of the chosen mode, so each table needs at least
        // as many entries as the dialog has rows, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        switch (mode) {
            case 0:
                int unused = SettingsActivity.DEFAULT_CATEGORY;
                com.pelvavex.app.SettingsActivity self = activity;
                int selectedIndex = which;
                // The raw row index is stored, so the stored number means whatever vodResumeLabels
                // holds at that position; reordering that array changes the meaning of saved
                // values.
                self.getSharedPreferences("playback_settings", 0).edit().putInt("vod_resume_mode", selectedIndex).apply();
                self.refreshSettingsValues();
                self.refreshSettings();
                HudToast.showCategoryHud(self, "✓ VOD resume: " + Preconditions.vodResumeLabels[selectedIndex]);
                d.dismiss();
                break;
            case 1:
                int unused2 = SettingsActivity.DEFAULT_CATEGORY;
                com.pelvavex.app.SettingsActivity self2 = activity;
                int selectedIndex2 = which;
                // Stored as an index like the resume mode; the toast label comes from
                // tunnelingLabels at the same index.
                self2.getSharedPreferences("playback_settings", 0).edit().putInt("av_tunneling_mode", selectedIndex2).apply();
                self2.refreshSettingsValues();
                self2.refreshSettings();
                HudToast.showCategoryHud(self2, "✓ Tunneling: " + Preconditions.tunnelingLabels[selectedIndex2]);
                d.dismiss();
                break;
            case 2:
                int unused3 = SettingsActivity.DEFAULT_CATEGORY;
                com.pelvavex.app.SettingsActivity self3 = activity;
                int indices = which;
                List languages = SubtitleUtils.LANGUAGES;
                // Rows map one to one onto SubtitleUtils.LANGUAGES, so the list order must match
                // the order of the dialog's rows.
                LanguageOption option = (LanguageOption) languages.get(indices);
                String code = option.code;
                self3.getSharedPreferences("playback_settings", 0)
                        .edit().putString("default_subtitle_lang", code.toUpperCase(Locale.US)).apply();
                self3.refreshSettingsValues();
                self3.refreshSettings();
                HudToast.showCategoryHud(
                        self3,
                        "Subtitle language: ".concat(option.name));
                d.dismiss();
                break;
            case 3: {
                int unused4 = SettingsActivity.DEFAULT_CATEGORY;
                int resId = which;
                final com.pelvavex.app.SettingsActivity self4 = activity;
                // Only the index is stored and the toast carries no label, so this branch needs no
                // lookup table.
                self4.getSharedPreferences("playback_settings", 0).edit().putInt("subtitle_background_style", resId).apply();
                self4.refreshSettingsValues();
                self4.refreshSettings();
                HudToast.showCategoryHud(self4, "Subtitle background updated");
                d.dismiss();
                break;
            }
            case 4: {
                int unused5 = SettingsActivity.DEFAULT_CATEGORY;
                int resId2 = which;
                final com.pelvavex.app.SettingsActivity self5 = activity;
                // Stores the preset index; the toast shows the preset string itself from
                // userAgentPresets.
                self5.getSharedPreferences("playback_settings", 0).edit().putInt("stream_user_agent_preset", resId2).apply();
                self5.refreshSettingsValues();
                self5.refreshSettings();
                HudToast.showCategoryHud(self5, "✓ User-Agent: " + Preconditions.userAgentPresets[resId2]);
                d.dismiss();
                break;
            }
            case 5: {
                int unused6 = SettingsActivity.DEFAULT_CATEGORY;
                int resId3 = which;
                final com.pelvavex.app.SettingsActivity self6 = this.activity;
                // The same index is written to both ui_scale_mode and guide_density in one editor,
                // so a single apply() commits both together.
                self6.getSharedPreferences("playback_settings", 0).edit().putInt("ui_scale_mode", resId3).putInt("guide_density", resId3).apply();
                self6.refreshSettingsValues();
                self6.refreshSettings();
                String label = Preconditions.uiScaleLabels[resId3];
                HudToast.showCategoryHud(self6, "✓ Interface scale: " + label);
                d.dismiss();
                break;
            }
            case 6: {
                int unused7 = SettingsActivity.DEFAULT_CATEGORY;
                final com.pelvavex.app.SettingsActivity self7 = activity;
                // wipeCaches returns a byte count that formatBytes turns into the toast text.
                long freed = Preconditions.wipeCaches(self7);
                self7.refreshSettingsValues();
                self7.refreshSettings();
                HudToast.showCategoryHud(self7, "✓ All caches wiped: " + Preconditions.formatBytes(freed) + " freed");
                break;
            }
            case 7: {
                int unused8 = SettingsActivity.DEFAULT_CATEGORY;
                int resId4 = which;
                final com.pelvavex.app.SettingsActivity self8 = this.activity;
                // Unlike the index-based modes, the preference holds the table entry itself:
                // osd_timeout_seconds receives osdTimeoutValues[which] rather than which.
                int value = Preconditions.osdTimeoutValues[resId4];
                self8.getSharedPreferences("playback_settings", 0).edit().putInt("osd_timeout_seconds", value).apply();
                self8.refreshSettingsValues();
                self8.refreshSettings();
                String label2 = Preconditions.osdTimeoutLabels[resId4];
                HudToast.showCategoryHud(self8, "✓ OSD duration: " + label2);
                d.dismiss();
                break;
            }
            case 8: {
                int unused9 = SettingsActivity.DEFAULT_CATEGORY;
                int resId5 = which;
                final com.pelvavex.app.SettingsActivity self9 = this.activity;
                // The bound limits which to 0 through 10 before indexing audioLangCodes; outside
                // it nothing is written, and a null code in the table is saved as the string
                // "default".
                if (resId5 >= 0 && resId5 < 11) {
                    String code2 = Preconditions.audioLangCodes[resId5];
                    self9.getSharedPreferences("playback_settings", 0).edit().putString("default_audio_lang", code2 != null ? code2 : "default").apply();
                }
                self9.refreshSettingsValues();
                self9.refreshSettings();
                String label3 = Preconditions.audioLangLabels[resId5];
                HudToast.showCategoryHud(self9, "✓ Default audio: " + label3);
                d.dismiss();
                break;
            }
            case 9: {
                int unused10 = SettingsActivity.DEFAULT_CATEGORY;
                int resId6 = which;
                // Clamps which into the palette's index range: with a palette of 8 colors, which =
                // 12 becomes 7 and which = -1 becomes 0.
                int lower = ThemeDrawables.palette.length - 1;
                final int lower2 = Math.max(0, Math.min(lower, resId6));
                final com.pelvavex.app.SettingsActivity self10 = this.activity;
                self10.getSharedPreferences("playback_settings", 0).edit().putInt("focusColor", lower2).apply();
                self10.refreshSettingsValues();
                self10.refreshSettings();
                // The toast name comes from reading the index back through getFocusColorIndex, not
                // from lower2, so it names the index that getFocusColorIndex returns after the
                // write.
                int colorIndex = ThemeDrawables.getFocusColorIndex(self10);
                String colorName = ThemeDrawables.colorNames[colorIndex];
                HudToast.showCategoryHud(self10, "✓ Theme color: " + colorName);
                d.dismiss();
                break;
            }
            case 10: {
                int unused11 = SettingsActivity.DEFAULT_CATEGORY;
                int resId7 = which;
                final com.pelvavex.app.SettingsActivity self11 = activity;
                // Stored as a raw index; aspectLabels supplies the toast text at the same
                // position.
                self11.getSharedPreferences("playback_settings", 0).edit().putInt("default_aspect_ratio", resId7).apply();
                self11.refreshSettingsValues();
                self11.refreshSettings();
                String label4 = Preconditions.aspectLabels[resId7];
                HudToast.showCategoryHud(self11, "✓ Aspect ratio: " + label4);
                d.dismiss();
                break;
            }
            case 11: {
                int unused12 = SettingsActivity.DEFAULT_CATEGORY;
                int resId8 = which;
                final com.pelvavex.app.SettingsActivity self12 = activity;
                // Stores hours taken from intervalHoursValues, not the row index; this branch
                // refreshes only the settings list and does not call refreshSettingsValues.
                int value2 = Preconditions.intervalHoursValues[resId8];
                self12.getSharedPreferences("playback_settings", 0).edit().putInt("playlist_update_interval_hours", value2).apply();
                self12.refreshSettings();
                String label5 = Preconditions.intervalLabels[resId8];
                HudToast.showCategoryHud(self12, "✓ Interval set to: " + label5);
                d.dismiss();
                break;
            }
            case 12: {
                int unused13 = SettingsActivity.DEFAULT_CATEGORY;
                int resId9 = which;
                final com.pelvavex.app.SettingsActivity self13 = activity;
                // Raw index into clockFormatLabels, as with the other label-backed modes.
                self13.getSharedPreferences("playback_settings", 0).edit().putInt("clock_format", resId9).apply();
                self13.refreshSettingsValues();
                self13.refreshSettings();
                String label6 = Preconditions.clockFormatLabels[resId9];
                HudToast.showCategoryHud(self13, "✓ Time format: " + label6);
                d.dismiss();
                break;
            }
            case 13: {
                int unused14 = SettingsActivity.DEFAULT_CATEGORY;
                final com.pelvavex.app.SettingsActivity self14 = activity;
                // Caches are wiped and the session and playlist_account_cache preference files are
                // cleared before MainActivity starts, so the new activity reads the already
                // emptied in-memory preferences.
                Preconditions.wipeCaches(self14);
                self14.getSharedPreferences("session", 0).edit().clear().apply();
                self14.getSharedPreferences("playlist_account_cache", 0).edit().clear().apply();
                Intent intent = new Intent(self14, com.pelvavex.app.MainActivity.class);
                // CLEAR_TASK takes effect only together with NEW_TASK; the pair discards the
                // task's existing activities so MainActivity starts alone, and finish() then ends
                // this activity too.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                self14.startActivity(intent);
                self14.finish();
                break;
            }
            case 14: {
                int unused15 = SettingsActivity.DEFAULT_CATEGORY;
                int resId10 = which;
                final com.pelvavex.app.SettingsActivity self15 = this.activity;
                // The size goes through Preconditions.setSubtitleSize with the value from
                // subtitleSizeValues, rather than being written here as an index.
                Preconditions.setSubtitleSize(self15, Preconditions.subtitleSizeValues[resId10]);
                self15.refreshSettingsValues();
                self15.refreshSettings();
                String label7 = Preconditions.subtitleSizeLabels[resId10];
                HudToast.showCategoryHud(self15, "✓ Subtitle size: " + label7);
                d.dismiss();
                break;
            }
            case 15: {
                int unused16 = SettingsActivity.DEFAULT_CATEGORY;
                int resId11 = which;
                final com.pelvavex.app.SettingsActivity self16 = activity;
                // Buffer size stored as an index; bufferSizeLabels gives the toast text.
                self16.getSharedPreferences("playback_settings", 0).edit().putInt("stream_buffer_size", resId11).apply();
                self16.refreshSettingsValues();
                self16.refreshSettings();
                String label8 = Preconditions.bufferSizeLabels[resId11];
                HudToast.showCategoryHud(self16, "✓ Buffer size: " + label8);
                d.dismiss();
                break;
            }
            case 16: {
                int unused17 = SettingsActivity.DEFAULT_CATEGORY;
                int resId12 = which;
                final com.pelvavex.app.SettingsActivity self17 = activity;
                // AFR choice stored as an index into frameRateLabels.
                self17.getSharedPreferences("playback_settings", 0).edit().putInt("auto_frame_rate", resId12).apply();
                self17.refreshSettingsValues();
                self17.refreshSettings();
                String label9 = Preconditions.frameRateLabels[resId12];
                HudToast.showCategoryHud(self17, "✓ AFR: " + label9);
                d.dismiss();
                break;
            }
            case 17: {
                int unused18 = SettingsActivity.DEFAULT_CATEGORY;
                int resId13 = which;
                final com.pelvavex.app.SettingsActivity self18 = activity;
                // Output mode stored as an index into audioOutputLabels.
                self18.getSharedPreferences("playback_settings", 0).edit().putInt("audio_output_mode", resId13).apply();
                self18.refreshSettingsValues();
                self18.refreshSettings();
                String[] outputLabels = Preconditions.audioOutputLabels;
                HudToast.showCategoryHud(self18, "✓ Audio output: " + outputLabels[resId13]);
                d.dismiss();
                break;
            }
            case 18: {
                int unused19 = SettingsActivity.DEFAULT_CATEGORY;
                int resId14 = which;
                final com.pelvavex.app.SettingsActivity self19 = this.activity;
                // The preference holds days from subtitlePolicyDays, not the row index, and is
                // read straight back with 1 as the default if absent.
                int days = Preconditions.subtitlePolicyDays[resId14];
                self19.getSharedPreferences("playback_settings", 0).edit().putInt("subtitle_auto_delete_policy", days).apply();
                int policyDays = self19.getSharedPreferences("playback_settings", 0).getInt("subtitle_auto_delete_policy", 1);
                // Zero starts no cleanup. The L suffix makes the product a long: 7 days gives 7 ×
                // 86,400,000 = 604,800,000 ms, while in int arithmetic anything above 24 days
                // would overflow past 2,147,483,647.
                if (policyDays != 0) {
                    // policy is stored in days, the task takes the maximum age in milliseconds
                    SubtitleUtils.EXECUTOR.execute(new DispatchTask(self19, policyDays * 86400000L, (byte) 3));
                }
                // Instead of the usual refresh pair, only the cache summary is redrawn, tinted
                // with the current focus color from the palette.
                self19.refreshCacheSummary(
                        ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(self19)]);
                String label10 = Preconditions.subtitlePolicyLabels[resId14];
                HudToast.showCategoryHud(self19, "Subtitle auto-delete: " + label10);
                d.dismiss();
                break;
            }
            case 19: {
                int unused20 = SettingsActivity.DEFAULT_CATEGORY;
                int resId15 = which;
                final com.pelvavex.app.SettingsActivity self20 = activity;
                // Index-only like the background style, with a fixed toast text.
                self20.getSharedPreferences("playback_settings", 0).edit().putInt("subtitle_color_style", resId15).apply();
                self20.refreshSettingsValues();
                self20.refreshSettings();
                HudToast.showCategoryHud(self20, "Subtitle color updated");
                d.dismiss();
                break;
            }
            case 20: {
                int unused21 = SettingsActivity.DEFAULT_CATEGORY;
                int resId16 = which;
                final com.pelvavex.app.SettingsActivity self21 = activity;
                // Stored as an index; streamFormatLabels supplies the toast text.
                self21.getSharedPreferences("playback_settings", 0).edit().putInt("stream_format", resId16).apply();
                self21.refreshSettingsValues();
                self21.refreshSettings();
                String label11 = Preconditions.streamFormatLabels[resId16];
                HudToast.showCategoryHud(self21, "✓ Live format: " + label11);
                d.dismiss();
                break;
            }
            // Any mode above 20 ignores which and opens the reorder dialog.
            default: {
                int unused22 = SettingsActivity.DEFAULT_CATEGORY;
                final com.pelvavex.app.SettingsActivity self22 = activity;
                self22.showReorderDialog();
                break;
            }
        }
    }
}
