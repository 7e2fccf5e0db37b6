/*
 * Refreshes a provider's programme guide from its XMLTV endpoint into a per-provider EpgDatabase.
 * startSync uses the stored guide, per-provider preferences and the shared in-memory sets to
 * decide whether a refresh is needed, and if so queues a ChannelLoadTask on a two-thread pool.
 * syncGuarded runs a sync on the calling thread instead. Both paths claim the provider key in
 * activeSyncs so that only one run per key starts, and completedSyncs records keys that need no
 * further refresh in this process. syncFromProvider issues the HTTP request, sends ETag and
 * Last-Modified for conditional fetches, streams optionally gzipped XML into the database and
 * writes a status summary to preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.pelvavex.app.EpgDatabase;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * Background EPG sync with completion tracking.
 */
public abstract class EpgSync {
    private static final String TAG = "DirectEpgSync";

    /// Default threshold after which a stored EPG should be refreshed from the provider.
    private static final long REFRESH_INTERVAL = 15 * 60 * 1000;
    /**
     * Zero means no hours were configured, so the refresh interval falls back to the 15-minute
     * REFRESH_INTERVAL.
     */
    private static final int DEFAULT_REFRESH_HOURS = 0;
    /** Provider sync keys currently running, to skip duplicate concurrent syncs. */
    public static final Set<String> activeSyncs =
        Collections.synchronizedSet(new HashSet<>());
    /** Provider keys whose EPG was already refreshed or still has enough coverage. */
    public static final Set<String> completedSyncs =
        Collections.synchronizedSet(new HashSet<>());
    /**
     * Bounded EPG refresh executor with two worker threads; further
     * submissions are queued.
     */
    public static final ExecutorService SYNC_EXECUTOR =
        Executors.newFixedThreadPool(2,
            new NamedThreadFactory((byte) 2));

    /**
     * Startup/background EPG refresh for the active provider.
     */
    public static void startSync(Context ctx, JSONObject provider, HashSet<String> channelIds, BooleanStateCallback cb) {
        // Uses the given provider's key, or the current playlist's key when provider is null. The
        // key names both the preference file and the database.
        String key = provider != null
            ? DialogUtils.playlistKey(provider)
            : DialogUtils.currentPlaylistKey(ctx);

        SharedPreferences prefs = ctx.getSharedPreferences("direct_epg_" + key, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long nowSec = now / 1000L;
        // For example, a setting of 6 hours gives 6 × 3,600,000 = 21,600,000 ms, while the default
        // 0 gives 900,000 ms.
        int refreshHours = ctx.getSharedPreferences(
            "playback_settings", Context.MODE_PRIVATE
        ).getInt("epg_refresh_interval_hours", DEFAULT_REFRESH_HOURS);
        long refreshIntervalMs = refreshHours == 0
            ? REFRESH_INTERVAL
            : (long) refreshHours * 60 * 60 * 1000;

        // Only programmes ending after "now" count as coverage; past rows are not enough.
        boolean hasFutureCoverage;
        // Any failure opening or querying the database counts as no coverage, which rules out both
        // skip paths below.
        try {
            EpgDatabase db = new EpgDatabase(ctx, key);
            try (Cursor c = db.getReadableDatabase().rawQuery(
                     "SELECT 1 FROM programs WHERE stop>? LIMIT 1",
                     new String[]{
                         String.valueOf(nowSec)
                     }
                 )) {
                // A null cursor and an empty result both mean no programme ends after now.
                hasFutureCoverage = c != null && c.moveToFirst();
            } catch (Exception e) {
                hasFutureCoverage = false;
            } finally {
                try {
                    db.close();
                } catch (Exception ignored) {}
            }
        } catch (Exception e) {
            hasFutureCoverage = false;
        }

        // The programme count stored by the last import is what the callback receives on the skip
        // paths.
        int count = prefs.getInt("programs", 0);
        long lastCheck = prefs.getLong("lastCheck", 0);

        // The database must contain programmes after "now" for any sync to be skipped.
        if (hasFutureCoverage && completedSyncs.contains(key) && channelIds == null) {
            if (cb != null) cb.onStateChanged(count, false);
            return;
        }

        // Interval short-circuit — only when the DB already covers "now".
        boolean hasUsableTimer =
            prefs.getBoolean("ready", false) || lastCheck > 0;
        // The timer counts only if a full import has succeeded or a check was recorded. For
        // example, with a 15-minute interval and lastCheck 10 minutes ago, the sync is skipped and
        // the key is marked complete.
        if (hasFutureCoverage &&
            hasUsableTimer &&
            now - lastCheck < refreshIntervalMs) {
            completedSyncs.add(key);
            if (cb != null) cb.onStateChanged(count, false);
            return;
        }

        // immediate is true when the guide has nothing current, and it is passed on to the task.
        boolean immediate = !hasFutureCoverage;

        Context appCtx = ctx.getApplicationContext();
        // add returns false when the key is already present, meaning a sync for this provider is
        // running. The callback then gets a count of 0.
        if (!activeSyncs.add(key)) {
            if (cb != null) cb.onStateChanged(0, false);
            return;
        }

        // Runs later on one of the two SYNC_EXECUTOR workers, or waits in its queue. startSync
        // returns without waiting and does not itself remove the key from activeSyncs.
        SYNC_EXECUTOR.execute(new ChannelLoadTask(appCtx, key, provider, channelIds, immediate, cb));
    }

    /**
     * Performs the actual EPG sync. Runs on a background thread.
     */
    public static boolean syncFromProvider(Context ctx, EpgDatabase epgCache, JSONObject provider, String providerKey, Set<String> channelEpgIds, boolean forceFullSync, AdsListenerConsumer progressCallback, BooleanStateCallback callback) {
        // success becomes true only on a 304 or a 2xx import. updated becomes true only on a 2xx
        // import and tells the callback that new data was written.
        boolean success = false;
        int total = 0;
        String status;
        boolean updated = false;
        HttpURLConnection conn = null;

        // Initial progress ping for the loading bar.
        if (progressCallback != null) progressCallback.report(0);

        // Without a channel filter from the caller, load it from the catalog cache.
        if (channelEpgIds == null || channelEpgIds.isEmpty()) {
            // If the catalog cache cannot be opened or read, the filter is left as it was, either
            // null or empty.
            try (LiveCatalogCache cacheDb = new LiveCatalogCache(ctx, providerKey)) {
                channelEpgIds = cacheDb.getChannelIdsAndEpgIds();
            } catch (Exception ignored) {}
        }

        SharedPreferences prefs = ctx.getSharedPreferences("direct_epg_" + providerKey, Context.MODE_PRIVATE);

        try {
            if (provider != null && provider.has("serverUrl")) {
                // Trailing slashes are stripped before the path is appended, so a server URL
                // ending in "/" or "//" yields a single "/xmltv.php". The username and password
                // are URL-encoded.
                String epgUrl = provider.getString("serverUrl")
                    .replaceAll("/+$", "")
                    + "/xmltv.php?username="
                    + Uri.encode(provider.getString("username"))
                    + "&password="
                    + Uri.encode(provider.getString("password"));

                conn = (HttpURLConnection)
                    URI.create(epgUrl).toURL().openConnection();
                conn.setInstanceFollowRedirects(true);
                conn.setConnectTimeout(15000);
                // Allows 15 s to connect and 120 s between reads.
                conn.setReadTimeout(120000);

                String userAgent = AppPrefs.getUserAgent(ctx);
                if (userAgent == null || userAgent.isEmpty()) userAgent = "VLC/3.0.18 (Linux; Android TV; TV+)";
                conn.setRequestProperty("User-Agent", userAgent);
                // Request gzip but decompress ourselves in the streaming path below.
                conn.setRequestProperty("Accept-Encoding", "gzip");

                // Conditional headers are sent only when a previous import completed and a full
                // sync was not forced. Empty stored values are omitted.
                if (!forceFullSync && prefs.getBoolean("ready", false)) {
                    String etag = prefs.getString("etag", "");
                    String lastMod = prefs.getString("lastModified", "");
                    if (!etag.isEmpty()) conn.setRequestProperty("If-None-Match", etag);
                    if (!lastMod.isEmpty()) conn.setRequestProperty("If-Modified-Since", lastMod);
                }

                int httpCode = conn.getResponseCode();

                // A 304 keeps the stored programme count and refreshes lastCheck so the interval
                // check restarts. It counts as success without touching the database.
                if (httpCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    status = "Not Modified (304)";
                    total = prefs.getInt("programs", 0);
                    prefs.edit().putLong("lastCheck", System.currentTimeMillis()).apply();
                    success = true;
                    if (progressCallback != null) progressCallback.report(100);
                } else if (httpCode >= 200 && httpCode < 300) {
                    // HttpURLConnection returns -1 when the length is unknown, and the progress
                    // reporter receives that value unchanged.
                    long contentLength = conn.getContentLengthLong();
                    Log.i(TAG, "Streaming EPG for " + providerKey + ", length=" + contentLength);

                    InputStream rawIn = conn.getInputStream();
                    // The counter sits below the buffer and any decompression, so it counts raw
                    // bytes received, which is the unit of the Content-Length used for progress.
                    CountingInputStream countingIn = new CountingInputStream(rawIn);
                    // 128 KiB read buffer.
                    BufferedInputStream buffered = new BufferedInputStream(countingIn, 131072);
                    InputStream xmlSource = buffered;
                    try {

                        // Marks, peeks two bytes and resets, so the XML reader or GZIP reader
                        // still sees the stream from its first byte.
                        buffered.mark(2);
                        int b0 = buffered.read();
                        int b1 = buffered.read();
                        buffered.reset();

                        if (b0 == 0x1F && b1 == 0x8B) {
                            // Gzip magic bytes: decompress while streaming.
                            xmlSource = new GZIPInputStream(buffered, 65536);
                        } else {
                            xmlSource = buffered;
                        }

                        // Stream the XMLTV data directly into the EPG cache.
                        final int[] lastPct = new int[]{0};
                        // The one-element lastPct array gives the progress reporter a mutable
                        // last-reported percentage.
                        total = epgCache.importXmltv(xmlSource, channelEpgIds, new EpgProgressReporter(progressCallback, contentLength, countingIn, lastPct));
                    } finally {
                        // Closing the outermost stream also closes the buffer and counting stream
                        // beneath it.
                        xmlSource.close();
                    }

                    if (progressCallback != null) progressCallback.report(100);

                    Log.i(TAG, "Streaming EPG complete for " + providerKey + ": " + total + " programs");
                    success = true;
                    updated = true;
                    // Setting ready marks a finished full import, which enables conditional
                    // requests on later syncs.
                    SharedPreferences.Editor editor = prefs.edit()
                        .putBoolean("ready", true)
                        .putLong("lastCheck", System.currentTimeMillis())
                        .putInt("programs", total);

                    // Update cache validation headers
                    String etag = conn.getHeaderField("ETag");
                    String lastModified = conn.getHeaderField("Last-Modified");
                    // Headers missing from this response leave the previously stored values in
                    // place.
                    if (etag != null) editor.putString("etag", etag);
                    if (lastModified != null) editor.putString("lastModified", lastModified);
                    editor.apply();
                    status = "Success (" + total + " programs)";
                } else {
                    // Other status codes clear completion and reset lastCheck to 0. The next
                    // startSync then cannot take the interval shortcut, because now − 0 exceeds
                    // any interval.
                    status = "HTTP " + httpCode;
                    completedSyncs.remove(providerKey);
                    prefs.edit().putLong("lastCheck", 0).apply();
                    if (progressCallback != null) progressCallback.report(100);
                }
            } else {
                // Without serverUrl no request is made, success stays false and completion state
                // is left unchanged.
                status = "None";
            }
        } catch (Exception e) {
            // Any exception, including a failure partway through the import, is handled like an
            // HTTP error.
            status = "Error: " + e.getMessage();
            Log.w(TAG, "Provider EPG sync error: " + e.getMessage());
            completedSyncs.remove(providerKey);
            prefs.edit().putLong("lastCheck", 0).apply();
            if (progressCallback != null) progressCallback.report(100);
        } finally {
            // The connection is released on every path once the body has been handled.
            if (conn != null) conn.disconnect();
        }

        // The summary in the shared direct_epg preferences is written on every outcome, with the
        // smart fields always reset to "Disabled" and zero.
        String timeStamp = new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.US).format(new Date());
        ctx.getSharedPreferences("direct_epg", Context.MODE_PRIVATE)
            .edit()
            .putString("last_sync_time", timeStamp)
            .putString("provider_status", status)
            .putInt("provider_programs", total)
            .putString("smart_status", "Disabled")
            .putInt("smart_programs", 0)
            .putInt("smart_channels", 0)
            .apply();

        // The callback gets the programme count and whether new data was imported. On a 304 that
        // is the stored count with updated set to false.
        if (callback != null) callback.onStateChanged(total, updated);
        return success;
    }

    /**
     * Runs the sync on the calling thread. A null context, or a sync already running for the key,
     * makes it return at once without a callback.
     */
    public static void syncGuarded(Context ctx, JSONObject provider, String providerKey, HashSet<String> channelEpgIds, boolean forceFullSync, AdsListenerConsumer progressCallback) {
        if (ctx == null) return;
        Context appCtx = ctx.getApplicationContext();
        if (!activeSyncs.add(providerKey)) {
            return;
        }
        EpgDatabase epgCache = new EpgDatabase(appCtx, providerKey);
        try {
            boolean[] syncSuccess = new boolean[1];
            boolean ok = syncFromProvider(appCtx, epgCache, provider, providerKey, channelEpgIds, forceFullSync, progressCallback, new DelegatingListener(syncSuccess, (byte) 6));
            // Only a successful run marks the key complete. After a failure, the first shortcut in
            // startSync does not apply to this key.
            if (ok) {
                completedSyncs.add(providerKey);
            }
        } finally {
            // The database and the activeSyncs claim are released even if the sync throws.
            epgCache.close();
            activeSyncs.remove(providerKey);
        }
    }
}
