/*
 * Runs one movie-screen action chosen by the action code. Codes 0 to 8 start playback, open
 * details, show the reminder menu, move a favourite one place, pin the movie to the start or end
 * of the watchlist order, edit custom group membership, or load a backdrop. Every other code falls
 * through to a detail fetch from the playlist server. Code 8 queues a new task with code 9 on the
 * activity's image executor, which is the shown path into that fetch, and the fetch hands its
 * results back through runOnUiThread. All branches read the activity's current playlist and
 * selection state.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.PlayerActivity;
import com.pelvavex.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MovieTask
implements Runnable {

    public final MovieActivity activity;

    /**
     * Selects the switch branch in run; any code above 8 falls through to the detail fetch.
     */
    public final byte action;

    public final MediaEntry2 item;

    public MovieTask(MovieActivity activity, MediaEntry2 item, byte action) {
        this.action = action;
        this.activity = activity;
        this.item = item;
    }

    /**
     * Checked exceptions escaping any branch are rethrown unchanged through sneakyThrow, so run
     * keeps the plain Runnable signature.
     */
    @Override
    public final void run() {try{
        MovieActivity activity;
        byte action;
        action = this.action;
        activity = this.activity;
        // Playlist id passed to the reminder menu; it stays empty when there is no playlist or its
        // id can't be read.
        String flushedMovieCache = "";
        switch (action) {
            // Playback: a missing playlist, a missing field or any other failure in this block
            // shows a toast instead of starting the player.
            case 0: {
                try {
                    // Trailing slashes are stripped so the joined path has a single separator; a
                    // server URL ending in two slashes loses both before "/movie/" is appended.
                    String serverUrl = this.activity.currentPlaylist.getString("serverUrl").replaceAll("/+$", "");
                    // Credentials are URL-encoded because they become path segments of the stream
                    // URL.
                    String username = Uri.encode(this.activity.currentPlaylist.getString("username"));
                    String password = Uri.encode(this.activity.currentPlaylist.getString("password"));
                    String streamId = this.item.id;
                    // The entry's container extension is used as the file extension of the stream.
                    String ext    = this.item.extension;
                    String movieName = this.item.name;
                    String streamUrl = serverUrl + "/movie/" + username + "/" + password + "/" + streamId + "." + ext;
                    Intent intent = new Intent(activity, PlayerActivity.class);
                    intent.putExtra("streamUrl", streamUrl);
                    intent.putExtra("channelName", movieName);
                    intent.putExtra("isMovie", true);
                    intent.putExtra("movieName", movieName);
                    intent.putExtra("contentId", "movie_" + streamId);
                    JSONObject playlist = this.activity.currentPlaylist;
                    if (playlist != null) {
                        intent.putExtra("playlistName", playlist.optString("name", ""));
                        intent.putExtra("playlistId", this.activity.currentPlaylist.optString("id", ""));
                    }
                    // Check for saved resume position
                    String movieStreamId = this.item.id;
                    // Progress is read from the playback_progress preferences under pos_movie_ and
                    // watched_movie_ followed by the stream id.
                    long resumePos = this.activity.getSharedPreferences("playback_progress", 0)
                            .getLong("pos_movie_" + movieStreamId, 0L);
                    boolean wasWatched = this.activity.getSharedPreferences("playback_progress", 0)
                            .getBoolean("watched_movie_" + movieStreamId, false);
                    // Resumes only past five seconds and only if the movie is not marked watched;
                    // a saved 3000 ms, or any position on a watched movie, starts from the
                    // beginning.
                    if (resumePos > 5000 && !wasWatched) {
                        intent.putExtra("startPositionMs", resumePos);
                    }
                    this.activity.startActivity(intent);
                }
                catch (Exception e) {
                    HudToast.showCategoryHud(this.activity, "Unable to play movie.");
                    return;
                }
                return;
            }
            case 1: {
                this.activity.openMovieDetails(this.item);
                return;
            }
            case 2: {
                MovieActivity movieActivity = this.activity;
                try {
                    JSONObject playlist = movieActivity.currentPlaylist;
                    // A missing playlist or id, or a read error, leaves the id empty rather than
                    // aborting the menu.
                    if (playlist != null && playlist.has("id")) {
                        flushedMovieCache = movieActivity.currentPlaylist.getString("id");
                    }
                }
                catch (Exception e) {
                }
                // A MovieActionRunnable with code 2 is handed to the menu as its callback.
                ReminderManager.getInstance(movieActivity).showVodReminderMenu(movieActivity, "VOD_MOVIE",
                        this.item.name, "", this.item.posterUrl, "", flushedMovieCache, this.item.id,
                        new MovieActionRunnable(movieActivity, (byte) 2));
                return;
            }
            // Codes 3 and 4 shift the favourite one place earlier or later.
            case 3: {
                this.activity.moveFavorite(this.item, -1);
                return;
            }
            case 4: {
                this.activity.moveFavorite(this.item, 1);
                return;
            }
            // Switches to sort mode 2 and rewrites the saved watchlist order so this movie comes
            // first.
            case 5: {
                AppPrefs.setMovieSortMode(this.activity, 2);
                this.activity.updateSortLabel();
                ArrayList moviesList = AppPrefs.getWatchlistOrder(this.activity);
                ArrayList movieList = this.activity.movieItems;
                int movieListSize = movieList.size();
                // Appends ids of displayed movies missing from the saved order so every shown
                // movie keeps a position; saved [b], shown [a, b, c] and item c give [b, a, c],
                // then [c, b, a] after the move.
                for (int i = 0; i < movieListSize; i++) {
                    MediaEntry2 movieOne = (MediaEntry2) movieList.get(i);
                    if (moviesList.contains(movieOne.id)) continue;
                    moviesList.add(movieOne.id);
                }
                // Removing before inserting keeps the id from appearing twice.
                moviesList.remove(this.item.id);
                moviesList.add(0, this.item.id);
                AppPrefs.saveWatchlistOrder(this.activity, moviesList);
                // Reloading favourites applies the new order before the first cell is selected and
                // shown.
                this.activity.loadMovies("favorites");
                this.activity.movieGrid.setSelection(0);
                this.activity.showMovieAt(this.item, 0);
                HudToast.showCategoryHud(this.activity, "Moved to top of Watchlist");
                return;
            }
            // Same as code 5, but the movie moves to the end of the order.
            case 6: {
                AppPrefs.setMovieSortMode(this.activity, 2);
                this.activity.updateSortLabel();
                ArrayList moviesList = AppPrefs.getWatchlistOrder(this.activity);
                ArrayList movieList = this.activity.movieItems;
                int movieListSize = movieList.size();
                for (int i = 0; i < movieListSize; i++) {
                    MediaEntry2 movieOne = (MediaEntry2) movieList.get(i);
                    if (moviesList.contains(movieOne.id)) continue;
                    moviesList.add(movieOne.id);
                }
                moviesList.remove(this.item.id);
                // With saved [b], shown [a, b, c] and item a, the order becomes [b, a, c], then
                // [b, c, a].
                moviesList.add(this.item.id);
                AppPrefs.saveWatchlistOrder(this.activity, moviesList);
                this.activity.loadMovies("favorites");
                // Last index of the list reference read before the reload, floored at 0 so an
                // empty list selects 0.
                int n = Math.max(0, movieList.size() - 1);
                this.activity.movieGrid.setSelection(n);
                this.activity.showMovieAt(this.item, n);
                HudToast.showCategoryHud(this.activity, "Moved to end of Watchlist");
                return;
            }
            // Builds a dialog listing each custom movie group so the movie can be added to or
            // removed from it.
            case 7: {
                MovieActivity movieActivity = this.activity;
                CategoryManager categoryManager = CategoryManager.getInstance(movieActivity, "movies");
                ArrayList customGroups = categoryManager.getCustomGroups();
                if (customGroups.isEmpty() == false) {
                    ArrayList labels = new ArrayList();
                    int groupsSize = customGroups.size();
                    for (int i = 0; i < groupsSize; ++i) {
                        CustomGroup group = (CustomGroup)customGroups.get(i);
                        // Each label marks membership with a check or a circle and shows the
                        // group's movie count.
                        String networkData = group.containsChannel(this.item.id) ? "✓ " : "○ ";
                        labels.add(new StringBuilder(networkData).append(group.name).append(" (").append(group.channelIds.size()).append(" movies)").toString());
                    }
                    // These two entries follow the groups, so their indexes are the group count
                    // and one more; OptionClickListener receives the same group list to map a
                    // chosen index back.
                    labels.add("➕ Create New Group...");
                    labels.add("Cancel");

                    String[] labelArray = (String[])labels.toArray(new String[0]);
                    final OptionClickListener optionClickListener = new OptionClickListener(movieActivity, customGroups, categoryManager, this.item, (byte) 2);
                    final AlertDialog alertDialog = new AlertDialog.Builder(movieActivity, R.style.AppDialogTheme).setTitle("Add / Remove: " + this.item.name).setItems(labelArray, optionClickListener).create();
                    DialogUtils.showWithSelection(alertDialog, 0);
                    return;
                }
                // With no custom groups the create-group dialog opens directly.
                movieActivity.showCreateGroupDialog();
                return;
            }
            case 8: {
                this.activity.loadBackdrop(this.item.posterUrl);
                // The follow-up task is queued only while this movie is still selected; its code 9
                // reaches the detail fetch below.
                if (this.item.id.equals(this.activity.selectedMovieId)) {
                    this.activity.imageExecutor.submit(new MovieTask(this.activity, this.item, (byte)9));
                }
                return;
            }
        }
        // Any other action: fetch and store the movie details
        {
            // Detail fetch: a network, JSON or missing-field failure anywhere below silently stops
            // the remaining steps.
            final MovieActivity activity2 = this.activity;
            final MediaEntry2 item2 = this.item;
            try {
                final String pickId = item2.id;
                final String pickExtra = item2.playlistId;
                // Guard: only fetch if user is still on the same movie
                if (!pickId.equals(activity2.selectedMovieId)) return;

                // ── 1. Resolve the server config for this entry ──────────────────
                JSONObject serverConfig = null;
                // playlistId is used as a playlist lookup key. When it is empty or finds nothing, the
                // current playlist is used.
                if (pickExtra != null && !pickExtra.isEmpty()) {
                    serverConfig = DialogUtils.findPlaylist(activity2, pickExtra);
                }
                if (serverConfig == null) {
                    // Fall back to the current tab's playlist
                    serverConfig = activity2.currentPlaylist;
                }
                if (serverConfig == null) {
                    serverConfig = activity2.currentPlaylist;
                }
                // Without any playlist there are no credentials, so nothing is fetched.
                if (serverConfig == null) return;

                // ── 2. Build API URL using that server's credentials ─────────────
                String serverUrl = serverConfig.getString("serverUrl")
                        .replaceAll("/+$", "");
                String params = "username=" + Uri.encode(serverConfig.getString("username"))
                              + "&password=" + Uri.encode(serverConfig.getString("password"));
                // Requests get_vod_info for this id from player_api.php on the same server, with
                // the credentials in the query string.
                String apiUrl = serverUrl + "/player_api.php?" + params
                              + "&action=get_vod_info&vod_id=" + Uri.encode(item2.id);
                // The response body must be a JSON object; any other reply throws and ends the
                // fetch.
                final String body = MovieActivity.fetchText(apiUrl);

                // ── 3. Parse ─────────────────────────────────────────────────────
                final JSONObject vodJson = new JSONObject(body);
                final JSONObject info = vodJson.optJSONObject("info");
                final JSONObject movieData = vodJson.optJSONObject("movie_data");

                // A missing info or movie_data object becomes an empty object, so every optString
                // below falls through to its default.
                final JSONObject infoSafe = info != null ? info : new JSONObject();
                final JSONObject movieSafe = movieData != null ? movieData : new JSONObject();

                // Title precedence is info.name, then movie_data.name, then the entry's own name.
                String detailsTitle  = infoSafe.optString("name", movieSafe.optString("name", item2.name));
                final String plot2    = infoSafe.optString("plot", "");
                // Cast falls back to the actors field when cast is absent.
                final String cast     = infoSafe.optString("cast", infoSafe.optString("actors", ""));
                final String director = infoSafe.optString("director", "");
                // Each id comes from the first present of info's tmdb_id or tmdb, then
                // movie_data's tmdb_id or tmdb, otherwise empty; the imdb id is resolved the same
                // way.
                final String tmdb     = infoSafe.optString("tmdb_id", infoSafe.optString("tmdb",
                        movieSafe.optString("tmdb_id", movieSafe.optString("tmdb", ""))));
                final String imdb     = infoSafe.optString("imdb_id", infoSafe.optString("imdb",
                        movieSafe.optString("imdb_id", movieSafe.optString("imdb", ""))));

                // Prefer the backdrop, then movie_image
                Object backdropObj = infoSafe.opt("backdrop_path");
                // backdrop_path may be an array, whose first element is used, or a non-empty
                // string; otherwise movie_image, then stream_icon, then the entry's poster URL.
                String bestPoster  = (backdropObj instanceof JSONArray && ((JSONArray)backdropObj).length() > 0)
                        ? ((JSONArray)backdropObj).optString(0, infoSafe.optString("movie_image", movieSafe.optString("stream_icon", item2.posterUrl)))
                        : ((backdropObj instanceof String && !((String)backdropObj).isEmpty())
                            ? (String)backdropObj
                            : infoSafe.optString("movie_image", movieSafe.optString("stream_icon", item2.posterUrl)));

                // Build meta string
                final JSONObject info2    = infoSafe;
                // Collects year, runtime, rating and genre in that order, each only when
                // non-empty.
                final ArrayList metaParts = new ArrayList();

                // Year
                String metaYear = info2.optString("releasedate", info2.optString("releaseDate", ""));
                // Dates of four characters or fewer are kept as they are; longer ones become
                // YEAR_PATTERN's first group when it matches and stay whole otherwise.
                if (metaYear.length() > 4) {
                    java.util.regex.Matcher mYear = MovieActivity.YEAR_PATTERN.matcher(metaYear);
                    if (mYear.find()) metaYear = mYear.group(1);
                }
                // With no release date, the item's catalog year fills the year slot.
                if (metaYear.isEmpty() && item2.year > 0)
                    metaYear = String.valueOf(item2.year);

                // Duration
                String rawDur = info2.optString("duration", info2.optString("duration_secs", ""));
                String metaDur = MovieActivity.formatRuntime(rawDur);

                // Rating
                String metaRating = info2.optString("rating", "");
                // An unparsable rating counts as 0, so it is neither normalized nor cached.
                float parsedRating = 0f;
                try {
                    if (!metaRating.isEmpty()) parsedRating = Float.parseFloat(metaRating);
                } catch (Exception rEx) { parsedRating = 0f; }
                // Normalize to /10
                if (parsedRating > 10f) parsedRating = parsedRating / 10f;
                // Ratings over 10 are treated as out of 100, so 75 becomes 7.5; only values above
                // 0.05 go into the shared rating cache, while the displayed text keeps the raw
                // field.
                if (parsedRating > 0.05f) {
                    MovieActivity.sSharedCache.put(item2.id, parsedRating);
                }
                // Fallback to item2.rating if rating field is empty
                if (metaRating.isEmpty() && item2.rating > 0.1f) {
                    // Locale.US fixes the decimal point, so 8.0 shows as "8.0" whatever the device
                    // locale.
                    metaRating = String.format(java.util.Locale.US, "%.1f", item2.rating);
                }

                // Genre
                String metaGenre = info2.optString("genre", "");
                if (metaGenre.isEmpty()) {
                    // Without a genre field, the name of the entry's category group is used unless
                    // it is "All", in any letter case.
                    String gName = activity2.groupNameFor(item2.categoryId);
                    if (!gName.equalsIgnoreCase("All")) metaGenre = gName;
                }

                if (!metaYear.isEmpty())    metaParts.add(metaYear);
                if (!metaDur.isEmpty())     metaParts.add(metaDur);
                if (!metaRating.isEmpty())  metaParts.add("★ " + metaRating);
                if (!metaGenre.isEmpty())   metaParts.add(metaGenre);
                // For example, year 2019, rating 7.5 and genre Drama give "2019  •  ★ 7.5  •
                // Drama".
                final String metaText = android.text.TextUtils.join("  •  ", metaParts);

                // ── Save everything to the in-memory cache ───────────────────
                final MovieInfo mi = new MovieInfo(detailsTitle, metaText, cast, director, plot2, bestPoster);
                // The in-memory cache is filled before the database writes, so it keeps the
                // details even if a later step fails.
                activity2.detailsCache.put(item2.id, mi);

                // ── Save metadata to the database ────────────────────────────
                String saveDbPath = null;
                // A separate database path is looked up only for entries that have a playlistId.
                if (pickExtra != null && !pickExtra.isEmpty()) {
                    // The resolved playlist's key is used as the path passed to CatalogDatabase.
                    saveDbPath = DialogUtils.playlistKey(serverConfig);
                }

                // Without a separate database path use the activity's open database, otherwise open a fresh handle
                if (saveDbPath == null || saveDbPath.isEmpty()) {
                    // The activity's shared database is used without closing it; when it is null
                    // the details are not stored.
                    CatalogDatabase saveHelper = activity2.database;
                    if (saveHelper != null) {
                        saveHelper.updateMovieDetails(item2.id, cast, director, metaGenre, plot2);
                        activity2.database.updateMovieExternalIds(item2.id, tmdb, imdb);
                    }
                } else {
                    // A failed save still lets the UI update
                    try (CatalogDatabase saveHelper = new CatalogDatabase(activity2, saveDbPath, (byte) 0)) {
                        // try-with-resources closes this temporary handle after both updates.
                        saveHelper.updateMovieDetails(item2.id, cast, director, metaGenre, plot2);
                        saveHelper.updateMovieExternalIds(item2.id, tmdb, imdb);
                    } catch (Exception saveError) {
                    }
                }

                // ── 4. Update UI — final copies of locals ───
                final String finalPlot   = plot2;
                final String finalCast   = cast;
                final String finalDir    = director;
                final String finalMeta   = metaText;
                final String finalPoster = bestPoster;
                // Hands the meta line, cast, director, plot and poster to BackgroundTask mode 0 on
                // the UI thread.
                activity2.runOnUiThread(new BackgroundTask(activity2, item2,
                        finalMeta, finalCast, finalDir, finalPlot, finalPoster, (byte) 0));
            } catch (Exception e) {
                // Ignore failures
            }
            return;
        }
    }catch(Throwable t){throw sneakyThrow(t);}}

    /**
     * Casting to the unchecked type parameter lets a checked throwable leave run unwrapped; the
     * RuntimeException return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T) t; }

}
