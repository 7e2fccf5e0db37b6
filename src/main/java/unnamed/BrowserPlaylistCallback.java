/*
 * Implements DownloadListener for BrowserActivity and reacts only to onTrackSelected; the other
 * four callbacks do nothing. On success it looks up the saved playlist whose name matches and
 * opens that playlist's LiveCatalogCache. It reads the categories and all channels from the cache,
 * then posts a mode-4 TaskDispatcher carrying the playlist and both lists to the UI thread. The
 * cache is read on the calling thread and is closed by try-with-resources when the block ends.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import com.pelvavex.app.BrowserActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BrowserPlaylistCallback implements DownloadListener {
    public final BrowserActivity activity;

    public BrowserPlaylistCallback(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override // unnamed.DownloadListener
    public final void onFailure(int first, int second, String text) {
    }

    @Override // unnamed.DownloadListener
    public final void onMetadata(String first, String second) {
    }

    @Override // unnamed.DownloadListener
    public final void onSeek(int first, int second) {
    }

    @Override // unnamed.DownloadListener
    public final void onStatus(int status) {
    }

    @Override // unnamed.DownloadListener
    public final void onTrackSelected(int first, int second, String name, boolean success) {
        if (success) {
            final Activity browserActivity = this.activity;
            // Bail out when the screen is finishing or destroyed, so no UI task is posted to an
            // activity that can no longer show it.
            if (browserActivity.isFinishing() || browserActivity.isDestroyed()) {
                return;
            }
            JSONArray playlists = DialogUtils.loadPlaylists(browserActivity);
            for (int index = 0; index < playlists.length(); index++) {
                final JSONObject playlist = playlists.optJSONObject(index);
                // optJSONObject yields null for entries that are not objects, so those are
                // skipped. The first playlist whose "name" matches wins, and the method returns
                // after it whether loading worked or not, so a later duplicate name is never
                // tried.
                if (playlist != null && name.equals(playlist.optString("name"))) {
                    final String source = DialogUtils.playlistKey(playlist);
                    try {
                        try (LiveCatalogCache liveCatalogCache = new LiveCatalogCache(browserActivity, source)) {
                            final ArrayList categories = liveCatalogCache.getCategories();
                            final ArrayList allChannels = liveCatalogCache.getAllChannels();
                            browserActivity.runOnUiThread(new TaskDispatcher(this, playlist, categories, allChannels, (byte) 4));
                        }
                        return;
                    } catch (Exception e) {
                        // A load failure is only logged; no UI task is posted, so the screen stays
                        // as it was.
                        Log.e("BrowserPlaylistCallback", "Could not load cached catalog for playlist " + name, e);
                        return;
                    }
                }
            }
        }
    }
}
