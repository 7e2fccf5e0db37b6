/*
 * Handles button clicks in two program-guide dialogs for one program entry, with the kind byte
 * choosing the dialog. Kind 0 cancels the matching scheduled recording. Any other kind treats
 * button 0 as scheduling a recording and button 1 as opening a reminder menu. Every path reads the
 * channel from the activity's epgChannel at click time rather than from the program.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.EpgDatabase;
import com.pelvavex.app.dvr.DvrManager;
import com.pelvavex.app.dvr.RecordingItem;

import java.util.ArrayList;

import org.json.JSONObject;

public final class DvrClickListener implements DialogInterface.OnClickListener {
    public final byte kind;
    public final BrowserActivity activity;
    public final DvrManager manager;
    public final EpgDatabase.EpgProgramItem item;

    public DvrClickListener(BrowserActivity browserActivity, DvrManager dvrManager, EpgDatabase.EpgProgramItem program, byte kind) {
        this.kind = kind;
        this.activity = browserActivity;
        this.manager = dvrManager;
        this.item = program;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0: {
                BrowserActivity browserActivity = this.activity;
                DvrManager dvrManager = this.manager;
                EpgDatabase.EpgProgramItem program = this.item;
                ArrayList sharedItems = BrowserActivity.cachedPlaylists;
                // Cancel the scheduled recording on this channel that starts within a minute of the program
                for (RecordingItem recordingItem : dvrManager.getScheduledRecordings()) {
                    // Program start is in seconds and the recording start in milliseconds, hence
                    // the factor 1000. A start within 60000 ms, one minute, counts as the same
                    // program, and only the first match is cancelled.
                    if (recordingItem.channelId.equals(browserActivity.epgChannel.id) && Math.abs(recordingItem.startTimeEpoch - (program.start * 1000L)) < 60000L) {
                        dvrManager.cancelScheduledRecording(recordingItem.id);
                        break;
                    }
                }
                // The toast appears even when no recording matched.
                HudToast.showCategoryHud(browserActivity, "Scheduled recording cancelled.");
                BaseAdapter adapter = browserActivity.epgAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            default: {
                BrowserActivity browserActivity = this.activity;
                DvrManager dvrManager = this.manager;
                EpgDatabase.EpgProgramItem program = this.item;
                ArrayList sharedItems = BrowserActivity.cachedPlaylists;
                if (which == 0) {
                    // Passes the channel's id, name, icon and 1-based list position, together with
                    // the program's title, description and times, to the recording scheduler.
                    String channelTitle = browserActivity.epgChannel.id;
                    String streamUrl = browserActivity.epgChannel.name;
                    // A channel missing from visibleChannels yields 0, because indexOf returns -1.
                    int channelNumber = browserActivity.visibleChannels.indexOf(browserActivity.epgChannel) + 1;
                    String iconUrl = browserActivity.epgChannel.iconUrl;
                    // If building the stream URL throws, the recording is still scheduled with an
                    // empty playback URL.
                    String playbackUrl = "";
                    try {
                        playbackUrl = browserActivity.buildStreamUrl(browserActivity.epgChannel);
                    } catch (Exception ignored) {
                    }
                    dvrManager.scheduleRecording(channelTitle, streamUrl, channelNumber, iconUrl, playbackUrl, program.title, program.description, program.start * 1000L, program.stop * 1000L);
                    HudToast.showCategoryHud(browserActivity, "🔴 Scheduled recording: " + program.title);
                    BaseAdapter adapter = browserActivity.epgAdapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if (which == 1) {
                    // The provider id stays empty when no provision JSON is active, when it has no
                    // id, or when reading it fails.
                    String providerId = "";
                    try {
                        JSONObject provisionJson = browserActivity.activeProvisionJson;
                        if (provisionJson != null && provisionJson.has("id")) {
                            providerId = browserActivity.activeProvisionJson.getString("id");
                        }
                    } catch (Exception ignored) {
                    }
                    // Program start is converted to milliseconds; any button other than 0 or 1
                    // does nothing.
                    ReminderManager.getInstance(browserActivity).showLiveReminderMenu(browserActivity, browserActivity.epgChannel.id, browserActivity.epgChannel.name, browserActivity.epgChannel.iconUrl, providerId, program.title, program.description, program.start * 1000L, new BrowserTask(browserActivity, (byte) 5));
                }
                break;
            }
        }
    }
}
