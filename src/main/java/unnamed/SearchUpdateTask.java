/*
 * Performs one of three jobs, chosen by the kind byte. Kind 0 reports a failure to a given
 * DownloadListener and then to every listener in PlaylistUpdater.listeners. Kind 1 runs a search
 * for SearchActivity in stages, publishing partial results as each index query returns and then
 * handing cast data to background poster work. Other kinds set the settings screen's
 * playlist-update badge and subtitle to a starting state. In that case mode is a total, page is a
 * current index and query a display name.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.pelvavex.app.SearchActivity;
import com.pelvavex.app.SettingsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SearchUpdateTask implements Runnable {
    public final byte kind;
    public final Object target;
    public final int mode;
    public final int page;
    public final String query;

    /**
     * This constructor always sets kind 1, so target is a SearchActivity.
     */
    public SearchUpdateTask(SearchActivity target, int mode, String query, int page) {
        kind = 1;
        this.target = target;
        this.mode = mode;
        this.query = query;
        this.page = page;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    DownloadListener listener = (DownloadListener) this.target;
                    int mode = this.mode;
                    int page = this.page;
                    String query = this.query;
                    // The passed listener, when non-null, hears the failure first, then every
                    // registered listener.
                    if (listener != null) {
                        listener.onFailure(mode, page, query);
                    }
                    // CopyOnWriteArrayList iterates a snapshot, so listeners may register or
                    // unregister during these callbacks.
                    for (DownloadListener registered : (CopyOnWriteArrayList<DownloadListener>) PlaylistUpdater.listeners) {
                        registered.onFailure(mode, page, query);
                    }
                    return;
                }
            case 1:
                {
                    SearchActivity target = (SearchActivity) this.target;
                    int mode = this.mode;
                    String query = this.query;
                    int page = this.page;
                    // For mode 5, a stored actor alias, when non-empty, replaces the query as the
                    // search term; the UI gets an empty list at once, and SearchResultsUpdater
                    // runs on posterExecutor, with its Future kept in artFuture.
                    if (mode == 5) {
                        String alias = target.actorAlias(query);
                        String searchTerm = alias.isEmpty() ? query : alias;
                        List castResults = Collections.EMPTY_LIST;
                        target.runOnUiThread(new UiUpdateTask(target, castResults, page, query));
                        target.artFuture = target.posterExecutor.submit(new SearchResultsUpdater(target, searchTerm, page, castResults, query, mode, false));
                    } else {
                        SearchIndex index = SearchIndex.getInstance();
                        ArrayList castResults = new ArrayList<>();
                        // Person-name queries in mode 0 collect cast results for the query and,
                        // when a stored alias differs from it, for that alias too, which also
                        // becomes focusedActor.
                        if (mode == 0 && SearchActivity.isPersonName(query)) {
                            castResults.addAll(index.getCastResults(target, query));
                            String alias = target.actorAlias(query);
                            if (!alias.isEmpty() && !alias.equalsIgnoreCase(query)) {
                                target.focusedActor = alias;
                                castResults.addAll(index.getCastResults(target, alias));
                            }
                        }
                        // Cast hits are published early as a copy, with false as the final flag.
                        if (!castResults.isEmpty()) {
                            target.publishResults(query, mode, page, new ArrayList<>(castResults), false);
                        }
                        ArrayList results = new ArrayList<>();
                        // In mode 0 a genre query searches index type 6 only; any other query
                        // searches type 2, publishes, adds type 3, publishes again, then adds type
                        // 1; every publish puts cast hits after index hits and passes true.
                        if (mode == 0) {
                            if (SearchActivity.isGenre(query)) {
                                results.addAll(index.search(target, 6, query));
                            } else {
                                results.addAll(index.search(target, 2, query));
                                ArrayList merged = new ArrayList<>(results);
                                merged.addAll(castResults);
                                if (!merged.isEmpty()) {
                                    target.publishResults(query, mode, page, merged, true);
                                }
                                results.addAll(index.search(target, 3, query));
                            }
                            ArrayList merged = new ArrayList<>(results);
                            merged.addAll(castResults);
                            if (!merged.isEmpty()) {
                                target.publishResults(query, mode, page, merged, true);
                            }
                            if (!SearchActivity.isGenre(query)) {
                                results.addAll(index.search(target, 1, query));
                            }
                        } else {
                            // Non-zero modes other than 5 pass the mode straight to the index as
                            // the search type.
                            results.addAll(index.search(target, mode, query));
                        }
                        // Person-name queries now settle on an alias, starting with the stored
                        // one, to drive the cast lookup and poster work.
                        if (mode == 0 && SearchActivity.isPersonName(query)) {
                            ArrayList merged = new ArrayList<>(results);
                            merged.addAll(castResults);
                            String alias = target.actorAlias(query);
                            boolean knownAlias = !alias.isEmpty();
                            // With no stored alias, the closest comma-separated cast name of at
                            // least 3 characters scoring 0 to 12 wins; the lowest score wins.
                            if (alias.isEmpty()) {
                                int count = merged.size();
                                int cursor = 0;
                                int bestScore = Integer.MAX_VALUE;
                                alias = query;
                                while (cursor < count) {
                                    Object item = merged.get(cursor);
                                    cursor++;
                                    MediaEntry entry = (MediaEntry) item;
                                    if (entry != null) {
                                        String castNames = entry.cast;
                                        if (castNames != null && !castNames.trim().isEmpty()) {
                                            String[] parts = entry.cast.split(",");
                                            for (String part : parts) {
                                                String trimmed = part.trim();
                                                if (trimmed.length() >= 3) {
                                                    int score = TitleMatcher.matchScore(query, trimmed);
                                                    if (score >= 0 && score <= 12 && score < bestScore) {
                                                        bestScore = score;
                                                        alias = trimmed;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // A discovered alias is saved under the query lowercased, with
                                // each run of other characters turned into "_", so "Ab Cd!" is
                                // stored as "ab_cd_".
                                if (!alias.equalsIgnoreCase(query)) {
                                    String key = query.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_");
                                    target.getSharedPreferences("actor_name_aliases_v1", Context.MODE_PRIVATE).edit().putString(key, alias).apply();
                                }
                            }
                            // A stored alias had its cast results fetched earlier, so only a newly
                            // discovered alias is looked up here.
                            if (!alias.equalsIgnoreCase(query)) {
                                target.focusedActor = alias;
                                if (!knownAlias) {
                                    merged.addAll(index.getCastResults(target, alias));
                                }
                            }
                            // Publishing here happens only when no cast hits were published
                            // earlier; either way, the UI task and SearchResultsUpdater receive
                            // the merged list and the resolved alias.
                            if (castResults.isEmpty()) {
                                target.publishResults(query, mode, page, merged, false);
                            }
                            target.runOnUiThread(new UiUpdateTask(target, merged, page, query));
                            target.artFuture = target.posterExecutor.submit(new SearchResultsUpdater(target, alias, page, merged, query, mode, true));
                        } else {
                            if (mode == 0) {
                                String trimmed = query.trim();
                                // Queries of at least 3 characters made of letters, apostrophes or
                                // hyphens and starting with a letter ("O'Neil" qualifies, "ab cd"
                                // does not) are published once and then passed to
                                // BackgroundLoadRunnable, skipping the final publish below.
                                if (trimmed.length() >= 3 && trimmed.matches("[A-Za-z][A-Za-z'\\-]+")) {
                                    ArrayList merged = new ArrayList<>(results);
                                    target.publishResults(query, mode, page, merged, false);
                                    target.artFuture = target.posterExecutor.submit(new BackgroundLoadRunnable(target, merged, query, mode, page, (byte) 2));
                                    return;
                                }
                            }
                            // All other queries publish the accumulated results once, with false.
                            target.publishResults(query, mode, page, results, false);
                        }
                    }
                    return;
                }
            default:
                {
                    SettingsCallback callback = (SettingsCallback) this.target;
                    int mode = this.mode;
                    int page = this.page;
                    String query = this.query;
                    SettingsActivity activity = callback.activity;
                    TextView updateAllBadge = activity.playlistUpdateAllBadge;
                    // The badge and subtitle views may be null, and each is skipped on its own.
                    if (updateAllBadge != null) {
                        // With mode above 1 the text carries a progress prefix, so page 2 of mode
                        // 5 gives "[2/5] STARTING…"; otherwise it is plain "STARTING…".
                        String badgeText = (mode > 1 ? "[" + page + "/" + mode + "] " : "").concat("STARTING\u2026");
                        activity.styleBadge(activity.playlistUpdateAllBadge, badgeText, false, false);
                    }
                    TextView updateAllSubtitle = activity.playlistUpdateAllSubtitle;
                    if (updateAllSubtitle != null) {
                        updateAllSubtitle.setText(new StringBuilder("Updating ").append(query).append(mode > 1 ? " (" + page + "/" + mode + ")" : "")
                                .append("\u2026").toString());
                    }
                    return;
                }
        }
    }

    /**
     * The kind comes from the caller: 0 for the failure broadcast, while any other value except 1
     * expects target to be a SettingsCallback.
     */
    public SearchUpdateTask(byte kind, int mode, int page, DownloadListener target, String query) {
        this.kind = kind;
        this.target = target;
        this.mode = mode;
        this.page = page;
        this.query = query;
    }
}
