/*
 * Runs one of two jobs on a SearchIndex, chosen by the kind byte. Kind 0 rebuilds the index's
 * catalog sources from every saved playlist. For each playlist it uses an already filled cache or
 * database when there is one, else imports the playlist's JSON catalog file, else parses that file
 * into plain entries. The new sources are swapped into the index under its lock and the old ones
 * are closed. On success or failure, pending callbacks then fire once. Any other kind warms the
 * cast result cache for up to three recent multi-word search queries.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CatalogRefreshTask implements Runnable {
    public final byte kind;
    public final SearchIndex store;
    public final Context context;

    public CatalogRefreshTask(SearchIndex index, Context context, byte kind) {
        this.kind = kind;
        this.store = index;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                SearchIndex index = this.store;
                // Throws NullPointerException at once if the task was built without an index.
                index.getClass();
                // These lists hold sources that are opened but not yet handed to the index; if
                // anything throws before the swap, the catch block closes them.
                ArrayList movieSources = new ArrayList();
                ArrayList seriesSources = new ArrayList();
                ArrayList liveSources = new ArrayList();
                try {
                    Context applicationContext = context.getApplicationContext();
                    ArrayList entries = new ArrayList();
                    HashSet favoriteLiveIds = SearchIndex.getFavoriteIds(applicationContext, "live");
                    HashSet favoriteSeriesIds = SearchIndex.getFavoriteSeriesIds(applicationContext);
                    JSONArray playlists = DialogUtils.loadPlaylists(applicationContext);
                    for (int i = 0; i < playlists.length(); i++) {
                        JSONObject entry = playlists.optJSONObject(i);
                        if (entry != null) {
                            // A missing id or name falls back to a value based on position, so the
                            // entry at index 0 gets "playlist-0" and "Playlist 1".
                            String selectionId = entry.optString("id", "playlist-" + i);
                            String selectionName = entry.optString("name", "Playlist " + (i + 1));
                            // This key names both the per-playlist databases and the catalog files
                            // read below.
                            String dbId = DialogUtils.playlistKey(entry);
                            // Live
                            ArrayList liveList = new ArrayList();
                            LiveCatalogCache live = new LiveCatalogCache(applicationContext, dbId);
                            // A live cache that has channels becomes a source and stays open. An
                            // empty one is closed at once, and the live JSON file is parsed into
                            // liveList using the favorite live ids.
                            if (live.hasChannels()) {
                                liveSources.add(new SourceItem(live, selectionId, selectionName));
                            } else {
                                live.close();
                                CatalogStreamUtils.loadLiveStreams(new File(applicationContext.getFilesDir(), "live-catalog-" + dbId + ".json"), liveList, favoriteLiveIds);
                            }
                            // Series
                            CatalogDatabase seriesDb = new CatalogDatabase(applicationContext, dbId, (byte)2);
                            // A filled series database is kept open as a source. Otherwise a
                            // catalog file of at least 64 bytes is imported into it. A smaller or
                            // missing file, or a failed import, closes the database and parses the
                            // file into liveList instead.
                            if (seriesDb.hasItems()) {
                                seriesSources.add(new ProgramRef(seriesDb, selectionId, selectionName));
                            } else {
                                File seriesFile = new File(applicationContext.getFilesDir(), "series-catalog-" + dbId + ".json");
                                if (seriesFile.isFile() && seriesFile.length() >= 64L) {
                                    try {
                                        seriesDb.importCatalog(seriesFile);
                                        seriesSources.add(new ProgramRef(seriesDb, selectionId, selectionName));
                                    } catch (Exception e) {
                                        seriesDb.close();
                                        CatalogStreamUtils.loadSeriesShows(seriesFile, liveList, favoriteSeriesIds);
                                    }
                                } else {
                                    seriesDb.close();
                                    CatalogStreamUtils.loadSeriesShows(seriesFile, liveList, favoriteSeriesIds);
                                }
                            }
                            // Every fallback entry in liveList, live or series, is copied with
                            // this playlist's id and name before it joins the shared list.
                            for (Object item : liveList) {
                                entries.add(((MediaEntry) item).copyWithPlaylist(selectionId, selectionName));
                            }
                            // VOD
                            CatalogDatabase movieDb = new CatalogDatabase(applicationContext, dbId, (byte)0);
                            // Movies follow the series steps but have no plain-entry fallback, so
                            // a movie catalog that can't be imported is left out.
                            if (movieDb.hasItems()) {
                                movieSources.add(new ResultHolder(movieDb, selectionId, selectionName));
                            } else {
                                File movieFile = new File(applicationContext.getFilesDir(), "movie-catalog-" + dbId + ".json");
                                if (movieFile.isFile() && movieFile.length() >= 64L) {
                                    try {
                                        movieDb.importCatalog(movieFile);
                                        movieSources.add(new ResultHolder(movieDb, selectionId, selectionName));
                                    } catch (Exception e) {
                                        movieDb.close();
                                    }
                                } else {
                                    movieDb.close();
                                }
                            }
                        }
                    }
                    // Each old source is closed before it is dropped, and the new lists replace
                    // the old ones while the lock is held.
                    synchronized (index) {
                        index.items.clear();
                        index.items.addAll(entries);
                        for (ResultHolder r : (CopyOnWriteArrayList<ResultHolder>) index.movieSources) r.item.close();
                        index.movieSources.clear();
                        index.movieSources.addAll(movieSources);
                        for (ProgramRef r : (CopyOnWriteArrayList<ProgramRef>) index.seriesSources) r.source.close();
                        index.seriesSources.clear();
                        index.seriesSources.addAll(seriesSources);
                        for (SourceItem r : (CopyOnWriteArrayList<SourceItem>) index.liveSources) r.cache.close();
                        index.liveSources.clear();
                        index.liveSources.addAll(liveSources);
                        // Clearing the local lists keeps the catch block from closing sources the
                        // index now owns if a later step throws.
                        movieSources.clear();
                        seriesSources.clear();
                        liveSources.clear();
                        index.ready = true;
                        index.loading = false;
                    }
                    AppExecutors.getInstance().executor.execute(new RunnableDispatcher(index, (byte)20));
                    ArrayList cbCopy;
                    // Callbacks are copied and cleared under the lock, then called outside it, so
                    // each queued callback runs once for this refresh.
                    synchronized (index) {
                        cbCopy = new ArrayList(index.pendingCallbacks);
                        index.pendingCallbacks.clear();
                    }
                    for (Object cb : cbCopy) ((ResultCallback) cb).onResult();
                } catch (Exception e) {
                    // On failure the sources built so far are closed, loading is cleared and ready
                    // is left as it was, so waiting callbacks still get onResult.
                    for (Object r : movieSources) ((ResultHolder) r).item.close();
                    for (Object r : seriesSources) ((ProgramRef) r).source.close();
                    for (Object r : liveSources) ((SourceItem) r).cache.close();
                    ArrayList cbCopy;
                    synchronized (index) {
                        index.loading = false;
                        cbCopy = new ArrayList(index.pendingCallbacks);
                        index.pendingCallbacks.clear();
                    }
                    for (Object cb : cbCopy) ((ResultCallback) cb).onResult();
                }
                return;
            default:
                SearchIndex searchIndex = this.store;
                searchIndex.getClass();
                ArrayList history = SearchIndex.getSearchHistory(context);
                int preloaded = 0;
                for (Object item : history) {
                    String query = (String) item;
                    // Only queries of two to four words separated by whitespace, such as "tom
                    // hanks", that return cast matches count.
                    String[] words = query.trim().split("\\s+");
                    if (words.length >= 2 && words.length <= 4 && !searchIndex.searchByCast(context, query).isEmpty()) {
                        String actor = SearchIndex.slugify(query);
                        if (!searchIndex.castResultCache.containsKey(actor)) {
                            // Results saved on disk fill the memory cache; without them, a search
                            // is run with 5 as its second argument.
                            ArrayList cached = SearchIndex.loadCastResults(context, actor);
                            if (cached == null) {
                                searchIndex.search(context, 5, query);
                            } else {
                                searchIndex.castResultCache.put(actor, cached);
                            }
                        }
                        // The counter grows for each qualifying query, whether it was already
                        // cached or not, so at most three are handled per run.
                        if (++preloaded >= 3) break;
                    }
                }
                return;
        }

    }
}
