/*
 * Loads one playlist's live channel catalog and records the outcome in lists shared with the
 * caller. It tries the LiveCatalogCache store first, then a catalog JSON file in the app's files
 * directory, then a fresh download through CatalogStreamUtils. A successful load adds a
 * ChannelGroup to playlists, a cache hit synced more than three minutes ago also lands in
 * staleIds, and any failure adds a name to failedNames. The latch is counted down on every path,
 * so a caller waiting on it resumes only after each task has finished; if tasks run on several
 * threads, the lists must accept concurrent adds.
 */
package unnamed;

import android.net.Uri;
import android.util.Log;

import com.pelvavex.app.BrowserActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public final class PlaylistHydrateTask implements Runnable {

    public final BrowserActivity activity;
    public final JSONObject playlistJson;
    public final int index;
    public final List playlists;
    public final List staleIds;
    public final List failedNames;
    public final CountDownLatch loadLatch;

    public PlaylistHydrateTask(BrowserActivity activity, JSONObject playlistJson, int index, List playlists, List staleIds, List failedNames, CountDownLatch loadLatch) {
        this.activity = activity;
        this.playlistJson = playlistJson;
        this.index = index;
        this.playlists = playlists;
        this.staleIds = staleIds;
        this.failedNames = failedNames;
        this.loadLatch = loadLatch;
    }

    @Override
    public final void run() {
        BrowserActivity activity = this.activity;
        JSONObject playlistJson = this.playlistJson;
        int index = this.index;
        List playlists = this.playlists;
        List staleIds = this.staleIds;
        List failedNames = this.failedNames;
        CountDownLatch loadLatch = this.loadLatch;
        try {
            try {
                // index is zero-based, so the first playlist's default name is "Playlist 1".
                String name = playlistJson.optString("name", "Playlist " + (index + 1));
                String cacheKey = DialogUtils.playlistKey(playlistJson);
                String id = playlistJson.optString("id");
                // The file name depends only on cacheKey, so the same playlist maps to the same
                // file across runs.
                File cacheFile = new File(activity.getFilesDir(), "live-catalog-" + cacheKey + ".json");
                // try-with-resources closes the cache on the early returns and on any throw as
                // well.
                try (LiveCatalogCache cache = new LiveCatalogCache(activity, cacheKey)) {
                    if (cache.hasChannels()) {
                        ArrayList categories = cache.getCategories();
                        ArrayList allChannels = cache.getAllChannels();
                        if (!allChannels.isEmpty()) {
                            playlists.add(new ChannelGroup(playlistJson, name, categories, allChannels));
                            long lastSync = cache.getLastSyncTimestamp();
                            // A zero timestamp counts as never set: it is stamped with the current
                            // time, so this load is treated as fresh and not marked stale.
                            if (lastSync == 0) {
                                cache.setLastSyncTimestamp(System.currentTimeMillis());
                                lastSync = System.currentTimeMillis();
                            }
                            // 180000 ms is three minutes; e.g. a last sync 200000 ms ago adds the
                            // playlist to staleIds, yet its cached channels are still used.
                            if (System.currentTimeMillis() - lastSync > 180000) {
                                staleIds.add(playlistJson);
                            }
                            return;
                        }
                    }
                    // Fall back to the cached catalog file, then to a fresh download
                    if (cacheFile.isFile() && cacheFile.length() > 64) {
                        // Files of 64 bytes or fewer are not tried; a failure while reading this
                        // file is only logged, and the code falls through to a download.
                        try {
                            cache.syncFromFile(cacheFile, id);
                            ArrayList categories = cache.getCategories();
                            ArrayList allChannels = cache.getAllChannels();
                            if (!allChannels.isEmpty()) {
                                playlists.add(new ChannelGroup(playlistJson, name, categories, allChannels));
                                long lastSync = cache.getLastSyncTimestamp();
                                if (lastSync == 0) {
                                    cache.setLastSyncTimestamp(System.currentTimeMillis());
                                    lastSync = System.currentTimeMillis();
                                }
                                if (System.currentTimeMillis() - lastSync > 180000) {
                                    staleIds.add(playlistJson);
                                }
                                return;
                            }
                        } catch (Throwable t) {
                            Log.w("LiveCatalog", "Failed building index from cache", t);
                        }
                    }
                    // Trailing slashes are stripped, e.g. "host:8080//" becomes "host:8080";
                    // getString throws when serverUrl, username or password is missing, which ends
                    // in the outer catch.
                    String baseUrl = playlistJson.getString("serverUrl").replaceAll("/+$", "");
                    // Uri.encode keeps characters such as & or = in the credentials from splitting
                    // the query string.
                    String queryProps = "username=" + Uri.encode(playlistJson.getString("username")) + "&password=" + Uri.encode(playlistJson.getString("password"));
                    CatalogStreamUtils.downloadCatalog(baseUrl, queryProps, "get_live_categories", "get_live_streams", "channels", cacheFile);
                    // Downloaded catalogs have no timestamp check, so this path never adds to
                    // staleIds.
                    cache.syncFromFile(cacheFile, id);
                    ArrayList categories = cache.getCategories();
                    ArrayList allChannels = cache.getAllChannels();
                    if (!allChannels.isEmpty()) {
                        playlists.add(new ChannelGroup(playlistJson, name, categories, allChannels));
                    } else {
                        // An empty download is turned into a failure so the playlist shows up in
                        // failedNames instead of as a group with no channels.
                        throw new IllegalStateException("empty live catalog");
                    }
                }
            } catch (Throwable fatalTaskError) {
                // Catching Throwable means errors as well as exceptions still report a name; this
                // default is the plain "Playlist", without the number.
                failedNames.add(playlistJson.optString("name", "Playlist"));
            }
        } finally {
            // Runs after success, early return or failure alike, so the waiting caller is never
            // left short of a count.
            loadLatch.countDown();
        }
    }
}
