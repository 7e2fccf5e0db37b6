package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavex.app.SettingsActivity;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Two tasks under one name, chosen by the constructor.
 * Settings row (background): counts the playlist's channels, movies and series in its catalog
 * databases and posts them to the row through CountsTextUpdater.
 * Poster (UI thread): a loaded poster is shown only if the view still waits for the same
 * request; onLoaded runs after it.
 */
public final class PlaylistCountsTask implements Runnable {
    public final Object owner;
    public final String key;
    public final Object view;
    public final Object data;
    public final Object extra;
    public final Object extra2;
    public final boolean poster;

    public PlaylistCountsTask(SettingsActivity activity, String catalogPath, TextView countsView, JSONObject playlist, TextView statusView, TextView detailsView) {
        this.owner = activity;
        this.key = catalogPath;
        this.view = countsView;
        this.data = playlist;
        this.extra = statusView;
        this.extra2 = detailsView;
        this.poster = false;
    }

    public PlaylistCountsTask(PosterImageLoader loader, String expectedKey, ImageView imageView, String tag, Bitmap bitmap, Runnable onLoaded) {
        this.owner = loader;
        this.key = expectedKey;
        this.view = imageView;
        this.data = tag;
        this.extra = bitmap;
        this.extra2 = onLoaded;
        this.poster = true;
    }

    @Override
    public void run() {
        if (poster) {
            PosterImageLoader loader = (PosterImageLoader) owner;
            ImageView imageView = (ImageView) view;
            ConcurrentHashMap keys = (ConcurrentHashMap) loader.keysByView;
            // A view recycled for another title since the request started keeps its new content.
            if (!key.equals(keys.get(imageView)) || !data.equals(imageView.getTag())) {
                return;
            }
            keys.remove(imageView);
            ((ConcurrentHashMap) loader.futuresByView).remove(imageView);
            imageView.setImageBitmap((Bitmap) extra);
            if (extra2 != null) {
                ((Runnable) extra2).run();
            }
            return;
        }
        SettingsActivity activity = (SettingsActivity) owner;
        JSONObject playlist = (JSONObject) data;
        int channels = 0;
        int movies = 0;
        int series = 0;
        // Each count is independent: a catalog that is missing or unreadable counts as 0.
        if (key != null && !key.isEmpty()) {
            try (LiveCatalogCache catalog = new LiveCatalogCache(activity, key)) {
                channels = catalog.countChannels();
            } catch (Exception ignored) {
            }
        }
        String dbName = DialogUtils.playlistKey(playlist);
        try (CatalogDatabase movieDb = new CatalogDatabase(activity, dbName, (byte) 0)) {
            movies = CatalogDatabase.countMovies(movieDb.getReadableDatabase());
        } catch (Exception ignored) {
        }
        try (CatalogDatabase seriesDb = new CatalogDatabase(activity, dbName, (byte) 2)) {
            series = CatalogDatabase.countShows(seriesDb.getReadableDatabase());
        } catch (Exception ignored) {
        }
        activity.runOnUiThread(new CountsTextUpdater(activity, (TextView) view, channels, movies, series));
    }
}
