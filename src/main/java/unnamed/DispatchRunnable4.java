/*
 * Bundles three untyped arguments and a selector byte into one Runnable, so many small tasks can
 * be handed to handlers, threads or runOnUiThread without a class of their own. run() switches on
 * the selector, casts the arguments to the types that branch expects, and then either forwards
 * them to a static helper or does the work inline. The inline work covers applying loaded catalogs
 * to the browser screen, gathering cast avatars from memory, disk, known URLs and Wikipedia,
 * saving avatars, and binding bitmaps only to views still waiting for them. It also checks device
 * provisioning, refreshes one playlist, reports failures and opens a downloaded update in the
 * installer. Some branches pass their results on to another branch of the same class: case 14
 * posts case 15 on the main handler, and case 19 sends case 20 through runOnUiThread.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioTrackAudioOutput;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.KeyRequestInfo;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ads.ServerSideAdInsertionMediaSource;
import androidx.media3.exoplayer.source.preload.BasePreloadManager;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.MovieDetailActivity;
import com.pelvavex.app.PanelTvApplication;
import com.pelvavex.app.PlayerActivity;
import com.pelvavex.app.R;
import com.pelvavex.app.SeriesActivity;
import com.pelvavex.app.SettingsActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Runs one of several posted tasks, selected by {@link #kind}, on its three captured arguments.
 */
public final class DispatchRunnable4 implements Runnable {

    /**
     * Selects the branch in run(); 0 through 26 each have a case, and every other value takes the
     * default branch.
     */
    public final byte kind;
    /**
     * The three arguments are stored untyped and each case casts them to the types it needs, so
     * the poster must pack them in the order and types that case reads; a mismatch throws
     * ClassCastException only when run() executes.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The selector comes last, after the three arguments, as in new DispatchRunnable4(callback,
     * name, message, (byte) 15).
     */
    public DispatchRunnable4(Object first, Object second, Object third, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Cases 0 through 3 do no work of their own: they cast the arguments and forward
                // them to static helpers.
                AudioRendererEventListener.EventDispatcher.i((AudioRendererEventListener.EventDispatcher) this.first, (Format) this.second, (DecoderReuseEvaluation) this.third);
                return;
            case 1:
                AudioTrackAudioOutput.a((AudioTrack) this.first, (Handler) this.second, (ListenerSet) this.third);
                return;
            case 2:
                BasePreloadManager.e((BasePreloadManager) this.first, (MediaItem) this.second, (MediaSource) this.third);
                return;
            case 3:
                BasePreloadManager.c((BasePreloadManager) this.first, (MediaItem) this.second, (Matcher2) this.third);
                return;
            case 4: {
                // Case 4 replaces the activity's catalog list with freshly loaded catalogs and
                // reselects the active playlist, skipping everything if the activity is finishing
                // or destroyed so the views of a closing screen are not touched.
                BrowserActivity browserActivity = (BrowserActivity) this.first;
                ArrayList catalogs = (ArrayList) this.second;
                String activePlaylistId = (String) this.third;

                ArrayList playlists = browserActivity.playlists;
                if (!browserActivity.isFinishing() && !browserActivity.isDestroyed()) {
                    // Clearing and refilling keeps the same list object, so any holder of
                    // browserActivity.playlists sees the new catalogs.
                    playlists.clear();
                    playlists.addAll(catalogs);
                    ChannelGroup activePlaylist = browserActivity.findPlaylistById(activePlaylistId);
                    browserActivity.activePlaylist = activePlaylist;
                    // When the id matches no catalog the first one is chosen instead; this
                    // fallback needs at least one catalog, since get(0) on an empty list throws
                    // IndexOutOfBoundsException.
                    if (activePlaylist == null) {
                        activePlaylist = (ChannelGroup) playlists.get(0);
                        browserActivity.activePlaylist = activePlaylist;
                    }
                    browserActivity.setActivePlaylist(activePlaylist);
                    browserActivity.displayCatalog(true);
                    Log.i("TvStartup", "hydrateFrame1FromLocalDb: complete unified displayCatalog rendered (" + playlists.size() + " catalogs)");
                }
                return;
            }
            case 5: {
                // Case 5 builds a cast list from a comma-separated name string and fills in
                // avatars in stages, posting the list to the callback after each stage that adds
                // pictures: cached bitmaps first, then downloads from known image URLs, then
                // Wikipedia lookups for names with neither.
                String names = (String) this.first;
                Context context = (Context) this.second;
                ItemsCallback callback = (ItemsCallback) this.third;
                // The regex absorbs spaces around each comma, so "Tom Hanks , Meg Ryan" gives "Tom
                // Hanks" and "Meg Ryan"; empty parts from doubled commas are skipped below.
                String[] parts = names.split("\\s*,\\s*");
                ArrayList<ThumbnailEntry> members = new ArrayList<>();
                ArrayList<String> unresolved = new ArrayList<>();
                ArrayList<ThumbnailEntry> withKnownUrl = new ArrayList<>();
                for (String part : parts) {
                    String name = part.trim();
                    if (name.isEmpty()) {
                        continue;
                    }
                    // The cap is checked before adding, so at most 12 members are kept and later
                    // names are ignored.
                    if (members.size() >= 12) {
                        break;
                    }
                    String initials;
                    if (name.trim().isEmpty()) {
                        initials = "?";
                    } else {
                        // One word gives its first two letters, several words give the first
                        // letters of the first and last word: "Cher" gives "CH", "Mary Ann Lee"
                        // gives "ML", "X" gives "X".
                        String[] words = name.trim().split("\\s+");
                        if (words.length == 1) {
                            String word = words[0];
                            initials = word.substring(0, Math.min(2, word.length())).toUpperCase(Locale.ROOT);
                        } else {
                            initials = ("" + words[0].charAt(0) + words[words.length - 1].charAt(0)).toUpperCase(Locale.ROOT);
                        }
                    }
                    String key = CastLookup.cacheKey(name);
                    LruCache cache = CastLookup.avatarCache;
                    Bitmap bitmap = (Bitmap) cache.get(key);
                    // Lookup order is the memory cache, then the PNG on disk named after the same
                    // key that case 6 writes; a recycled bitmap counts as a miss, and a decoded
                    // file is put back into the memory cache.
                    if (bitmap == null || bitmap.isRecycled()) {
                        File file = new File(CastLookup.avatarDir(context), key + ".png");
                        // Empty files and decode failures leave bitmap null, so the member falls
                        // through to the network paths.
                        if (file.isFile() && file.length() > 0L) {
                            try {
                                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                if (bitmap != null) {
                                    cache.put(key, bitmap);
                                }
                            } catch (Exception e) {
                                bitmap = null;
                            }
                        } else {
                            bitmap = null;
                        }
                    }
                    // Known image URLs are keyed by the lowercased name, the same key written
                    // after a Wikipedia hit further down.
                    String imageUrl = (String) CastLookup.imageUrls.get(name.toLowerCase(Locale.ROOT));
                    ThumbnailEntry member = new ThumbnailEntry(name, initials, imageUrl, bitmap);
                    members.add(member);
                    // Only members still lacking a bitmap go to a network path: a stored URL means
                    // a direct download, otherwise the name joins the Wikipedia queue.
                    if (bitmap == null) {
                        if (imageUrl != null && !imageUrl.isEmpty()) {
                            withKnownUrl.add(member);
                        } else {
                            unresolved.add(name);
                        }
                    }
                }
                // The first post happens before any network call, so the list appears at once with
                // initials and cached avatars; later posts hand over the same members list after
                // more thumbnails are set on its entries.
                CastLookup.mainHandler.post(new ListCallbackRunnable(callback, members, (byte) 1));

                // Download avatars whose image URL is already known.
                boolean updated = false;
                for (int i = 0; i < withKnownUrl.size(); i++) {
                    ThumbnailEntry member = withKnownUrl.get(i);
                    // The entry's id and title fields are passed; at the Wikipedia step below, id
                    // is compared with the queued names and title receives the found image URL.
                    Bitmap bitmap = CastLookup.downloadAvatar(context, member.id, member.title);
                    if (bitmap != null) {
                        member.thumbnail = bitmap;
                        updated = true;
                    }
                }
                // The refreshed list is posted only if at least one download returned a bitmap.
                if (updated) {
                    CastLookup.mainHandler.post(new ListCallbackRunnable(callback, members, (byte) 2));
                }

                // Look up the remaining names on Wikipedia in batches of ten.
                if (!unresolved.isEmpty()) {
                    int next;
                    // next is assigned at the top of each pass, so every continue below still
                    // advances to the following batch; 23 names give batches [0,10), [10,20) and
                    // [20,23).
                    for (int start = 0; start < unresolved.size(); start = next) {
                        next = start + 10;
                        List<String> batch = unresolved.subList(start, Math.min(next, unresolved.size()));
                        try {
                            StringBuilder titles = new StringBuilder();
                            for (int j = 0; j < batch.size(); j++) {
                                if (j > 0) {
                                    titles.append('|');
                                }
                                // Names become page titles with underscores and are joined with
                                // '|' before URL encoding, so "Tom Hanks" and "Meg Ryan" yield
                                // "Tom_Hanks%7CMeg_Ryan" in the query.
                                titles.append(batch.get(j).replace(' ', '_'));
                            }
                            // prop=pageimages with pithumbsize=200 asks the MediaWiki API for a
                            // thumbnail up to 200 pixels per page, returned as thumbnail.source.
                            String url = "https://en.wikipedia.org/w/api.php?action=query&titles="
                                    + URLEncoder.encode(titles.toString(), "UTF-8")
                                    + "&prop=pageimages&format=json&pithumbsize=200";
                            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                            connection.setRequestMethod("GET");
                            connection.setRequestProperty("User-Agent", "TVPlus/1.0 (Android TV OTT Client; contact: contact@mail.example)");
                            // Each batch waits at most six seconds to connect and six for each
                            // read, bounding how long one stalled request holds this thread.
                            connection.setConnectTimeout(6000);
                            connection.setReadTimeout(6000);
                            // A non-200 status drops only this batch, and the connection is closed
                            // before moving on.
                            if (connection.getResponseCode() != 200) {
                                connection.disconnect();
                                continue;
                            }
                            ByteArrayOutputStream body = new ByteArrayOutputStream();
                            // The body is read in 4 KB chunks; the finally block closes the
                            // connection even when reading throws, and the outer catch then
                            // abandons the batch.
                            try (InputStream inputStream = connection.getInputStream()) {
                                byte[] buffer = new byte[4096];
                                while (true) {
                                    int read = inputStream.read(buffer);
                                    if (read == -1) {
                                        break;
                                    }
                                    body.write(buffer, 0, read);
                                }
                            } finally {
                                connection.disconnect();
                            }
                            JSONObject query = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8)).optJSONObject("query");
                            if (query == null) {
                                continue;
                            }
                            JSONObject pages = query.optJSONObject("pages");
                            if (pages == null) {
                                continue;
                            }
                            Iterator<String> keys = pages.keys();
                            boolean found = false;
                            // Pages without a thumbnail or with an empty source are skipped; every
                            // page that has one is matched against this batch's members.
                            while (keys.hasNext()) {
                                JSONObject page = pages.optJSONObject(keys.next());
                                if (page == null) {
                                    continue;
                                }
                                String title = page.optString("title", "");
                                JSONObject thumbnail = page.optJSONObject("thumbnail");
                                if (thumbnail == null) {
                                    continue;
                                }
                                String source = thumbnail.optString("source", "");
                                if (source.isEmpty()) {
                                    continue;
                                }
                                int size = members.size();
                                // Names and page titles are compared lowercased, with underscores
                                // as spaces and trimmed, and match when equal or when either is a
                                // prefix of the other, so "Tom Hanks" matches the page "Tom Hanks
                                // (actor)"; the first matching member in list order wins and the
                                // loop stops, so one page fills at most one member.
                                for (int j = 0; j < size; j++) {
                                    ThumbnailEntry member = members.get(j);
                                    if (title == null || !batch.contains(member.id)) {
                                        continue;
                                    }
                                    String memberName = member.id.toLowerCase(Locale.ROOT).replace("_", " ").trim();
                                    String pageTitle = title.toLowerCase(Locale.ROOT).replace("_", " ").trim();
                                    if (!memberName.equals(pageTitle) && !pageTitle.startsWith(memberName) && !memberName.startsWith(pageTitle)) {
                                        continue;
                                    }
                                    member.title = source;
                                    // Recording the URL globally lets later calls for the same
                                    // name take the direct-download path instead of querying
                                    // again.
                                    CastLookup.imageUrls.put(member.id.toLowerCase(Locale.ROOT), source);
                                    Bitmap bitmap = CastLookup.downloadAvatar(context, member.id, source);
                                    if (bitmap != null) {
                                        member.thumbnail = bitmap;
                                        found = true;
                                    }
                                    break;
                                }
                            }
                            // A post with the byte 0 follows each batch that downloaded at least
                            // one avatar, so the list may be posted several times.
                            if (found) {
                                CastLookup.mainHandler.post(new ListCallbackRunnable(callback, members, (byte) 0));
                            }
                        } catch (Exception e) {
                            // A failed batch is skipped; the next one is still tried.
                        }
                    }
                }
                return;
            }
            case 6: {
                // Case 6 writes a bitmap to the PNG file that case 5 reads for this key; PNG is
                // lossless, so the quality value 90 has no effect.
                Context context = (Context) this.first;
                String key = (String) this.second;
                Bitmap bitmap = (Bitmap) this.third;
                try (FileOutputStream stream = new FileOutputStream(new File(CastLookup.avatarDir(context), key + ".png"))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                } catch (Exception e) {
                    // Caching the avatar on disk is best effort.
                }
                return;
            }
            case 7:
                // Cases 7 and 8 forward their arguments to static helpers.
                DrmSessionEventListener.EventDispatcher.d((DrmSessionEventListener.EventDispatcher) this.first, (DrmSessionEventListener) this.second, (Exception) this.third);
                return;
            case 8:
                DrmSessionEventListener.EventDispatcher.f((DrmSessionEventListener.EventDispatcher) this.first, (DrmSessionEventListener) this.second, (KeyRequestInfo) this.third);
                return;
            case 9: {
                // Case 9 sets the bitmap only if the view's tag still equals the key it was loaded
                // for, so a view reused for another item in the meantime keeps its own image; a
                // null key never binds.
                Object key = this.first;
                ImageView imageView = (ImageView) this.second;
                Bitmap bitmap = (Bitmap) this.third;
                if (key != null && key.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                    return;
                }
                return;
            }
            case 10: {
                // Case 10 shows a loaded backdrop only while its URL is still the activity's
                // current one, so a slow load for an earlier selection cannot overwrite a newer
                // backdrop; the fade brings alpha to fully opaque over 350 ms.
                MovieActivity movieActivity = (MovieActivity) this.first;
                String backdropUrl = (String) this.second;
                Bitmap bitmap = (Bitmap) this.third;
                if (movieActivity.ambientBackdrop != null && backdropUrl.equals(movieActivity.currentBackdropUrl)) {
                    movieActivity.ambientBackdrop.setImageBitmap(bitmap);
                    movieActivity.ambientBackdrop.animate().alpha(1.0f).setDuration(350L).start();
                    return;
                }
                return;
            }
            case 11: {
                MovieDetailActivity movieDetailActivity = (MovieDetailActivity) this.first;
                String posterUrl = (String) this.second;
                Bitmap bitmap = (Bitmap) this.third;
                // The poster is bound only on a live activity whose poster view is still tagged
                // with this URL.
                if (!movieDetailActivity.isFinishing() && !movieDetailActivity.isDestroyed() && posterUrl.equals(movieDetailActivity.posterView.getTag())) {
                    movieDetailActivity.posterView.setImageBitmap(bitmap);
                    return;
                }
                return;
            }
            case 12: {
                // Case 12 runs one provisioning check: a returned result resets the poll interval,
                // a new value is saved and announced, a failed result clears the session, and an
                // exception backs off.
                PanelTvApplication panelTvApplication = (PanelTvApplication) this.first;
                String panelUrl = (String) this.second;
                SharedPreferences sharedPreferences = (SharedPreferences) this.third;
                try {
                    Option pollResult = PanelTvApplication.provisionDevice(panelUrl);
                    // Any call that returns without throwing resets the interval to 15 seconds,
                    // whatever its flag says.
                    panelTvApplication.pollIntervalMs = 15000L;
                    boolean success = pollResult.flag;
                    if (success && (String) pollResult.value != null) {
                        // A value equal to the stored "provision" string causes no write, callback
                        // or broadcast; only a changed value does.
                        if (!((String) pollResult.value).equals(sharedPreferences.getString("provision", ""))) {
                            sharedPreferences.edit().putString("provision", (String) pollResult.value).apply();
                            DialogUtils.onProvisionSaved();
                            // setPackage limits the broadcast to receivers inside this app.
                            panelTvApplication.sendBroadcast(new Intent("com.pelvavex.app.ACTION_PROVISION_UPDATED").setPackage(panelTvApplication.getPackageName()));
                        }
                        Activity current = panelTvApplication.currentActivity;
                        if ((current instanceof BrowserActivity) && !current.isFinishing()) {
                            // The current screen is notified on the main handler only if it is a
                            // BrowserActivity that is not finishing.
                            panelTvApplication.mainHandler.post(new DispatchRunnable2(current, pollResult, (byte) 28));
                        }
                        return;
                    }
                    // A result with the flag set but a null value does nothing beyond the interval
                    // reset.
                    if (!success) {
                        panelTvApplication.clearSession();
                    }
                } catch (Exception e) {
                    // Each failure doubles the interval up to five minutes: 15000, 30000, 60000,
                    // 120000, 240000, then 300000 ms.
                    panelTvApplication.pollIntervalMs = Math.min(panelTvApplication.pollIntervalMs * 2L, 300000L);
                } finally {
                    // Cleared on every path, including the early return and exceptions, so the
                    // next check is allowed to start.
                    panelTvApplication.sessionCheckRunning.set(false);
                }
                return;
            }
            case 13: {
                PlayerActivity playerActivity = (PlayerActivity) this.first;
                TextView engineLabel = (TextView) this.second;
                TextView switchButton = (TextView) this.third;
                // Case 13 labels the engine controls from useVlcPlayer; either view may be null
                // and is then skipped, and the button text names the engine that is not active.
                if (engineLabel != null) {
                    engineLabel.setText(playerActivity.useVlcPlayer ? "Active Engine: VLC (Lip-sync support active)"
                            : "Active Engine: ExoPlayer (Audio delay requires VLC)");
                }
                if (switchButton != null) {
                    switchButton.setText("Switch to VLC");
                    if (playerActivity.useVlcPlayer) {
                        switchButton.setText("Switch to ExoPlayer");
                    }
                }
                return;
            }
            case 14: {
                // Case 14 refreshes one playlist on the calling thread and reports progress,
                // failure and a final tally to the callback through the main handler.
                JSONObject playlist = (JSONObject) this.first;
                SettingsCallback callback = (SettingsCallback) this.second;
                Context context = (Context) this.third;
                // The background thread priority keeps the sync from competing with UI work.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                String playlistName = playlist.optString("name", "Playlist");
                Handler mainHandler = PlaylistUpdater.mainHandler;
                // Both notices are posted before the sync starts, with counts of 1 and 1 because a
                // single playlist is processed.
                mainHandler.post(new PostedAction(callback, 1, (byte) 3));
                mainHandler.post(new SearchUpdateTask((byte) 0, 1, 1, callback, playlistName));

                boolean success = false;
                int failed;
                try {
                    success = PlaylistUpdater.syncPlaylist(context, playlist, true, 1, 1, callback);
                    int channels = PlaylistUpdater.countChannels(context, playlist);
                    mainHandler.post(new ListenerNotifyRunnable2(callback, 1, 1, playlistName, success, channels));
                    failed = 0;
                } catch (Throwable e) {
                    Log.e("PlaylistUpdater", "Error updating single playlist " + playlistName, e);
                    // The callback is handed to case 15 as a DownloadListener, so a
                    // SettingsCallback used here must also implement that interface; the message
                    // may be null.
                    mainHandler.post(new DispatchRunnable4(callback, playlistName, e.getMessage(), (byte) 15));
                    failed = 1;
                }

                // The update time is stored whether or not the sync succeeded.
                context.getSharedPreferences("playback_settings", Context.MODE_PRIVATE).edit().putLong("last_playlist_update_time", System.currentTimeMillis()).apply();

                // The tally is total, succeeded, failed: a throw gives (1, 0, 1), a sync returning
                // false gives (1, 0, 0), and a success gives (1, 1, 0).
                mainHandler.post(new ActionTask(callback, 1, success ? 1 : 0, failed));
                return;
            }
            case 15: {
                // Case 15 reports a failure to the listener passed in and then to every registered
                // listener, so one that is both passed and registered hears it twice; iterating a
                // CopyOnWriteArrayList walks a snapshot, so listeners added or removed meanwhile
                // cause no ConcurrentModificationException.
                DownloadListener listener = (DownloadListener) this.first;
                String playlistName = (String) this.second;
                String message = (String) this.third;
                if (listener != null) {
                    listener.onMetadata(playlistName, message);
                }
                for (DownloadListener downloadCallback : (CopyOnWriteArrayList<DownloadListener>) PlaylistUpdater.listeners) {
                    downloadCallback.onMetadata(playlistName, message);
                }
                return;
            }
            case 16: {
                // Case 16 runs the deferred action only if the view is still tagged with the same
                // string; tag must be non-null because equals is called on it.
                String tag = (String) this.first;
                ImageView imageView = (ImageView) this.second;
                Runnable runnable = (Runnable) this.third;
                if (tag.equals(imageView.getTag()) && runnable != null) {
                    runnable.run();
                }
                return;
            }
            case 17: {
                // Case 17 applies the same current-URL check and 350 ms fade as case 10, for
                // series art.
                SeriesActivity seriesActivity = (SeriesActivity) this.first;
                String artUrl = (String) this.second;
                Bitmap bitmap = (Bitmap) this.third;
                if (seriesActivity.ambientBackdrop != null && artUrl.equals(seriesActivity.lastArtUrl)) {
                    seriesActivity.ambientBackdrop.setImageBitmap(bitmap);
                    seriesActivity.ambientBackdrop.animate().alpha(1.0f).setDuration(350L).start();
                    return;
                }
                return;
            }
            case 18:
                // Case 18 forwards its arguments to a static helper.
                ServerSideAdInsertionMediaSource.a((ServerSideAdInsertionMediaSource) this.first, (Timeline) this.second, (ImmutableMap) this.third);
                return;
            case 19: {
                // Case 19 builds a playlist's status and hands it to case 20 on the UI thread only
                // when it carries a positive timestamp, so a status without one leaves the row
                // unchanged.
                SettingsActivity settingsActivity = (SettingsActivity) this.first;
                JSONObject playlist = (JSONObject) this.second;
                String playlistKey = (String) this.third;
                PlaybackStatus statusDetails = DialogUtils.buildPlaylistStatus(settingsActivity, playlist);
                if (statusDetails.timestamp > 0L) {
                    // runOnUiThread runs the task at once when already on the UI thread and posts
                    // it otherwise.
                    settingsActivity.runOnUiThread(new DispatchRunnable4(settingsActivity, playlistKey, statusDetails, (byte) 20));
                }
                return;
            }
            case 20: {
                SettingsActivity settingsActivity = (SettingsActivity) this.first;
                String str7 = (String) this.second;
                PlaybackStatus status = (PlaybackStatus) this.third;
                // By the time this runs the activity may be closing or the row list gone, so both
                // are checked before touching views.
                if (settingsActivity.isFinishing() || settingsActivity.isDestroyed()) {
                    return;
                }
                ViewGroup container = settingsActivity.playlistContainer;
                if (container == null) {
                    return;
                }
                int childCount = container.getChildCount();
                // Rows are found by tag: the first row tagged with the playlist key gets the
                // status and the search stops; if none matches, nothing changes.
                for (int i8 = 0; i8 < childCount; i8++) {
                    View childAt = settingsActivity.playlistContainer.getChildAt(i8);
                    if (childAt != null && str7.equals(childAt.getTag())) {
                        settingsActivity.bindPlaylistStatus((TextView) childAt.findViewById(R.id.item_playlist_status), (TextView) childAt.findViewById(R.id.item_playlist_details), status);
                        return;
                    }
                }
                return;
            }
            case 21: {
                SettingsCallback callback = (SettingsCallback) this.first;
                String playlistName = (String) this.second;
                String message = (String) this.third;
                // Cases 21 and 22 both show a HUD message on the callback's activity, a cross mark
                // followed by "name: message".
                SettingsActivity activity = callback.activity;
                HudToast.showCategoryHud(activity, "\u2716 " + playlistName + ": " + message);
                return;
            }
            case 22: {
                SettingsCallback callback = (SettingsCallback) this.first;
                String playlistName = (String) this.second;
                String message = (String) this.third;
                SettingsActivity activity = callback.activity;
                HudToast.showCategoryHud(activity, "\u2716 " + playlistName + ": " + message);
                return;
            }
            case 23: {
                // Case 23 closes the download dialog and hands the downloaded package to the
                // system installer, first sending the user to the install-permission screen if the
                // app may not request installs.
                AlertDialog dialog = (AlertDialog) this.first;
                Activity packageContext = (Activity) this.second;
                File file = (File) this.third;

                // The dialog is dismissed only while it is showing and its activity is not
                // finishing.
                if (dialog.isShowing() && !packageContext.isFinishing()) {
                    dialog.dismiss();
                }

                if (!file.exists()) {
                    HudToast.showCategoryHud(packageContext, "Update package not found");
                    return;
                }

                // Without install permission, the per-app unknown-sources settings screen opens
                // through a package: URI and this run ends, so installation has to be started
                // again after the user grants it.
                if (!packageContext.getPackageManager().canRequestPackageInstalls()) {
                    HudToast.showCategoryHud(packageContext, "Please grant TV+ permission to install updates");
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    intent.setData(Uri.parse("package:" + packageContext.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    packageContext.startActivity(intent);
                    return;
                }

                try {
                    // The authority must equal the FileProvider declared for this package, and the
                    // file must lie under its configured paths, or getUriForFile throws, which the
                    // catch below reports.
                    Uri packageUri = FileProvider.getUriForFile(packageContext, packageContext.getPackageName() + ".fileprovider", file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(packageUri, "application/vnd.android.package-archive");
                    // The read grant lets the installer open the content URI handed to it.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    packageContext.startActivity(intent);
                } catch (Exception e) {
                    HudToast.showCategoryHud(packageContext, "Unable to launch installer: " + e.getMessage());
                }
                return;
            }
            case 24: {
                AlertDialog dialog = (AlertDialog) this.first;
                Activity activity = (Activity) this.second;
                Exception ex = (Exception) this.third;

                // Case 24 dismisses the dialog under the same conditions as case 23 and reports
                // the download failure; the text shows "null" when the exception has no message.
                if (dialog.isShowing() && !activity.isFinishing()) {
                    dialog.dismiss();
                }
                HudToast.showCategoryHud(activity, "Download failed: " + ex.getMessage());
                return;
            }
            case 25:
                // Cases 25 and 26 forward their arguments to static helpers.
                Util.c((ExecutableFuture) this.first, (SettableValueFuture) this.second, (PlaybackMetadata) this.third);
                return;
            case 26:
                Util.a((SettableValueFuture) this.first, (Runnable) this.second, this.third);
                return;
            default:
                // Every selector outside 0 to 26 lands here and forwards its arguments to a static
                // helper.
                VideoRendererEventListener.EventDispatcher.h((VideoRendererEventListener.EventDispatcher) this.first, (Format) this.second, (DecoderReuseEvaluation) this.third);
                return;
        }
    }
}
