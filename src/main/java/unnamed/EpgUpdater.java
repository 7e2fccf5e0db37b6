package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Starts the TV-guide download of every enabled playlist (first-run setup). Each playlist goes
 * through EpgSync.startSync, which skips a guide that is fresh and one already being downloaded,
 * and runs the rest on EpgSync's own executor.
 */
public final class EpgUpdater {
    private EpgUpdater() {
    }

    public static void start(Context context) {
        Context appContext = context.getApplicationContext();
        JSONArray playlists = DialogUtils.loadPlaylists(appContext);
        for (int i = 0; i < playlists.length(); i++) {
            JSONObject playlist = playlists.optJSONObject(i);
            if (playlist != null && playlist.optBoolean("enabled", true)) {
                EpgSync.startSync(appContext, playlist, null, null);
            }
        }
    }
}
