/*
 * Handles list clicks for three screens chosen by mode: program rows in BrowserActivity's guide
 * panel, category rows in BrowserActivity's sidebar, and rows in RecordingsActivity. Each branch
 * reads the clicked row from the host's list and picks an action from its state and the current
 * time. It then starts playback, changes the selection, or shows a dialog whose buttons go to
 * DvrClickListener or RecordingActionListener with their own mode bytes.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.EpgDatabase;
import com.pelvavex.app.PlayerActivity;
import com.pelvavex.app.R;
import com.pelvavex.app.RecordingsActivity;
import com.pelvavex.app.dvr.DvrManager;
import com.pelvavex.app.dvr.RecordingItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    /**
     * 0 is the guide and 1 the category sidebar; any other value treats the host as
     * RecordingsActivity, and a host of another type fails with ClassCastException.
     */
    public final byte mode;
    public final Activity activity;

    public ItemClickHandler(Activity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        byte mode = this.mode;
        Activity host = this.activity;
        switch (mode) {
            case 0:
                BrowserActivity browser = (BrowserActivity) host;
                ArrayList<EpgDatabase.EpgProgramItem> programList = browser.epgListings;
                // Out-of-range positions are ignored, and nothing happens when no guide channel is
                // set.
                if (position >= 0 && position < programList.size()) {
                    EpgDatabase.EpgProgramItem item = programList.get(position);
                    if (browser.epgChannel != null) {
                        // Guide times are epoch seconds and are multiplied by 1000 wherever a Date
                        // or the DVR needs milliseconds.
                        long nowSeconds = System.currentTimeMillis() / 1000;
                        // A program whose stop time has passed can only be offered as catchup.
                        if (item.stop <= nowSeconds) {
                            MediaItem2 channel = browser.epgChannel;
                            int catchupDays = channel.catchupDays;
                            // Refused when the channel has no catchup or the program started
                            // before the window opens: with 3 days and now at 1,000,000 the window
                            // opens at 740,800, so a start of 700,000 is refused.
                            if (!channel.hasCatchup || catchupDays <= 0 || item.start < nowSeconds - (long) catchupDays * 86400) {
                                if (channel.hasCatchup && catchupDays > 0) {
                                    HudToast.showCategoryHud(browser, "Outside the " + browser.epgChannel.catchupDays + "-day catchup window for " + browser.epgChannel.name);
                                } else {
                                    HudToast.showCategoryHud(browser, "Catchup is not available for " + browser.epgChannel.name);
                                }
                            } else {
                                try {
                                    JSONObject provider = browser.findProviderForChannel(channel);
                                    if (provider == null) {
                                        // No matching provider ends the click silently, with no
                                        // message.
                                        return;
                                    }
                                    // Trailing slashes are stripped so the path joins with one
                                    // slash, and the credentials are URL-encoded because they go
                                    // into the query string.
                                    String base = provider.getString("serverUrl").replaceAll("/+$", "");
                                    String user = Uri.encode(provider.getString("username"));
                                    String pass = Uri.encode(provider.getString("password"));
                                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);
                                    // The start time is formatted in UTC, so the same program
                                    // gives the same URL in any device time zone.
                                    fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    String startStr = fmt.format(new Date(item.start * 1000L));
                                    // Duration is in whole minutes, rounded down, with a minimum
                                    // of 1: 1799 seconds gives 29, and a 30-second program gives
                                    // 1.
                                    int durationMinutes = (int) Math.max(1L, (item.stop - item.start) / 60L);
                                    String streamId = channel.id;
                                    String catchupUrl = base + "/streaming/timeshift.php?username=" + user + "&password=" + pass + "&stream=" + streamId + "&start=" + startStr + "&duration=" + durationMinutes;
                                    // Without an active playlist, an empty id is saved and passed
                                    // along.
                                    String activePlaylistId = browser.activePlaylist != null ? browser.activePlaylist.id : "";
                                    LiveChannelManager.savePlayback(browser, streamId, browser.selectedCategoryId, activePlaylistId);
                                    browser.catchupPlayback = true;
                                    browser.lastCatchupChannel = channel;
                                    Intent intent = new Intent(browser, PlayerActivity.class);
                                    intent.putExtra("streamUrl", catchupUrl);
                                    intent.putExtra("channelName", channel.name);
                                    intent.putExtra("programTitle", item.title);
                                    // The content id joins the stream id and the program start, so
                                    // each catchup program gets its own id, and isLive false marks
                                    // it as not live.
                                    intent.putExtra("contentId", "catchup_" + streamId + "_" + item.start);
                                    intent.putExtra("isLive", false);
                                    intent.putExtra("channelId", streamId);
                                    intent.putExtra("categoryId", browser.selectedCategoryId);
                                    intent.putExtra("playlistId", activePlaylistId);
                                    browser.startActivity(intent);
                                } catch (Exception ignored) {
                                    // Any failure while reading provider fields or building the
                                    // request, such as a missing key that makes getString throw,
                                    // shows this message instead of playing.
                                    HudToast.showCategoryHud(browser, "Unable to play catchup for this program");
                                }
                            }
                        } else {
                            // Stop is after now in this branch, so this holds for programs that
                            // have not started yet; a program on air now falls to the else and
                            // plays live.
                            if (nowSeconds < item.start || nowSeconds > item.stop) {
                                DvrManager dvr = DvrManager.get(browser);
                                // Scheduled recordings are looked up by channel id and start time
                                // in milliseconds.
                                if (dvr.isProgramScheduled(browser.epgChannel.id, item.start * 1000L)) {
                                    new AlertDialog.Builder(browser, R.style.AppDialogTheme).setTitle(item.title).setMessage("This program is currently scheduled to record.").setPositiveButton("✕ Cancel Scheduled Recording", new DvrClickListener(browser, dvr, item, (byte) 0)).setNegativeButton("Keep Scheduled", null).show();
                                } else {
                                    String[] options = {"🔴 Schedule DVR Recording", "⏰ Set Program Reminder", "Cancel"};
                                    // DvrClickListener mode 1 receives the index the user picks
                                    // among the three options.
                                    new AlertDialog.Builder(browser, R.style.AppDialogTheme).setTitle(item.title).setItems(options, new DvrClickListener(browser, dvr, item, (byte) 1)).show();
                                }
                            } else {
                                browser.hideEpgPanel();
                                browser.playChannel(browser.epgChannel);
                            }
                        }
                    }
                }
                return;
            case 1:
                BrowserActivity browser2 = (BrowserActivity) host;
                CatalogEntry2 entry = (CatalogEntry2) browser2.categoryItems.get(position);
                // Header rows expand or collapse their playlist's categories instead of being
                // selected.
                if (entry.isHeader) {
                    browser2.toggleCategoryCollapsed(entry.playlistId);
                } else {
                    if (browser2.pendingSelectionTask != null) {
                        // A selection runnable still queued on the main handler is removed, so it
                        // cannot run after this click's selection.
                        browser2.mainHandler.removeCallbacks(browser2.pendingSelectionTask);
                        browser2.pendingSelectionTask = null;
                    }
                    browser2.selectCategory(entry.key);
                    // Focus moves to the channel list only when the new category has channels;
                    // otherwise the sidebar is not hidden.
                    if (!browser2.visibleChannels.isEmpty()) {
                        browser2.hideSidebarForPlayback();
                        browser2.channelList.requestFocus();
                    }
                }
                return;
            default:
                RecordingsActivity screen = (RecordingsActivity) host;
                ArrayList<RecordingItem> items = screen.recordings;
                if (position >= 0 && position < items.size()) {
                    RecordingItem item2 = items.get(position);
                    // Order of checks matters: completed recordings play at once, and cancelled
                    // ones play only if their file exists and is over 102,400 bytes.
                    if (item2.status == RecordingItem.Status.COMPLETED) {
                        screen.playRecording(item2);
                    } else if (item2.status == RecordingItem.Status.CANCELLED && item2.filePath != null && new File(item2.filePath).exists() && item2.fileSizeBytes > 100 * 1024) {
                        screen.playRecording(item2);
                    } else if (item2.status == RecordingItem.Status.RECORDING) {
                        // A recording in progress offers to stop it through
                        // RecordingActionListener mode 1.
                        DialogUtils.showDialog(new AlertDialog.Builder(screen, R.style.AppDialogTheme).setTitle(item2.programTitle).setMessage("This program is currently being recorded.\n\nRecorded so far: " + item2.getFormattedDuration() + " (" + item2.getFormattedSize() + ")").setPositiveButton("Stop Recording", new RecordingActionListener(screen, item2, (byte) 1)).setNegativeButton("Continue Recording", null).create(), true);
                    } else if (item2.status == RecordingItem.Status.SCHEDULED) {
                        String date = "Unknown";
                        // startTimeEpoch is used as milliseconds, and a value of 0 or less shows
                        // Unknown.
                        if (item2.startTimeEpoch > 0) {
                            date = new SimpleDateFormat("EEE, MMM d · h:mm a", Locale.getDefault()).format(new Date(item2.startTimeEpoch));
                        }
                        DialogUtils.showDialog(new AlertDialog.Builder(screen, R.style.AppDialogTheme).setTitle(item2.programTitle).setMessage("Scheduled to record on " + item2.channelName + ".\n\nStarts: " + date).setPositiveButton("Cancel Schedule", new RecordingActionListener(screen, item2, (byte) 2)).setNegativeButton("Keep Schedule", null).create(), true);
                    } else if (item2.filePath != null && new File(item2.filePath).exists() && item2.fileSizeBytes > 1024 * 1024) {
                        // Any other status whose file exists and is over 1,048,576 bytes offers
                        // play or delete; a cancelled recording of 102,400 bytes or less cannot
                        // pass this size test, so it ends in confirmDelete.
                        DialogUtils.showDialog(new AlertDialog.Builder(screen, R.style.AppDialogTheme).setTitle(item2.programTitle).setMessage("Partial recording (" + item2.getFormattedDuration() + " · " + item2.getFormattedSize() + ")\nStatus: " + item2.status).setPositiveButton("Play", new RecordingActionListener(screen, item2, (byte) 3)).setNegativeButton("Delete", new RecordingActionListener(screen, item2, (byte) 4)).create(), true);
                    } else {
                        screen.confirmDelete(item2);
                    }
                }
                return;
        }
    }
}
