/*
 * Static helpers for tag lists and title recommendations. splitTags breaks a tag string into
 * trimmed, non-empty parts. fetchRecommendations first settles on a TMDB id, either the one given
 * or the first search hit for the cleaned title. It then asks for recommendations and falls back
 * to similar titles. Each result with a positive id becomes a TrimmedStringPair of id and name.
 * The ts flag switches every request to the tv endpoints and reads "name" instead of "title". Any
 * failure along the way gives an empty list rather than an exception.
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class RecommendationFetcher {
    public static final ExecutorService backgroundExecutor = Executors.newFixedThreadPool(2);
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A null, empty or blank string gives an empty immutable list. "Drama, Action / Sci-Fi" gives
     * Drama, Action and Sci-Fi, and "a,,b" drops the empty middle part.
     */
    public static List splitTags(String tags) {
        if (tags == null || tags.trim().isEmpty()) {
            return Collections.emptyList();
        }
        // Inside the brackets every character, including | and /, is a literal separator.
        String[] parts = tags.split("[,/|•·]");
        ArrayList result = new ArrayList(parts.length);
        for (String part : parts) {
            String trimmed = part.trim();
            if (!trimmed.isEmpty()) {
                result.add(trimmed);
            }
        }
        return result;
    }

    public static List fetchRecommendations(String tmdbId, String title, boolean ts) {
        String titleId;
        // A blank id or "0" counts as no id, so the title search is tried instead.
        if (tmdbId != null && !tmdbId.trim().isEmpty() && !"0".equals(tmdbId.trim())) {
            titleId = tmdbId.trim();
        } else {
            titleId = null;
        }
        String suffix = "movie";
        // Without an id, look the title up by name first
        if (titleId == null && title != null && !title.trim().isEmpty()) {
            String cleaned = SubtitleUtils.cleanTitle(title);
            // If cleaning leaves nothing, no search is made and the method returns an empty list.
            if (!cleaned.isEmpty()) {
                String searchType = ts ? "tv" : "movie";
                try {
                    // The cleaned title is URI-encoded so spaces and symbols are safe in the query
                    // string.
                    JSONObject searchJson = CastLookup.fetchTmdbJson("https://api.themoviedb.org/3/search/" + searchType + "?query=" + Uri.encode(cleaned) + "&include_adult=false&language=en-US&page=1");
                    JSONArray searchResults;
                    JSONObject firstResult;
                    int foundId;
                    // Only the first result is used, and only when its id is above 0. A missing
                    // body, missing or empty results, or an id of 0 leave no id.
                    if (searchJson != null && (searchResults = searchJson.optJSONArray("results")) != null && searchResults.length() != 0
                            && (firstResult = searchResults.optJSONObject(0)) != null && (foundId = firstResult.optInt("id", 0)) > 0) {
                        titleId = String.valueOf(foundId);
                    } else {
                        titleId = null;
                    }
                } catch (Exception e) {
                    titleId = null;
                }
            }
        }
        if (titleId != null && !titleId.isEmpty()) {
            List list;
            try {
                if (ts) {
                    suffix = "tv";
                }
                JSONObject recObj = CastLookup.fetchTmdbJson("https://api.themoviedb.org/3/" + suffix + "/" + titleId + "/recommendations?language=en-US&page=1");
                JSONArray respArray;
                if (recObj != null) {
                    respArray = recObj.optJSONArray("results");
                } else {
                    respArray = null;
                }
                // Fall back to similar titles when there are no recommendations
                if (respArray == null || respArray.length() == 0) {
                    JSONObject similarObj = CastLookup.fetchTmdbJson("https://api.themoviedb.org/3/" + suffix + "/" + titleId + "/similar?language=en-US&page=1");
                    if (similarObj != null) {
                        respArray = similarObj.optJSONArray("results");
                    } else {
                        respArray = null;
                    }
                }
                // If the fallback also fails, the caller gets an empty list rather than null.
                if (respArray == null) {
                    list = Collections.emptyList();
                } else {
                    ArrayList safe = new ArrayList(respArray.length());
                    list = safe;
                    for (int i = 0; i < respArray.length(); i++) {
                        JSONObject item = respArray.optJSONObject(i);
                        if (item != null) {
                            int itemId = item.optInt("id", 0);
                            String itemName = item.optString(ts ? "name" : "title", "");
                            // Entries without a positive id are dropped, while a missing name
                            // becomes "".
                            if (itemId > 0) {
                                safe.add(new TrimmedStringPair(String.valueOf(itemId), itemName));
                            }
                        }
                    }
                }
            } catch (Exception e2) {
                list = Collections.emptyList();
            }
            return list;
        }
        return Collections.emptyList();
    }
}
