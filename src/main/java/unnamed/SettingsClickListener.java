/*
 * Handles clicks on settings-screen rows, with the action byte fixed at construction choosing the
 * row. Picker rows read the current value from the "playback_settings" preferences or an AppUtils
 * getter and turn it into a list index. They then open a single-choice dialog whose choice is
 * handled by a SettingsClickListener2 or, for storage, a DialogChoiceListener, each built with its
 * own code. Toggle rows store the inverse boolean, refresh the screen and show a HUD message. The
 * sync, guide, update-check and subtitle rows hand work to threads or executors, while the reset
 * and sign-out rows only open a confirmation. Action 28 opens a two-card engine picker for live
 * TV, and any value not handled by another case opens one for VOD.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavex.app.R;
import com.pelvavex.app.RecordingsActivity;
import com.pelvavex.app.SettingsActivity;
import com.pelvavex.app.dvr.DvrManager;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public final class SettingsClickListener implements View.OnClickListener {
    /**
     * Chosen once per instance and switched on in onClick, so one class serves every settings row.
     * Values 0 to 28 pick a case, and anything else opens the VOD engine picker.
     */
    public final byte action;
    public final SettingsActivity activity;

    public SettingsClickListener(SettingsActivity activity, byte action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int defaultCategory = SettingsActivity.DEFAULT_CATEGORY;
        switch (this.action) {
            case 0: {
                // Mode 0 is MODE_PRIVATE. The stored int is used as-is as the checked index into
                // AppUtils.ASPECT_RATIO_LABELS, and a missing key gives 0, the first label.
                int currentAspect = this.activity.getSharedPreferences("playback_settings", 0).getInt("default_aspect_ratio", 0);
                AlertDialog.Builder aspectPicker = UiHelpers.createTitledBuilder(this.activity, R.style.AppDialogTheme, "Default Aspect Ratio")
                        .setSingleChoiceItems(AppUtils.ASPECT_RATIO_LABELS, currentAspect, new SettingsClickListener2(this.activity, (byte) 10));
                // The helper receives the same index again, along with a Cancel button whose
                // listener is null. The choice itself is handled by the SettingsClickListener2
                // built with code 10, not here.
                UiHelpers.setNegativeButtonAndShow(aspectPicker, "Cancel", null, currentAspect);
                return;
            }
            case 1: {
                // The resume index comes from AppUtils rather than from the preferences directly,
                // and the choice goes to SettingsClickListener2 with code 0.
                int currentBeh = AppUtils.getVodResumeIndex(this.activity);
                AlertDialog.Builder dialogD = UiHelpers.createTitledBuilder(this.activity, R.style.AppDialogTheme, "VOD Resume Behavior")
                        .setSingleChoiceItems(AppUtils.VOD_RESUME_LABELS, currentBeh, new SettingsClickListener2(this.activity, (byte) 0));
                UiHelpers.setNegativeButtonAndShow(dialogD, "Cancel", null, currentBeh);
                return;
            }
            case 2: {
                boolean autoplay = AppUtils.isAutoplayNext(this.activity);
                // Writes the inverse of the current value. apply updates the in-memory preferences
                // at once and saves to disk in the background, so later reads of this preference
                // file already see the new value.
                this.activity.getSharedPreferences("playback_settings", 0).edit().putBoolean("autoplay_next_episode", !autoplay).apply();
                this.activity.refreshSettingsValues();
                this.activity.refreshSettings();
                // !autoplay is the value just stored, so the message reports the new state: if
                // auto-play was off, it now shows ENABLED.
                HudToast.showCategoryHud(this.activity, !autoplay ? "✓ Auto-play next episode ENABLED" : "Auto-play next episode DISABLED");
                return;
            }
            case 3: {
                AlertDialog.Builder builder = UiHelpers.createTitledBuilder(this.activity, R.style.AppDialogTheme, "Highlight Color");
                // Exactly ten labels are built, so ThemeDrawables.colorNames and palette must each
                // hold at least ten entries or the indexing throws.
                CharSequence[] colorOptionsMatrix = new CharSequence[10];
                int currentIndex = 0;
                while (currentIndex < 10) {
                    SpannableString span = new SpannableString("●  " + ThemeDrawables.colorNames[currentIndex]);
                    // Only character 0, the bullet, is coloured with that option's palette colour;
                    // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                    span.setSpan(new ForegroundColorSpan(ThemeDrawables.palette[currentIndex]), 0, 1, 33);
                    colorOptionsMatrix[currentIndex] = span;
                    ++currentIndex;
                }
                int colorIndex = ThemeDrawables.getFocusColorIndex(this.activity);
                // Here the dialog is created directly and shown through
                // DialogUtils.showWithSelection with the saved colour index; the null Cancel
                // listener just closes the dialog.
                AlertDialog dialogC = builder.setSingleChoiceItems(colorOptionsMatrix, colorIndex, new SettingsClickListener2(this.activity, (byte) 9))
                        .setNegativeButton("Cancel", null)
                        .create();
                DialogUtils.showWithSelection(dialogC, colorIndex);
                return;
            }
            case 4: {
                // Same picker pattern as above, using the interface scale index from AppUtils,
                // with the choice going to SettingsClickListener2 code 5.
                int currentIndex = AppUtils.getUiScaleIndex(this.activity);
                AlertDialog.Builder dialogE = UiHelpers.createTitledBuilder(this.activity, R.style.AppDialogTheme, "Interface Scale & Text Size")
                        .setSingleChoiceItems(AppUtils.INTERFACE_SCALE_LABELS, currentIndex, new SettingsClickListener2(this.activity, (byte) 5));
                UiHelpers.setNegativeButtonAndShow(dialogE, "Cancel", null, currentIndex);
                return;
            }
            case 5: {
                boolean showNumbers = AppUtils.isChannelNumbersEnabled(this.activity);
                // Same toggle pattern as auto-play: store the inverse, refresh, then announce the
                // new state.
                this.activity.getSharedPreferences("playback_settings", 0).edit().putBoolean("show_channel_numbers", !showNumbers).apply();
                this.activity.refreshSettingsValues();
                this.activity.refreshSettings();
                HudToast.showCategoryHud(this.activity, !showNumbers ? "✓ Channel numbers: VISIBLE" : "✓ Channel numbers: HIDDEN");
                return;
            }
            case 6: {
                // A missing clock_format key selects index 0, and the choice goes to
                // SettingsClickListener2 code 12.
                int currentClock = this.activity.getSharedPreferences("playback_settings", 0).getInt("clock_format", 0);
                AlertDialog.Builder dialogF = UiHelpers.createTitledBuilder(this.activity, R.style.AppDialogTheme, "Time Format")
                        .setSingleChoiceItems(AppUtils.CLOCK_FORMAT_LABELS, currentClock, new SettingsClickListener2(this.activity, (byte) 12));
                UiHelpers.setNegativeButtonAndShow(dialogF, "Cancel", null, currentClock);
                return;
            }
            case 7: {
                boolean updateOnStartup = AppUtils.isStartupUpdateEnabled(this.activity);
                boolean nextVal = !updateOnStartup;
                // nextVal is written once and reused for the label, its styling and the HUD, so
                // all three agree with the stored value.
                this.activity.getSharedPreferences("playback_settings", 0).edit().putBoolean("update_playlists_on_startup", nextVal).apply();
                // Unlike the other toggles, this one updates the value label in place instead of
                // calling the refresh methods.
                this.activity.playlistStartupUpdateValue.setText(nextVal ? "ON" : "OFF");
                // The colour is the palette entry at the current focus colour index, and nextVal
                // is passed as the last argument alongside the ON or OFF text.
                this.activity.styleValue(this.activity.playlistStartupUpdateValue, nextVal ? "ON" : "OFF", ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this.activity)], nextVal);
                HudToast.showCategoryHud(this.activity, "✓ Auto-update on startup: " + (nextVal ? "Enabled" : "Disabled"));
                return;
            }
            case 8: {
                // An absent key is treated as 5 seconds before matching.
                int timeout = this.activity.getSharedPreferences("playback_settings", 0).getInt("osd_timeout_seconds", 5);
                // falls back to the second entry when the stored value is not listed
                int selected = 1;
                // Only indices 0 to 3 of osdTimeoutValues are scanned, and the first equal entry
                // wins. OSD_TIMEOUT_LABELS must therefore line up with those four values by
                // position.
                for (int i = 0; i < 4; ++i) {
                    if (AppUtils.osdTimeoutValues[i] == timeout) {
                        selected = i;
                        break;
                    }
                }
                AlertDialog.Builder dialogA = UiHelpers.createTitledBuilder(this.activity, R.style.AppDialogTheme, "OSD Display Duration")
                        .setSingleChoiceItems(AppUtils.OSD_TIMEOUT_LABELS, selected, new SettingsClickListener2(this.activity, (byte) 7));
                UiHelpers.setNegativeButtonAndShow(dialogA, "Cancel", null, selected);
                return;
            }
            case 9: {
                // The saved code is compared, ignoring case, against the first 11 codes, so "EN"
                // and "en" count as equal. When nothing matches, index 0 stays checked.
                String savedLangX = AppUtils.getAudioLanguage(this.activity);
                int selected = 0;
                int selectPosition = 0;
                while (selectPosition < 11) {
                    if (AppUtils.audioLangCodes[selectPosition].equalsIgnoreCase(savedLangX)) {
                        selected = selectPosition;
                        break;
                    }
                    ++selectPosition;
                }
                AlertDialog.Builder dialogB2 = UiHelpers.createTitledBuilder(this.activity, R.style.AppDialogTheme, "Default Audio Language")
                        .setSingleChoiceItems(AppUtils.audioLangLabels, selected, new SettingsClickListener2(this.activity, (byte) 8));
                UiHelpers.setNegativeButtonAndShow(dialogB2, "Cancel", null, selected);
                return;
            }
            case 10: {
                int subtitleSize = AppUtils.getSubtitleSize(this.activity);
                // falls back to the second entry when the stored value is not listed
                int selected = 1;
                // Same first-match scan as the OSD picker, over the first four subtitleSizeValues
                // entries.
                for (int i = 0; i < 4; ++i) {
                    if (AppUtils.subtitleSizeValues[i] == subtitleSize) {
                        selected = i;
                        break;
                    }
                }
                AlertDialog.Builder textPicker = UiHelpers.createTitledBuilder(this.activity, R.style.AppDialogTheme, "Subtitle Text Size")
                        .setSingleChoiceItems(AppUtils.SUBTITLE_SIZE_LABELS, selected, new SettingsClickListener2(this.activity, (byte) 14));
                UiHelpers.setNegativeButtonAndShow(textPicker, "Cancel", null, selected);
                return;
            }
            case 11: {
                String currentLangCode = AppUtils.getSubtitleLanguage(this.activity);
                String[] langLabels = new String[SubtitleUtils.LANGUAGES.size()];
                int defaultLangPosition = 0;
                // Labels come from each LanguageOption's toString in list order, so label i always
                // matches LANGUAGES entry i.
                for (int i = 0; i < SubtitleUtils.LANGUAGES.size(); ++i) {
                    LanguageOption option = (LanguageOption) SubtitleUtils.LANGUAGES.get(i);
                    langLabels[i] = option.toString();
                    // There is no break, so when several codes match, the last one is checked;
                    // with no match, index 0 stays checked.
                    if (option.code.equalsIgnoreCase(currentLangCode)) {
                        defaultLangPosition = i;
                    }
                }
                AlertDialog.Builder langPicker = UiHelpers.createTitledBuilder(this.activity, R.style.AppDialogTheme, "Default Subtitle Language")
                        .setSingleChoiceItems(langLabels, defaultLangPosition, new SettingsClickListener2(this.activity, (byte) 2));
                UiHelpers.setNegativeButtonAndShow(langPicker, "Cancel", null, defaultLangPosition);
                return;
            }
            case 12: {
                int currentColorIdx = this.activity.getSharedPreferences("playback_settings", 0).getInt("subtitle_color_style", 0);
                String[] subtitleColorNames = new String[]{"Classic White (Standard)", "High-Contrast Yellow (Optimal readability)", "Cyan Blue (Vibrant modern contrast)", "Light Green (Retro broadcast style)"};
                // Math.min caps the stored index at the last of the four names, so a stored 5
                // checks index 3, Light Green.
                int safeCurrentColorIdx = Math.min(currentColorIdx, 3);
                AlertDialog subtitleColorPicker = UiHelpers.createTitledBuilder(this.activity, R.style.AppDialogTheme, "Subtitle Font Color")
                        .setSingleChoiceItems(subtitleColorNames, safeCurrentColorIdx, new SettingsClickListener2(this.activity, (byte) 19))
                        .setNegativeButton("Cancel", null)
                        .create();
                DialogUtils.showWithSelection(subtitleColorPicker, safeCurrentColorIdx);
                return;
            }
            case 13: {
                int currentIndex = this.activity.getSharedPreferences("playback_settings", 0).getInt("subtitle_background_style", 0);
                String[] subtitleBgNames = new String[]{"Solid Black Box (Maximum contrast block)", "Drop Shadow Outline (Unobtrusive text outline)", "Translucent Slate (50% dimmed panel)", "None (Clean text without backing)"};
                // Same cap as the colour picker: any stored value above 3 checks the last option,
                // None.
                int safeCurrentBgIdx = Math.min(currentIndex, 3);
                AlertDialog subtitleBgPicker = UiHelpers.createTitledBuilder(this.activity, R.style.AppDialogTheme, "Subtitle Background Style")
                        .setSingleChoiceItems(subtitleBgNames, safeCurrentBgIdx, new SettingsClickListener2(this.activity, (byte) 3))
                        .setNegativeButton("Cancel", null)
                        .create();
                DialogUtils.showWithSelection(subtitleBgPicker, safeCurrentBgIdx);
                return;
            }
            case 14: {
                // A missing key is treated as policy 1 and matched against the first three
                // subtitlePolicyDays entries; when nothing matches, index 0 is checked.
                int deletePolicy = this.activity.getSharedPreferences("playback_settings", 0).getInt("subtitle_auto_delete_policy", 1);
                int selected = 0;
                for (int i = 0; i < 3; ++i) {
                    if (AppUtils.subtitlePolicyDays[i] == deletePolicy) {
                        selected = i;
                        break;
                    }
                }
                AlertDialog.Builder deletePicker = UiHelpers.createTitledBuilder(this.activity, R.style.AppDialogTheme, "Auto-Delete Downloaded Subtitles")
                        .setSingleChoiceItems(AppUtils.subtitlePolicyLabels, selected, new SettingsClickListener2(this.activity, (byte) 18));
                UiHelpers.setNegativeButtonAndShow(deletePicker, "Cancel", null, selected);
                return;
            }
            case 15:
                // The dispatcher with code 21 is wrapped in a UiTask with code 15 and queued on
                // SubtitleUtils.EXECUTOR, so the click returns without doing that work inline.
                final RunnableDispatcher subtitleDispatcher = new RunnableDispatcher(this.activity, (byte) 21);
                SubtitleUtils.EXECUTOR.execute(new UiTask(this.activity, subtitleDispatcher, (byte) 15));
                return;
            case 16: {
                // Recording storage location picker
                DvrManager manager = DvrManager.get(this.activity);
                // Both storage locations are queried up front because their free space and paths
                // go into the option labels.
                DvrManager.StorageInfo internal = manager.getStorageInfo("INTERNAL");
                DvrManager.StorageInfo external = manager.getStorageInfo("EXTERNAL");
                // Index 1 is chosen only when the stored type is exactly "EXTERNAL". Calling
                // equals on the literal keeps a null or any other value at index 0, internal.
                int current = "EXTERNAL".equals(AppUtils.getStorageType(this.activity)) ? 1 : 0;

                // When no external drive is available, its label leaves out space and path, but
                // the option is still listed.
                String externalLabel = external.isAvailable
                        ? "External USB Drive (" + external.getFormattedAvailable() + ")\n" + external.path
                        : "External USB Drive (Not detected — connect a USB drive to your TV)";
                String internalLabel = "Internal Storage (" + internal.getFormattedAvailable() + ")\n" + internal.path;

                // The order must stay internal then external to match the indices 0 and 1 used for
                // current; the DialogChoiceListener also receives the external info.
                CharSequence[] options = new CharSequence[]{internalLabel, externalLabel};
                AlertDialog.Builder storagePicker = UiHelpers.createTitledBuilder(this.activity, R.style.AppDialogTheme, "Recording Storage Location")
                        .setSingleChoiceItems(options, current, new DialogChoiceListener(this.activity, external, (byte) 13));
                UiHelpers.setNegativeButtonAndShow(storagePicker, "Cancel", null, current);
                return;
            }
            case 17:
                // Auto-delete watched recordings toggle
                {
                    SharedPreferences sp3 = this.activity.getSharedPreferences("playback_settings", 0);
                    // Defaults to false when never set, and the inverse is stored with apply.
                    boolean currentAutoDel = sp3.getBoolean("dvr_auto_delete_watched", false);
                    sp3.edit().putBoolean("dvr_auto_delete_watched", !currentAutoDel).apply();
                    // Only the DVR storage section is refreshed, using the current focus colour,
                    // rather than the whole settings list.
                    this.activity.refreshDvrStorage(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this.activity)]);
                    HudToast.showCategoryHud(this.activity, "Auto-delete watched recordings: " + (!currentAutoDel ? "ON" : "OFF"));
                }
                return;
            case 18: {
                int intervalHrs = AppUtils.getUpdateInterval(this.activity);
                int intervalIndex = 0;
                for (int i = 0; i < 5; ++i) {
                    if (AppUtils.intervalHoursValues[i] == intervalHrs) {
                        intervalIndex = i;
                        break;
                    }
                }
                AlertDialog.Builder intervalPicker = UiHelpers.createTitledBuilder(this.activity, R.style.AppDialogTheme, "Playlist Update Interval")
                        .setSingleChoiceItems(AppUtils.UPDATE_INTERVAL_LABELS, intervalIndex, new SettingsClickListener2(this.activity, (byte) 11));
                UiHelpers.setNegativeButtonAndShow(intervalPicker, "Cancel", null, intervalIndex);
                return;
            }
            case 19:
                // Opens RecordingsActivity with an explicit intent; no result is expected back.
                this.activity.startActivity(new Intent(this.activity, RecordingsActivity.class));
                return;
            case 20:
                // The status labels change and the row is disabled before the thread starts, so
                // further clicks cannot launch a second sync while the row stays disabled.
                this.activity.syncBadge.setText("SYNCING…");
                this.activity.syncSubtitle.setText("Connecting to panel server…");
                this.activity.syncPanelRow.setEnabled(false);
                SettingsUpdateCallback callback = new SettingsUpdateCallback(this.activity);
                // The sync runs on a new named thread through DispatchRunnable2 code 2 and reports
                // to a SettingsUpdateCallback bound to this activity.
                new Thread(new DispatchRunnable2(this.activity, callback, (byte) 2), "panel-account-sync").start();
                return;
            case 21:
                // As with sync, the row is disabled first, and the catch block below re-enables it
                // if preparation throws.
                this.activity.forceEpgBadge.setText("UPDATING…");
                this.activity.forceEpgSubtitle.setText("Downloading guide XML from provider…");
                this.activity.forceEpgRow.setEnabled(false);
                try {
                    this.activity.getSharedPreferences("session", 0).getString("provision", "");
                    // A null result is handled below by taking the key from
                    // DialogUtils.currentPlaylistKey instead.
                    JSONObject guidePayload = DialogUtils.loadActivePlaylist(this.activity);
                    HashSet<String> validStreamIdsGuide = new HashSet<>();
                    // Prefers the catalog cached under the current playlist key and falls back to
                    // the shared live-catalog.json when that file does not exist.
                    File liveCacheFileGuide = new File(this.activity.getFilesDir(), "live-catalog-" + DialogUtils.currentPlaylistKey(this.activity) + ".json");
                    if (!liveCacheFileGuide.exists()) {
                        liveCacheFileGuide = new File(this.activity.getFilesDir(), "live-catalog.json");
                    }
                    // Stream ids from that catalog fill validStreamIdsGuide, which is handed to
                    // the load task.
                    CatalogStreamUtils.collectStreamIds(liveCacheFileGuide, validStreamIdsGuide);
                    DelegatingListener guideListener = new DelegatingListener(this.activity, (byte) 18);
                    Set inProgressSyncs = EpgSync.activeSyncs;
                    String playlistKey = guidePayload != null ? DialogUtils.playlistKey(guidePayload) : DialogUtils.currentPlaylistKey(this.activity);
                    // The key is removed from EpgSync.completedSyncs on every forced refresh,
                    // before the activeSyncs check below, whether or not a new task ends up
                    // starting.
                    EpgSync.completedSyncs.remove(playlistKey);
                    // The task gets the application context, not the activity.
                    Context appContext = this.activity.getApplicationContext();
                    // a sync for this playlist is already running
                    if (!EpgSync.activeSyncs.add(playlistKey)) {
                        // Set.add returned false because the key was already present, so no task
                        // is queued and the listener is called at once with (0, false).
                        guideListener.onStateChanged(0, false);
                    } else {
                        // Runs on EpgSync.SYNC_EXECUTOR with the payload, the id set and true,
                        // reporting through the listener built with code 18.
                        EpgSync.SYNC_EXECUTOR.execute(new ChannelLoadTask(appContext, playlistKey, guidePayload, validStreamIdsGuide, true, guideListener));
                    }
                } catch (Exception exGuide) {
                    // Reached only for exceptions thrown while preparing the sync on this thread;
                    // failures inside the queued task do not land here.
                    this.activity.forceEpgBadge.setText("ERROR");
                    this.activity.forceEpgSubtitle.setText("EPG refresh failed: " + exGuide.getMessage());
                    this.activity.forceEpgRow.setEnabled(true);
                    HudToast.showCategoryHud(this.activity, "✖ EPG refresh error");
                }
                return;
            case 22: {
                TextView checkBadge = this.activity.checkUpdatesBadge;
                // The badge view may be null, so it is checked before use; the HUD message is
                // shown either way.
                if (checkBadge != null) {
                    checkBadge.setText("CHECKING");
                }
                HudToast.showCategoryHud(this.activity, "Checking panel for updates...");
                // The check runs on AppExecutors' background executor as a RunnableWrapper with
                // code 1 around the callback.
                SettingsUpdateCallback updateCallback = new SettingsUpdateCallback(this.activity);
                Handler mainHandler = AppUtils.MAIN_HANDLER;
                ((ExecutorService) AppExecutors.getInstance().background).execute(new RunnableWrapper(updateCallback, (byte) 1));
                return;
            }
            case 23: {
                // clearImageCache returns the bytes it freed, and formatBytes turns them into the
                // HUD text after the screen is refreshed.
                long freedBytes = AppUtils.clearImageCache(this.activity);
                this.activity.refreshSettingsValues();
                this.activity.refreshSettings();
                HudToast.showCategoryHud(this.activity, "✓ Image cache cleared: " + AppUtils.formatBytes(freedBytes) + " freed");
                return;
            }
            case 24:
                // Nothing is reset here: the reset runs only from the positive button through
                // SettingsClickListener2 code 6, while Cancel just closes the dialog.
                AlertDialog resetCache = new AlertDialog.Builder(this.activity, R.style.AppDialogTheme).setTitle("Reset All Caches & EPG?").setMessage("This will remove all downloaded channel logos, cached movies, offline catalogs, and the local EPG database.\n\nThe app will perform a fresh re-sync next time you open the guide.").setPositiveButton("Reset Everything", new SettingsClickListener2(this.activity, (byte) 6)).setNegativeButton("Cancel", null).create();
                DialogUtils.showDialog(resetCache, true);
                return;
            case 25:
                // Same confirm pattern: sign-out happens only through the positive button's
                // SettingsClickListener2 code 13.
                AlertDialog logout = new AlertDialog.Builder(this.activity, R.style.AppDialogTheme).setTitle("Sign Out").setMessage("Disconnect this device from your account? You will need to re-enter your 7-digit activation code.").setPositiveButton("Sign Out", new SettingsClickListener2(this.activity, (byte) 13)).setNegativeButton("Cancel", null).create();
                DialogUtils.showDialog(logout, true);
                return;
            case 26: {
                boolean hideInactive = AppUtils.isHideInactiveEnabled(this.activity);
                // Same store-inverse, refresh and announce pattern as the other boolean toggles.
                this.activity.getSharedPreferences("playback_settings", 0).edit().putBoolean("hide_inactive_playlists", !hideInactive).apply();
                this.activity.refreshSettingsValues();
                this.activity.refreshSettings();
                HudToast.showCategoryHud(this.activity, "✓ Hide Inactive Playlists: " + (!hideInactive ? "ON" : "OFF"));
                return;
            }
            case 27:
                // Reordering is left entirely to the activity's own dialog.
                this.activity.showReorderDialog();
                return;
            case 28:
                // Live engine picker: one card per engine is inflated into the dialog's cards
                // layout, and the active card is passed as the initial focus.
                View enginePickerView = this.activity.getLayoutInflater().inflate(R.layout.dialog_engine_picker, null);
                TextView enginePickerTitle = (TextView) enginePickerView.findViewById(R.id.dialog_engine_title);
                // The title view may be absent from the layout, hence the null check; cardsLayout
                // below is used without one.
                if (enginePickerTitle != null) {
                    enginePickerTitle.setText("Select Live TV Engine");
                }
                LinearLayout cardsLayout = (LinearLayout) enginePickerView.findViewById(R.id.engine_cards_layout);
                AlertDialog liveDialog = new AlertDialog.Builder(this.activity, R.style.AppDialogTheme).setView(enginePickerView).setNegativeButton("Cancel", null).create();
                int activeLiveEngine = AppUtils.getLiveEngineIndex(this.activity);
                View activeLiveCard = null;
                // Exactly two cards are built, so ENGINE_NAMES, ENGINE_DESCRIPTIONS, ENGINE_PROS
                // and ENGINE_CONS need at least two entries each.
                for (int engineIdx = 0; engineIdx < 2; ++engineIdx) {
                    View card = this.activity.getLayoutInflater().inflate(R.layout.item_engine_choice, cardsLayout, false);
                    TextView engNameView = (TextView) card.findViewById(R.id.engine_name);
                    TextView engBadgeView = (TextView) card.findViewById(R.id.engine_badge);
                    TextView engDescView = (TextView) card.findViewById(R.id.engine_desc);
                    TextView engProsView = (TextView) card.findViewById(R.id.engine_pros);
                    TextView engConsView = (TextView) card.findViewById(R.id.engine_cons);
                    String engLabel = AppUtils.ENGINE_NAMES[engineIdx];
                    // Engine 0 carries the live-TV recommendation, whereas the VOD picker marks
                    // engine 1 instead.
                    if (engineIdx == 0) {
                        engLabel = engLabel + " · Recommended for Live TV";
                    }
                    engNameView.setText(engLabel);
                    engDescView.setText(AppUtils.ENGINE_DESCRIPTIONS[engineIdx]);
                    engProsView.setText(AppUtils.ENGINE_PROS[engineIdx]);
                    engConsView.setText(AppUtils.ENGINE_CONS[engineIdx]);
                    // Visibility 0 is View.VISIBLE and 8 is View.GONE, so only the active engine's
                    // card shows an ACTIVE badge, and on the other card the badge takes no space.
                    if (engineIdx == activeLiveEngine) {
                        engBadgeView.setVisibility(0);
                        this.activity.styleValue(engBadgeView, "ACTIVE", ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this.activity)], true);
                        activeLiveCard = card;
                    } else {
                        engBadgeView.setVisibility(8);
                    }
                    card.setBackground(ThemeDrawables.createTooltipDrawable(this.activity));
                    card.setOnFocusChangeListener(new SettingsFocusListener(this.activity, (byte) 3));
                    // Each card's click handler gets its engine index and the dialog with code 0,
                    // the live variant; code 1 is used in the VOD picker.
                    card.setOnClickListener(new EnginePickerClickListener(this.activity, engineIdx, liveDialog, (byte) 0));
                    cardsLayout.addView(card);
                }
                // Focus goes to the active card; if no card matched the stored index, it goes to
                // the first card, and to null only if the layout is empty.
                View liveInitialFocus = activeLiveCard != null ? activeLiveCard : (cardsLayout.getChildCount() > 0 ? cardsLayout.getChildAt(0) : null);
                DialogUtils.showWithFocus(liveDialog, liveInitialFocus);
                return;
            // Reached by any action byte not handled above, not only the VOD row, so an unknown
            // code opens the VOD picker.
            default:
                View enginePickerViewVod = this.activity.getLayoutInflater().inflate(R.layout.dialog_engine_picker, null);
                TextView enginePickerTitleVod = (TextView) enginePickerViewVod.findViewById(R.id.dialog_engine_title);
                if (enginePickerTitleVod != null) {
                    enginePickerTitleVod.setText("Select VOD Engine (Movies & Series)");
                }
                LinearLayout cardsLayoutVod = (LinearLayout) enginePickerViewVod.findViewById(R.id.engine_cards_layout);
                AlertDialog vodDialog = new AlertDialog.Builder(this.activity, R.style.AppDialogTheme).setView(enginePickerViewVod).setNegativeButton("Cancel", null).create();
                // Same card build as the live picker, but using the VOD engine index, focus
                // listener code 4 and click code 1.
                int activeVodEngine = AppUtils.getVodEngineIndex(this.activity);
                View activeVodCard = null;
                for (int engineIdx = 0; engineIdx < 2; ++engineIdx) {
                    View card = this.activity.getLayoutInflater().inflate(R.layout.item_engine_choice, cardsLayoutVod, false);
                    TextView engNameView = (TextView) card.findViewById(R.id.engine_name);
                    TextView engBadgeView = (TextView) card.findViewById(R.id.engine_badge);
                    TextView engDescView = (TextView) card.findViewById(R.id.engine_desc);
                    TextView engProsView = (TextView) card.findViewById(R.id.engine_pros);
                    TextView engConsView = (TextView) card.findViewById(R.id.engine_cons);
                    String engLabel = AppUtils.ENGINE_NAMES[engineIdx];
                    // Here engine 1 is marked as recommended for VOD.
                    if (engineIdx == 1) {
                        engLabel = engLabel + " · Recommended for VOD";
                    }
                    engNameView.setText(engLabel);
                    engDescView.setText(AppUtils.ENGINE_DESCRIPTIONS[engineIdx]);
                    engProsView.setText(AppUtils.ENGINE_PROS[engineIdx]);
                    engConsView.setText(AppUtils.ENGINE_CONS[engineIdx]);
                    if (engineIdx == activeVodEngine) {
                        engBadgeView.setVisibility(0);
                        this.activity.styleValue(engBadgeView, "ACTIVE", ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this.activity)], true);
                        activeVodCard = card;
                    } else {
                        engBadgeView.setVisibility(8);
                    }
                    card.setBackground(ThemeDrawables.createTooltipDrawable(this.activity));
                    card.setOnFocusChangeListener(new SettingsFocusListener(this.activity, (byte) 4));
                    card.setOnClickListener(new EnginePickerClickListener(this.activity, engineIdx, vodDialog, (byte) 1));
                    cardsLayoutVod.addView(card);
                }
                // Initial focus follows the same active, then first, then null order as the live
                // picker.
                View vodInitialFocus = activeVodCard != null ? activeVodCard : (cardsLayoutVod.getChildCount() > 0 ? cardsLayoutVod.getChildAt(0) : null);
                DialogUtils.showWithFocus(vodDialog, vodInitialFocus);
                return;
        }
    }
}
