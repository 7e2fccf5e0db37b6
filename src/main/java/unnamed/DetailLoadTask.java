/*
 * Runnable whose kind picks one of four jobs; kinds 0, 1 and 2 chain together to fill in the plot
 * synopsis of the search screen's hero entry. Kind 0 checks that the request is still current and
 * submits kind 1 to host.ioExecutor, keeping the future in heroFuture. Kind 1 reads a stored plot
 * from CatalogDatabase or fetches it from the provider's player_api.php, saves the details and
 * posts kind 2 to the UI thread, which applies the plot only if the hero has not changed.
 * heroFetchTimes records, per query key, when a lookup last found nothing or failed.
 */
package unnamed;

import android.net.Uri;
import android.widget.TextView;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.drm.OfflineLicenseHelper;

import com.pelvavex.app.MovieDetailActivity;
import com.pelvavex.app.SearchActivity;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class DetailLoadTask implements Runnable {
    public final byte kind;
    public final Object host;
    public final int index;
    public final Object source;
    public final Object query;
    public final Object target;

    /**
     * Generic constructor used for kind 0 and the default kind; target comes before query in this
     * parameter order.
     */
    public DetailLoadTask(Object host, int index, Object source, Object target, Object query, byte kind) {
        this.kind = kind;
        this.host = host;
        this.index = index;
        this.source = source;
        this.target = target;
        this.query = query;
    }

    /**
     * Builds kind 2; here query carries the plot text to display, not a lookup key.
     */
    public DetailLoadTask(SearchActivity host, int index, MediaEntry source, String query, MediaEntry target) {
        this.kind = 2;
        this.host = host;
        this.index = index;
        this.source = source;
        this.query = query;
        this.target = target;
    }

    /**
     * Builds kind 1; the different parameter order is what selects this kind rather than kind 2.
     */
    public DetailLoadTask(SearchActivity host, MediaEntry source, MediaEntry target, String query, int index) {
        this.kind = 1;
        this.host = host;
        this.source = source;
        this.target = target;
        this.query = query;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                SearchActivity host = (SearchActivity) this.host;
                int index = this.index;
                MediaEntry source = (MediaEntry) this.source;
                MediaEntry target = (MediaEntry) this.target;
                String query = (String) this.query;
                int noFilter = SearchActivity.NO_FILTER;
                // heroGeneration and heroItem identify the current hero request; a mismatch means
                // the hero changed, and the request is dropped.
                if (index != host.heroGeneration || host.heroItem != source)
                    return;
                host.heroFuture = host.ioExecutor.submit(new DetailLoadTask(host, source, target, query, index));
                return;
            }
            case 1: {
                SearchActivity host = (SearchActivity) this.host;
                MediaEntry source = (MediaEntry) this.source;
                MediaEntry target = (MediaEntry) this.target;
                String query = (String) this.query;
                int index = this.index;
                int noFilter = SearchActivity.NO_FILTER;
                ConcurrentHashMap fetchTimes = host.heroFetchTimes;
                try {
                    String playlistId = target.playlistId;
                    int itemType = target.mediaType;
                    String itemId = target.id;
                    JSONObject playlistJson = host.loadProviderConfig(playlistId);
                    // A missing provider config or an interrupt ends the job without touching
                    // heroFetchTimes.
                    if (playlistJson == null || Thread.currentThread().isInterrupted())
                        return;
                    String server = DialogUtils.playlistKey(playlistJson);
                    String cachedPlot;
                    // Type 1 reads the movie table (database mode 0), and every other type reads
                    // the show table (mode 2); the playlist key chooses which database is opened.
                    if (itemType == 1) {
                        try (CatalogDatabase db = new CatalogDatabase(host, server, (byte) 0)) {
                            cachedPlot = db.getMoviePlot(itemId);
                        }
                    } else {
                        try (CatalogDatabase db = new CatalogDatabase(host, server, (byte) 2)) {
                            cachedPlot = db.getShowPlot(itemId);
                        }
                    }
                    // A stored synopsis is shown without any network call.
                    if (SearchActivity.hasSynopsis(cachedPlot)) {
                        host.runOnUiThread(new DetailLoadTask(host, index, source, cachedPlot, target));
                        return;
                    }
                    // serverUrl is preferred over server, and trailing slashes are stripped so the
                    // path joins with a single slash.
                    String baseUrl = playlistJson.optString("serverUrl", playlistJson.optString("server", "")).replaceAll("/+$", "");
                    String user = playlistJson.optString("username", "");
                    String pass = playlistJson.optString("password", "");
                    // Without a URL, a username and a password nothing is fetched and no time is
                    // recorded.
                    if (baseUrl.isEmpty() || user.isEmpty() || pass.isEmpty())
                        return;
                    String action = itemType == 1 ? "get_vod_info" : "get_series_info";
                    String param = itemType == 1 ? "vod_id" : "series_id";
                    // User, password and item id are percent-encoded.
                    String apiUrl = baseUrl + "/player_api.php?username=" + Uri.encode(user)
                            + "&password=" + Uri.encode(pass) + "&action=" + action + "&" + param + "=" + Uri.encode(itemId);
                    JSONObject root = new JSONObject(MovieDetailActivity.httpGet(apiUrl));
                    JSONObject info = root.optJSONObject("info");
                    // A response lacking an info object is treated as one with an empty plot.
                    if (info == null) {
                        info = new JSONObject();
                    }
                    String infoPlot = info.optString("plot", "").trim();
                    // A plot that hasSynopsis rejects records the current time under query, the
                    // same as a failure does.
                    if (!SearchActivity.hasSynopsis(infoPlot)) {
                        fetchTimes.put(query, System.currentTimeMillis());
                        return;
                    }
                    // Each field falls back to an alternative key, for example actors when cast is
                    // absent, and to "" last.
                    String cast = info.optString("cast", info.optString("actors", ""));
                    String director = info.optString("director", "");
                    String genre = info.optString("genre", "");
                    String tmdbId = info.optString("tmdb_id", info.optString("tmdb", ""));
                    String imdbId = info.optString("imdb_id", info.optString("imdb", ""));
                    if (itemType == 1) {
                        CatalogDatabase db = new CatalogDatabase(host, server, (byte) 0);
                        // The database is closed on both paths. If close also throws during a
                        // failure, that error is attached as suppressed and the original is
                        // rethrown to the outer catch.
                        try {
                            db.updateMovieDetails(itemId, cast, director, genre, infoPlot);
                            db.updateMovieExternalIds(itemId, tmdbId, imdbId);
                        } catch (Throwable t) {
                            try {
                                db.close();
                            } catch (Throwable it) {
                                t.addSuppressed(it);
                            }
                            throw t;
                        }
                        db.close();
                    } else {
                        CatalogDatabase db = new CatalogDatabase(host, server, (byte) 2);
                        try {
                            db.updateShowDetails(itemId, cast, director, genre, infoPlot);
                            db.updateShowExternalIds(itemId, tmdbId, imdbId);
                        } catch (Throwable t) {
                            try {
                                db.close();
                            } catch (Throwable it) {
                                t.addSuppressed(it);
                            }
                            throw t;
                        }
                        db.close();
                    }
                    // A successful fetch clears the query's recorded time and hands the plot to
                    // kind 2.
                    fetchTimes.remove(query);
                    host.runOnUiThread(new DetailLoadTask(host, index, source, infoPlot, target));
                } catch (Exception e) {
                    // Network, JSON and database exceptions all record the time instead of
                    // propagating.
                    fetchTimes.put(query, System.currentTimeMillis());
                }
                return;
            }
            case 2: {
                SearchActivity host = (SearchActivity) this.host;
                int index = this.index;
                MediaEntry source = (MediaEntry) this.source;
                String query = (String) this.query;
                MediaEntry target = (MediaEntry) this.target;
                int noFilter = SearchActivity.NO_FILTER;
                // Repeats the staleness check on the UI thread, since the hero may have changed
                // while kind 1 ran; a plot without a synopsis is also ignored.
                if (index != host.heroGeneration || host.heroItem != source || !SearchActivity.hasSynopsis(query))
                    return;
                // Both entries get the plot, so later reads of either one see it.
                target.plot = query;
                source.plot = query;
                TextView heroPlot = host.heroPlot;
                // Without a heroPlot view only the entries are updated; otherwise the text is set
                // and the scroll is reset.
                if (heroPlot != null) {
                    heroPlot.setText(query);
                    host.resetHeroScroll();
                }
                return;
            }
            default:
                // Any kind above 2 casts the fields to the types OfflineLicenseHelper.d takes and
                // passes them straight through.
                OfflineLicenseHelper.d((OfflineLicenseHelper) this.host, this.index, (byte[]) this.source, (SettableValueFuture) this.target, (Format) this.query);
                return;
        }
    }
}
