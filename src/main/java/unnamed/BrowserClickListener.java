/*
 * Runs one of many actions on the browser screen when a view is clicked, picked by the kind byte
 * fixed at construction. Some kinds open another screen (series, sports, recordings, settings,
 * movies, search), and several share a destination: 1 and 7, 2 and 8, 3 and 9, 4 and 10, 17 and
 * 25, and 6 with the default. Most other kinds act on the activity's contextChannel: play it, open
 * a multi-view, toggle a favorite, edit custom groups, set a reminder, record, hide it, or show
 * past or future guide data. Any kind outside 0–25, including a negative byte, opens the movie
 * screen.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.R;
import com.pelvavex.app.dvr.DvrManager;
import com.pelvavex.app.dvr.RecordingItem;

import java.util.ArrayList;
import java.util.HashSet;

public final class BrowserClickListener implements View.OnClickListener {
    /**
     * Read on every click to pick the branch; it never changes after construction.
     */
    public final byte kind;
    /**
     * Serves as both the Context for startActivity and the holder of all state the branches read
     * and change.
     */
    public final BrowserActivity activity;

    public BrowserClickListener(BrowserActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                BrowserActivity activity = this.activity;
                activity.hideEpgPanel();
                return;
            }
            case 1: {
                Context context = this.activity;
                context.startActivity(new android.content.Intent(context, com.pelvavex.app.SeriesActivity.class));
                return;
            }
            case 2: {
                Context context = this.activity;
                context.startActivity(new android.content.Intent(context, com.pelvavex.app.SportsCenterActivity.class));
                return;
            }
            case 3: {
                Context context = this.activity;
                context.startActivity(new android.content.Intent(context, com.pelvavex.app.RecordingsActivity.class));
                return;
            }
            case 4: {
                Context context = this.activity;
                context.startActivity(new android.content.Intent(context, com.pelvavex.app.SettingsActivity.class));
                return;
            }
            case 5: {
                BrowserActivity activity = this.activity;
                // Holds CatalogEntry2 rows in the list's order, so a list position indexes
                // straight into it.
                ArrayList entries = activity.categoryItems;
                // The position is the selected row, or the checked row if nothing is selected.
                // With no categoryList it stays -1 and nothing is toggled.
                int position;
                if (activity.categoryList != null) {
                    position = activity.categoryList.getSelectedItemPosition();
                } else {
                    position = -1;
                }
                if (position < 0 && activity.categoryList != null) {
                    position = activity.categoryList.getCheckedItemPosition();
                }
                // The bounds check skips the toggle when the position is past the end of
                // categoryItems.
                if (position >= 0 && position < entries.size()) {
                    // The entry's playlistId is what gets passed. Case 15 re-selects by the
                    // entry's key instead.
                    activity.toggleCategoryCollapsed(((CatalogEntry2) entries.get(position)).playlistId);
                }
                return;
            }
            case 6: {
                Context context = this.activity;
                context.startActivity(new android.content.Intent(context, com.pelvavex.app.MovieActivity.class));
                return;
            }
            case 7: {
                Context context = this.activity;
                context.startActivity(new android.content.Intent(context, com.pelvavex.app.SeriesActivity.class));
                return;
            }
            case 8: {
                Context context = this.activity;
                context.startActivity(new android.content.Intent(context, com.pelvavex.app.SportsCenterActivity.class));
                return;
            }
            case 9: {
                Context context = this.activity;
                context.startActivity(new android.content.Intent(context, com.pelvavex.app.RecordingsActivity.class));
                return;
            }
            case 10: {
                Context context = this.activity;
                context.startActivity(new android.content.Intent(context, com.pelvavex.app.SettingsActivity.class));
                return;
            }
            case 11: {
                BrowserActivity activity = this.activity;
                activity.showSidebarRail();
                return;
            }
            case 12: {
                BrowserActivity activity = this.activity;
                // The channel is captured before the panel is hidden and used after. With no
                // context channel the click only closes the panel.
                MediaItem2 channel = activity.contextChannel;
                activity.hideChannelContextPanel();
                if (channel != null) {
                    activity.playChannel(channel);
                }
                return;
            }
            case 13: {
                BrowserActivity activity = this.activity;
                MediaItem2 channel = activity.contextChannel;
                activity.hideChannelContextPanel();
                if (channel != null) {
                    try {
                        // Caches are rebuilt before the stream URL is built. Any exception while
                        // launching is logged and shown to the user; the preview stays closed.
                        activity.rebuildCaches();
                        Intent intent = new Intent(activity, com.pelvavex.app.MultiViewActivity.class);
                        // The stream URL is built only after rebuildCaches has run in the line
                        // above.
                        intent.putExtra("streamUrl", activity.buildStreamUrl(channel));
                        intent.putExtra("channelName", channel.name);
                        intent.putExtra("channelId", channel.id);
                        // A 1-based list number: the third visible channel gives 3. A channel
                        // missing from visibleChannels gives indexOf -1, so 0.
                        intent.putExtra("channelNum", activity.visibleChannels.indexOf(channel) + 1);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        // launch failures are logged and reported
                        Log.e("BrowserClickListener", "Multi-view launch failed", e);
                        HudToast.showCategoryHud(activity, "Could not open multi-view for " + channel.name);
                    }
                }
                return;
            }
            case 14: {
                BrowserActivity activity = this.activity;
                activity.hideChannelContextPanel();
                return;
            }
            case 15: {
                BrowserActivity activity = this.activity;
                MediaItem2 channel = activity.contextChannel;
                if (channel != null) {
                    ArrayList entries = activity.categoryItems;
                    // The raw channel id, kept apart from the favoriteKey form.
                    String key = channel.id;
                    channel.styledTitle = null;
                    String favKey = activity.favoriteKey(channel);
                    // isFavorite is checked once, before the change. Both the favoriteKey form and
                    // the raw id are then added or removed together, so the set keeps both forms
                    // of one channel in step.
                    boolean wasFavorite = activity.isFavorite(channel);
                    if (wasFavorite) {
                        activity.favoriteKeys.remove(favKey);
                        activity.favoriteKeys.remove(key);
                    } else {
                        activity.favoriteKeys.add(favKey);
                        activity.favoriteKeys.add(key);
                    }

                    // The whole set is copied into a new HashSet and stored under "live" in the
                    // private "favorites" preferences. apply() writes in the background, without
                    // waiting.
                    activity.getSharedPreferences("favorites", Context.MODE_PRIVATE).edit().putStringSet("live", new HashSet(activity.favoriteKeys)).apply();
                    // The current category is looked up by selected row, falling back to the
                    // checked row, as in case 5, then re-selected by its key. With neither row
                    // valid, the re-select is skipped.
                    int selectedPos = activity.categoryList.getSelectedItemPosition();
                    int checkedPos = selectedPos;
                    if (selectedPos < 0) {
                        checkedPos = activity.categoryList.getCheckedItemPosition();
                    }
                    if (checkedPos >= 0 && checkedPos < entries.size()) {
                        String selectedCategoryId = ((CatalogEntry2) entries.get(checkedPos)).key;
                        activity.selectCategory(selectedCategoryId);
                    }

                    String addRemovedMessage;
                    // The message is chosen from the state before the toggle, so a channel that
                    // was not a favorite reports "Added to favorites".
                    if (!wasFavorite) {
                        addRemovedMessage = "Added to favorites";
                    } else {
                        addRemovedMessage = "Removed from favorites";
                    }

                    activity.selectedProgramTitle.setText(addRemovedMessage);
                    if (activity.ctxActionFavorite != null) {
                        // The button label is worked out again from the new set, not from
                        // wasFavorite, so it shows the action now available.
                        boolean isFav = activity.isFavorite(activity.contextChannel);
                        activity.ctxActionFavorite.setText(isFav ? "★  Remove from Favorites" : "★  Add to Favorites");
                    }

                    if (activity.channelAdapter != null) {
                        // The adapter is told its data changed so the rows are redrawn with the
                        // new favorite state.
                        activity.channelAdapter.notifyDataSetChanged();
                    }
                }

                return;
            }
            case 16: {
                BrowserActivity activity = this.activity;
                MediaItem2 selectedCh = activity.contextChannel;
                if (selectedCh != null) {
                    activity.hideChannelContextPanel();
                    CategoryManager catMgr = CategoryManager.getInstance(activity);
                    ArrayList<CustomGroup> customGroups;
                    // The group list is read while holding the manager's own lock.
                    synchronized (catMgr) {
                        customGroups = catMgr.getCustomGroups();
                    }
                    // With no groups at all, the click offers a dialog with a create button.
                    // ChannelDialogAction kind 0 is given the channel for that button.
                    if (customGroups.isEmpty()) {
                        AlertDialog emptyDlg = new AlertDialog.Builder(activity, R.style.AppDialogTheme)
                                .setTitle("Add to Custom Group")
                                .setMessage("No custom groups created yet. Would you like to create one now for \"" + selectedCh.name + "\"?")
                                .setPositiveButton("➕ Create Group", new ChannelDialogAction(activity, selectedCh, (byte) 0))
                                .setNegativeButton("Cancel", null)
                                .create();
                        DialogUtils.showDialog(emptyDlg, false);
                        activity.showDialogWithFocus(emptyDlg);
                    } else {
                        // Each row is "✓ " or "○ " plus the group name and channel count, for
                        // example "✓ Sports (12 channels)". Rows 0 to n-1 line up with
                        // customGroups, and rows n and n+1 are Create and Cancel.
                        ArrayList<String> items = new ArrayList<>();
                        for (CustomGroup g : customGroups) {
                            String marker = g.containsChannel(selectedCh.id) ? "✓ " : "○ ";
                            items.add(marker + g.name + " (" + g.channelIds.size() + " channels)");
                        }
                        items.add("➕ Create New Group...");
                        items.add("Cancel");
                        AlertDialog dlg = new AlertDialog.Builder(activity, R.style.AppDialogTheme)
                                .setTitle("Add / Remove: " + selectedCh.name)
                                .setItems(items.toArray(new String[0]), new OptionClickListener(activity, customGroups, catMgr, selectedCh, (byte) 0))
                                .create();
                        DialogUtils.showWithSelection(dlg, 0);
                        activity.showDialogWithFocus(dlg);
                    }
                }
                return;
            }
            case 17: {
                Context context = this.activity;
                context.startActivity(new android.content.Intent(context, com.pelvavex.app.SearchActivity.class));
                return;
            }
            case 18: {
                BrowserActivity activity = this.activity;
                MediaItem2 selectedChCustom = activity.contextChannel;
                if (selectedChCustom != null) {
                    activity.hideChannelContextPanel();
                    CategoryManager catMgr = CategoryManager.getInstance(activity);
                    // A channel is removed only while the current category is a custom group. In
                    // any other category this branch just closes the panel.
                    CatalogEntry2 catForRemove = activity.findCategoryById(activity.selectedCategoryId);
                    if (catForRemove != null && catForRemove.isCustom) {
                        // The group is addressed by the category's categoryId, and the channel by
                        // its id.
                        catMgr.removeFromGroup(catForRemove.categoryId, selectedChCustom.id);
                        HudToast.showCategoryHud(activity, "Removed " + selectedChCustom.name + " from " + activity.resolveCategoryName(activity.selectedCategoryId));
                        // The same category is selected again after the removal.
                        activity.selectCategory(activity.selectedCategoryId);
                    }
                }
                return;
            }
            case 19: {
                BrowserActivity activity = this.activity;
                MediaItem2 selectedChannel = activity.contextChannel;
                if (selectedChannel != null) {
                    activity.hideChannelContextPanel();
                    // The key joins guideTimeOffset with the channel id, so the lookup follows the
                    // guide's current time offset.
                    String liveKey = BrowserActivity.cacheKey(activity.guideTimeOffset, selectedChannel.id);
                    ProgramInfo liveProg = (ProgramInfo) activity.programInfoCache.get(liveKey);
                    String programTitle;
                    // Title choice: non-empty secondTitle (the next programme), then non-empty
                    // title, then the channel name. Example: empty secondTitle and title "News"
                    // gives "News".
                    if (liveProg != null && liveProg.secondTitle != null && !liveProg.secondTitle.isEmpty()) {
                        programTitle = liveProg.secondTitle;
                    } else {
                        programTitle = null;
                    }

                    String currentTitle;
                    if (liveProg != null && liveProg.title != null && !liveProg.title.isEmpty()) {
                        currentTitle = liveProg.title;
                    } else {
                        currentTitle = null;
                    }

                    if (programTitle == null) {
                        if (currentTitle != null) {
                            programTitle = currentTitle;
                        } else {
                            programTitle = selectedChannel.name;
                        }
                    }

                    // 30 minutes from now
                    long time = System.currentTimeMillis() + 1800000L;
                    // providerId stays empty when there is no provision JSON, it has no "id", or
                    // reading it throws. The reminder menu is still shown in each case.
                    String providerId = "";

                    try {
                        if (activity.activeProvisionJson != null && activity.activeProvisionJson.has("id")) {
                            providerId = activity.activeProvisionJson.getString("id");
                        }
                    } catch (Exception ignored) {
                    }

                    // The reminder time passed is now plus 30 minutes, and the description
                    // argument is an empty string.
                    ReminderManager.getInstance(activity).showLiveReminderMenu(activity, selectedChannel.id, selectedChannel.name, selectedChannel.iconUrl, providerId, programTitle, "", time, null);
                }

                return;
            }
            case 20: {
                BrowserActivity activity = this.activity;
                MediaItem2 selectedChDvr = activity.contextChannel;
                if (selectedChDvr != null) {
                    String selectedChDvrId = selectedChDvr.id;
                    activity.hideChannelContextPanel();
                    DvrManager dvrMgr = DvrManager.get(activity);
                    String selectedChName = selectedChDvr.name;
                    // A channel that is already recording gets a stop-or-keep dialog. If no active
                    // item is found, the message falls back to the channel name and an empty
                    // "Recorded so far" line.
                    if (dvrMgr.isChannelRecording(selectedChDvrId)) {
                        RecordingItem active = dvrMgr.getActiveRecordingForChannel(selectedChDvrId);
                        new AlertDialog.Builder(activity)
                                .setTitle("Active Recording: " + selectedChName)
                                .setMessage("This channel is currently recording: " + (active != null ? active.programTitle : selectedChName) +
                                        "\n\nRecorded so far: " + (active != null ? active.getFormattedDuration() + " (" + active.getFormattedSize() + ")" : ""))
                                .setPositiveButton("⏹ Stop Recording", new OptionClickListener(activity, active, dvrMgr, selectedChDvr, (byte) 1))
                                .setNegativeButton("Keep Recording", null)
                                .show();
                    } else {
                        // Row order matters to the listener: index 0 is 60 minutes, 1 is 120
                        // minutes, 2 browses the schedule, and 3 is Cancel.
                        String[] options = {
                            "🔴 Record Live Stream Now (Next 60 min)",
                            "🔴 Record Live Stream Now (Next 120 min)",
                            "📅 Browse Schedule to Record Upcoming Program",
                            "Cancel"
                        };
                        new AlertDialog.Builder(activity)
                                .setTitle("Record " + selectedChName)
                                .setItems(options, new ClickAction(activity, selectedChDvr, dvrMgr, (byte) 0))
                                .show();
                    }
                }
                return;
            }
            case 21: {
                BrowserActivity activity = this.activity;
                MediaItem2 selectedChannel = activity.contextChannel;
                if (selectedChannel != null) {
                    // This branch only shows the message and closes the panel.
                    HudToast.showCategoryHud(activity, "🚫 Channel " + selectedChannel.name + " blocked");
                    activity.hideChannelContextPanel();
                }

                return;
            }
            case 22: {
                BrowserActivity activity = this.activity;
                MediaItem2 selectedChannel = activity.contextChannel;
                if (selectedChannel != null) {
                    // The channel is taken out of the in-memory visibleChannels list only. This
                    // branch writes nothing to preferences.
                    activity.visibleChannels.remove(selectedChannel);
                    if (activity.channelAdapter != null) {
                        activity.channelAdapter.notifyDataSetChanged();
                    }

                    HudToast.showCategoryHud(activity, "👁 Channel hidden from list");
                    activity.hideChannelContextPanel();
                }

                return;
            }
            case 23: {
                BrowserActivity activity = this.activity;
                // The context panel is closed before the future guide view is shown. Case 24 does
                // the same for the past view.
                activity.hideChannelContextPanel();
                activity.showFutureEpg();
                return;
            }
            case 24: {
                BrowserActivity activity = this.activity;
                activity.hideChannelContextPanel();
                activity.showPastEpg();
                return;
            }
            case 25: {
                Context context = this.activity;
                context.startActivity(new android.content.Intent(context, com.pelvavex.app.SearchActivity.class));
                return;
            }
            // Catches every kind not listed above.
            default: {
                Context context = this.activity;
                context.startActivity(new android.content.Intent(context, com.pelvavex.app.MovieActivity.class));
                return;
            }
        }
    }
}
