/*
 * Background job that runs one of several loads, chosen by the kind byte, and hands the result to
 * an activity, mostly by posting to its UI thread. Kind 0 loads guide programmes for a batch of
 * channels at one time slot and fills the activity's program info cache. If the batch is still
 * current, it also clears the pending keys, refreshes the UI and prefetches the next slot. Kinds 1
 * and 3 load a movie or series category using the saved sort order, kind 2 appends cast matches to
 * search results, and any other kind shows a HUD toast. The generic fields items, extra, page and
 * generation hold different values for each kind.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.EpgDatabase;
import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.SearchActivity;
import com.pelvavex.app.SeriesActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public final class BackgroundLoadRunnable implements Runnable {

    /**
     * For kind 0 this is the guide generation compared with guideGeneration to drop stale results;
     * kinds 1 and 3 pass it as the request id, and kind 2 passes it as the request code.
     */
    public final int generation;
    
    public final Serializable extra;
    /**
     * For kind 0 this is the guide time offset, for kinds 1 and 3 the total-count hint, and for
     * kind 2 the search generation; the HUD branch passes it through unchanged.
     */
    public final int page;

    public final Serializable items;
    public final Context context;
    /**
     * Selects the branch in run; it is cast to the matching activity type there, so a mismatch
     * between kind and context throws ClassCastException.
     */
    public final byte kind;

    /**
     * Sets kind 4, which falls to the default branch and shows a HUD toast with the message, page,
     * generation and detail.
     */
    public BackgroundLoadRunnable(Context context, String message, int page, int generation, String detail) {
        this.kind = (byte) 4;
        this.context = context;
        this.items = message;
        this.page = page;
        this.generation = generation;
        this.extra = detail;
    }

    /**
     * General constructor for kinds 1 to 3, where the caller picks the kind and must pass matching
     * types for items and extra.
     */
    public BackgroundLoadRunnable(Activity context, Serializable items, Serializable extra, int page, int generation, byte kind) {
        this.kind = kind;
        this.context = context;
        this.items = items;
        this.extra = extra;
        this.page = page;
        this.generation = generation;
    }

    /**
     * Kind 0: returnList holds the channels to load, and allCatIds is the source for the next-slot
     * prefetch.
     */
    public BackgroundLoadRunnable(BrowserActivity activity, int page, ArrayList<MediaItem2> returnList, int requestId, ArrayList<MediaItem2> allCatIds) {
        this.kind = (byte) 0;
        this.context = activity;
        this.page = page;
        this.items = returnList;
        this.generation = requestId;
        this.extra = allCatIds;
    }

    @Override
    public final void run() {
        final byte b = this.kind;
        switch (b) {
            case 0:
                BrowserActivity browseActivity = (BrowserActivity) this.context;
                int p = this.page;
                ArrayList<MediaItem2> cList = (ArrayList<MediaItem2>) this.items;
                int rid = this.generation;
                ArrayList<MediaItem2> allCats = (ArrayList<MediaItem2>) this.extra;

                try {
                    long slotStart = BrowserActivity.slotStartTime(p);

                    Map<EpgDatabase, List<MediaItem2>> byDb = new HashMap<>();
                    for (MediaItem2 ch : cList) {
                        JSONObject pid = browseActivity.findProviderForChannel(ch);
                        EpgDatabase targetDb = browseActivity.getDatabaseFor(pid);

                        // When no provider-specific database is found, the active database is used
                        // instead; channels with neither get no cache entry, but their pending
                        // keys are still cleared below.
                        if (targetDb == null) targetDb = browseActivity.activeDatabase;

                        if (targetDb != null) {
                            byDb.computeIfAbsent(targetDb, unused -> new ArrayList<>()).add(ch);
                        }
                    }

                    for (Map.Entry<EpgDatabase, List<MediaItem2>> e : byDb.entrySet()) {
                        EpgDatabase targetDb = e.getKey();
                        List<MediaItem2> cs = e.getValue();
                        List<String> names = new ArrayList<>();
                        for (MediaItem2 c : cs) {
                            // Both the EPG id and the display name are sent, so the loader can
                            // match a channel by either one.
                            if (c.epgId != null && !c.epgId.isEmpty()) names.add(c.epgId);
                            if (c.name != null && !c.name.isEmpty()) names.add(c.name);
                        }
                        Map<String, EpgDatabase.RowPrograms> progMap = targetDb.loadProgramsForChannels(slotStart, names);

                        for (MediaItem2 ch : cs) {
                            String key = BrowserActivity.cacheKey(p, ch.id);
                            EpgDatabase.RowPrograms prog = null;
                            // Lookups use keys lowercased with Locale.ROOT, trying epgId first and
                            // falling back to the name only on a miss.
                            if (ch.epgId != null) prog = progMap.get(ch.epgId.toLowerCase(Locale.ROOT));
                            if (prog == null && ch.name != null) prog = progMap.get(ch.name.toLowerCase(Locale.ROOT));

                            // Unmatched channels still get a placeholder entry, so the cache holds
                            // a value for every channel in each resolved group.
                            if (prog != null) browseActivity.programInfoCache.put(key, ProgramInfo.fromRow(prog));
                            else browseActivity.programInfoCache.put(key, new ProgramInfo("No information", null, 120, 0));
                        }
                    }
                } catch (Exception e) {
                    // On any Exception the pending keys are cleared and the same
                    // refresh-and-prefetch steps as the success path run, then the error is
                    // swallowed.
                    for (MediaItem2 c : cList) {
                        browseActivity.pendingKeys.remove(BrowserActivity.cacheKey(p, c.id));
                    }
                    if (rid != browseActivity.guideGeneration) return;
                    if (browseActivity.isFinishing() || browseActivity.isDestroyed()) return;
                    if (p == browseActivity.guideTimeOffset) {
                        browseActivity.runOnUiThread(new ActivityUpdateTask(browseActivity, (byte) 4));
                        if (p < 8 && !allCats.isEmpty()) {
                            int n = Math.min(25, allCats.size());
                            ArrayList<MediaItem2> next = new ArrayList<>(allCats.subList(0, n));
                            browseActivity.prefetchEpgBatch(next, p + 1, rid);
                        }
                    }
                    return;
                } catch (Throwable th) {
                    // Errors that are not Exceptions get the same cleanup and follow-up, but are
                    // rethrown afterwards.
                    for (MediaItem2 c : cList) {
                        browseActivity.pendingKeys.remove(BrowserActivity.cacheKey(p, c.id));
                    }
                    if (rid == browseActivity.guideGeneration && !browseActivity.isFinishing() && !browseActivity.isDestroyed() && p == browseActivity.guideTimeOffset) {
                        browseActivity.runOnUiThread(new ActivityUpdateTask(browseActivity, (byte) 4));
                        if (p < 8 && !allCats.isEmpty()) {
                            int n = Math.min(25, allCats.size());
                            ArrayList<MediaItem2> next = new ArrayList<>(allCats.subList(0, n));
                            browseActivity.prefetchEpgBatch(next, p + 1, rid);
                        }
                    }
                    throw th;
                }

                for (MediaItem2 c : cList) browseActivity.pendingKeys.remove(BrowserActivity.cacheKey(p, c.id));
                // A newer guide generation or a closing activity means this result is stale, so
                // the UI is not touched.
                if (rid != browseActivity.guideGeneration || browseActivity.isFinishing() || browseActivity.isDestroyed()) return;
                // Only the slot the user is currently viewing triggers a refresh and prefetch.
                if (p != browseActivity.guideTimeOffset) return;
                browseActivity.runOnUiThread(new ActivityUpdateTask(browseActivity, (byte) 4));
                // Prefetch applies only while p is below 8 and takes at most the first 25 entries;
                // for example, p=3 with 40 entries requests 25 items for slot 4 under the same
                // generation.
                if (p < 8 && !allCats.isEmpty()) {
                    int n = Math.min(25, allCats.size());
                    ArrayList<MediaItem2> next = new ArrayList<>(allCats.subList(0, n));
                    browseActivity.prefetchEpgBatch(next, p + 1, rid);
                }
                return;
            case 1:
                MovieActivity movieActivity = (MovieActivity) this.context;
                String movieCategory = (String) this.items;
                HashSet<String> allowedCategories = (HashSet<String>) this.extra;
                int movieTotalHint = this.page;
                int movieRequestId = this.generation;

                // The saved sort order defaults to 0 when it has never been set.
                int order4 = movieActivity.getSharedPreferences("playback_settings", Context.MODE_PRIVATE).getInt("movie_sort_order", 0);

                ArrayList list2 = movieActivity.database.getItemsByCategory(movieCategory, order4, 0, allowedCategories);
                // A positive hint skips the count query; a hint of zero or below forces a database
                // count.
                int total2 = movieTotalHint <= 0 ? movieActivity.database.countItems(movieCategory, allowedCategories) : movieTotalHint;
                movieActivity.runOnUiThread(new MovieListUpdater(movieActivity, movieRequestId, total2, list2));
                return;
            case 2:
                SearchActivity searchActivity = (SearchActivity) this.context;
                ArrayList<MediaItem2> baseResults = (ArrayList<MediaItem2>) this.items;
                String query = (String) this.extra;
                int generation = this.page;
                int requestCode = this.generation;
                // Copied so that adding the cast matches leaves the caller's list unchanged.
                ArrayList results = new ArrayList(baseResults);
                results.addAll(SearchIndex.getInstance().searchByCast(searchActivity, query));
                searchActivity.publishResults(query, generation, requestCode, results, true);
                return;
            case 3:
                SeriesActivity seriesActivity = (SeriesActivity) this.context;
                String category = (String) this.items;
                HashSet<String> hiddenFilters = (HashSet<String>) this.extra;
                int totalHint = this.page;
                int requestId = this.generation;

                int order = seriesActivity.getSharedPreferences("playback_settings", Context.MODE_PRIVATE).getInt("series_sort_order", 0);

                ArrayList list = seriesActivity.dbHelper.getItemsByCategory(category, order, 0, hiddenFilters);
                int total = totalHint <= 0 ? seriesActivity.dbHelper.countItems(category, hiddenFilters) : totalHint;
                seriesActivity.runOnUiThread(new SeriesUpdateTask(seriesActivity, requestId, total, list));
                return;
            default:
                // Kind 4 and any unknown kind end here, so items and extra must be Strings or the
                // casts fail.
                HudToast.showHud(this.context, (String) this.items, this.page, this.generation, (String) this.extra);
        }
    }
}
