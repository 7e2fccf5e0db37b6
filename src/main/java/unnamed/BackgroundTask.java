/*
 * Runs one of several jobs, chosen by a kind byte. The jobs bind movie detail text, set
 * search-mode labels, load and disk-cache poster bitmaps over HTTP, look up fallback poster URLs
 * from TMDB or a provider API, and download an update package while reporting progress. Each typed
 * constructor packs its arguments into the same seven untyped fields plus the kind, and run()
 * dispatches on that kind to a private method that casts the fields back. Network results go back
 * through runOnUiThread, a view post or the main Handler. Shared state lives on the target
 * objects: pending-key sets, URL maps, a host backoff map and a bitmap cache.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.MovieDetailActivity;
import com.pelvavex.app.PlayerActivity;
import com.pelvavex.app.SearchActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Immutable bundle of a kind and seven untyped arguments. A field holds different things for
 * different kinds, so every reader must cast according to the kind that built the task.
 */
public final class BackgroundTask implements Runnable {
    // Selects which task run() performs.
    public final byte kind;
    /**
     * The object the task works on, such as an activity, the poster loader, a flag array or an
     * update holder. Together with kind, it decides what every other field means.
     */
    public final Object target;
    /**
     * Holds a string key, title or id in the typed constructors shown, and holds the cancel flag
     * when downloadUpdate reads it.
     */
    public final Serializable key;
    public final Object subtitle;
    public final Object detail;
    public final Object view;
    public final Object action;
    public final Object item;

    /**
     * Canonical constructor. Its parameter order (target, item, key, subtitle, detail, view,
     * action) differs from the field order, and the typed constructors below depend on exactly
     * this order.
     */
    public BackgroundTask(Object target, Object item, Serializable key, Object subtitle, Object detail, Object view, Object action, byte kind) {
        this.kind = kind;
        this.target = target;
        this.item = item;
        this.key = key;
        this.subtitle = subtitle;
        this.detail = detail;
        this.view = view;
        this.action = action;
    }

    /**
     * Kind 3, loadPoster. The view goes to item, tag to key, url to subtitle, viewKey to detail,
     * onLoaded to view and onFailed to action.
     */
    public BackgroundTask(PosterImageLoader target, String tag, ImageView view, String url, String viewKey, Runnable onLoaded, Runnable onFailed) {
        this((Object)target, (Object)view, (Serializable)tag, (Object)url, (Object)viewKey, (Object)onLoaded, (Object)onFailed, (byte)3);
    }

    /**
     * Kind 1, bindDetailViews. posterUrl goes to item and title to key. plot, metaText,
     * directorText and castNames go to subtitle, detail, view and action.
     */
    public BackgroundTask(MovieDetailActivity target, String title, String plot, String metaText, String directorText, String castNames, String posterUrl) {
        this((Object)target, (Object)posterUrl, (Serializable)title, (Object)plot, (Object)metaText, (Object)directorText, (Object)castNames, (byte)1);
    }

    /**
     * Kind 2, applySearchMode. searchByView goes to item, tmdbId to key, initialImdbId to
     * subtitle, initialQuery to detail, queryLabelView to view and queryView to action.
     */
    public BackgroundTask(boolean[] target, String tmdbId, TextView searchByView, TextView queryLabelView, EditText queryView, String initialImdbId, String initialQuery) {
        this((Object)target, (Object)searchByView, (Serializable)tmdbId, (Object)initialImdbId, (Object)initialQuery, (Object)queryLabelView, (Object)queryView, (byte)2);
    }

    /**
     * Kind 4, applyTmdbPosterFallback. entry goes to item, tmdbId to key, imdbId to subtitle,
     * cacheKey to detail, posterView to view and titleView to action.
     */
    public BackgroundTask(SearchActivity target, String tmdbId, String imdbId, MediaEntry entry, String cacheKey, ImageView posterView, TextView titleView) {
        this((Object)target, (Object)entry, (Serializable)tmdbId, (Object)imdbId, (Object)cacheKey, (Object)posterView, (Object)titleView, (byte)4);
    }

    @Override
    public final void run() {
        // Kinds 0 to 5 each have their own method. Any other value, including a negative byte,
        // falls through to downloadUpdate.
        switch (this.kind) {
            case 0: {
                this.showMovieDetails();
                break;
            }
            case 1: {
                this.bindDetailViews();
                break;
            }
            case 2: {
                this.applySearchMode();
                break;
            }
            case 3: {
                this.loadPoster();
                break;
            }
            case 4: {
                this.applyTmdbPosterFallback();
                break;
            }
            case 5: {
                this.fetchProviderPoster();
                break;
            }
            default: {
                this.downloadUpdate();
                break;
            }
        }
    }

    /**
     * Fills the movie screen's detail area from already-built strings: meta in key, first cast
     * name in subtitle, director in detail, plot in view and backdrop URL in action.
     */
    private void showMovieDetails() {
        MovieActivity target = (MovieActivity)this.target;
        MediaEntry2 entry = (MediaEntry2)this.item;
        String meta = (String)this.key;
        String firstCast = (String)this.subtitle;
        String director = (String)this.detail;
        String plot = (String)this.view;
        String backdrop = (String)this.action;
        // Drops the result when the user has since selected a different movie, so late results for
        // an earlier selection never overwrite the current one.
        if (entry.id.equals(target.selectedMovieId)) {
            // An empty meta or plot string keeps the text already shown instead of blanking it.
            if (target.metaView != null && !meta.isEmpty()) {
                target.metaView.setText((CharSequence)meta);
            }
            DialogUtils.bindCastAndDirector(target.castView, target.directorView, firstCast, director);
            if (target.plotView != null && !plot.isEmpty()) {
                target.plotView.setText((CharSequence)plot);
            }
            if (backdrop != null && !backdrop.isEmpty()) {
                target.loadBackdrop(backdrop);
            }
        }
    }

    /**
     * Binds a detail screen's text fields, then starts the cast portrait lookup and the poster
     * download on background executors.
     */
    private void bindDetailViews() {
        MovieDetailActivity target = (MovieDetailActivity)this.target;
        String title = (String)this.key;
        String plot = (String)this.subtitle;
        String metaText = (String)this.detail;
        String directorText = (String)this.view;
        String castNames = (String)this.action;
        String posterUrl = (String)this.item;
        target.titleView.setText((CharSequence)title);
        // An empty plot shows a fixed placeholder instead. A null plot is not handled here and
        // would throw.
        target.plotView.setText((CharSequence)(plot.isEmpty() ? "No description available." : plot));
        target.metaView.setText((CharSequence)metaText);
        // Passes null for the cast view and an empty first-cast name, so only the director line is
        // bound here. Cast names go to the cast layout below.
        DialogUtils.bindCastAndDirector(null, target.directorView, "", directorText);
        if (target.castView != null) {
            target.castView.setVisibility(8);
        }
        ViewGroup castLayout = target.castLayout;
        // Cast portraits load only when the layout exists and the names are non-empty. A
        // whitespace-only value clears the layout instead of starting a lookup, and the scroll
        // container's visibility is set in both cases.
        if (castLayout != null && castNames != null && !castNames.isEmpty()) {
            ViewGroup viewGroup = castLayout;
            ExecutorService executorService = CastLookup.backgroundExecutor;
            if (viewGroup != null) {
                if (castNames.trim().isEmpty()) {
                    viewGroup.removeAllViews();
                } else {
                    CastLookup.loadBitmapAsync(target, castNames, new ActionCallback(target, viewGroup, (byte)0));
                }
            }
            View view = target.castScroll;
            if (view != null) {
                view.setVisibility(0);
            }
        }
        target.statusView.setText((CharSequence)"");
        // Skips the request when the URL is empty or equals the poster already loaded, so
        // rebinding the same details does not fetch again. The view is tagged with the URL before
        // the job is queued.
        if (posterUrl != null && !posterUrl.isEmpty() && !posterUrl.equals(target.posterUrl)) {
            target.posterUrl = posterUrl;
            if (!posterUrl.isEmpty()) {
                target.posterView.setTag((Object)posterUrl);
                ((ExecutorService)AppExecutors.getInstance().executor).execute(new DispatchRunnable2(target, posterUrl, (byte)25));
            }
        }
    }

    /**
     * Sets the search header, field label and query field for one of three modes, using the single
     * element of the shared flag array.
     */
    private void applySearchMode() {
        boolean[] useTmdbValues = (boolean[])this.target;
        String tmdbId = (String)this.key;
        TextView searchByView = (TextView)this.item;
        TextView queryLabelView = (TextView)this.view;
        EditText queryView = (EditText)this.action;
        String initialImdbId = (String)this.subtitle;
        String initialQuery = (String)this.detail;
        Set set = PlayerActivity.activeTokens;
        // Modes are tried in order: TMDB id, IMDb id, then title. For example, a true flag with an
        // empty tmdbId and a set initialImdbId selects IMDb mode. A false flag always selects
        // title mode, whatever ids exist.
        if (useTmdbValues[0] && !tmdbId.isEmpty()) {
            searchByView.setText((CharSequence)"Search by     TMDB ID     \u25be");
            queryLabelView.setText((CharSequence)"TMDB ID QUERY");
            queryView.setText((CharSequence)tmdbId);
            queryView.setInputType(0);
        } else if (useTmdbValues[0] && !initialImdbId.isEmpty()) {
            searchByView.setText((CharSequence)"Search by     IMDb ID     \u25be");
            queryLabelView.setText((CharSequence)"IMDB ID QUERY");
            queryView.setText((CharSequence)initialImdbId);
            queryView.setInputType(0);
        } else {
            // Title mode restores a text input type before filling in the query, and places the
            // cursor after its last character.
            searchByView.setText((CharSequence)"Search by     Title     \u25be");
            queryLabelView.setText((CharSequence)"TITLE OR RELEASE QUERY");
            queryView.setInputType(16385);
            queryView.setText((CharSequence)initialQuery);
            queryView.setSelection(queryView.length());
        }
    }

    /**
     * Looks up a TMDB poster for a search result from its ids, its name and a year taken from
     * entry.year or the title. A found URL is published to the in-memory cache, the persisted
     * preferences and the per-item map, then shown on the UI thread.
     */
    private void applyTmdbPosterFallback() {
        SearchActivity target = (SearchActivity)this.target;
        String tmdbId = (String)this.key;
        String imdbId = (String)this.subtitle;
        MediaEntry entry = (MediaEntry)this.item;
        String cacheKey = (String)this.detail;
        ImageView posterView = (ImageView)this.view;
        TextView titleView = (TextView)this.action;
        int noFilter = SearchActivity.NO_FILTER;
        String searchTitle = entry.name;
        String posterUrl = SearchActivity.fetchTmdbPosterUrl(tmdbId, imdbId, searchTitle, SearchActivity.extractYear(entry.year, searchTitle));
        // The pending key is removed whether or not a URL was found, so this key stops counting as
        // in flight. Only non-empty results are stored.
        target.tmdbPendingKeys.remove(cacheKey);
        if (!posterUrl.isEmpty()) {
            target.tmdbPosterCache.put(cacheKey, posterUrl);
            // Persisting under cacheKey lets the fallback survive restarts. apply() writes the
            // preference asynchronously.
            target.getSharedPreferences("tmdb_poster_fallbacks", 0).edit().putString(cacheKey, posterUrl).apply();
            target.posterUrlByKey.put(SearchActivity.itemKey(entry), posterUrl);
            target.runOnUiThread(new SearchPosterTask(target, entry, posterView, titleView, posterUrl, (byte)1));
        }
    }

    /**
     * Asks the result's provider server for item info and takes the first usable image URL from
     * it. entry supplies the lookup ids, while displayEntry keys the stored URL and the UI update.
     */
    private void fetchProviderPoster() {
        SearchActivity target = (SearchActivity)this.target;
        MediaEntry entry = (MediaEntry)this.item;
        String cacheKey = (String)this.key;
        String currentPosterUrl = (String)this.subtitle;
        MediaEntry displayEntry = (MediaEntry)this.detail;
        ImageView posterView = (ImageView)this.view;
        TextView titleView = (TextView)this.action;
        int noFilter = SearchActivity.NO_FILTER;
        String posterUrl = "";
        try {
            JSONObject config = target.loadProviderConfig(entry.playlistId);
            if (config != null) {
                // Accepts either serverUrl or server, and strips every trailing slash. A base
                // ending in two slashes therefore still gets exactly one slash before
                // player_api.php.
                String serverUrl = config.optString("serverUrl", config.optString("server", "")).replaceAll("/+$", "");
                String username = config.optString("username", "");
                String password = config.optString("password", "");
                // All three values are required. If any is empty, no request is made and posterUrl
                // stays empty.
                if (!serverUrl.isEmpty() && !username.isEmpty() && !password.isEmpty()) {
                    int type = entry.mediaType;
                    // Media type 2 queries series info by series_id, and every other type queries
                    // VOD info by vod_id. The credentials and id are URL-encoded.
                    String apiAction = type == 2 ? "get_series_info" : "get_vod_info";
                    String idParam = type == 2 ? "series_id" : "vod_id";
                    String requestUrl = serverUrl + "/player_api.php?username=" + Uri.encode(username) + "&password=" + Uri.encode(password)
                            + "&action=" + apiAction + "&" + idParam + "=" + Uri.encode(entry.id);
                    JSONObject response = new JSONObject(MovieDetailActivity.httpGet(requestUrl));
                    JSONObject info = response.optJSONObject("info");
                    // A missing info object becomes an empty one, so the lookups fall through to
                    // movie_data and the backdrops instead of throwing.
                    if (info == null) {
                        info = new JSONObject();
                    }
                    // First usable image wins: info fields, then movie_data, then the first backdrop.
                    resolve: {
                        // Keys are checked in this order. For example, an unusable movie_image and
                        // a usable cover_big makes cover_big the poster, even if cover is usable
                        // too.
                        String[] imageKeys = {"movie_image", "cover_big", "cover", "poster", "stream_icon"};
                        for (int i = 0; i < 5; i++) {
                            String candidate = info.optString(imageKeys[i], "").trim();
                            if (SearchActivity.isUsableImageUrl(candidate)) {
                                posterUrl = candidate;
                                break resolve;
                            }
                        }
                        JSONObject movieData = response.optJSONObject("movie_data");
                        if (movieData != null) {
                            String candidate = movieData.optString("stream_icon", "").trim();
                            if (SearchActivity.isUsableImageUrl(candidate)) {
                                posterUrl = candidate;
                                break resolve;
                            }
                        }
                        // Only the first backdrop entry is considered.
                        JSONArray backdrops = info.optJSONArray("backdrop_path");
                        if (backdrops != null && backdrops.length() > 0) {
                            String candidate = backdrops.optString(0, "").trim();
                            if (SearchActivity.isUsableImageUrl(candidate)) {
                                posterUrl = candidate;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // Any failure while loading the config, making the request or parsing the JSON leaves
            // no poster.
            posterUrl = "";
        }
        // Removed after success or failure alike, before the result is checked.
        target.providerPendingKeys.remove(cacheKey);
        // Saves and shows the URL only when it is new and differs from the poster already
        // displayed.
        if (!posterUrl.isEmpty() && !posterUrl.equals(currentPosterUrl)) {
            target.getSharedPreferences("provider_poster_fallbacks", 0).edit().putString(cacheKey, posterUrl).apply();
            target.posterUrlByKey.put(SearchActivity.itemKey(displayEntry), posterUrl);
            target.runOnUiThread(new SearchPosterTask(target, displayEntry, posterView, titleView, posterUrl, (byte)2));
        }
    }

    /**
     * Downloads the update package into the cache directory and posts progress to the main handler
     * while it streams. The dialog then gets either the finished file or the exception.
     */
    private void downloadUpdate() {
        PlayerHolder playerHolder = (PlayerHolder)this.target;
        Activity activity = (Activity)this.item;
        AtomicBoolean cancelled = (AtomicBoolean)this.key;
        AlertDialog progressDialog = (AlertDialog)this.subtitle;
        ProgressBar progressBar = (ProgressBar)this.detail;
        TextView percentText = (TextView)this.view;
        TextView sizeText = (TextView)this.action;
        Handler handler = AppUtils.MAIN_HANDLER;
        try {
            String abi = AppUtils.getCpuAbi();
            String downloadUrl = playerHolder.downloadUrl;
            // Adds the device ABI unless the URL already carries one or the ABI is unknown. A URL
            // that already has a query gets "&abi=…", and any other URL gets "?abi=…".
            if (!(downloadUrl.contains("abi=") || abi.isEmpty())) {
                downloadUrl = downloadUrl + (downloadUrl.contains("?") ? "&" : "?") + "abi=" + Uri.encode((String)abi);
            }
            // Non-absolute URLs are turned into full ones by DialogUtils.resolveUrl before
            // connecting.
            if (!(downloadUrl.startsWith("http://") || downloadUrl.startsWith("https://"))) {
                downloadUrl = DialogUtils.resolveUrl(downloadUrl);
            }
            HttpURLConnection connection = (HttpURLConnection)new URL(downloadUrl).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(8_000);
            connection.setReadTimeout(60_000);
            connection.setRequestProperty("X-Device-ABI", abi);
            connection.connect();
            int responseCode = connection.getResponseCode();
            // Any status other than 200 becomes an exception, so the error path below reports it.
            if (responseCode != 200) {
                throw new IOException("Server returned HTTP " + responseCode);
            }
            // This is -1 when the server sends no length. In that case the percentage stays 0, and
            // received never equals total, so throttling applies to the end.
            long total = connection.getContentLengthLong();
            File updatesDir = new File(activity.getCacheDir(), "updates");
            // Stale packages from earlier downloads are deleted first. A failed delete is ignored.
            if (!updatesDir.exists()) {
                updatesDir.mkdirs();
            } else {
                File[] oldFiles = updatesDir.listFiles();
                if (oldFiles != null) {
                    for (File old : oldFiles) {
                        try {
                            old.delete();
                        }
                        catch (Exception exception) {
                        }
                    }
                }
            }
            File apkFile = new File(updatesDir, "update-" + playerHolder.version + ".apk");
            try (BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
                 FileOutputStream out = new FileOutputStream(apkFile)) {
                byte[] buf = new byte[32768];
                long received = 0L;
                long lastUiUpdate = 0L;
                int len;
                while ((len = in.read(buf)) != -1) {
                    // Checked before each chunk is written. On cancel, the partial file is deleted
                    // and the method returns without posting either a result or an error.
                    if (cancelled.get()) {
                        apkFile.delete();
                        return;
                    }
                    out.write(buf, 0, len);
                    received += (long)len;
                    long now = System.currentTimeMillis();
                    // Throttle progress updates unless the download just completed.
                    if (now - lastUiUpdate <= 120L && received != total) continue;
                    lastUiUpdate = now;
                    // Computed in long arithmetic, so large files do not overflow. For example,
                    // 5,000,000 of 20,000,000 bytes gives 25.
                    int percent = total > 0L ? (int)(received * 100L / total) : 0;
                    handler.post(new DownloadProgressUpdater(progressDialog, activity, progressBar, percent, percentText, total, sizeText, received));
                }
                out.flush();
            }
            // Posted only after try-with-resources has closed both streams, so the file is
            // complete when the dialog receives it.
            handler.post(new DispatchRunnable4(progressDialog, activity, apkFile, (byte)23));
        }
        catch (Exception e) {
            // Every failure, including a non-200 status, posts the error variant carrying the
            // exception.
            handler.post(new DispatchRunnable4(progressDialog, activity, e, (byte)24));
        }
    }

    /**
     * Loads one poster for an image view, first from the disk cache and otherwise over HTTP. It
     * stores the bitmap in memory, then posts either success or failure back to the view.
     */
    private void loadPoster() {
        PosterImageLoader loader = (PosterImageLoader)this.target;
        String key = (String)this.key;
        ImageView imageView = (ImageView)this.item;
        String url = (String)this.subtitle;
        String expectedKey = (String)this.detail;
        Runnable success = (Runnable)this.view;
        Runnable failure = (Runnable)this.action;
        ConcurrentHashMap map = (ConcurrentHashMap)loader.keysByView;
        android.os.Process.setThreadPriority(10);
        if (!Thread.currentThread().isInterrupted()) {
            // The view's tag must still equal this task's key. A view already rebound to another
            // poster makes the task stop at once.
            if (!key.equals(imageView.getTag())) {
                return;
            } else {
                ConcurrentHashMap hostBackoffMap = (ConcurrentHashMap)loader.requestMap;
                File cacheDir = (File)loader.cardContainer;
                File cacheFile;
                try {
                    // The cache name is the URL's MD5 digest in hex plus ".poster". Each byte is
                    // split into its high and low nibble, each indexing HEX_DIGITS, so the 16-byte
                    // digest gives 32 characters.
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    byte[] digest = md.digest(url.getBytes(StandardCharsets.UTF_8));
                    StringBuilder sb = new StringBuilder();
                    char[] chars = new char[digest.length * 2];
                    for (int i = 0; i < digest.length; ++i) {
                        int v = digest[i] & 0xFF;
                        chars[i * 2] = PosterImageLoader.HEX_DIGITS[v >>> 4];
                        chars[i * 2 + 1] = PosterImageLoader.HEX_DIGITS[v & 0xF];
                    }
                    String fileName = sb.append(new String(chars)).append(".poster").toString();
                    cacheFile = new File(cacheDir, fileName);
                }
                catch (Exception e) {
                    // Fallback name when hashing fails. Every character other than a letter,
                    // digit, underscore or hyphen becomes "_", and only the last 64 characters are
                    // kept. A 100-character result keeps characters 36 to 99.
                    String safeName = url.replaceAll("[^A-Za-z0-9_-]", "_");
                    if (safeName.length() > 64) {
                        safeName = safeName.substring(safeName.length() - 64);
                    }
                    cacheFile = new File(cacheDir, safeName + ".poster");
                }
                Bitmap bitmap = null;
                // Files of 64 bytes or fewer count as absent. A cached file that will not decode
                // is deleted, so it gets downloaded again.
                if (cacheFile.exists() && cacheFile.length() > 64L) {
                    bitmap = PosterImageLoader.decodeSampledPoster(cacheFile);
                    if (bitmap == null) {
                        try {
                            cacheFile.delete();
                        }
                        catch (Exception exception) {}
                    }
                }
                if (bitmap == null && !Thread.currentThread().isInterrupted()) {
                    // At most two attempts, and each attempt ends early if the thread is
                    // interrupted.
                    for (int attempt = 0; attempt < 2 && !Thread.currentThread().isInterrupted(); ++attempt) {
                        // Skip hosts that timed out recently.
                        Long backoffUntil = (Long)hostBackoffMap.get(PosterImageLoader.extractHost(url));
                        if (backoffUntil != null && backoffUntil > System.currentTimeMillis()) break;
                        // The body is written to a timestamped temp file and only renamed onto the
                        // cache name when complete, so a partial download never sits under that
                        // name.
                        File tmp = new File(cacheFile.getAbsolutePath() + ".tmp_" + System.currentTimeMillis());
                        String current = url;
                        boolean downloaded = false;
                        int redirectCount = 0;
                        HttpURLConnection connection = null;
                        try {
                            boolean fetch = true;
                            // Redirects are followed by hand, since automatic following is turned
                            // off, and at most three are followed.
                            while (redirectCount < 3) {
                                connection = (HttpURLConnection)URI.create(current).toURL().openConnection();
                                connection.setConnectTimeout(4_000);
                                connection.setReadTimeout(8_000);
                                connection.setInstanceFollowRedirects(false);
                                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Android TV)");
                                connection.setRequestProperty("Accept", "image/avif,image/webp,image/apng,image/*,*/*;q=0.8");
                                connection.setRequestProperty("Accept-Encoding", "identity");
                                connection.setRequestProperty("Connection", "Keep-Alive");
                                try {
                                    // The Referer is the current URL's scheme and host. A URI that
                                    // cannot be parsed, or has no scheme or host, leaves it unset.
                                    URI base = URI.create(current);
                                    if (base.getScheme() != null && base.getHost() != null) {
                                        connection.setRequestProperty("Referer", base.getScheme() + "://" + base.getHost() + "/");
                                    }
                                }
                                catch (Exception exception) {
                                }
                                int code = connection.getResponseCode();
                                String location;
                                // Only 301, 302, 307 and 308 with a non-empty Location count as
                                // redirects. A relative Location is resolved against the current
                                // URL, and one that cannot be resolved is used as given.
                                if ((code == 301 || code == 302 || code == 307 || code == 308)
                                        && (location = connection.getHeaderField("Location")) != null && !location.isEmpty()) {
                                    try {
                                        location = URI.create(current).resolve(location).toString();
                                    }
                                    catch (Exception exception) {
                                    }
                                    current = location;
                                    connection.disconnect();
                                    redirectCount++;
                                    continue;
                                }
                                // Any other non-200 status logs and skips reading the body, so
                                // this attempt downloads nothing.
                                if (code != 200) {
                                    Log.w("PosterCache", "Poster HTTP " + code + " from " + PosterImageLoader.extractHost(current));
                                    fetch = false;
                                    break;
                                }
                                // A successful response clears any backoff recorded for the final
                                // host.
                                hostBackoffMap.remove(PosterImageLoader.extractHost(current));
                                break;
                            }
                            if (fetch && connection != null) {
                                boolean complete = true;
                                try (InputStream in = connection.getInputStream();
                                     FileOutputStream fos = new FileOutputStream(tmp)) {
                                    int n;
                                    byte[] buf = new byte[8192];
                                    while ((n = in.read(buf)) != -1) {
                                        // An interrupt during the read deletes the temp file and
                                        // marks the download incomplete, so no rename happens.
                                        if (Thread.currentThread().isInterrupted()) {
                                            tmp.delete();
                                            complete = false;
                                            break;
                                        }
                                        fos.write(buf, 0, n);
                                    }
                                    if (complete) {
                                        fos.flush();
                                    }
                                }
                                if (complete) {
                                    // A body of 64 bytes or fewer is discarded. Otherwise the old
                                    // cache file is removed before the temp file is renamed onto
                                    // its name.
                                    if (tmp.length() > 64L) {
                                        if (cacheFile.exists()) {
                                            cacheFile.delete();
                                        }
                                        downloaded = tmp.renameTo(cacheFile);
                                    } else {
                                        tmp.delete();
                                    }
                                }
                            }
                        }
                        catch (Exception e) {
                            try {
                                tmp.delete();
                            }
                            catch (Exception exception) {
                            }
                            // Only timeouts set a backoff: the original URL's host is skipped for
                            // 300,000 ms (five minutes) by later attempts and tasks. Other errors
                            // are only logged.
                            if (e instanceof SocketTimeoutException) {
                                hostBackoffMap.put(PosterImageLoader.extractHost(url), System.currentTimeMillis() + 300_000L);
                            }
                            Log.w("PosterCache", "Poster request failed for " + PosterImageLoader.extractHost(url) + ": " + e.getClass().getSimpleName());
                        }
                        finally {
                            if (connection != null) {
                                try {
                                    connection.disconnect();
                                }
                                catch (Exception exception) {
                                }
                            }
                        }
                        // A download that will not decode is deleted and logged, and the loop
                        // moves on to the next attempt. Decoding succeeds only if the file was
                        // renamed into place.
                        if (downloaded && cacheFile.exists() && cacheFile.length() > 64L) {
                            bitmap = PosterImageLoader.decodeSampledPoster(cacheFile);
                            if (bitmap == null) {
                                try {
                                    cacheFile.delete();
                                }
                                catch (Exception exception) {
                                }
                                Log.w("PosterCache", "Undecodable poster response from " + PosterImageLoader.extractHost(url));
                            }
                            if (bitmap != null) break;
                        }
                        // A 180 ms pause happens only between the first and second attempt. If the
                        // sleep is interrupted, the flag is restored so the loop condition ends
                        // the retries.
                        if (attempt != 0 || Thread.currentThread().isInterrupted()) continue;
                        try {
                            Thread.sleep(180L);
                        }
                        catch (InterruptedException interruptedException) {
                            Thread.currentThread().interrupt();
                        }
                    }
                }
                if (bitmap != null) {
                    ((BitmapLruCache)loader.progressBar).put(url, bitmap);
                    if (!Thread.currentThread().isInterrupted()) {
                        imageView.post(new PlaylistCountsTask(loader, expectedKey, imageView, key, bitmap, success));
                    }
                } else if (expectedKey.equals(map.get(imageView))) {
                    ((ConcurrentHashMap)loader.futuresByView).remove(imageView);
                    map.remove(imageView);
                    imageView.post(new DispatchRunnable4(key, imageView, failure, (byte)16));
                }
            }
        }
    }
}
