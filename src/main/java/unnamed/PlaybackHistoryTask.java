/*
 * Deferred update that hands a channel's programme details to the player activity, dropping them
 * if they are stale by the time it runs. The token and channel captured at construction are
 * checked against the activity's current load token and the live manager's current channel.
 */
package unnamed;

import com.pelvavex.app.PlayerActivity;

import java.util.Set;

public final class PlaybackHistoryTask implements Runnable {
    public final PlayerActivity activity;
    public final String channelTitle;
    public final long durationMillis;
    public final long endMillis;
    public final int index;
    public final ChannelEntry item;
    public final String programId;
    public final long startMillis;

    public PlaybackHistoryTask(PlayerActivity playerActivity, int index, ChannelEntry channelEntry, String channelTitle, long startMillis, long endMillis, String programId, long durationMillis) {
        this.activity = playerActivity;
        this.index = index;
        this.item = channelEntry;
        this.channelTitle = channelTitle;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.programId = programId;
        this.durationMillis = durationMillis;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PlayerActivity playerActivity = this.activity;
        int token = this.index;
        ChannelEntry channelEntry = this.item;
        String title = this.channelTitle;
        long start = this.startMillis;
        long end = this.endMillis;
        String program = this.programId;
        long duration = this.durationMillis;
        Set set = PlayerActivity.activeTokens;
        ChannelEntry current = LiveChannelManager.instance.getCurrentChannel();
        // The update is stale if a newer load has replaced the token, no channel is playing, or
        // the current channel id differs from the captured one; in that case nothing is updated.
        if (token != playerActivity.loadToken || current == null || !current.id.equals(channelEntry.id)) {
            return;
        }
        // The current time is passed in whole seconds, e.g. 5999 ms becomes 5.
        playerActivity.updateProgramInfo(title, start, end, program, duration, System.currentTimeMillis() / 1000);
    }
}
