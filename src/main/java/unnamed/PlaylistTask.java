/*
 * Runnable that, depending on its mode byte, either fills a SeriesActivity's detail views for one
 * item or builds a recommendation list and hands it to a callback. The two recommendation paths
 * query the active playlist's catalog database and copy each result tagged with that playlist's id
 * and name. They then search every other enabled playlist's database for the same titles and
 * attach the matches as children. The merged list is wrapped in a UiTask and posted through
 * RecommendationFetcher.mainHandler. Context, target type and mode must agree, or run fails on a
 * cast.
 */
package unnamed;

import android.content.Context;

import com.pelvavex.app.SeriesActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlaylistTask implements Runnable {
    /**
     * 0 updates series detail views, 1 runs the SeriesTitleCallback path, and any other value runs
     * the PlotCallback path in the default branch.
     */
    public final byte mode;
    public final String title;
    public final String subtitle;
    public final String cast;
    public final Context context;
    public final String director;
    public final String plot;
    public final String url;
    /**
     * Its runtime type depends on mode: a PlaylistItem for 0, a SeriesTitleCallback for 1, a
     * PlotCallback otherwise.
     */
    public final Object target;

    /**
     * Fixes mode 0, so run treats the context as the SeriesActivity and the target as the item
     * whose details are shown.
     */
    public PlaylistTask(SeriesActivity activity, PlaylistItem item, String title, String subtitle, String cast, String director, String plot, String url) {
        this.mode = 0;
        this.context = activity;
        this.target = item;
        this.title = title;
        this.subtitle = subtitle;
        this.cast = cast;
        this.director = director;
        this.plot = plot;
        this.url = url;
    }

    @Override
    public void run() {
        String id;
        String name;
        switch (this.mode) {
            case 0: {
                // Mode 0 sets text on views, which Android allows only from the UI thread, so this
                // branch must be run there.
                SeriesActivity activity = (SeriesActivity) this.context;
                PlaylistItem item = (PlaylistItem) this.target;
                Pattern namePattern = SeriesActivity.yearPattern;
                // If the activity's selection changed after this task was built, the fetched
                // details are dropped rather than shown over a different series.
                if (item.id.equals(activity.selectedSeriesId)) {
                    // Each field is written only when its view exists and the new text is
                    // non-empty, so a blank value leaves the earlier text in place.
                    if (activity.titleText != null && !this.title.isEmpty()) {
                        activity.titleText.setText(this.title);
                    }
                    if (activity.vodMeta != null && !this.subtitle.isEmpty()) {
                        activity.vodMeta.setText(this.subtitle);
                    }
                    DialogUtils.bindCastAndDirector(activity.vodCast,
                            activity.vodDirector,
                            this.cast,
                            this.director);
                    if (activity.vodPlot != null && !this.plot.isEmpty()) {
                        activity.vodPlot.setText(this.plot);
                    }
                    if (this.url != null && !this.url.isEmpty()) {
                        activity.loadArtwork(this.url);
                    }
                }
                return;
            }
            case 1: {
                SeriesTitleCallback callback = (SeriesTitleCallback) this.target;
                String subtitle = this.subtitle;
                List list = RecommendationFetcher.fetchRecommendations(this.title, subtitle, true);
                List list2 = RecommendationFetcher.splitTags(this.cast);
                // With no active playlist the id falls back to "" and the name to "Playlist", and
                // these tag every copied result.
                JSONObject activePlaylistItem2 = DialogUtils.getActivePlaylist(this.context);
                if (activePlaylistItem2 != null) {
                    id = activePlaylistItem2.optString("id", "");
                } else {
                    id = "";
                }
                if (activePlaylistItem2 != null) {
                    name = activePlaylistItem2.optString("name", "Playlist");
                } else {
                    name = "Playlist";
                }
                CatalogDatabase catalogDatabase = new CatalogDatabase(this.context, (byte) 2);
                ArrayList<PlaylistItem> titles;
                try {
                    // The database is closed in the finally block even if the query throws; the
                    // exception still propagates and ends run before anything is posted.
                    titles = catalogDatabase.getRecommendations(this.director, subtitle, this.plot, list, list2, this.url);
                } finally {
                    catalogDatabase.close();
                }
                ArrayList<PlaylistItem> sorted = new ArrayList<>();
                for (PlaylistItem item2 : titles) {
                    PlaylistItem copy = item2.copyWith(id, name);
                    // Each copy adds itself as a child, so its child list holds the active
                    // playlist's version next to any versions attached from other playlists below.
                    copy.addChild(copy);
                    sorted.add(copy);
                }
                JSONArray playlists = DialogUtils.loadPlaylists(this.context);
                // With one playlist or fewer there is no other database to search, and an empty
                // result has nothing to match, so the merge is skipped.
                if (playlists.length() > 1 && !sorted.isEmpty()) {
                    ArrayList<String> currentTitles = new ArrayList<>();
                    for (PlaylistItem item2 : sorted) {
                        // Null or empty names are left out of the search terms, though their
                        // entries still take part in matching below.
                        if (item2.name != null && !item2.name.isEmpty()) {
                            currentTitles.add(item2.name);
                        }
                    }
                    // attach matching entries from the other enabled playlists
                    int i3 = 0;
                    while (i3 < playlists.length()) {
                        JSONObject playlist = playlists.optJSONObject(i3);
                        if (playlist != null && playlist.optBoolean("enabled", true)) {
                            // Example: with the active id "a" and playlists [{id:"a"}, {id:"b",
                            // enabled:false}, {}], index 0 is skipped as the active one and index
                            // 1 as disabled, while index 2 gets id "playlist-2" and name "Playlist
                            // 3".
                            String otherPlaylistId2 = playlist.optString("id", "playlist-" + i3);
                            // Skipping the active playlist keeps its own rows from being attached
                            // a second time.
                            if (!otherPlaylistId2.equals(id)) {
                                String otherPlaylistName2 = playlist.optString("name", "Playlist " + (i3 + 1));
                                String otherDb2 = DialogUtils.playlistKey(playlist);
                                CatalogDatabase otherDb2db = new CatalogDatabase(this.context, otherDb2, (byte) 2);
                                try {
                                    List<MediaEntry> others = otherDb2db.searchTitles(currentTitles, 60, Collections.emptySet());
                                    if (others != null && !others.isEmpty()) {
                                        int k2 = 0;
                                        // addChild changes an entry's children, not this list, so
                                        // the size read once here stays valid for the whole loop.
                                        int sortedSize = sorted.size();
                                        while (k2 < sortedSize) {
                                            PlaylistItem entry = sorted.get(k2);
                                            k2++;
                                            // Titles match when their normalized keys are equal
                                            // ignoring case, which lets small naming differences
                                            // between playlists line up.
                                            String seriesKey = DialogUtils.normalizeKey(entry.name);
                                            for (MediaEntry playlistEntry : others) {
                                                if (seriesKey.equalsIgnoreCase(DialogUtils.normalizeKey(playlistEntry.name))) {
                                                    // The child carries the matched row's fields but the
                                                    // other playlist's id and name, so the callback can
                                                    // tell which source each version came from.
                                                    entry.addChild(new PlaylistItem(playlistEntry.id, playlistEntry.name, playlistEntry.categoryId, playlistEntry.imageUrl, playlistEntry.rating, 0L, playlistEntry.year, otherPlaylistId2, otherPlaylistName2, playlistEntry.cast, "", playlistEntry.categoryName, playlistEntry.plot));
                                                    // Only the first match is taken, so each other
                                                    // playlist adds at most one child per entry.
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception ignored) {
                                    // a playlist that fails to load is skipped
                                } finally {
                                    // The other playlist's database is closed whether the search
                                    // succeeds, finds nothing or throws.
                                    otherDb2db.close();
                                }
                            }
                        }
                        i3++;
                    }
                }
                // The merged list reaches the callback only through this UiTask, so any rendering
                // the callback does happens on the handler's thread, not on the thread running
                // this task.
                RecommendationFetcher.mainHandler.post(new UiTask(callback, sorted, (byte) 27));
                return;
            }
            // Mirrors mode 1 but passes false to fetchRecommendations, opens the databases with
            // mode byte 0, collects MediaEntry2 rows via findRecommendations, and posts to a
            // PlotCallback.
            default: {
                PlotCallback callback2 = (PlotCallback) this.target;
                String subtitle2 = this.subtitle;
                List list3 = RecommendationFetcher.fetchRecommendations(this.title, subtitle2, false);
                List list4 = RecommendationFetcher.splitTags(this.cast);
                JSONObject activePlaylistItem = DialogUtils.getActivePlaylist(this.context);
                if (activePlaylistItem != null) {
                    id = activePlaylistItem.optString("id", "");
                } else {
                    id = "";
                }
                if (activePlaylistItem != null) {
                    name = activePlaylistItem.optString("name", "Playlist");
                } else {
                    name = "Playlist";
                }
                CatalogDatabase catalogDatabase2 = new CatalogDatabase(this.context, (byte) 0);
                ArrayList<MediaEntry2> seasons;
                try {
                    seasons = catalogDatabase2.findRecommendations(this.director, subtitle2, this.plot, list3, list4, this.url);
                } finally {
                    catalogDatabase2.close();
                }
                ArrayList<MediaEntry2> sorted2 = new ArrayList<>();
                for (MediaEntry2 item3 : seasons) {
                    MediaEntry2 copy2 = item3.copyWith(id, name);
                    copy2.addChild(copy2);
                    sorted2.add(copy2);
                }
                JSONArray playlists2 = DialogUtils.loadPlaylists(this.context);
                if (playlists2.length() > 1 && !sorted2.isEmpty()) {
                    ArrayList<String> currentTitles2 = new ArrayList<>();
                    for (MediaEntry2 item3 : sorted2) {
                        if (item3.name != null && !item3.name.isEmpty()) {
                            currentTitles2.add(item3.name);
                        }
                    }
                    // attach matching entries from the other enabled playlists
                    int i4 = 0;
                    while (i4 < playlists2.length()) {
                        JSONObject playlist2 = playlists2.optJSONObject(i4);
                        if (playlist2 != null && playlist2.optBoolean("enabled", true)) {
                            String otherPlaylistId = playlist2.optString("id", "playlist-" + i4);
                            if (!otherPlaylistId.equals(id)) {
                                String otherPlaylistName = playlist2.optString("name", "Playlist " + (i4 + 1));
                                String otherDb = DialogUtils.playlistKey(playlist2);
                                CatalogDatabase otherDbdb = new CatalogDatabase(this.context, otherDb, (byte) 0);
                                try {
                                    List<MediaEntry> others2 = otherDbdb.searchTitles(currentTitles2, 60, Collections.emptySet());
                                    if (others2 != null && !others2.isEmpty()) {
                                        int l = 0;
                                        int conLinkedSize = sorted2.size();
                                        while (l < conLinkedSize) {
                                            MediaEntry2 media = sorted2.get(l);
                                            l++;
                                            String titleKey = DialogUtils.normalizeKey(media.name);
                                            for (MediaEntry source : others2) {
                                                if (titleKey.equalsIgnoreCase(DialogUtils.normalizeKey(source.name))) {
                                                    // Unlike the PlaylistItem path, children here carry
                                                    // extensionOrEpgId instead of cast, category name
                                                    // and plot.
                                                    media.addChild(new MediaEntry2(source.id, source.name, source.categoryId, source.imageUrl, source.extensionOrEpgId, source.rating, 0L, source.year, otherPlaylistId, otherPlaylistName));
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception ignored2) {
                                    // a playlist that fails to load is skipped
                                } finally {
                                    otherDbdb.close();
                                }
                            }
                        }
                        i4++;
                    }
                }
                RecommendationFetcher.mainHandler.post(new UiTask(callback2, sorted2, (byte) 28));
                return;
            }
        }
    }

    /**
     * General constructor in which the caller picks the mode; the target must match it or the cast
     * at the top of the chosen branch throws ClassCastException when run executes.
     */
    public PlaylistTask(String title, String subtitle, String cast, Context context, String director, String plot, String url, Object target, byte mode) {
        this.mode = mode;
        this.title = title;
        this.subtitle = subtitle;
        this.cast = cast;
        this.context = context;
        this.director = director;
        this.plot = plot;
        this.url = url;
        this.target = target;
    }
}
