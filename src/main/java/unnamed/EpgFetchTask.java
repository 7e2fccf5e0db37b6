/*
 * Runs one of three EPG jobs for a player channel, picked by the mode byte. Mode 0 looks up the
 * now/next programme in the EPG caches, with a short server request as fallback. Mode 1 loads the
 * cached programme list. When that list is empty and the stream was never fetched, mode 1 queues a
 * mode-2 task on epgExecutor. Mode 2 downloads the full programme table into the account's cache
 * and re-reads it. Results reach the screen only through tasks posted with runOnUiThread. The
 * network paths swallow every exception.
 */
package unnamed;

import android.net.Uri;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.EpgDatabase;
import com.pelvavex.app.EpgTask;
import com.pelvavex.app.PlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EpgFetchTask implements Runnable {
    /**
     * Picks the job run() performs: 0 for the now/next lookup, 1 for the dialog refresh from
     * cache, and any other value for the full server fetch.
     */
    public final byte mode;
    public final PlayerActivity activity;
    /**
     * Passed to every UI task as the request id. Mode 1 goes on only while it still equals the
     * activity's switchCounter.
     */
    public final int channelId;
    public final ChannelEntry channel;

    /**
     * The three-argument constructor always builds a mode-1 task and takes the id before the
     * channel.
     */
    public EpgFetchTask(PlayerActivity activity, int channelId, ChannelEntry channel) {
        this.mode = 1;
        this.activity = activity;
        this.channelId = channelId;
        this.channel = channel;
    }

    /**
     * The full constructor takes the channel before the id, unlike the three-argument one.
     * refreshPlayerDialogFromEpg uses it to queue mode 2.
     */
    public EpgFetchTask(PlayerActivity activity, ChannelEntry channel, int channelId, byte mode) {
        this.mode = mode;
        this.activity = activity;
        this.channel = channel;
        this.channelId = channelId;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                updateEpg();
                return;
            case 1:
                refreshPlayerDialogFromEpg();
                return;
            default:
                fetchEpgFromServer();
                return;
        }
    }

    /**
     * Finds the current and next programme for the channel and posts it as an EpgTask. If no cache
     * has it and the provision preference is set, it asks the server for two short-EPG listings
     * and posts a PlaybackHistoryTask instead.
     */
    private void updateEpg() {
        PlayerActivity activity = this.activity;
        ChannelEntry channel = this.channel;
        int requestId = this.channelId;
        try {
            // Whole seconds, because the millisecond clock divided by 1000 drops the remainder.
            long now = System.currentTimeMillis() / 1000L;
            JSONObject account = activity.getChannelAccount(channel);
            // A channel without an account looks up its cache with a null key.
            EpgDatabase cache = activity.getEpgCache(account != null ? DialogUtils.playlistKey(account) : null);
            String streamId = channel.id;
            String epgId = channel.epgId;
            // Look in the channel's own cache first, then the active one, then every other cache
            EpgDatabase.Pair pair = cache.getNowNextWithFallback(streamId, epgId, now);
            if (pair == null) {
                EpgDatabase activeCache = activity.activeEpgCache;
                // Skips the active cache when it is the same object already searched.
                if (activeCache != null && activeCache != cache) {
                    pair = activeCache.getNowNextWithFallback(streamId, epgId, now);
                }
            }
            if (pair == null) {
                for (Object o : activity.getAllEpgCaches()) {
                    EpgDatabase other = (EpgDatabase) o;
                    // Skips both caches already tried. The loop stops at the first hit.
                    if (other != cache && other != activity.activeEpgCache) {
                        pair = other.getNowNextWithFallback(streamId, epgId, now);
                        if (pair != null) {
                            break;
                        }
                    }
                }
            }
            if (pair != null) {
                // On a cache hit the result goes to the UI thread and no network request is made.
                activity.runOnUiThread(new EpgTask(activity, requestId, pair));
            } else if (!activity.getSharedPreferences("session", 0).getString("provision", "").isEmpty()) {
                // When the channel has no account, the active playlist account is used.
                JSONObject source = account == null ? DialogUtils.loadActivePlaylist(activity) : account;
                if (source != null) {
                    // Trailing slashes are stripped so the join gives a single slash, e.g.
                    // 'base//' becomes 'base' before '/player_api.php' is appended.
                    String serverUrl = source.optString("serverUrl", "").replaceAll("/+$", "");
                    if (!serverUrl.isEmpty()) {
                        String username = source.optString("username", "");
                        String password = source.optString("password", "");
                        // Credentials are URI-encoded so reserved characters cannot break the
                        // query string.
                        String auth = "username=" + Uri.encode(username) + "&password=" + Uri.encode(password);
                        // limit=2 asks only for the current listing and the next one.
                        String response = BrowserActivity.httpGet(serverUrl + "/player_api.php?" + auth
                                + "&action=get_short_epg&stream_id=" + streamId + "&limit=2");
                        JSONArray listings = new JSONObject(response).optJSONArray("epg_listings");
                        if (listings != null && listings.length() > 0) {
                            JSONObject current = listings.getJSONObject(0);
                            // Titles are decoded with PlaylistUpdater.decodeBase64 before display.
                            String title = PlaylistUpdater.decodeBase64(current.optString("title"));
                            long start = current.optLong("start_timestamp", 0L);
                            long stop = current.optLong("stop_timestamp", 0L);
                            long nextStart;
                            String nextTitle;
                            // With a single listing there is no next entry, so nextStart is 0 and
                            // the next title is the 'No information' placeholder.
                            if (listings.length() > 1) {
                                JSONObject next = listings.getJSONObject(1);
                                nextTitle = PlaylistUpdater.decodeBase64(next.optString("title"));
                                nextStart = next.optLong("start_timestamp", 0L);
                            } else {
                                nextStart = 0L;
                                nextTitle = "No information";
                            }
                            // An empty decoded current title gets the same placeholder.
                            String currentTitle = title.isEmpty() ? "No information" : title;
                            activity.runOnUiThread(new PlaybackHistoryTask(activity, requestId, channel, currentTitle, start,
                                    stop, nextTitle, nextStart));
                        }
                    }
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Posts a mode-0 PlayerRefreshTask with the cached programmes. When the list is empty and the
     * stream id is not yet in fetchedEpgIds, it also queues a mode-2 fetch.
     */
    private void refreshPlayerDialogFromEpg() {
        PlayerActivity activity = this.activity;
        int requestId = this.channelId;
        ChannelEntry channel = this.channel;
        // Both switchCounter checks drop the work once the counter has moved on. The second one
        // catches a change that happens during getCachedPrograms.
        if (requestId == activity.switchCounter) {
            List programs = activity.getCachedPrograms(channel);
            if (requestId == activity.switchCounter) {
                if (!programs.isEmpty()) {
                    activity.epgProgramsCache.put(channel.id, programs);
                } else if (!channel.id.isEmpty() && !activity.fetchedEpgIds.contains(channel.id)) {
                    // When canFetchEpg() is false the method returns before posting the refresh,
                    // so nothing reaches the UI.
                    if (!activity.canFetchEpg()) {
                        return;
                    }
                    activity.epgExecutor.submit(new EpgFetchTask(activity, channel, requestId, (byte) 2));
                }
                // Posted even for an empty list, so the UI refreshes both when programmes are
                // cached and when a fetch is pending.
                activity.runOnUiThread(new PlayerRefreshTask(activity, requestId, channel, programs, (byte) 0));
            }
        }
    }

    /**
     * Downloads the channel's programme table into the account's EPG cache. It then re-reads the
     * cache and posts a mode-1 PlayerRefreshTask if anything is there.
     */
    private void fetchEpgFromServer() {
        PlayerActivity activity = this.activity;
        ChannelEntry channel = this.channel;
        int requestId = this.channelId;
        String epgId = channel.epgId;
        String streamId = channel.id;
        if (streamId != null && !streamId.isEmpty()) {
            // Recorded before the request, so mode 1 stops queuing fetches for this id even if
            // this download fails.
            activity.fetchedEpgIds.add(streamId);
            JSONObject account = activity.getChannelAccount(channel);
            if (account != null) {
                ArrayList<EpgDatabase.EpgProgramItem> items = new ArrayList<>();
                try {
                    // getString throws on a missing key. The catch below then ends the download
                    // silently, and the cache re-read after it still runs.
                    String serverUrl = account.getString("serverUrl").replaceAll("/+$", "");
                    String auth = "username=" + Uri.encode(account.getString("username")) + "&password="
                            + Uri.encode(account.getString("password"));
                    String response = BrowserActivity.httpGet(serverUrl + "/player_api.php?" + auth
                            + "&action=get_simple_data_table&stream_id=" + streamId);
                    // Fall back to the short EPG when the full table is unavailable
                    if (response == null || response.trim().isEmpty()) {
                        // The fallback asks for at most 300 short-EPG listings.
                        response = BrowserActivity.httpGet(serverUrl + "/player_api.php?" + auth
                                + "&action=get_short_epg&stream_id=" + streamId + "&limit=300");
                    }
                    if (response != null && !response.trim().isEmpty()) {
                        JSONArray listings = new JSONObject(response).optJSONArray("epg_listings");
                        if (listings != null) {
                            for (int i = 0; i < listings.length(); i++) {
                                JSONObject listing = listings.getJSONObject(i);
                                // Each bound is read through readTimestamp with two candidate
                                // keys. A stop of 0 or less is retried under 'end_timestamp'.
                                long start = PlayerActivity.readTimestamp(listing, "start_timestamp", "start");
                                long stop = PlayerActivity.readTimestamp(listing, "stop_timestamp", "end");
                                if (stop <= 0L) {
                                    stop = PlayerActivity.readTimestamp(listing, "end_timestamp", "end");
                                }
                                // Drops listings with no start or with a stop not after the start,
                                // e.g. start 100 and stop 100 is skipped.
                                if (start > 0L && stop > start) {
                                    String title = PlaylistUpdater.decodeBase64(listing.optString("title"));
                                    String description = PlaylistUpdater.decodeBase64(listing.optString("description"));
                                    if (!title.trim().isEmpty()) {
                                        // A listing with a title is stored under the epg id and,
                                        // when it differs, also under the stream id. Either key
                                        // can then find it.
                                        if (epgId != null && !epgId.isEmpty()) {
                                            items.add(new EpgDatabase.EpgProgramItem(channel.epgId, start, stop, title,
                                                    description));
                                        }
                                        if (!streamId.isEmpty() && !streamId.equals(epgId)) {
                                            items.add(new EpgDatabase.EpgProgramItem(channel.id, start, stop,
                                                    title, description));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Nothing is written when no valid listing was parsed.
                    if (!items.isEmpty()) {
                        activity.getEpgCache(DialogUtils.playlistKey(account)).insertApiPrograms(items);
                    }
                } catch (Exception e) {}
            }
        }
        // Runs whether or not the download succeeded, so programmes already cached still reach the
        // UI.
        List programs = activity.getCachedPrograms(channel);
        if (!programs.isEmpty()) {
            activity.epgProgramsCache.put(streamId, programs);
            // Posted only for a non-empty list, unlike the mode-1 refresh.
            activity.runOnUiThread(new PlayerRefreshTask(activity, requestId, channel, programs, (byte) 1));
        }
    }
}
