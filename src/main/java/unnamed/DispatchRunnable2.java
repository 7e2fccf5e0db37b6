/*
 * Packs a target, an argument and a kind byte into one Runnable whose run switches on kind to
 * perform a single deferred task. Some cases just forward to a media library helper. Others do app
 * work: fetching account provisioning, syncing a live catalog and its EPG, pruning old EPG
 * programs, loading and downscaling poster or backdrop images, or showing import errors. Both
 * fields are cast to whatever the chosen case expects, so the creator must pair each kind with
 * matching objects. Network cases block the calling thread and hand view updates back through
 * runOnUiThread.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.media3.common.Timeline;
import androidx.media3.common.audio.AudioManagerCompat;
import androidx.media3.common.util.BackgroundThreadStateHandler;
import androidx.media3.common.util.ConditionVariable;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.NetworkTypeObserver;
import androidx.media3.exoplayer.CodecParameters;
import androidx.media3.exoplayer.analytics.MediaMetricsListener;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.drm.OfflineLicenseHelper;
import androidx.media3.exoplayer.hls.HlsContentSteeringTracker;
import androidx.media3.exoplayer.hls.HlsInterstitialsAdsLoader;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.EpgDatabase;
import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.MovieDetailActivity;
import com.pelvavex.app.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class DispatchRunnable2 implements Runnable {
    /**
     * kind selects the case in run; target and argument are untyped and read differently by each
     * case.
     */
    public final byte kind;
    public final Object target;
    public final Object argument;

    public DispatchRunnable2(Object target, Object argument, byte kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    public final void run() {
        // The outer try catches everything only to rethrow it as is, so checked exceptions from
        // helpers can pass through run, which declares none.
        try {
            switch (this.kind) {
                // Library-helper cases such as this one only pass target and argument to a static
                // helper and do nothing else.
                case 0:
                    AdsMediaSource.c((AdsMediaSource) this.target, (Timeline) this.argument);
                    break;
                case 1: {
                    Activity activity = (Activity) this.target;
                    String message = (String) this.argument;
                    // No dialog is shown on an activity that is finishing or destroyed.
                    if (!activity.isFinishing() && !activity.isDestroyed()) AnnouncementDialogs.showAnnouncements(activity, message);
                    break;
                }
                case 2: {
                    Context ctx = (Context) this.target;
                    SettingsUpdateCallback callback = (SettingsUpdateCallback) this.argument;
                    try {
                        // ctx.MODE_PRIVATE is the static Context constant, reached through an
                        // instance.
                        SharedPreferences prefs = ctx.getSharedPreferences("session", ctx.MODE_PRIVATE);
                        String token = prefs.getString("deviceToken", "");

                        // Without a stored token no request is sent: the callback gets 401 at
                        // once, and break leaves the switch, skipping the rest of the case.
                        if (token.isEmpty()) {
                            callback.onError(401, "Device is not authenticated. Please re-login.");
                            break;
                        }

                        // Blocking network call, so this case must run off the main thread.
                        URL url = URI.create(DialogUtils.resolveUrl("/api/v1/provision")).toURL();
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("GET");
                        conn.setConnectTimeout(8000);
                        conn.setReadTimeout(12000);
                        conn.setRequestProperty("Accept", "application/json");
                        conn.setRequestProperty("Authorization", "Bearer " + token);

                        int code = conn.getResponseCode();
                        // Successful responses are read from the input stream and the others from
                        // the error stream, so an error body can still be parsed below.
                        String body = AppUtils.readStream(code >= 200 && code < 300 ? conn.getInputStream() : conn.getErrorStream());

                        // A 403 reads the error field: account_expired gets the expired message,
                        // while any other value, or a missing field defaulting to
                        // account_disabled, gets the disabled message. A body that is not JSON
                        // throws and is reported with code -1.
                        if (code == 403) {
                            JSONObject errorJson = new JSONObject(body);
                            String errorCode = errorJson.optString("error", "account_disabled");
                            if ("account_expired".equals(errorCode)) {
                                callback.onError(403, "Account has expired.");
                            } else {
                                callback.onError(403, "Account is disabled by provider.");
                            }
                        } else if (code == 401) {
                            // A 401 drops the stored token, so later calls stop at the empty-token
                            // check until a new token is stored.
                            prefs.edit().remove("deviceToken").apply();
                            callback.onError(401, "Device registration expired or revoked.");
                        } else if (code >= 200 && code < 300) {
                            JSONObject responseJson = new JSONObject(body);

                            // Update local provision cache
                            prefs.edit().putString("provision", body).apply();

                            // Runs after the cache write is queued; apply updates the in-memory
                            // preferences at once, so readers see the new provision right away.
                            DialogUtils.onProvisionSaved();

                            // These defaults remain when the response has no account object, or
                            // when that object lacks name or expiresAt.
                            String accName = "Account";
                            String expDate = "Unlimited";

                            if (responseJson.has("account")) {
                                JSONObject accObj = responseJson.getJSONObject("account");
                                accName = accObj.optString("name", "Account");
                                expDate = accObj.optString("expiresAt", "Unlimited");
                            }

                            // Process global settings if present
                            if (responseJson.has("settings")) {
                                JSONObject settingsJson = responseJson.getJSONObject("settings");
                                SharedPreferences playbackPrefs = ctx.getSharedPreferences("playback_settings", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = playbackPrefs.edit();

                                // The server value is only a default: it is written only when
                                // start_last_channel is absent locally, so an existing local
                                // choice is never overwritten.
                                if (!playbackPrefs.contains("start_last_channel") && settingsJson.has("shouldAutoStartLastChannel")) {
                                    boolean val = settingsJson.optBoolean("shouldAutoStartLastChannel", false);
                                    editor.putBoolean("start_last_channel", val);
                                }

                                editor.apply();
                            }

                            callback.onSuccess(accName, expDate, true);
                        } else {
                            // Any other status, e.g. 500, yields "Server error (HTTP 500)".
                            callback.onError(code, "Server error (HTTP " + code + ")");
                        }
                    } catch (Exception e) {
                        // Any exception, including I/O errors and JSON parse failures on a 2xx
                        // body, is reported as code -1 with the exception's message.
                        callback.onError(-1, "Connection failed: " + e.getMessage());
                    }
                    break;
                }
                case 3:
                    AudioManagerCompat.a((Context) this.target, (ConditionVariable) this.argument);
                    break;
                case 4:
                    AudioRendererEventListener.EventDispatcher.e((AudioRendererEventListener.EventDispatcher) this.target, (CodecParameters) this.argument);
                    break;
                case 5:
                    AudioRendererEventListener.EventDispatcher.n((AudioRendererEventListener.EventDispatcher) this.target, (String) this.argument);
                    break;
                case 6:
                    BackgroundThreadStateHandler.a((BackgroundThreadStateHandler) this.target, (ValueMapper)this.argument);
                    break;
                case 7: {
                    BrowserActivity activity = (BrowserActivity) this.target;
                    JSONObject source = (JSONObject) this.argument;
                    // Nothing is synced if the activity is finishing or destroyed, or if
                    // PlaylistUpdater.updating is true.
                    if (activity.isFinishing() || activity.isDestroyed() || PlaylistUpdater.updating) break;
                    // Lowers this thread's priority for the long sync; the setting stays on the
                    // thread for whatever runs on it afterwards.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    try {
                        final String sourceId = DialogUtils.playlistKey(source);
                        final String playlistId = source.optString("id");
                        // Trailing slashes are stripped, e.g. "server//" becomes "server", so API
                        // paths can be appended with a single slash.
                        final String serverUrl = source.getString("serverUrl").replaceAll("/+$", "");
                        // The credentials are URL-encoded, so characters such as & or = in them
                        // cannot break the query string.
                        final String authParams = "username=" + android.net.Uri.encode(source.getString("username"))
                                + "&password=" + android.net.Uri.encode(source.getString("password"));
                        // The file name includes the source key, so each playlist's full-download
                        // fallback writes its own file.
                        final File catalogCacheFile = new File(activity.getFilesDir(), "live-catalog-" + sourceId + ".json");
                        boolean deepCatalogChanged;
                        // try-with-resources closes the cache after syncing and reading, including
                        // on error.
                        try (LiveCatalogCache catalogCache = new LiveCatalogCache(activity, sourceId)) {
                            // Falls back to a full catalog download when the incremental sync fails.
                            try {
                                deepCatalogChanged = CatalogStreamUtils.syncLiveCatalog(serverUrl, authParams, catalogCache, playlistId, null);
                            } catch (Exception streamEx) {
                                // The fallback downloads categories and streams into the file,
                                // then imports it; the catalog counts as changed when at least one
                                // row was written.
                                CatalogStreamUtils.downloadCatalog(serverUrl, authParams, "get_live_categories", "get_live_streams", "channels", catalogCacheFile);
                                int writeCount = catalogCache.syncFromFile(catalogCacheFile, playlistId);
                                deepCatalogChanged = writeCount > 0;
                            }

                            // The sync timestamp is recorded whether or not anything changed.
                            long syncTime = System.currentTimeMillis();
                            catalogCache.setLastSyncTimestamp(syncTime);

                            if (deepCatalogChanged) {
                                Log.i("LiveSync", "Changes detected in playlist " + source.optString("name") + "; updating catalog and syncing EPG.");
                                // Categories and channels are read here, while the cache is still
                                // open; the UI task posted next receives these lists and may run
                                // after the cache has been closed.
                                final ArrayList finalGroups = catalogCache.getCategories();
                                final ArrayList<MediaItem2> finalChannels = catalogCache.getAllChannels();

                                activity.runOnUiThread(new TaskDispatcher(activity, source, finalGroups, finalChannels, (byte)3));

                                // Each channel adds its id and, when non-empty, its epgId; the set
                                // drops duplicates before the EPG sync starts.
                                java.util.HashSet<String> allNames = new java.util.HashSet<>();
                                for (MediaItem2 ch : finalChannels) {
                                    if (ch.epgId != null && !ch.epgId.isEmpty()) allNames.add(ch.epgId);
                                    allNames.add(ch.id);
                                }
                                EpgSync.startSync(activity, source, allNames, null);
                            } else {
                                Log.i("LiveSync", "No changes detected in playlist " + source.optString("name") + "; skipping EPG update (TiviMate mode).");
                            }
                        }
                    } catch (Throwable e) {
                        // Any failure, including Errors, is logged and swallowed, so a failed sync
                        // ends this case without reaching the outer rethrow.
                        Log.w("LiveSync", "Background sync error for " + source.optString("name"), e);
                    }
                    break;
                }
                case 8: {
                    BrowserActivity activity2 = (BrowserActivity) this.target;
                    List<ChannelGroup> playlists = (List<ChannelGroup>) this.argument;
                    // Starts at 0, so an empty playlist list or channels without catchup give a
                    // provider maximum of 0.
                    int providerMaxDays = 0;
                    for (ChannelGroup playlist : playlists) {
                        // Entries are untyped and cast to MediaItem2; an entry of any other type
                        // throws ClassCastException, which escapes run.
                        for (Object source2 : playlist.entries) {
                            providerMaxDays = Math.max(providerMaxDays, ((MediaItem2) source2).catchupDays);
                        }
                    }
                    // Retention is kept between 1 and 7 days
                    int maxHistoryDays = Math.max(1, Math.min(7, providerMaxDays));
                    // Worked values: a provider maximum of 0 stores 1, 3 stores 3 and 14 stores 7.
                    // The policy is saved before any pruning starts.
                    activity2.getApplicationContext().getSharedPreferences("epg_retention_policy", Context.MODE_PRIVATE).edit().putInt("history_days", maxHistoryDays).apply();
                    for (ChannelGroup playlist2 : playlists) {
                        // Each playlist's EPG database is keyed by the same playlistKey as the
                        // catalog cache and is closed after its pass. A failure on one playlist is
                        // ignored, so the remaining playlists are still pruned.
                        try (EpgDatabase epg = new EpgDatabase(activity2, DialogUtils.playlistKey(playlist2.json))) {
                            // Removes programs whose stop time is earlier than the cutoff; the
                            // cutoff is passed as a string bind argument.
                            int deleted = epg.getWritableDatabase().delete("programs", "stop < ?", new String[]{String.valueOf(epg.getRetentionCutoff())});
                            if (deleted > 0) epg.checkpointWal();
                        } catch (Exception ignored) {
                        }
                    }
                    Log.i("EpgRetention", "Historical EPG retention set to " + maxHistoryDays + " day(s); provider maximum=" + providerMaxDays);
                    break;
                }
                case 9: {
                    BrowserActivity activity3 = (BrowserActivity) this.target;
                    Throwable ex = (Throwable) this.argument;
                    String errorMessage = "Playlist import failed: " + ex.getMessage();
                    // Hides the progress bar and shows the message, e.g. "Playlist import failed:
                    // timeout"; it touches views, so this case must run on the UI thread.
                    activity3.browserProgress.setVisibility(View.GONE);
                    activity3.statusText.setText(errorMessage);
                    break;
                }
                case 10:
                    ((ListListener) this.target).onListUpdated((ArrayList) this.argument);
                    break;
                case 11:
                    DownloadHelper.c((DownloadHelper) this.target, (IOException) this.argument);
                    break;
                case 12:
                    DownloadHelper.a((DownloadHelper) this.target, (DownloadHelper.Callback) this.argument);
                    break;
                case 13: {
                    // Fetches one feed and appends its parsed events to acc; a null or empty
                    // response, or any exception, leaves acc unchanged, so one bad feed only loses
                    // its own events.
                    ScoreboardFeed src = (ScoreboardFeed) this.target;
                    List acc = (List) this.argument;
                    try {
                        String json = ScheduleApi.fetchUrl(src.url);
                        if (json != null && !json.isEmpty()) {
                            acc.addAll(ScheduleApi.parseEvents(json, src.name, src.category));
                        }
                    } catch (Exception ignored) {}
                    break;
                }
                case 14:
                    HlsContentSteeringTracker.b((HlsContentSteeringTracker) this.target, (String)this.argument);
                    break;
                case 15:
                    HlsInterstitialsAdsLoader.l((Handler) this.target, (UiUpdateTask) this.argument);
                    break;
                case 16:
                    HlsInterstitialsAdsLoader.g((Handler) this.target, (TaskDispatcher) this.argument);
                    break;
                case 17:
                    MediaMetricsListener.d((MediaMetricsListener) this.target, (TrackChangeEvent)this.argument);
                    break;
                case 18:
                    MediaMetricsListener.c((MediaMetricsListener) this.target, (NetworkEvent)this.argument);
                    break;
                case 19:
                    MediaMetricsListener.a((MediaMetricsListener) this.target, (PlaybackErrorEvent)this.argument);
                    break;
                case 20:
                    MediaMetricsListener.b((MediaMetricsListener) this.target, (PlaybackMetrics)this.argument);
                    break;
                case 21:
                    MediaMetricsListener.e((MediaMetricsListener) this.target, (PlaybackStateEvent)this.argument);
                    break;
                case 22:
                    MediaSourceEventListener.EventDispatcher.a((Consumer) this.target, (MediaSourceEventListener) this.argument);
                    break;
                case 23: {
                    MovieActivity movieActivity = (MovieActivity) this.target;
                    Throwable posterKey = (Throwable)this.argument;
                    String finalErrorMessage = "Movie import failed: " + posterKey.getMessage();
                    // Views are updated here, so this case must run on the UI thread, like case 9.
                    movieActivity.progressBar.setVisibility(View.GONE);
                    movieActivity.statusView.setText(finalErrorMessage);
                    // The state card is optional; when present, it also shows the error with the
                    // movies icon.
                    PosterImageLoader stateView = movieActivity.stateCard;
                    if (stateView != null) {
                        stateView.showError(R.drawable.ic_nav_movies, "Unable to Load Movies", finalErrorMessage);
                    }
                    break;
                }
                case 24: {
                    // Loads a backdrop bitmap and keeps decoded bitmaps in posterCache by URL, so
                    // repeated requests skip the download. Any failure leaves the backdrop
                    // unchanged.
                    MovieActivity posterActivity = (MovieActivity) this.target;
                    String url = (String) this.argument;
                    try {
                        Bitmap cached;
                        // The lock is held only around the get and the put, never during the
                        // download or decode.
                        synchronized (posterActivity.posterCache) {
                            cached = (Bitmap) posterActivity.posterCache.get(url);
                        }
                        if (cached == null) {
                            URL u = URI.create(url).toURL();
                            HttpURLConnection c = (HttpURLConnection) u.openConnection();
                            c.setConnectTimeout(6000);
                            c.setReadTimeout(12000);
                            try (InputStream in = c.getInputStream()) {
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                // The whole response is buffered in memory in 16 KB chunks before
                                // decoding, because decoding needs the complete byte array twice.
                                byte[] b = new byte[16384];
                                int n;
                                while ((n = in.read(b, 0, b.length)) != -1) {
                                    bos.write(b, 0, n);
                                }
                                byte[] bytes = bos.toByteArray();
                                if (bytes != null && bytes.length > 0) {
                                    BitmapFactory.Options opts = new BitmapFactory.Options();
                                    // The first pass reads only the dimensions, without allocating
                                    // pixels.
                                    opts.inJustDecodeBounds = true;
                                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
                                    // Uses the smaller whole ratio to 640x360, e.g. 1920x1080
                                    // gives min(3, 3) = 3, and 1000x300 gives min(1, 0) = 0,
                                    // raised to 1 below, so neither side is scaled under its 640
                                    // or 360 target.
                                    int scale = Math.min(opts.outWidth / 640, opts.outHeight / 360);
                                    opts.inSampleSize = Math.max(1, scale);
                                    opts.inJustDecodeBounds = false;
                                    // RGB_565 uses two bytes per pixel instead of four and drops
                                    // alpha.
                                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                                    cached = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
                                    if (cached != null) {
                                        synchronized (posterActivity.posterCache) {
                                            posterActivity.posterCache.put(url, cached);
                                        }
                                    }
                                }
                            } finally {
                                c.disconnect();
                            }
                        }
                        // Posts the bitmap only while its URL is still the current backdrop, so a
                        // slow load for an earlier selection does not replace a newer one.
                        if (cached != null && url.equals(posterActivity.currentBackdropUrl)) {
                            final Bitmap finalCached = cached;
                            posterActivity.runOnUiThread(new DispatchRunnable4(posterActivity, url, finalCached, (byte)10));
                        }
                    } catch (Exception ignored) {
                    }
                    break;
                }
                case 25: {
                    // Fetches and decodes a detail image with no cache and no URL check, sampling
                    // down only above 1920x1080; any failure is ignored.
                    Activity detailActivity = (MovieDetailActivity) this.target;
                    String imageUrl = (String) this.argument;
                    try {
                        HttpURLConnection conn = (HttpURLConnection) URI.create(imageUrl).toURL().openConnection();
                        conn.setConnectTimeout(8000);
                        conn.setReadTimeout(15000);
                        try (InputStream in = conn.getInputStream()) {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            byte[] chunk = new byte[8192];
                            int n;
                            while ((n = in.read(chunk)) != -1) {
                                bos.write(chunk, 0, n);
                            }
                            byte[] bytes = bos.toByteArray();
                            if (bytes.length > 0) {
                                BitmapFactory.Options opts = new BitmapFactory.Options();
                                opts.inJustDecodeBounds = true;
                                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
                                int outWidth = opts.outWidth;
                                int sampleSize;
                                // Images no larger than 1920x1080 are decoded at full size.
                                if (outWidth <= 1920 && opts.outHeight <= 1080) {
                                    sampleSize = 1;
                                } else {
                                    // Largest power of two that keeps the image at least 1920x1080
                                    int halfWidth = outWidth / 2;
                                    int halfHeight = opts.outHeight / 2;
                                    // e.g. 7680x4320 has halves 3840x2160: sampleSize 1 and 2 both
                                    // pass, 4 fails, so 4 is used and the image decodes at
                                    // 1920x1080.
                                    for (sampleSize = 1; halfWidth / sampleSize >= 1920 && halfHeight / sampleSize >= 1080; sampleSize *= 2) {}
                                }
                                opts.inSampleSize = Math.max(1, sampleSize);
                                opts.inJustDecodeBounds = false;
                                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                                Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
                                if (decoded != null) {
                                    // Views may only be updated on the UI thread, so the decoded
                                    // bitmap is posted there.
                                    detailActivity.runOnUiThread(new DispatchRunnable4(detailActivity, imageUrl, decoded, (byte)11));
                                }
                            }
                        } finally {
                            conn.disconnect();
                        }
                    } catch (Exception ignored) {
                    }
                    break;
                }
                case 26:
                    NetworkTypeObserver.a((NetworkTypeObserver) this.target, (Context)this.argument);
                    break;
                case 27:
                    OfflineLicenseHelper.b((OfflineLicenseHelper) this.target, (SettableValueFuture)this.argument);
                    break;
                // Every kind not listed above lands here; the Option's value must hold the
                // announcement text as a String.
                default: {
                    Activity activity4 = (Activity) this.target;
                    Option storedDialogData = (Option) this.argument;
                    AnnouncementDialogs.showAnnouncements(activity4, (String) storedDialogData.value);
                    break;
                }
            }

        } catch (Throwable throwable) {
            // The Throwable leaves run unwrapped, so callers see the original type and stack
            // trace.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Because T is erased, the cast is unchecked and Java accepts throwing any Throwable without
     * declaring it. The method never returns; the RuntimeException return type only lets the call
     * site be written as a throw statement.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T)throwable;
    }
}
