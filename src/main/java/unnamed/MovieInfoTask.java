/*
 * A Runnable whose kind byte picks one of three jobs for the movie detail screen. Kind 0 calls
 * get_vod_info on the account's server and merges the response's info and movie_data objects into
 * display strings. It then saves them to CatalogDatabase, starts the trailer and PlaylistTask
 * work, and posts a BackgroundTask to the UI thread. Kind 0 blocks on httpGet, and if anything
 * outside the database block throws, it posts kind 1 through runOnUiThread, which shows
 * placeholder text. Any other kind refreshes the reminder button.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.pelvavex.app.MovieDetailActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MovieInfoTask implements Runnable {
    public final byte kind;
    public final MovieDetailActivity activity;

    public MovieInfoTask(MovieDetailActivity movieDetailActivity, byte b) {
        this.kind = b;
        this.activity = movieDetailActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        byte b = this.kind;
        MovieDetailActivity movieDetailActivity = this.activity;
        switch (b) {
            case 0:
                int i = MovieDetailActivity.NO_VALUE;
                try {
                    String lowerCase = movieDetailActivity.account.getString("serverUrl").replaceAll("/+$", "");
                    // Uri.encode percent-encodes the credentials, so an & or = in a password stays
                    // inside its query value.
                    String strA = "username=" + Uri.encode(movieDetailActivity.account.getString("username")) + "&password=" + Uri.encode(movieDetailActivity.account.getString("password"));
                    JSONObject jSONObject = new JSONObject(MovieDetailActivity.httpGet(lowerCase + "/player_api.php?" + strA + "&action=get_vod_info&vod_id=" + Uri.encode(movieDetailActivity.movieId)));
                    JSONObject jSONObjectOptJSONObject = jSONObject.optJSONObject("info");
                    JSONObject jSONObjectOptJSONObject2 = jSONObject.optJSONObject("movie_data");
                    // A missing info or movie_data object is replaced by an empty one, so every
                    // later opt lookup returns its fallback.
                    if (jSONObjectOptJSONObject == null) {
                        jSONObjectOptJSONObject = new JSONObject();
                    }
                    if (jSONObjectOptJSONObject2 == null) {
                        jSONObjectOptJSONObject2 = new JSONObject();
                    }
                    String strA2 = movieDetailActivity.movieName;
                    String str = movieDetailActivity.posterUrl;
                    String string2 = "";
                    // Each id comes from a chain: info.tmdb_id, then info.tmdb, then
                    // movie_data.tmdb_id, then movie_data.tmdb, then an empty string. optString
                    // uses the fallback only when a key is absent, so a present empty value ends
                    // the chain.
                    movieDetailActivity.tmdbId = jSONObjectOptJSONObject.optString("tmdb_id", jSONObjectOptJSONObject.optString("tmdb", jSONObjectOptJSONObject2.optString("tmdb_id", jSONObjectOptJSONObject2.optString("tmdb", ""))));
                    movieDetailActivity.imdbId = jSONObjectOptJSONObject.optString("imdb_id", jSONObjectOptJSONObject.optString("imdb", jSONObjectOptJSONObject2.optString("imdb_id", jSONObjectOptJSONObject2.optString("imdb", ""))));
                    String strOptString = jSONObjectOptJSONObject.optString("name", jSONObjectOptJSONObject2.optString("name", strA2));
                    String strOptString2 = jSONObjectOptJSONObject.optString("plot", "No description available.");
                    // The image falls back from info.movie_image to movie_data.stream_icon and
                    // then to the poster URL the screen already had.
                    String strOptString3 = jSONObjectOptJSONObject.optString("movie_image", jSONObjectOptJSONObject2.optString("stream_icon", str));
                    // backdrop_path overrides that image when usable. For ["b1.jpg","b2.jpg"],
                    // "b1.jpg" is taken. An empty array, an empty string or any other type keeps
                    // the earlier choice.
                    Object objOpt = jSONObjectOptJSONObject.opt("backdrop_path");
                    if (objOpt instanceof JSONArray) {
                        JSONArray jSONArray = (JSONArray) objOpt;
                        if (jSONArray.length() > 0) {
                            strOptString3 = jSONArray.optString(0, strOptString3);
                        }
                    } else if ((objOpt instanceof String) && !((String) objOpt).isEmpty()) {
                        strOptString3 = (String) objOpt;
                    }
                    String strOptString4 = jSONObjectOptJSONObject.optString("director", "");
                    String strOptString5 = jSONObjectOptJSONObject.optString("cast", jSONObjectOptJSONObject.optString("actors", ""));
                    ArrayList arrayList = new ArrayList();
                    String strOptString6 = jSONObjectOptJSONObject.optString("releasedate", jSONObjectOptJSONObject.optString("releaseDate", ""));
                    String strOptString7 = jSONObjectOptJSONObject.optString("duration", "");
                    String strOptString8 = jSONObjectOptJSONObject.optString("rating", "");
                    String strOptString9 = jSONObjectOptJSONObject.optString("genre", "");
                    if (!strOptString6.isEmpty()) {
                        arrayList.add(strOptString6);
                    }
                    if (!strOptString7.isEmpty()) {
                        arrayList.add(strOptString7);
                    }
                    if (!strOptString8.isEmpty()) {
                        arrayList.add("★ " + strOptString8);
                    }
                    // Exactly one quality label at most. Dolby Vision is used if SearchIndex
                    // reports it. Otherwise the upper-cased title, extension and genre are
                    // scanned: "Movie 4k" contains "4K" and gets "4K UHD", text with only "1080"
                    // or "FHD" gets "1080p FHD", and anything else gets no label.
                    if (SearchIndex.isDolbyVision(strOptString, movieDetailActivity.extension, strOptString9, "")) {
                        arrayList.add("4K Dolby Vision");
                    } else {
                        String str2 = "";
                        StringBuilder sbAppend = new StringBuilder().append(strOptString != null ? strOptString : "").append(" ");
                        String str3 = movieDetailActivity.extension;
                        if (str3 != null) {
                            string2 = str3;
                        }
                        StringBuilder sbAppend2 = sbAppend.append(string2).append(" ");
                        if (strOptString9 != null) {
                            str2 = strOptString9;
                        }
                        String strUpperCase = sbAppend2.append(str2).toString().toUpperCase(Locale.ROOT);
                        if (!strUpperCase.contains("4K") && !strUpperCase.contains("UHD") && !strUpperCase.contains("2160")) {
                            if (strUpperCase.contains("1080") || strUpperCase.contains("FHD")) {
                                arrayList.add("1080p FHD");
                            }
                        } else {
                            arrayList.add("4K UHD");
                        }
                    }
                    if (!strOptString9.isEmpty()) {
                        arrayList.add(strOptString9);
                    }
                    // Only non-empty parts are joined, in the order date, duration, rating,
                    // quality, genre. For no date, duration 01:45:00, rating 7.5, a 4K title and
                    // genre Drama, the result is "01:45:00  •  ★ 7.5  •  4K UHD  •  Drama".
                    String strJoin = TextUtils.join("  •  ", arrayList);
                    // The fields receive the title, the joined metadata line, the director, the
                    // cast and the plot, in that order.
                    movieDetailActivity.plotText = strOptString;
                    movieDetailActivity.castText = strJoin;
                    movieDetailActivity.directorText = strOptString4;
                    movieDetailActivity.metaText = strOptString5;
                    movieDetailActivity.statusText = strOptString2;
                    // The database write has its own try, so a failure there is dropped and does
                    // not swap the loaded details for the failure text.
                    try {
                        CatalogDatabase catalogDatabase = new CatalogDatabase(movieDetailActivity, (byte) 0);
                        catalogDatabase.updateMovieDetails(movieDetailActivity.movieId, strOptString5, strOptString4, strOptString9, strOptString2);
                        catalogDatabase.updateMovieExternalIds(movieDetailActivity.movieId, movieDetailActivity.tmdbId, movieDetailActivity.imdbId);
                        catalogDatabase.close();
                    } catch (Exception unused) {
                    }
                    TrailerLauncher.fetchTrailer(jSONObjectOptJSONObject.optString("youtube_trailer", jSONObjectOptJSONObject2.optString("youtube_trailer", "")), movieDetailActivity.tmdbId, false, new PlotCallback(movieDetailActivity));
                    // A category id from the launching intent wins. Only when it is null or empty
                    // are info.category_id and then movie_data.category_id tried.
                    String stringExtra = movieDetailActivity.getIntent().getStringExtra("categoryId");
                    if (stringExtra == null || stringExtra.isEmpty()) {
                        stringExtra = jSONObjectOptJSONObject.optString("category_id", jSONObjectOptJSONObject2.optString("category_id", ""));
                    }
                    // The PlaylistTask of kind 2 runs on the shared background executor, apart
                    // from this task.
                    RecommendationFetcher.backgroundExecutor.execute(new PlaylistTask(movieDetailActivity.tmdbId, strOptString, strOptString9, movieDetailActivity.getApplicationContext(), movieDetailActivity.movieId, stringExtra, strOptString4, new PlotCallback(movieDetailActivity), (byte) 2));
                    // Views are changed only through runOnUiThread. BackgroundTask receives the
                    // title, plot, metadata line, director, cast and image.
                    movieDetailActivity.runOnUiThread(new BackgroundTask(movieDetailActivity, strOptString, strOptString2, strJoin, strOptString4, strOptString5, strOptString3));
                    return;
                } catch (Exception unused2) {
                    // Any exception above (account lookup, network or JSON parsing) reaches here
                    // and posts kind 1 to the UI thread.
                    movieDetailActivity.runOnUiThread(new MovieInfoTask(movieDetailActivity, (byte) 1));
                    return;
                }
            case 1:
                int i2 = MovieDetailActivity.NO_VALUE;
                movieDetailActivity.plotView.setText("No description available.");
                movieDetailActivity.statusView.setText("Additional information unavailable.");
                return;
            default:
                int i3 = MovieDetailActivity.NO_VALUE;
                // Every kind other than 0 and 1 comes here, including negative bytes, since byte
                // is signed.
                movieDetailActivity.updateReminderButton();
                return;
        }
    }
}
