/*
 * Background lookup of one channel's program summary for a guide time slot in BrowserActivity,
 * stored in programInfoCache under channelKey. The mode field is compared with
 * act.guideGeneration: the task stops before querying if they differ and discards its result if
 * they differ after the row query. It tries a row summary by epgId and then by id, falls back to a
 * now/next pair, and finally a "No information" placeholder of 120 minutes. The finally block
 * removes channelKey from pendingKeys on every exit, including the early returns.
 */
package com.pelvavex.app;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.ActivityUpdateTask;
import unnamed.MediaItem2;
import unnamed.ProgramInfo;

// ─── Task: load one program/info entry ───────────────────────────────────────
public final class ProgramLoadTask implements Runnable {
    public final BrowserActivity activity;
    /**
     * A guide generation number rather than a display mode; results are kept only while it equals
     * act.guideGeneration.
     */
    public final int mode;
    public final int timeSlot;
    public final MediaItem2 channel;
    public final String channelKey;

    public ProgramLoadTask(BrowserActivity activity, int mode, int timeSlot, MediaItem2 channel, String channelKey) {
        this.activity = activity;
        this.mode = mode;
        this.timeSlot = timeSlot;
        this.channel = channel;
        this.channelKey = channelKey;
    }

    @Override
    public final void run() {
        BrowserActivity act = this.activity;
        int mode = this.mode;
        int timeSlot = this.timeSlot;
        MediaItem2 channel = this.channel;
        String channelKey = this.channelKey;
        ArrayList sharedList = BrowserActivity.cachedPlaylists;
        try {
            if (mode != act.guideGeneration) {
                return;
            }
            long slotStartTime = BrowserActivity.slotStartTime(timeSlot);
            EpgDatabase epgCache = act.getDatabaseFor(act.findProviderForChannel(channel));
            String title = channel.id;
            String groupTitle = channel.epgId;
            EpgDatabase.RowPrograms rowPrograms = null;
            // The epgId query runs only for a non-blank epgId; the id query runs only when that
            // was skipped or returned null, the id is non-blank and it differs from the epgId,
            // e.g. epgId "cnn" with id "cnn" is queried once.
            if (groupTitle == null || groupTitle.isEmpty() || (rowPrograms = epgCache.queryRowSummary(groupTitle, slotStartTime)) == null) {
                if (title != null && !title.isEmpty() && !title.equals(groupTitle)) {
                    rowPrograms = epgCache.queryRowSummary(title, slotStartTime);
                }
            }
            // The guide may have been reloaded while the query ran
            if (mode != act.guideGeneration) {
                return;
            }
            if (rowPrograms != null) {
                act.programInfoCache.put(channelKey, ProgramInfo.fromRow(rowPrograms));
                return;
            }
            // The now/next pair at the slot start time becomes the ProgramInfo, with its
            // nowMinutes and nextMinutes as the two durations.
            EpgDatabase.Pair paparFallback = epgCache.getNowNextWithFallback(channel.id, channel.epgId, slotStartTime);
            ConcurrentHashMap map = act.programInfoCache;
            if (paparFallback != null) {
                map.put(channelKey, new ProgramInfo(paparFallback.now, paparFallback.next, paparFallback.nowMinutes, paparFallback.nextMinutes));
            } else {
                map.put(channelKey, new ProgramInfo("No information", null, 120, 0));
            }
        } catch (Exception exception) {
            // A failed lookup still fills the slot with a placeholder, but only for the current
            // generation.
            if (mode == act.guideGeneration) {
                act.programInfoCache.put(channelKey, new ProgramInfo("No information", null, 120, 0));
            }
        } finally {
            act.pendingKeys.remove(channelKey);
            // The guide refresh with kind 4 is posted only for the current generation and while
            // the activity is alive.
            if (mode == act.guideGeneration && !act.isFinishing() && !act.isDestroyed()) {
                act.runOnUiThread(new ActivityUpdateTask(act, (byte) 4));
            }
        }
    }
}
