/*
 * Runs one deferred step, chosen by the mode byte, over five general fields: for the browser,
 * movie, series, search and settings screens, and for an HLS ads loader. On the movie and series
 * screens, modes 3 and 6 gather saved items from every playlist catalog and sort them. They then
 * post modes 4 and 7 to the UI thread with the same generation number, to fill the grid or show an
 * empty-state card. Most screen modes compare number with a generation or token field of the
 * activity and drop the work if a newer request replaced it. Each constructor fixes which field
 * holds what, so the casts in each branch must match the constructor used.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsInterstitialsAdsLoader;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.R;
import com.pelvavex.app.SearchActivity;
import com.pelvavex.app.SeriesActivity;
import com.pelvavex.app.SettingsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

// Each mode is one deferred loading or UI step of a screen.
public final class UiUpdateTask implements Runnable {
    /**
     * Selects the branch in run; values 0 to 7 have branches, and any other value runs the
     * settings progress update.
     */
    public final byte mode;
    /**
     * The screen or loader the step acts on, cast per mode to BrowserActivity, MovieActivity,
     * SeriesActivity, SearchActivity, HlsInterstitialsAdsLoader or SettingsCallback.
     */
    public final Object owner;
    /**
     * A generation or token number in the screen modes, the forwarded integer in mode 2, and the
     * progress value in the settings mode.
     */
    public final int number;
    /**
     * Mode-specific data: a result or id list, a preview item, a completer cleaner, or the second
     * settings text.
     */
    public final Object payload;
    /**
     * Mode-specific data: a query, category or channel id, a player, the object forwarded in mode
     * 2, or the first settings text.
     */
    public final Object value;

    /**
     * Builds the settings progress step; mode 8 has no case of its own and lands in the default
     * branch.
     */
    public UiUpdateTask(SettingsCallback settingsCallback, String str, String str2, int i) {
        this.mode = 8;
        this.owner = settingsCallback;
        this.value = str;
        this.payload = str2;
        this.number = i;
    }

    /**
     * Builds the UI-thread half of the movie or series load, modes 4 and 7, from the loaded list
     * and its category.
     */
    public UiUpdateTask(Activity activity, int i, ArrayList arrayList, String str, byte mode) {
        this.mode = mode;
        this.owner = activity;
        this.number = i;
        this.payload = arrayList;
        this.value = str;
    }

    /**
     * Fits modes 3 and 6, which read the id list from payload, the category from value and the
     * generation from number.
     */
    public UiUpdateTask(Activity activity, List list, String str, int i, byte mode) {
        this.mode = mode;
        this.owner = activity;
        this.payload = list;
        this.value = str;
        this.number = i;
    }

    /**
     * Builds mode 2, which forwards its fields unchanged to the ads loader.
     */
    public UiUpdateTask(HlsInterstitialsAdsLoader hlsInterstitialsAdsLoader, Object obj, int i, FutureCompleterCleaner futureCompleterCleaner) {
        this.mode = 2;
        this.owner = hlsInterstitialsAdsLoader;
        this.value = obj;
        this.number = i;
        this.payload = futureCompleterCleaner;
    }

    /**
     * Builds the browser modes: 0 with a result list and a channel id, and 1 with a player and a
     * media item.
     */
    public UiUpdateTask(BrowserActivity browserActivity, int i, Object obj, Object obj2, byte mode) {
        this.mode = mode;
        this.owner = browserActivity;
        this.number = i;
        this.value = obj;
        this.payload = obj2;
    }

    /**
     * Builds mode 5 from the actor results, the search generation and the query text they answer.
     */
    public UiUpdateTask(SearchActivity searchActivity, List list, int i, String str) {
        this.mode = 5;
        this.owner = searchActivity;
        this.payload = list;
        this.number = i;
        this.value = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                BrowserActivity browserActivity = (BrowserActivity) this.owner;
                int generation = this.number;
                String query = (String) this.value;
                List results = (ArrayList) this.payload;
                ArrayList sharedResults = BrowserActivity.cachedPlaylists;
                ArrayList resultItems = browserActivity.epgListings;
                // Drops results for a closed screen or for a request superseded by a newer
                // epgRequestId.
                if (browserActivity.isFinishing() || browserActivity.isDestroyed() || generation != browserActivity.epgRequestId) {
                    return;
                }
                MediaItem2 previewChannel = browserActivity.epgChannel;
                // Results apply only if the channel shown in the side panel still has the id they
                // were fetched for; otherwise they are ignored.
                if (previewChannel != null && query.equals(previewChannel.id)) {
                    View loadingView = browserActivity.epgSideProgress;
                    if (loadingView != null) {
                        // 8 is View.GONE; the loading indicator hides once results arrive, empty
                        // or not.
                        loadingView.setVisibility(8);
                    }
                    // The listings list is replaced in place and then the adapter is notified, so
                    // the list view sees the new contents.
                    resultItems.clear();
                    resultItems.addAll(results);
                    BaseAdapter resultAdapter = browserActivity.epgAdapter;
                    if (resultAdapter != null) {
                        resultAdapter.notifyDataSetChanged();
                    }
                    View emptyView = browserActivity.epgSideEmpty;
                    if (emptyView != null) {
                        // 0 is View.VISIBLE, so the empty message shows exactly when there are no
                        // rows.
                        emptyView.setVisibility(results.isEmpty() ? 0 : 8);
                    }
                    if (results.isEmpty() || browserActivity.epgSideList == null) {
                        return;
                    }
                    // Moves focus to the side list and selects its first row when rows exist.
                    browserActivity.epgSideList.requestFocus();
                    browserActivity.epgSideList.setSelection(0);
                    return;
                }
                return;
            case 1:
                BrowserActivity browserActivity2 = (BrowserActivity) this.owner;
                int playerGeneration = this.number;
                ExoPlayer exoPlayer = (ExoPlayer) this.value;
                MediaItem2 mediaItem = (MediaItem2) this.payload;
                ArrayList sharedResults2 = BrowserActivity.cachedPlaylists;
                // Restarts only if the token is current, the activity's preview player is still
                // this exact instance and the screen is alive, so a check scheduled for an earlier
                // preview cannot restart a later one.
                if (playerGeneration == browserActivity2.playbackToken && browserActivity2.previewExoPlayer == exoPlayer && !browserActivity2.isFinishing() && !browserActivity2.isDestroyed()) {
                    int playbackState = exoPlayer.getPlaybackState();
                    // Playback states 1 and 4 are idle and ended. An error, either of those
                    // states, or a preview that is still not ready starts it again for the same item.
                    if (exoPlayer.getPlayerError() != null || playbackState == 1 || playbackState == 4 || !browserActivity2.previewReady) {
                        browserActivity2.startPreviewPlayer(mediaItem, true);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                // Forwards all four fields unchanged to the loader's static method k.
                HlsInterstitialsAdsLoader.k((HlsInterstitialsAdsLoader) this.owner, this.value, this.number, (FutureCompleterCleaner) this.payload);
                return;
            case 3:
                MovieActivity movieActivity = (MovieActivity) this.owner;
                List movieIds = (List) this.payload;
                String movieCategory = (String) this.value;
                int movieGeneration = this.number;
                Pattern movieYearPattern = MovieActivity.YEAR_PATTERN;
                ArrayList movies = new ArrayList();
                // Opens each playlist's catalog in turn and collects the items whose ids are in
                // the saved list.
                JSONArray moviePlaylists = DialogUtils.loadPlaylists(movieActivity);
                for (int i = 0; i < moviePlaylists.length(); i++) {
                    JSONObject moviePlaylist = moviePlaylists.optJSONObject(i);
                    if (moviePlaylist != null) {
                        String moviePlaylistId = moviePlaylist.optString("id");
                        // Each copy is tagged with its playlist id and name, using Playlist as the
                        // name when none is stored.
                        String moviePlaylistName = moviePlaylist.optString("name", "Playlist");
                        CatalogDatabase movieCatalog = new CatalogDatabase(movieActivity, DialogUtils.playlistKey(moviePlaylist), (byte) 0);
                        try {
                            for (Object movie : movieCatalog.getItemsByIds(movieIds)) {
                                movies.add(((MediaEntry2) movie).copyWith(moviePlaylistId, moviePlaylistName));
                            }
                        } finally {
                            // Closing in finally releases the catalog even if the lookup throws,
                            // before the next playlist is opened.
                            movieCatalog.close();
                        }
                    }
                }
                if ("favorites".equals(movieCategory)) {
                    // The watchlist sort setting picks the comparator: 0 uses FavoritesComparator,
                    // 1 uses SortComparator, and any other value follows the saved watchlist
                    // order.
                    int movieSortOrder = movieActivity.getSharedPreferences("playback_settings", 0).getInt("movie_wl_sort_order", 0);
                    if (movieSortOrder == 0) {
                        movies.sort(new FavoritesComparator(movieActivity, (byte) 0));
                    } else if (movieSortOrder == 1) {
                        movies.sort(new SortComparator((byte) 13));
                    } else {
                        ArrayList movieWatchlistOrder = AppPrefs.getWatchlistOrder(movieActivity);
                        movies.sort(new OrderComparator(movieWatchlistOrder, (byte) 0));
                    }
                } else {
                    // Every category other than favorites, such as continue_watching, is ordered
                    // by recorded playback progress.
                    SharedPreferences movieProgress = movieActivity.getSharedPreferences("playback_progress", 0);
                    movies.sort(new WatchTimeComparator(movieProgress, (byte) 0));
                }
                // The sorted list and the same generation go to the UI thread as mode 4, which
                // discards them if a newer load began.
                movieActivity.runOnUiThread(new UiUpdateTask(movieActivity, movieGeneration, movies, movieCategory, (byte) 4));
                return;
            case 4:
                MovieActivity movieActivity2 = (MovieActivity) this.owner;
                int movieLoadGeneration = this.number;
                List loadedMovies = (ArrayList) this.payload;
                String movieView = (String) this.value;
                Pattern movieYearPattern2 = MovieActivity.YEAR_PATTERN;
                ArrayList movieItems = movieActivity2.movieItems;
                // A load started after this one changed loadGeneration, so these stale results are
                // dropped.
                if (movieLoadGeneration != movieActivity2.loadGeneration) {
                    return;
                }
                // Count limit and page index are both set to the number loaded, and the items are
                // appended to movieItems rather than replacing it.
                movieActivity2.movieCountLimit = loadedMovies.size();
                movieActivity2.pageIndex = loadedMovies.size();
                movieItems.addAll(loadedMovies);
                movieActivity2.movieAdapter.setItems(movieItems);
                if (movieActivity2.itemCounterView != null && movieItems.isEmpty()) {
                    movieActivity2.itemCounterView.setText("Empty");
                }
                if (!movieItems.isEmpty()) {
                    PosterImageLoader movieStateCard = movieActivity2.stateCard;
                    if (movieStateCard != null) {
                        movieStateCard.hideCard();
                    }
                    // With items present, a pending scroll restore takes priority; otherwise a
                    // MovieActionRunnable is posted to the grid's queue to run later.
                    if (movieActivity2.restoreScroll) {
                        movieActivity2.restoreScrollPosition();
                        return;
                    } else {
                        movieActivity2.movieGrid.post(new MovieActionRunnable(movieActivity2, (byte) 9));
                        return;
                    }
                }
                // Any view other than continue_watching gets the watchlist empty message.
                boolean equals = "continue_watching".equals(movieView);
                TextView movieTitle = movieActivity2.titleView;
                if (equals) {
                    movieTitle.setText("No movies in Continue Watching");
                    PosterImageLoader progressCard = movieActivity2.stateCard;
                    if (progressCard != null) {
                        progressCard.showContent("[ IN PROGRESS ]", "No Movies in Progress", "Movies you start playing will appear here automatically.", R.drawable.ic_nav_movies);
                        return;
                    }
                    return;
                }
                movieTitle.setText("No movies in Watchlist. Long-press any poster to add.");
                PosterImageLoader watchlistCard = movieActivity2.stateCard;
                if (watchlistCard != null) {
                    watchlistCard.showContent("[ WATCHLIST ]", "Your Watchlist is Empty", "Long-press OK or MENU on any movie to add it to your Watchlist.", R.drawable.ic_vod_fav_outline);
                    return;
                }
                return;
            case 5:
                SearchActivity searchActivity = (SearchActivity) this.owner;
                List actorResults = (List) this.payload;
                int noFilter = SearchActivity.NO_FILTER;
                // The status line changes only when no actors were found, the generation is
                // current, the search box still holds the same query and the status view exists.
                if (!actorResults.isEmpty() || this.number != searchActivity.searchGeneration || !((String) this.value).equals(searchActivity.searchInput.getText().toString()) || searchActivity.statusText == null) {
                    return;
                }
                searchActivity.statusText.setText("Searching actor credits\u2026");
                return;
            case 6:
                SeriesActivity seriesActivity = (SeriesActivity) this.owner;
                List seriesIds = (List) this.payload;
                String seriesCategory = (String) this.value;
                int seriesGeneration = this.number;
                Pattern seriesYearPattern = SeriesActivity.yearPattern;
                ArrayList seriesList = new ArrayList();
                JSONArray seriesPlaylists = DialogUtils.loadPlaylists(seriesActivity);
                for (int i = 0; i < seriesPlaylists.length(); i++) {
                    JSONObject seriesPlaylist = seriesPlaylists.optJSONObject(i);
                    if (seriesPlaylist != null) {
                        String seriesPlaylistId = seriesPlaylist.optString("id");
                        String seriesPlaylistName = seriesPlaylist.optString("name", "Playlist");
                        // Series catalogs open with mode 2 rather than the 0 used for movies.
                        CatalogDatabase seriesCatalog = new CatalogDatabase(seriesActivity, DialogUtils.playlistKey(seriesPlaylist), (byte) 2);
                        try {
                            for (Object series : seriesCatalog.getItemsByIds(seriesIds)) {
                                seriesList.add(((PlaylistItem) series).copyWith(seriesPlaylistId, seriesPlaylistName));
                            }
                        } finally {
                            seriesCatalog.close();
                        }
                    }
                }
                if ("favorites".equals(seriesCategory)) {
                    int seriesSortOrder = seriesActivity.getSharedPreferences("playback_settings", 0).getInt("series_wl_sort_order", 0);
                    // Sort order 0 uses FavoritesComparator, 1 uses SortComparator and 2 uses the
                    // saved favorites order; other values keep the collected order.
                    if (seriesSortOrder == 0) {
                        seriesList.sort(new FavoritesComparator(seriesActivity, (byte) 1));
                    } else if (seriesSortOrder == 1) {
                        seriesList.sort(new SortComparator((byte) 17));
                    } else if (seriesSortOrder == 2) {
                        ArrayList seriesWatchlistOrder = AppPrefs.loadFavorites(seriesActivity);
                        seriesList.sort(new OrderComparator(seriesWatchlistOrder, (byte) 2));
                    }
                } else if ("continue_watching".equals(seriesCategory)) {
                    SharedPreferences seriesProgress = seriesActivity.getSharedPreferences("playback_progress", 0);
                    seriesList.sort(new WatchTimeComparator(seriesProgress, (byte) 1));
                }
                // Posts mode 7 with the same generation so the UI step can discard an outdated
                // load.
                seriesActivity.runOnUiThread(new UiUpdateTask(seriesActivity, seriesGeneration, seriesList, seriesCategory, (byte) 7));
                return;
            case 7:
                SeriesActivity seriesActivity2 = (SeriesActivity) this.owner;
                int seriesLoadGeneration = this.number;
                List loadedSeries = (ArrayList) this.payload;
                String seriesView = (String) this.value;
                Pattern seriesYearPattern2 = SeriesActivity.yearPattern;
                ArrayList seriesItems = seriesActivity2.seriesItems;
                // Same staleness check as the movie screen.
                if (seriesLoadGeneration != seriesActivity2.loadGeneration) {
                    return;
                }
                seriesActivity2.totalCount = loadedSeries.size();
                seriesActivity2.pageOffset = loadedSeries.size();
                seriesItems.addAll(loadedSeries);
                // Continue watching shows progress cards instead of raw items, while seriesItems
                // keeps the raw items for the emptiness checks below.
                if ("continue_watching".equals(seriesView)) {
                    ArrayList progressCards = new ArrayList();
                    SharedPreferences prefs = seriesActivity2.getSharedPreferences("playback_progress", 0);
                    for (Object item : seriesItems) {
                        PlaylistItem seriesItem = (PlaylistItem) item;
                        String seriesId = seriesItem.id;
                        String playlistName = seriesItem.playlist;
                        // Label with the last watched season and episode
                        String episodeLabel = "S" + prefs.getString("series_last_season_" + seriesId, "1") + ":E" + prefs.getInt("series_last_ep_num_" + seriesItem.id, 1);
                        // The playlist suffix is added only when the item has a playlist name.
                        if (!playlistName.isEmpty()) {
                            episodeLabel = UiHelpers.concat3(episodeLabel, " \u00b7 ", playlistName);
                        }
                        progressCards.add(new ChannelInfo(seriesItem.id, seriesItem.name, seriesItem.icon, episodeLabel, seriesItem.rating));
                    }
                    seriesActivity2.seriesAdapter.setItems(progressCards);
                } else {
                    seriesActivity2.seriesAdapter.setItems(seriesItems);
                }
                if (seriesActivity2.itemCounter != null && seriesItems.isEmpty()) {
                    seriesActivity2.itemCounter.setText("Empty");
                }
                if (!seriesItems.isEmpty()) {
                    PosterImageLoader seriesStateCard = seriesActivity2.stateCard;
                    if (seriesStateCard != null) {
                        seriesStateCard.hideCard();
                    }
                    // A pending position restore wins over posting the SeriesTask to the grid.
                    if (seriesActivity2.restorePending) {
                        seriesActivity2.restoreListPosition();
                        return;
                    } else {
                        seriesActivity2.seriesGrid.post(new SeriesTask(seriesActivity2, (byte) 9));
                        return;
                    }
                } else if ("continue_watching".equals(seriesView)) {
                    seriesActivity2.titleText.setText("No shows in Continue Watching");
                    PosterImageLoader seriesProgressCard = seriesActivity2.stateCard;
                    if (seriesProgressCard != null) {
                        seriesProgressCard.showContent("[ IN PROGRESS ]", "No Series in Progress", "Series you start watching will appear here.", R.drawable.ic_nav_shows);
                        return;
                    }
                    return;
                } else if ("favorites".equals(seriesView)) {
                    seriesActivity2.titleText.setText("No shows in Watchlist. Long-press any poster to add.");
                    PosterImageLoader seriesWatchlistCard = seriesActivity2.stateCard;
                    if (seriesWatchlistCard != null) {
                        seriesWatchlistCard.showContent("[ WATCHLIST ]", "Your Watchlist is Empty", "Long-press OK or MENU on any show to add it to your Watchlist.", R.drawable.ic_vod_fav_outline);
                        return;
                    }
                    return;
                } else {
                    seriesActivity2.titleText.setText("No shows in this category");
                    PosterImageLoader categoryCard = seriesActivity2.stateCard;
                    if (categoryCard != null) {
                        categoryCard.showContent("[ TV SHOWS ]", "No Series in This Category", "Select another category from the left.", R.drawable.ic_nav_shows);
                        return;
                    }
                    return;
                }
            default:
                // Handles mode 8 and any other unmatched mode: passes the progress number and both
                // texts to the settings screen's playlist progress update.
                SettingsCallback settingsCallback = (SettingsCallback) this.owner;
                String firstText = (String) this.value;
                String secondText = (String) this.payload;
                int progress = this.number;
                SettingsActivity settingsActivity = settingsCallback.activity;
                int defaultCategory = SettingsActivity.DEFAULT_CATEGORY;
                settingsActivity.updatePlaylistProgress(progress, firstText, secondText);
                return;
        }
    }
}
