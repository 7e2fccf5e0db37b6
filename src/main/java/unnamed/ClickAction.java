/*
 * Serves as one dialog click listener for many screens. The kind byte chosen at construction picks
 * the action, and the activity plus the two untyped slots, first and second, carry the context
 * that action needs. Each case casts them to the types it expects. Actions include starting or
 * scheduling DVR recordings, renaming and deleting custom category groups, launching subtitle
 * searches, choosing the recording storage location and opening a reorder menu. The which argument
 * is the tapped item or button index, and several cases act only for particular values and ignore
 * the rest.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.EpgDatabase;
import com.pelvavex.app.ManageGroupsActivity;
import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.PlayerActivity;
import com.pelvavex.app.R;
import com.pelvavex.app.RecordingsActivity;
import com.pelvavex.app.SeriesActivity;
import com.pelvavex.app.SettingsActivity;
import com.pelvavex.app.dvr.DvrManager;
import com.pelvavex.app.dvr.RecordingItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class ClickAction implements DialogInterface.OnClickListener {
    public final byte kind;
    public final Activity activity;
    /**
     * Untyped payloads whose meaning and type depend entirely on kind. A constructor call must
     * pair kind with matching objects, or the casts in onClick throw ClassCastException.
     */
    public final Object first;
    public final Object second;

    public ClickAction(Activity activity, Object first, Object second, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Each case returns after acting, and a which value that a case does not handle leaves all
        // state unchanged.
        switch (this.kind) {
            case 0: {
                BrowserActivity browser = (BrowserActivity) this.activity;
                MediaItem2 channel = (MediaItem2) this.first;
                DvrManager manager = (DvrManager) this.second;
                // Items 0 and 1 start a manual live recording of one or two hours. Item 2 opens
                // the future guide instead.
                if (which == 0 || which == 1) {
                    long durationMs = which == 0 ? 3600000L : 7200000L;
                    ConcurrentHashMap programMap = browser.programInfoCache;
                    // The programme shown for this channel is looked up in the browser's programme
                    // info cache, under the key built from the channel id.
                    String cacheKey = BrowserActivity.cacheKey(0, channel.id);
                    ProgramInfo liveProgram = (ProgramInfo) programMap.get(cacheKey);
                    // The cached live programme title is used when non-empty; otherwise the name
                    // falls back to channel.name followed by " Live".
                    String programName = "";
                    if (liveProgram != null && liveProgram.title != null && !liveProgram.title.isEmpty()) {
                        programName = liveProgram.title;
                    }
                    if (programName == null || programName.isEmpty()) {
                        programName = channel.name + " Live";
                    }
                    // If building the stream URL throws, no recording is started.
                    String streamUrl = "";
                    try {
                        streamUrl = browser.buildStreamUrl(channel);
                    } catch (Exception e) {
                        HudToast.showCategoryHud(browser, "Could not start recording for " + channel.name);
                        return;
                    }
                    // The channel number is the channel's position in visibleChannels plus one. A
                    // channel absent from that list gives -1 + 1 = 0.
                    manager.startLiveRecording(channel.id, channel.name, browser.visibleChannels.indexOf(channel) + 1, channel.iconUrl, streamUrl, programName, "Manual live recording", durationMs);
                    HudToast.showCategoryHud(browser, "\ud83d\udd34 Recording started for " + channel.name);
                    return;
                }
                if (which == 2) {
                    browser.showFutureEpg();
                    return;
                }
                return;
            }
            case 1: {
                BrowserActivity browser = (BrowserActivity) this.activity;
                String selectedKey = (String) this.first;
                String selectedName = (String) this.second;
                // The category list is read before the group is removed and the list rebuilt. Its
                // first key then serves as the fallback selection when the deleted group was the
                // selected one.
                ArrayList<CatalogEntry2> oldCategories = browser.categoryItems;
                CategoryManager.getInstance(browser).removeCustomGroup(selectedKey);
                browser.rebuildCategoryList();
                if (selectedKey.equals(browser.selectedCategoryId) && !oldCategories.isEmpty()) {
                    browser.selectCategory(oldCategories.get(0).key);
                }
                HudToast.showCategoryHud(browser, "Group \"" + selectedName + "\" deleted");
                return;
            }
            case 2: {
                ManageGroupsActivity manageActivity = (ManageGroupsActivity) this.activity;
                EditText input = (EditText) this.first;
                CatalogEntry entry = (CatalogEntry) this.second;
                // Blank or whitespace-only input is ignored, and the group keeps its name.
                String newName = input.getText().toString().trim();
                if (!newName.isEmpty()) {
                    CategoryManager.getInstance(manageActivity, manageActivity.groupType).renameCustomGroup(entry.id, newName);
                    HudToast.showCategoryHud(manageActivity, "Renamed to " + newName);
                    return;
                }
                return;
            }
            case 3: {
                MovieActivity movieActivity = (MovieActivity) this.activity;
                EditText input = (EditText) this.first;
                String selectedName = (String) this.second;
                // As in the group rename above, trimmed empty input does nothing. Here the groups
                // are the "movies" ones, and the categories are reloaded after the rename.
                String newName = input.getText().toString().trim();
                if (!newName.isEmpty()) {
                    CategoryManager.getInstance(movieActivity, "movies").renameCustomGroup(selectedName, newName);
                    movieActivity.reloadCategories();
                    HudToast.showCategoryHud(movieActivity, "Renamed to: " + newName);
                    return;
                }
                return;
            }
            case 4: {
                MovieActivity movieActivity = (MovieActivity) this.activity;
                String selectedKey = (String) this.first;
                String selectedName = (String) this.second;
                // Removes the custom movie group by key. The name is used only in the confirmation
                // message.
                CategoryManager.getInstance(movieActivity, "movies").removeCustomGroup(selectedKey);
                movieActivity.reloadCategories();
                HudToast.showCategoryHud(movieActivity, "Group deleted: " + selectedName);
                return;
            }
            case 5: {
                PlayerActivity playerActivity = (PlayerActivity) this.activity;
                String inputValue = (String) this.first;
                String language = (String) this.second;
                // Hands the stored input value and language on to the subtitle search dialog. The
                // which argument is not consulted.
                playerActivity.showSubtitleSearchDialog(inputValue, language);
                return;
            }
            case 6: {
                PlayerActivity playerActivity = (PlayerActivity) this.activity;
                EditText input = (EditText) this.first;
                String language = (String) this.second;
                String search = input.getText().toString().trim();
                if (!search.isEmpty()) {
                    playerActivity.searchSubtitles(search, language, false);
                    return;
                }
                return;
            }
            case 7: {
                PlayerActivity playerActivity = (PlayerActivity) this.activity;
                DvrManager manager = (DvrManager) this.second;
                RecordingItem recordingItem = (RecordingItem) this.first;
                // Stops by recording id, then refreshes the record button after the stop.
                manager.stopRecording(recordingItem.id);
                HudToast.showCategoryHud(playerActivity, "\u23f9 Recording stopped: " + recordingItem.programTitle);
                playerActivity.updateRecordButton();
                return;
            }
            case 8: {
                PlayerActivity playerActivity = (PlayerActivity) this.activity;
                DvrManager manager = (DvrManager) this.second;
                String streamUrl = (String) this.first;
                // Items 0 to 4 start a recording. Item 0 records until the current programme ends,
                // and items 1 to 4 use fixed lengths of 30 minutes, 1, 2 and 4 hours.
                if (which >= 0 && which < 5) {
                    long durationMs;
                    String title = null;
                    if (which == 0) {
                        // programEndSec is read as an end time in epoch seconds. When it is not
                        // positive, the end defaults to one hour from now.
                        long endTime = playerActivity.programEndSec;
                        if (endTime <= 0) {
                            endTime = System.currentTimeMillis() / 1000L + 3600L;
                        }
                        // Converts the end time to milliseconds and subtracts now, but never goes
                        // below five minutes. For example, a programme ending 120 s from now gives
                        // 120000 ms, which is raised to 300000 ms.
                        durationMs = Math.max(300000L, (endTime * 1000L) - System.currentTimeMillis());
                    } else {
                        durationMs = which == 1 ? 1800000L : which == 2 ? 3600000L : which == 3 ? 7200000L : 14400000L;
                    }
                    // The title comes from the on-screen programme label unless it is empty or one
                    // of the placeholder texts "No information" or "Live broadcast". Otherwise it
                    // becomes the channel name plus " Broadcast", with "Live" standing in for a
                    // missing channel name.
                    if (playerActivity.programTitleText != null && playerActivity.programTitleText.getText() != null) {
                        String candidateTitle = playerActivity.programTitleText.getText().toString();
                        if (!candidateTitle.isEmpty() && !"No information".equals(candidateTitle) && !"Live broadcast".equals(candidateTitle)) {
                            title = candidateTitle;
                        }
                    }
                    if (title == null || title.isEmpty()) {
                        String channel = playerActivity.channelName;
                        if (channel == null) {
                            channel = "Live";
                        }
                        title = channel + " Broadcast";
                    }
                    // The recording URL prefers the player's own stream URL and falls back to one
                    // built for LiveChannelManager's current channel. With no current channel it
                    // stays null or empty.
                    String recordingUrl = playerActivity.streamUrl;
                    if (recordingUrl == null || recordingUrl.isEmpty()) {
                        LiveChannelManager liveManager = LiveChannelManager.instance;
                        ChannelEntry liveChannel = liveManager.getCurrentChannel();
                        if (liveChannel != null) {
                            recordingUrl = liveManager.buildStreamUrl(liveChannel);
                        }
                    }
                    String channelName = playerActivity.channelName;
                    if (channelName == null) {
                        channelName = "Live Channel";
                    }
                    // The value held in first is passed as the first argument, and no icon is
                    // given.
                    manager.startLiveRecording(streamUrl, channelName, playerActivity.channelIndex, null, recordingUrl, title, "Recorded from live stream", durationMs);
                    HudToast.showCategoryHud(playerActivity, "\ud83d\udd34 Recording started: " + title);
                    playerActivity.updateRecordButton();
                    return;
                }
                return;
            }
            case 9: {
                PlayerActivity playerActivity = (PlayerActivity) this.activity;
                ChannelEntry channelEntry = (ChannelEntry) this.first;
                EpgDatabase.EpgProgramItem program = (EpgDatabase.EpgProgramItem) this.second;
                if (which == 0) {
                    // Item 0 schedules a recording for the programme. Its start and stop are
                    // multiplied by 1000, so they are treated as seconds and handed on as
                    // milliseconds.
                    DvrManager.get(playerActivity).scheduleRecording(channelEntry.id, channelEntry.name, channelEntry.number, channelEntry.iconUrl, LiveChannelManager.instance.buildStreamUrl(channelEntry), program.title, program.description, program.start * 1000L, program.stop * 1000L);
                    HudToast.showCategoryHud(playerActivity, "Scheduled recording: " + program.title);
                    return;
                }
                if (which == 1) {
                    // A null playlist id is passed to the reminder menu as an empty one.
                    String playlistId = channelEntry.playlistId != null ? channelEntry.playlistId : "";
                    // Item 1 opens the reminder menu for the programme start, again converted from
                    // seconds to milliseconds.
                    ReminderManager.getInstance(playerActivity).showLiveReminderMenu(playerActivity, channelEntry.id, channelEntry.name, channelEntry.iconUrl, playlistId, program.title, program.description, program.start * 1000L, null);
                    return;
                }
                return;
            }
            case 10: {
                RecordingsActivity recordingsActivity = (RecordingsActivity) this.activity;
                DvrManager.StorageInfo storageInfo = (DvrManager.StorageInfo) this.first;
                DvrManager manager = (DvrManager) this.second;
                // Item 1 selects the external drive and is refused with a message when no drive is
                // available. Any other item selects internal storage.
                if (which == 1 && !storageInfo.isAvailable) {
                    HudToast.showCategoryHud(recordingsActivity, "No external USB drive detected. Please connect a USB drive.");
                    return;
                }
                String location = which == 1 ? "EXTERNAL" : "INTERNAL";
                // The choice is persisted as EXTERNAL or INTERNAL under dvr_storage_location in
                // playback_settings, and only then are the storage info and list refreshed.
                recordingsActivity.getSharedPreferences("playback_settings", Context.MODE_PRIVATE).edit().putString("dvr_storage_location", location).apply();
                recordingsActivity.updateStorageInfo(manager);
                recordingsActivity.refreshList();
                String status = which == 1 ? "External USB Drive" : "Internal Storage";
                HudToast.showCategoryHud(recordingsActivity, "Recording destination: " + status);
                // The dialog is dismissed only after an accepted choice. The refused external
                // choice above returns without dismissing it.
                dialog.dismiss();
                return;
            }
            case 11: {
                SeriesActivity seriesActivity = (SeriesActivity) this.activity;
                String selectedKey = (String) this.first;
                String selectedName = (String) this.second;
                // Removes the custom series group by key and rebuilds the series category list.
                // The name appears only in the message.
                CategoryManager.getInstance(seriesActivity, "series").removeCustomGroup(selectedKey);
                seriesActivity.rebuildCategoryList();
                HudToast.showCategoryHud(seriesActivity, "Group deleted: " + selectedName);
                return;
            }
            case 12: {
                SeriesActivity seriesActivity = (SeriesActivity) this.activity;
                EditText input = (EditText) this.first;
                String selectedName = (String) this.second;
                String newName = input.getText().toString().trim();
                if (!newName.isEmpty()) {
                    CategoryManager.getInstance(seriesActivity, "series").renameCustomGroup(selectedName, newName);
                    seriesActivity.rebuildCategoryList();
                    HudToast.showCategoryHud(seriesActivity, "Renamed to: " + newName);
                    return;
                }
                return;
            }
            default: {
                SettingsActivity settingsActivity = (SettingsActivity) this.activity;
                String[] channelTypes = (String[]) this.first;
                String[] displayNames = (String[]) this.second;
                // Builds a reorder submenu for the tapped entry. Here, ids holds the action code
                // for the option at the same position: 1 for top, 2 for up, 3 for down.
                String type = channelTypes[which];
                String titleName = displayNames[which];
                int total = displayNames.length;
                ArrayList<String> options = new ArrayList<>();
                ArrayList<Integer> ids = new ArrayList<>();
                // The first entry gets no upward moves and the last gets no downward move. With
                // three entries, tapping index 2 yields only Move to Top and Move Up, and a list
                // with a single entry gets no menu at all.
                if (which > 0) {
                    options.add("Move to Top");
                    ids.add(1);
                    options.add("Move Up (\u2191)");
                    ids.add(2);
                }
                if (which < total - 1) {
                    options.add("Move Down (\u2193)");
                    ids.add(3);
                }
                if (!options.isEmpty()) {
                    String[] items = options.toArray(new String[0]);
                    OptionClickListener listener = new OptionClickListener(settingsActivity, ids, type, titleName, (byte) 5);
                    DialogUtils.showWithSelection(new AlertDialog.Builder(settingsActivity, R.style.AppDialogTheme).setTitle("Order: " + titleName).setItems(items, listener).setNegativeButton("Back", new SettingsClickListener2(settingsActivity, (byte) 21)).create(), 0);
                    return;
                }
                return;
            }
        }
    }

    /**
     * Typed overload for player actions. The manager goes into second, and the serializable
     * payload, such as a recording item or a stream URL, goes into first.
     */
    public ClickAction(PlayerActivity activity, DvrManager manager, Serializable serializable, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.second = manager;
        this.first = serializable;
    }
}
