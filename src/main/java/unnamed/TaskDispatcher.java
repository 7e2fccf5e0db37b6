/*
 * Runs one of thirteen jobs chosen by taskType, using a target and three untyped arguments, so one
 * class can be posted to handlers, views and executors for varied work. Cases 0, 1 and 5 forward
 * their fields to static helpers on Media3 classes; 2 to 4 apply refreshed playlist data to the
 * browser screen; 6 loads a channel logo from a disk cache or the network; 7 and 9 remove an item
 * from a group and reload; 8 fills the search hero panel for a cast entry; 10 and 11 fetch and
 * apply a series image; the default binds playlist status in settings. Case 10 hands its bitmap to
 * case 11 by posting a new dispatcher to the image view.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.hls.HlsInterstitialsAdsLoader;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.preload.BasePreloadManager;
import androidx.media3.exoplayer.source.preload.PreloadException;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.SearchActivity;
import com.pelvavex.app.SeriesActivity;
import com.pelvavex.app.SeriesDetailActivity;
import com.pelvavex.app.SettingsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class TaskDispatcher implements Runnable {
    /**
     * Selects the job in run; values above 11 fall to the settings status job.
     */
    public final byte taskType;

    /**
     * Usually the activity or component acted on; each case casts it to its own type.
     */
    public final Object target;

    /**
     * The meaning of the three argument fields depends on taskType, and each case casts them to
     * the types it expects, so a caller must pass them in that case's order.
     */
    public final Object firstArg;

    public final Object secondArg;

    public final Object thirdArg;

    public TaskDispatcher(Object target, Object firstArg, Object secondArg, Object thirdArg, byte taskType) {
        this.taskType = taskType;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public final void run()
    {
        switch (this.taskType) {
            case 0: {
                BasePreloadManager.i((BasePreloadManager<?>) this.target, (MediaItem) this.firstArg, (Matcher2) this.secondArg, (PreloadException) this.thirdArg);
                return;

            }
            case 1: {
                BasePreloadManager.j((BasePreloadManager<?>) this.target, (MediaSource) this.firstArg, (Matcher2) this.secondArg, (PreloadException) this.thirdArg);
                return;

            }
            case 2: {
                // Applies a freshly fetched playlist list, keeps the chosen playlist and category
                // where it can, then starts background follow-up work.
                final BrowserActivity activity = (BrowserActivity) target;
                final List<ChannelGroup> fresh = (List<ChannelGroup>) firstArg;
                final List<String> categories = (List<String>) secondArg;
                final List<JSONObject> channels = (List<JSONObject>) thirdArg;
                // Read the saved category and the current selection before setActivePlaylist runs, so
                // the restore below matches by title rather than by a position that may now point
                // elsewhere.
                final String savedCategory = activity.getSharedPreferences("playback_settings", 0).getString("last_category_id", null);
                // getSelectedItemPosition returns -1 when nothing is selected, which leaves
                // currentCat null and skips the title restore.
                int pos = activity.categoryList.getSelectedItemPosition();
                final CatalogEntry2 currentCat = (pos >= 0 && pos < activity.categoryItems.size())
                        ? (CatalogEntry2) activity.categoryItems.get(pos) : null;

                // The list is refilled in place so holders of activity.playlists keep seeing it,
                // while cachedPlaylists receives its own ArrayList copy.
                activity.playlists.clear();
                activity.playlists.addAll(fresh);
                BrowserActivity.cachedPlaylists = new ArrayList<>(fresh);

                // Re-resolve the current playlist: by its id, then the saved one, then the provisioned id
                ChannelGroup current = activity.activePlaylist;
                if (current != null) {
                    // Looks the current playlist up again by id in the refreshed list; if that
                    // yields null, the saved id is tried next.
                    current = activity.findPlaylistById(current.id);
                    activity.activePlaylist = current;
                }
                if (current == null) {
                    // An empty default is used when no playlist id was ever saved.
                    current = activity.findPlaylistById(activity.getSharedPreferences("playback_settings", 0).getString("last_playlist_id", ""));
                    activity.activePlaylist = current;
                }
                if (current == null) {
                    JSONObject provision = activity.activeProvisionJson;
                    // optString returns an empty string when the provision has no id key, so a
                    // missing id simply fails the lookup.
                    current = activity.findPlaylistById(provision == null ? "" : provision.optString("id"));
                    activity.activePlaylist = current;
                }
                // With an empty playlist list, activePlaylist stays null and setActivePlaylist
                // ignores it.
                if (current == null && !activity.playlists.isEmpty()) {
                    // Last resort: the first playlist of the refreshed list.
                    activity.activePlaylist = (ChannelGroup) activity.playlists.get(0);
                }

                // Called whichever fallback succeeded, so the screen is rebuilt from the refreshed
                // data.
                activity.setActivePlaylist(activity.activePlaylist);

                // No saved category: the catalog is shown as loaded.
                if (savedCategory == null || savedCategory.isEmpty()) {
                    activity.displayCatalog(false);
                } else {
                    // With a saved category, the catalog is redrawn, the channel list refreshed,
                    // the progress view hidden (8 is View.GONE) and a status line of the visible
                    // channel count shown before the category is reselected.
                    activity.displayCatalog(false);
                    activity.channelAdapter.notifyDataSetChanged();
                    activity.browserProgress.setVisibility(8);
                    activity.statusText.setText(activity.visibleChannels.size()
                            + " channels" + " \u00b7 updated");

                    activity.selectCategory(savedCategory);

                    // The previous row is found by title, not index, because the rebuilt list can
                    // order rows differently; the first matching title wins when titles repeat.
                    if (currentCat != null) {
                        for (int i = 0; i < activity.categoryItems.size(); i++) {
                            if (currentCat.title.equals(
                                    ((CatalogEntry2) activity.categoryItems.get(i)).title)) {
                                activity.categoryList.setSelection(i);
                                activity.categoryList.setItemChecked(i, true);
                                break;
                            }
                        }
                    }
                }

                // Queued on the shared executor after the UI has been updated.
                BrowserActivity.sharedExecutor.execute(new BrowserTask(activity, (byte) 8));

                // Prefetch runs only with channel data present, no playlist update in progress and
                // the engine not busy.
                if (!channels.isEmpty() && !PlaylistUpdater.updating
                        && !AppUtils.isEngineBusy(activity)) {
                    activity.prefetchPlaylists(channels);
                }
                return;
            }
            case 3: {
                final BrowserActivity activity = (BrowserActivity) target;
                final JSONObject provision = (JSONObject) firstArg;
                final ArrayList<CatalogEntry2> categories = (ArrayList<CatalogEntry2>) secondArg;
                final ArrayList<MediaItem2> channels = (ArrayList<MediaItem2>) thirdArg;
                // Cases 3 and 4 pass the same three values to updatePlaylist; case 4 reaches the
                // activity through a BrowserPlaylistCallback.
                activity.updatePlaylist(provision, categories, channels);
                return;
            }
            case 4: {
                final BrowserPlaylistCallback cb = (BrowserPlaylistCallback) target;
                final JSONObject json = (JSONObject) firstArg;
                final ArrayList<CatalogEntry2> categories = (ArrayList<CatalogEntry2>) secondArg;
                final ArrayList<MediaItem2> channels = (ArrayList<MediaItem2>) thirdArg;
                final BrowserActivity activity = cb.activity;
                activity.updatePlaylist(json, categories, channels);
                return;
            }
            case 5: {
                HlsInterstitialsAdsLoader.f((HlsInterstitialsAdsLoader) this.target, this.firstArg, (String) this.secondArg, (FutureCompleterCleaner) this.thirdArg);
                return;

            }
            case 6: {
                    // Does blocking disk and network work, so it lowers its own thread priority to
                    // stay behind interactive threads.
                    final ChannelLogoLoader cl = (ChannelLogoLoader) target;
                    final Object tag = firstArg;
                    final ImageView iv = (ImageView) secondArg;
                    final String url = (String) thirdArg;
                    android.os.Process.setThreadPriority(
                            android.os.Process.THREAD_PRIORITY_LOWEST);
                    // A reused ImageView may carry a newer request's tag; the load continues only
                    // for a null tag or one still equal to the view's tag.
                    if (tag == null || tag.equals(iv.getTag())) {
                        java.io.File diskFile = null;
                        try {
                            // The cache file name is the hex form of the URL's MD5 digest: v>>>4
                            // and v&0xF index HEX_DIGITS for each byte, so 16 digest bytes give a
                            // 32-character name plus ".img".
                            byte[] d = java.security.MessageDigest.getInstance("MD5")
                                    .digest(url.getBytes(
                                            java.nio.charset.StandardCharsets.UTF_8));
                            char[] ch = new char[d.length * 2];
                            for (int j = 0; j < d.length; j++) {
                                int v = d[j] & 0xFF;
                                ch[j * 2]     = ChannelLogoLoader.HEX_DIGITS[v >>> 4];
                                ch[j * 2 + 1] = ChannelLogoLoader.HEX_DIGITS[v & 0xF];
                            }
                            String hex = new String(ch);
                            diskFile = new java.io.File(
                                    (java.io.File) cl.logoDir, hex + ".img");
                        } catch (Exception ignored) {}

                        Bitmap bmp = null;
                        // Files of 64 bytes or less count as absent, the same threshold applied to
                        // downloads below.
                        if (diskFile != null && diskFile.exists()
                                && diskFile.length() > 64) {
                            Bitmap fromDisk = ChannelLogoLoader.decodeSampledBitmap(diskFile);
                            if (fromDisk != null) {
                                bmp = fromDisk;
                                // A cache hit refreshes the file's modification time, so its age
                                // reflects its last use rather than its download.
                                try { diskFile.setLastModified(System.currentTimeMillis()); }
                                catch (Exception ignored) {}
                            } else {
                                // A file that fails to decode is deleted so the download below can
                                // replace it.
                                try { diskFile.delete(); } catch (Exception ignored) {}
                            }
                        }

                        if (bmp == null) {
                            boolean ok = false;
                            if (diskFile != null) {
                                // Download into a temp file, then move it over the cache entry
                                java.io.File temp = new java.io.File(diskFile.getAbsolutePath()
                                        + ".tmp_" + System.currentTimeMillis());
                                java.net.HttpURLConnection conn = null;
                                try {
                                    conn = (java.net.HttpURLConnection)
                                            java.net.URI.create(url).toURL().openConnection();
                                    // Connect and read are capped at 4 s and 6 s, so an
                                    // unreachable logo host cannot hold this thread indefinitely.
                                    conn.setConnectTimeout(4000);
                                    conn.setReadTimeout(6000);
                                    conn.setInstanceFollowRedirects(true);
                                    conn.setRequestProperty("User-Agent",
                                            "Mozilla/5.0 (Android TV)");
                                    conn.setRequestProperty("Accept",
                                            "image/*,*/*;q=0.8");
                                    conn.setRequestProperty("Accept-Encoding",
                                            "identity");
                                    // Only HTTP 200 is stored; any other status leaves ok false
                                    // and nothing on disk.
                                    if (conn.getResponseCode()
                                            == java.net.HttpURLConnection.HTTP_OK) {
                                        try (java.io.InputStream in = conn.getInputStream();
                                             java.io.FileOutputStream fos =
                                                     new java.io.FileOutputStream(temp)) {
                                            byte[] buf = new byte[8192];
                                            int n;
                                            // read returns -1 at end of stream, which ends the
                                            // copy loop.
                                            while ((n = in.read(buf)) >= 0)
                                                fos.write(buf, 0, n);
                                        }
                                        // Bodies of 64 bytes or less are discarded so tiny error
                                        // replies never become cache entries.
                                        if (temp.length() > 64) {
                                            // The old entry is removed so renameTo can move the
                                            // new file into its place; ok records whether that
                                            // move worked.
                                            if (diskFile.exists()) diskFile.delete();
                                            ok = temp.renameTo(diskFile);
                                        } else {
                                            temp.delete();
                                        }
                                    }
                                } catch (Exception ignored) {
                                    // A failed download removes its partial temp file; the
                                    // connection is closed in the finally block either way.
                                    temp.delete();
                                } finally {
                                    if (conn != null) try { conn.disconnect(); }
                                    catch (Exception ignored) {}
                                }
                            }
                            if (ok) {
                                // Only the download that flips started from false to true submits
                                // RunnableDispatcher type 11 to the shared executor.
                                if (((AtomicBoolean) cl.started).compareAndSet(false, true)) {
                                    ExecutorService pool =
                                            (ExecutorService) AppExecutors.getInstance().executor;
                                    pool.execute(new RunnableDispatcher(
                                            cl, (byte) 11));
                                }
                                // The bitmap is decoded from the renamed cache file, the same path
                                // later disk hits use.
                                bmp = ChannelLogoLoader.decodeSampledBitmap(diskFile);
                            }
                        }
                        if (bmp != null) {
                            ((BitmapLruCache) cl.memoryCache).put(url, bmp);
                            final Bitmap fb = bmp;
                            ((Handler) cl.mainHandler).post(new DispatchRunnable4(tag, iv, fb, (byte) 9));
                        }
                    }
                    return;
            }

            case 7: {
                    final MovieActivity a = (MovieActivity) target;
                    final CategoryManager cm =
                            (CategoryManager)
                                    firstArg;
                    final String grp = (String) secondArg;
                    final MediaEntry2 item = (MediaEntry2) thirdArg;
                    // Removes the movie from the named group, shows a confirmation, then reloads
                    // that group so the grid drops the entry.
                    cm.removeFromGroup(grp, item.id);
                    HudToast.showCategoryHud(a,
                            "Removed from group");
                    a.loadMovies(grp);
                    return;
            }

            case 8: {
                    final SearchActivity act = (SearchActivity) target;
                    final String cast = (String) firstArg;
                    final ImageView posterView = (ImageView) thirdArg;
                    // A closing search screen gets no hero update.
                    if (act.isFinishing() || act.isDestroyed()) return;
                    // Bumping heroGeneration, clearing queued hero callbacks and cancelling an
                    // unfinished heroFuture with interruption stop work for the previous item
                    // before the cast panel is drawn.
                    act.heroGeneration++;
                    act.heroHandler.removeCallbacksAndMessages(null);
                    if (act.heroFuture != null && !act.heroFuture.isDone())
                        act.heroFuture.cancel(true);
                    act.heroItem = null;
                    // The accent colour is the palette entry at the user's focus colour index.
                    int accent = ThemeDrawables
                            .palette[
                                    ThemeDrawables.getFocusColorIndex(act)];
                    act.applyHeroStyle(accent);
                    if (act.heroArtworkContainer != null)
                        act.heroArtworkContainer
                                .setVisibility(View.VISIBLE);
                    if (act.heroTitle != null)
                        act.heroTitle.setText(cast);
                    if (act.heroTypeTag != null) {
                        act.heroTypeTag.setText("CAST");
                        act.styleHeroTags(accent);
                    }
                    if (act.heroMeta != null) {
                        act.heroMeta
                                .setTextColor(accent);
                        act.heroMeta.setText(
                                "Cast & Crew Profile");
                    }
                    if (act.heroServersText != null) {
                        String bullet = "\u2022";
                        String sep    = "\u00b7";
                        String full   = bullet
                                + " View Filmography"
                                + "  " + sep
                                + "  " + "All matching titles";
                        // bulletLen covers the bullet plus " View Filmography", 1 + 17 = 18
                        // characters; spans 0–18 get the accent colour and bold, and 18 to the end
                        // (42 characters in all) get light grey.
                        int bulletLen =
                                (bullet + " View Filmography").length();
                        android.text.SpannableStringBuilder ssb =
                                new android.text.SpannableStringBuilder(
                                        full);
                        ssb.setSpan(
                                new android.text.style
                                        .ForegroundColorSpan(
                                        accent),
                                0, bulletLen,
                                android.text.Spanned
                                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(
                                new android.text.style.StyleSpan(
                                        android.graphics.Typeface
                                                .BOLD),
                                0, bulletLen,
                                android.text.Spanned
                                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(
                                new android.text.style
                                        .ForegroundColorSpan(
                                        0xFFEEEEEE),
                                bulletLen,
                                full.length(),
                                android.text.Spanned
                                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                        act.heroServersText.setText(ssb);
                    }
                    if (act.heroPlot != null)
                        act.heroPlot.setText(
                                "Press OK to search entire library for filmography.");
                    // Reuses the drawable already shown in the cast poster rather than loading the
                    // image again.
                    if (act.heroArtwork != null
                            && posterView != null)
                        act.heroArtwork.setImageDrawable(
                                posterView.getDrawable());
                    // Scrolls to the cast header only when the expanded panel is closed and the
                    // header is attached; Math.max clamps a negative top to 0.
                    if (!act.expandedOpen
                            && act.resultsScroll != null
                            && act.castHeader != null
                            && act.castHeader.getParent() != null) {
                        int castTop = act.castHeader.getTop();
                        act.resultsScroll.smoothScrollTo(
                                0, Math.max(0, castTop));
                    }
                    return;
            }

            case 9: {
                    final SeriesActivity a = (SeriesActivity) this.target;
                    final CategoryManager cm =
                            (CategoryManager) this.firstArg;
                    final String grp = (String) this.secondArg;
                    final PlaylistItem item = (PlaylistItem) this.thirdArg;
                    // The series counterpart of case 7: remove from the group, confirm, and reload
                    // that category.
                    cm.removeFromGroup(grp, item.id);
                    HudToast.showCategoryHud(a,
                            "Removed from group");
                    a.loadCategory(grp);
                    return;
            }

            case 10: {
                     final SeriesDetailActivity ea = (SeriesDetailActivity) this.target;
                     final String url = (String) this.firstArg;
                     final ImageView view = (ImageView) this.secondArg;
                     final String tag = (String) this.thirdArg;
                     // Only a non-null bitmap is applied; View.post moves the apply step onto the
                     // view's UI thread as case 11.
                     Bitmap bmp = SeriesDetailActivity.downloadBitmap(url);
                     if (bmp != null)
                         view.post(new TaskDispatcher(ea, tag, view, bmp, (byte) 11));
                     return;
            }
            case 11: {
                     final SeriesDetailActivity ea = (SeriesDetailActivity) this.target;
                     final String tag = (String) this.firstArg;
                     final ImageView view = (ImageView) this.secondArg;
                     final Bitmap bmp = (Bitmap) this.thirdArg;
                     final ArrayList<ImageView> epViews = ea.episodeCardImages;
                     // The view's tag must still equal the request tag, so a view reused for
                     // another image keeps its current content.
                     if (tag.equals(view.getTag())) {
                         view.setImageBitmap(bmp);
                         // A poster image also fills every episode card that has no drawable yet,
                         // as a placeholder.
                         if (view == ea.posterImage) {
                             for (ImageView epv : epViews) {
                                 if (epv.getDrawable() == null)
                                     epv.setImageBitmap(bmp);
                             }
                         }
                     }
                     return;
            }

            default: {
                     final SettingsActivity a = (SettingsActivity) this.target;
                     final TextView statusTv = (TextView) this.firstArg;
                     final TextView timeTv   = (TextView) this.secondArg;
                     final PlaybackStatus s  = (PlaybackStatus) this.thirdArg;
                     // Status is bound only while the settings screen is neither finishing nor
                     // destroyed.
                     if (!a.isFinishing() && !a.isDestroyed()) {
                         a.bindPlaylistStatus(statusTv, timeTv, s);
                     }
                     return;
            }
        }
    }
}
