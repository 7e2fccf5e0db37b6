/*
 * Looks up people matching a query through the TMDB person search, keeps up to a limit of distinct
 * acting names that contain the query, and hands them to a listener on the main thread. Pages are
 * fetched with CastLookup.fetchTmdbJson. Each kept name that has a profile path also stores a
 * poster URL in the shared CastLookup.imageUrls map, under its lowercase name.
 */
package unnamed;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActorSearchTask implements Runnable {
    public final String query;
    public final byte limit;
    public final ListListener listener;

    public ActorSearchTask(String query, int limit, ListListener listListener) {
        this.query = query;
        this.limit = (byte) limit;
        this.listener = listListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String query = this.query;
        byte limit = this.limit;
        ArrayList names = new ArrayList();
        try {
            String lowerQuery = query.toLowerCase(Locale.ROOT);
            // The limit is clamped to 1..100 and read in pages of 20: a limit of 50 gives (50 +
            // 19) / 20 = 3 pages, and a limit of 0 still asks for one name.
            int capped = Math.min(limit, 100);
            int max = Math.max(1, capped);
            int pages = Math.max(1, (max + 19) / 20);
            int page = 1;
            while (true) {
                if (page > pages || names.size() >= max) {
                    break;
                } else {
                    JSONObject response = CastLookup.fetchTmdbJson(("https://api.themoviedb.org/3/search/person?query=" + URLEncoder.encode(query, "UTF-8")) + "&include_adult=false&language=en-US&page=" + page);
                    JSONArray results = response != null ? response.optJSONArray("results") : null;
                    // A failed or empty page ends the search early.
                    if (results == null || results.length() == 0) {
                        break;
                    }
                    for (int i = 0; i < results.length() && names.size() < max; i++) {
                        JSONObject person = results.optJSONObject(i);
                        // Keeps only people in the Acting department whose trimmed name has at
                        // least three characters and contains the query, ignoring case.
                        if (person != null && "Acting".equalsIgnoreCase(person.optString("known_for_department"))) {
                            String name = person.optString("name", "").trim();
                            if (name.length() >= 3 && name.toLowerCase(Locale.ROOT).contains(lowerQuery)) {
                                // Skip names already collected, ignoring case
                                int size = names.size();
                                for (int j = 0; j < size; j++) {
                                    if (((String) names.get(j)).equalsIgnoreCase(name)) {
                                        // -1 marks a duplicate, so the name is neither added nor
                                        // given an image URL.
                                        size = -1;
                                    }
                                }
                                if (size != -1) {
                                    names.add(name);
                                    String profilePath = person.optString("profile_path", "");
                                    if (!profilePath.isEmpty()) {
                                        CastLookup.imageUrls.put(name.toLowerCase(Locale.ROOT), "https://image.tmdb.org/t/p/w342" + profilePath);
                                    }
                                }
                            }
                        }
                    }
                    page++;
                }
            }
        } catch (Exception unused) {
        }
        // Sits outside the try, so an exception still leads to a post of whatever was collected,
        // possibly nothing.
        CastLookup.mainHandler.post(new DispatchRunnable2(this.listener, names, (byte) 10));
    }
}
