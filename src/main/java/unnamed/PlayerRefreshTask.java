/*
 * Runs on the PlayerActivity to show a channel's episode list after it has been loaded. A task
 * only acts if its generation still matches the activity's switchCounter and the activity is not
 * finishing or destroyed. Mode 0 also scrolls the list to the channel's episode; any other mode
 * only shows it.
 */
package unnamed;

import com.pelvavex.app.PlayerActivity;

import java.util.List;

public final class PlayerRefreshTask implements Runnable {
    public final byte mode;
    public final PlayerActivity activity;
    public final int generation;
    public final ChannelEntry entry;
    public final List programs;

    public PlayerRefreshTask(PlayerActivity activity, int i, ChannelEntry channelEntry, List list, byte b) {
        this.mode = (byte) b;
        this.activity = activity;
        this.generation = i;
        this.entry = channelEntry;
        this.programs = list;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                PlayerActivity obj = this.activity;
                int n = this.generation;
                ChannelEntry channelEntry = this.entry;
                List programList = this.programs;
                // Stale results are dropped: a task created with generation 3 does nothing once
                // switchCounter has moved to 4. A finishing or destroyed activity is also skipped,
                // so no UI is touched after teardown.
                if (n == obj.switchCounter && !obj.isFinishing() && !obj.isDestroyed()) {
                    obj.showEpisodes(channelEntry, programList);
                    obj.scrollToEpisode(channelEntry);
                    return;
                }
                return;
            default:
                PlayerActivity playerActivity = this.activity;
                int generation2 = this.generation;
                ChannelEntry entry2 = this.entry;
                List list = this.programs;
                // This is the same staleness and lifecycle guard as mode 0.
                if (generation2 == playerActivity.switchCounter && !playerActivity.isFinishing() && !playerActivity.isDestroyed()) {
                    playerActivity.showEpisodes(entry2, list);
                    return;
                }
                return;
        }
    }
}
