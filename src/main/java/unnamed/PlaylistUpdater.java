/*
 * Refreshes saved playlists in the background. startPlaylistUpdate sets the shared updating flag
 * and queues one task on a single-thread executor. syncPlaylist then syncs the live channel
 * catalog into a LiveCatalogCache and records the sync time. After that it runs either a full EPG
 * sync or microSyncEpg, a capped per-channel fetch of short EPG listings. Progress goes to
 * listeners through the main-thread handler, and helpers decode Base64 text and parse listing
 * timestamps.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.pelvavex.app.EpgDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PlaylistUpdater {
    /**
     * With a single thread, queued update tasks run one at a time, in the order they were
     * submitted.
     */
    public static final ExecutorService executor;
    public static final Handler mainHandler;
    public static final CopyOnWriteArrayList listeners;
    /**
     * Volatile, so a check from any thread sees the latest write. startPlaylistUpdate sets it
     * before queueing.
     */
    public static volatile boolean updating;

    static {
        final ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory((byte) 5));
        executor = newSingleThreadExecutor;
        mainHandler = new Handler(Looper.getMainLooper());
        listeners = new CopyOnWriteArrayList();
        PlaylistUpdater.updating = false;
    }

    public static void addListener(final DownloadListener listener) {
        // Null and duplicate listeners are ignored. The copy-on-write list lets listeners be added
        // while the list is being iterated.
        if (listener != null && !PlaylistUpdater.listeners.contains(listener)) {
            PlaylistUpdater.listeners.add(listener);
        }
    }

    /**
     * Null or empty input gives "". Otherwise the input is decoded with default Base64 flags and
     * read as trimmed UTF-8. If decoding throws, the input is returned unchanged.
     */
    public static String decodeBase64(final String s) {
        if (s == null || s.isEmpty()) {
            return "";
        }
        try {
            return new String(Base64.decode(s, 0), StandardCharsets.UTF_8).trim();
        } catch (final Exception ex) {
            return s;
        }
    }

    public static void postProgress(final int n, final int n2, final int n3, final DownloadListener downloadListener, final String s, final String s2) {
        // Posting to the main looper makes the MovieLoadTask, and so the listener callback, run on
        // the UI thread.
        PlaylistUpdater.mainHandler.post(new MovieLoadTask(n, n2, n3, downloadListener, s, s2));
    }

    public static int countChannels(final Context context, final JSONObject jsonObject) {
        final String accountKey = DialogUtils.playlistKey(jsonObject);
        // The cache is closed by try-with-resources, and any failure opening or counting is
        // reported as 0 channels.
        try (final LiveCatalogCache liveCatalogCache = new LiveCatalogCache(context, accountKey)) {
            return liveCatalogCache.countChannels();
        } catch (final Exception ex) {
            return 0;
        }
    }

    public static void microSyncEpg(final Context context, final String s, final String s2, final String s3, final ArrayList<String> list) {
        if (context == null || list.isEmpty()) {
            return;
        }
        // At most 5 channels are fetched and the deadline is 5 seconds. For example, 12 new ids
        // give at most 5 requests. The deadline is checked only before each request, so one
        // started just before it can still run up to its 2 s connect and 3 s read timeouts.
        final int min = Math.min(list.size(), 5);
        Log.i("PlaylistUpdater", "Tier-1 Micro-Sync: Fetching Now/Next EPG for " + min + " new channels in " + s3);
        final long n = System.currentTimeMillis() + 5000L;
        try (final EpgDatabase epgCache = new EpgDatabase(context, s3)) {
            final ArrayList<EpgDatabase.EpgProgramItem> list2 = new ArrayList<EpgDatabase.EpgProgramItem>();
            for (int n2 = 0; n2 < min; ++n2) {
                if (System.currentTimeMillis() > n) {
                    Log.w("PlaylistUpdater", "Tier-1 Micro-Sync: Deadline reached, skipping remaining channels");
                    break;
                }
                final String s4 = list.get(n2);
                if (s4 != null) {
                    if (s4.isEmpty()) {
                        continue;
                    }
                    HttpURLConnection httpURLConnection = null;
                    try {
                        // The query reuses the credential string s2 and asks for up to 10 listings
                        // for the URL-encoded stream id.
                        httpURLConnection = (HttpURLConnection)URI.create(s + "/player_api.php?" + s2 + "&action=get_short_epg&stream_id=" + Uri.encode(s4) + "&limit=10").toURL().openConnection();
                        httpURLConnection.setConnectTimeout(2000);
                        httpURLConnection.setReadTimeout(3000);
                        String s5 = PlayerEngines.getUserAgent(context);
                        if (s5 == null || s5.isEmpty()) {
                            s5 = "VLC/3.0.18 (Linux; Android TV; TV+)";
                        }
                        httpURLConnection.setRequestProperty("User-Agent", s5);
                        // A non-200 reply skips the channel. The continue runs inside the try, so
                        // the finally block still disconnects.
                        if (httpURLConnection.getResponseCode() != 200) {
                            continue;
                        }
                        try (final InputStream inputStream = httpURLConnection.getInputStream()) {
                            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                            final StringBuilder sb = new StringBuilder();
                            while (true) {
                                final String line = bufferedReader.readLine();
                                if (line == null) {
                                    break;
                                }
                                sb.append(line);
                            }
                            // Lines are joined without separators before JSON parsing. A reply
                            // with no epg_listings array adds nothing for that channel.
                            final JSONArray optJSONArray = new JSONObject(sb.toString()).optJSONArray("epg_listings");
                            if (optJSONArray == null) {
                                continue;
                            }
                            for (int n3 = 0; n3 < optJSONArray.length(); ++n3) {
                                final JSONObject optJSONObject = optJSONArray.optJSONObject(n3);
                                if (optJSONObject == null) {
                                    continue;
                                }
                                final long timestamp = parseTimestamp(optJSONObject, "start_timestamp", "start");
                                // The stop time comes from stop_timestamp or end, and if that
                                // gives 0 or less, from end_timestamp or end.
                                long timestamp2 = parseTimestamp(optJSONObject, "stop_timestamp", "end");
                                if (timestamp2 <= 0L) {
                                    timestamp2 = parseTimestamp(optJSONObject, "end_timestamp", "end");
                                }
                                // Entries with no positive start, or that end at or before they
                                // start, are dropped.
                                if (timestamp <= 0L || timestamp2 <= timestamp) {
                                    continue;
                                }
                                list2.add(new EpgDatabase.EpgProgramItem(s4, timestamp, timestamp2, decodeBase64(optJSONObject.optString("title")), decodeBase64(optJSONObject.optString("description"))));
                            }
                        }
                    } catch (final Throwable t) {
                        // An error on one channel is logged and the loop moves on to the next.
                        Log.w("PlaylistUpdater", "Micro-sync error for channel " + s4 + ": " + t.getMessage());
                    } finally {
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                    }
                }
            }
            // All collected programs are inserted in one call, and only when at least one was
            // parsed.
            if (!list2.isEmpty()) {
                epgCache.insertApiPrograms(list2);
                Log.i("PlaylistUpdater", "Tier-1 Micro-Sync: Ingested " + list2.size() + " programs for " + list.size() + " new channels in <200ms");
            }
        } catch (final Throwable t2) {
            Log.w("PlaylistUpdater", "Tier-1 Micro-Sync overall error: " + t2.getMessage());
        }
    }

    /**
     * Reads key s, falling back to key s2 when s is empty. A plain integer such as " 42 " is
     * returned as 42. Otherwise the text is parsed as "yyyy-MM-dd HH:mm:ss" in the default time
     * zone and turned into epoch seconds. Empty or unparseable text gives 0.
     */
    public static long parseTimestamp(final JSONObject jsonObject, final String s, final String s2) {
        String s3;
        if ((s3 = jsonObject.optString(s)).isEmpty()) {
            s3 = jsonObject.optString(s2);
        }
        if (s3.isEmpty()) {
            return 0L;
        }
        try {
            return Long.parseLong(s3.trim());
        } catch (final Exception ex) {
            try {
                final Date parse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s3.trim());
                if (parse != null) {
                    return parse.getTime() / 1000L;
                }
                return 0L;
            } catch (final Exception ex2) {
                return 0L;
            }
        }
    }

    /**
     * Returns true when the catalog changed or b forces it, in which case the EPG sync ran, and
     * false when nothing changed. getString throws if serverUrl, username or password is missing.
     */
    public static boolean syncPlaylist(final Context context, final JSONObject jsonObject, final boolean b, final int n, final int n2, final DownloadListener downloadListener) throws Exception {
        final String buildAccountKey = DialogUtils.playlistKey(jsonObject);
        final String optString = jsonObject.optString("id");
        final String optString2 = jsonObject.optString("name", "Playlist");
        // Trailing slashes are stripped so the later "/player_api.php" path does not double them,
        // for example "host//" becomes "host".
        final String replaceAll = jsonObject.getString("serverUrl").replaceAll("/+$", "");
        final String str = "username=" + Uri.encode(jsonObject.getString("username")) + "&password=" + Uri.encode(jsonObject.getString("password"));
        final File file = new File(context.getFilesDir(), UiHelpers.concat3("live-catalog-", buildAccountKey, ".json"));
        try {
            // A failure in prepareAccount is ignored, and the catalog sync still runs.
            DialogUtils.prepareAccount(context, jsonObject);
        } catch (final Exception ex) {}
        postProgress(n, n2, 0, downloadListener, optString2, "CATALOG");
        try (final LiveCatalogCache liveCatalogCache = new LiveCatalogCache(context, buildAccountKey)) {
            boolean b2;
            try {
                // The streaming sync reports whether anything changed. If it throws, the catalog
                // is downloaded to the account file instead, and any synced row counts as a
                // change.
                b2 = CatalogStreamUtils.syncLiveCatalog(replaceAll, str, liveCatalogCache, optString, new AdsListenerConsumer((byte)0, n, n2, downloadListener, optString2));
            }
            catch (final Exception ex2) {
                // Fall back to downloading the full catalog file
                CatalogStreamUtils.downloadCatalog(replaceAll, str, "get_live_categories", "get_live_streams", "channels", file);
                b2 = liveCatalogCache.syncFromFile(file, optString) > 0;
            }
            postProgress(n, n2, 100, downloadListener, optString2, "CATALOG");
            final long currentTimeMillis = System.currentTimeMillis();
            // The sync time is recorded whether or not anything changed.
            liveCatalogCache.setLastSyncTimestamp(currentTimeMillis);
            DialogUtils.recordSync(context, optString, currentTimeMillis);
            ArrayList<String> list;
            // The missing ids are copied under the cache's lock, so the micro-sync works on a
            // snapshot.
            synchronized (liveCatalogCache) {
                list = new ArrayList(liveCatalogCache.missingChannelIds);
            }
            // The per-channel fetch runs only when nothing changed, no full sync was forced and
            // some channels have no guide data. Otherwise the full EPG sync below covers them.
            if (!b2 && !b && !list.isEmpty()) {
                microSyncEpg(context, replaceAll, str, buildAccountKey, list);
            }
            if (b2 || b) {
                Log.i("PlaylistUpdater", "Syncing EPG for " + optString2);
                postProgress(n, n2, 0, downloadListener, optString2, "EPG");
                final HashSet lookupKeys = liveCatalogCache.getLookupKeys();
                try {
                    // An EPG failure is logged only, and 100% progress is still posted and true
                    // returned.
                    EpgSync.syncGuarded(context, jsonObject, buildAccountKey, lookupKeys, b, new AdsListenerConsumer((byte)1, n, n2, downloadListener, optString2));
                }
                catch (final Throwable t) {
                    Log.w("PlaylistUpdater", "EPG sync error for " + optString2 + ": " + t.getMessage());
                }
                postProgress(n, n2, 100, downloadListener, optString2, "EPG");
                return true;
            }
            Log.i("PlaylistUpdater", "No changes detected in " + optString2 + " (up to date).");
            return false;
        }
    }

    public static void startPlaylistUpdate(final Context context, final boolean b, final SettingsCallback settingsCallback) {
        // A call made while an update is running only reports a message to the callback and queues
        // nothing.
        if (PlaylistUpdater.updating) {
            if (settingsCallback != null) {
                settingsCallback.onMetadata("Updater", "Playlist update already in progress");
            }
            return;
        }
        // The application context is passed so the queued task does not keep the caller's context.
        final Context applicationContext = context.getApplicationContext();
        PlaylistUpdater.updating = true;
        PlaylistUpdater.executor.execute(new MultiTaskRunnable(applicationContext, settingsCallback, b, (byte)3));
    }
}
