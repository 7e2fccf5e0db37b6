/*
 * Schedules and performs background catalog refreshes for each saved playlist. refreshAll checks
 * each playlist key against a movie map and a series map of RefreshState, then queues a
 * CacheWriteTask on a two-thread pool for each kind that is due. refreshMovies and refreshSeries
 * skip databases synced within six hours and try a streamed sync first. If that fails, they
 * download a JSON file and import it under a lock for that kind.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CatalogRefresher {
    private static final int REFRESH_THREADS = 2;
    public static final ExecutorService executor;
    /**
     * These two locks serialize importCatalog calls for each kind across pool threads.
     */
    public static final Object movieLock;
    public static final Object seriesLock;
    /**
     * Keyed by playlist key; shouldRefresh creates the entries and changes them in place.
     */
    public static final ConcurrentHashMap movieStates;
    public static final ConcurrentHashMap seriesStates;

    public static void refreshAll(Context context) {
        final Context appContext = context.getApplicationContext();
        // Any exception ends the loop, so servers after the failing one are not scheduled in this
        // call.
        try {
            final JSONArray servers = unnamed.DialogUtils.loadPlaylists(appContext);
            for (int i = 0; i < servers.length(); ++i) {
                final JSONObject server = servers.optJSONObject(i);
                if (server != null) {
                    final String host = unnamed.DialogUtils.playlistKey(server);
                    if (host != null) {
                        if (host.isEmpty()) {
                            continue;
                        }
                        // Each kind is checked separately, so one playlist can queue both tasks:
                        // byte 0 when the movie map allows it and byte 1 when the series map does.
                        if (shouldRefresh(CatalogRefresher.movieStates, host)) {
                            CatalogRefresher.executor.execute(new CacheWriteTask(appContext,
                                    server, host, (byte) 0));
                        }
                        if (!shouldRefresh(CatalogRefresher.seriesStates, host)) {
                            continue;
                        }
                        CatalogRefresher.executor.execute(new CacheWriteTask(appContext, server,
                                host, (byte) 1));
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns true, and marks the entry started (status 2, startedAt now), when a refresh may
     * begin. Status 2 never allows a refresh. Status 4 allows one once retryAt is reached. Status
     * 3 allows one once more than 21,600,000 ms (six hours) have passed since startedAt: for
     * example, a start seven hours ago gives 25,200,000, so it restarts. Any other status returns
     * false.
     */
    public static boolean shouldRefresh(final Map map, final String s) {
        final RefreshState state = (RefreshState) map.get(s);
        if (state == null) {
            // A missing key counts as due.
            map.put(s, new RefreshState(2, System.currentTimeMillis(), 0L));
            return true;
        }
        if (state.status == 2) {
            return false;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        if (state.status == 4) {
            if (currentTimeMillis >= state.retryAt) {
                state.status = 2;
                state.startedAt = currentTimeMillis;
                return true;
            }
        } else if (state.status == 3 && currentTimeMillis - state.startedAt > 21600000L) {
            state.status = 2;
            state.startedAt = currentTimeMillis;
            return true;
        }
        return false;
    }

    public static void refreshMovies(Context context, JSONObject jSONObject, String str) {
        try {
            try (CatalogDatabase catalogDatabase = new CatalogDatabase(context, str,
                    (byte) 0)) {
                // An empty database is always refreshed; a populated one only after six hours have
                // passed since its last sync.
                if (catalogDatabase.hasItems()) {
                    long lastSyncTime = catalogDatabase.getLastSyncTime();
                    // A missing stamp (0) is set to now, so such a database waits a full six
                    // hours.
                    if (lastSyncTime == 0) {
                        catalogDatabase.setLastSyncTime(System.currentTimeMillis());
                        lastSyncTime = System.currentTimeMillis();
                    }
                    if (System.currentTimeMillis() - lastSyncTime < 21600000L) {
                        return;
                    }
                }
                File file = new File(context.getFilesDir(), "movie-catalog-" + str +
                        ".json");
                String trim = jSONObject.getString("serverUrl").replaceAll("/+$", "");
                String str2 = "username=" + Uri.encode(jSONObject.getString("username")) +
                        "&password=" + Uri.encode(jSONObject.getString("password"));
                try {
                    CatalogStreamUtils.syncVodCatalog(catalogDatabase, trim, str2);
                    // After a successful streamed sync, any fallback file for this playlist is
                    // deleted.
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception ignored) {
                    // If streaming fails, the file is downloaded (or reused while it is still
                    // fresh) and imported under movieLock. Errors here reach the outer catch after
                    // try-with-resources has closed the database.
                    downloadCatalog(jSONObject, file, "get_vod_categories",
                            "get_vod_streams", "movies");
                    synchronized (CatalogRefresher.movieLock) {
                        catalogDatabase.importCatalog(file);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static void refreshSeries(Context context, JSONObject jSONObject, String str) {
        try {
            // Same steps as refreshMovies, but with database kind 2, the series file, the series
            // actions and seriesLock.
            try (CatalogDatabase catalogDatabase = new CatalogDatabase(context, str,
                    (byte) 2)) {
                if (catalogDatabase.hasItems()) {
                    long lastSyncTime = catalogDatabase.getLastSyncTime();
                    if (lastSyncTime == 0) {
                        catalogDatabase.setLastSyncTime(System.currentTimeMillis());
                        lastSyncTime = System.currentTimeMillis();
                    }
                    if (System.currentTimeMillis() - lastSyncTime < 21600000L) {
                        return;
                    }
                }
                File file = new File(context.getFilesDir(), "series-catalog-" + str +
                        ".json");
                String trim = jSONObject.getString("serverUrl").replaceAll("/+$", "");
                String str2 = "username=" + Uri.encode(jSONObject.getString("username")) +
                        "&password=" + Uri.encode(jSONObject.getString("password"));
                try {
                    CatalogStreamUtils.syncSeriesCatalog(catalogDatabase, trim, str2);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception ignored) {
                    downloadCatalog(jSONObject, file,
                            "get_series_categories", "get_series", "shows");
                    synchronized (CatalogRefresher.seriesLock) {
                        catalogDatabase.importCatalog(file);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    // Skips the download while a non-trivial cached file is younger than six hours.
    public static void downloadCatalog(JSONObject jSONObject, File file, String str, String str2,
                                        String str3) throws Exception {
        if (file.isFile() && file.length() > 64 && System.currentTimeMillis() -
                file.lastModified() < 21600000) {
            return;
        }
        // The base URL and credential query are built exactly as in the refresh methods.
        String trim = jSONObject.getString("serverUrl").replaceAll("/+$", "");
        String str4 = "username=" + Uri.encode(jSONObject.getString("username")) +
                "&password=" + Uri.encode(jSONObject.getString("password"));
        CatalogStreamUtils.downloadCatalog(trim, str4, str, str2, str3, file);
    }

    static {
        // At most two refresh tasks run at once; the rest wait in the pool's queue.
        executor = Executors.newFixedThreadPool(REFRESH_THREADS);
        movieLock = new Object();
        seriesLock = new Object();
        movieStates = new ConcurrentHashMap();
        seriesStates = new ConcurrentHashMap();
        new ConcurrentHashMap();
    }
}
