package unnamed;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Serves either the movies or the shows table, chosen per call by mediaType; categories are shared
 * by both.
 */
public final class CatalogDatabase extends SQLiteOpenHelper {
    private static final byte CAT_MOVIE = 0;
    private static final int PAGE_SIZE_MOVIES = 280;
    private static final String TABLE_CATEGORIES = "categories";
    private static final String TABLE_MOVIES = "movies";
    private static final String TABLE_SHOWS = "shows";

    /**
     * CAT_MOVIE (0) reads the movies table; every other value reads the shows table.
     */
    public byte mediaType;

    /**
     * Each row is {id, name, item count as a string}, in category position order. Any query error
     * is swallowed, so the caller gets an empty or partial list rather than an exception.
     */
    public ArrayList<String[]> getCategoryCounts() {
        if (mediaType == CAT_MOVIE) {
            ArrayList<String[]> counts = new ArrayList<>();
            // LEFT JOIN keeps categories with no items, which then report a count of 0.
            try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT c.id, c.name, COUNT(m.id) FROM " + TABLE_CATEGORIES + " c LEFT JOIN " +
                    TABLE_MOVIES + " m ON c.id = m.category_id GROUP BY c.id ORDER BY c.position " +
                    "ASC", null)) {
                while (cursor.moveToNext()) {
                    counts.add(new String[]{cursor.getString(0), cursor.getString(1),
                        String.valueOf(cursor.getInt(2))});
                }
            } catch (Exception ignored) {
            }

            return counts;
        }

        ArrayList<String[]> counts = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
            "SELECT c.id, c.name, COUNT(s.id) FROM " + TABLE_CATEGORIES + " c LEFT JOIN " +
                TABLE_SHOWS + " s ON c.id = s.category_id GROUP BY c.id ORDER BY c.position " +
                "ASC", null)) {
            while (cursor.moveToNext()) {
                counts.add(
                    new String[]{cursor.getString(0), cursor.getString(1), String.valueOf(cursor.getInt(2))});
            }
        } catch (Exception ignored) {
        }

        return counts;
    }

    /**
     * One page of items. catId "*" means all categories minus excludedCats. Unlike
     * getCategoryCounts, query errors propagate to the caller; the cursor is still closed.
     */
    public ArrayList getItemsByCategory(String catId, int sort, int offset,
                                        HashSet excludedCats) {
        if (mediaType == CAT_MOVIE) {
            String query = null;
            String[] args = null;
            // excludedCats is only read for "*", so it may be null for a specific category. With
            // "*" it must be non-null and hold only Strings, or toArray fails.
            if ("*".equals(catId)) {
                // An empty exclusion set leaves the selection null, so every row is eligible.
                if (!excludedCats.isEmpty()) {
                    query = "category_id NOT IN (" + makePlaceholders2(excludedCats.size()) + ")";
                    args = (String[]) excludedCats.toArray(new String[0]);
                }
            } else {
                query = "category_id=?";
                args = new String[]{catId};
            }
            String order;
            // Sort codes are 1 rating, 2 name A–Z, 3 name Z–A, 4 year. Anything else means newest
            // added. Name is the tie-breaker in every order but 3.
            switch (sort) {
                case 1:
                    order = "rating DESC, name COLLATE NOCASE ASC";
                    break;
                case 2:
                    order = "name COLLATE NOCASE ASC";
                    break;
                case 3:
                    order = "name COLLATE NOCASE DESC";
                    break;
                case 4:
                    order = "year DESC, name COLLATE NOCASE ASC";
                    break;
                default:
                    order = "added DESC, name COLLATE NOCASE ASC";
                    break;
            }

            // A negative offset is clamped to 0. Movie pages hold 280 rows, for example offset 560
            // gives the third page.
            String limit =
                Math.max(1, PAGE_SIZE_MOVIES) + " OFFSET " + Math.max(0, offset);
            try (Cursor cursor = getReadableDatabase().query(TABLE_MOVIES, getColumnNames(), query,
                args, null, null, order, limit)) {
                return readMovies(cursor);
            }
        } else {
            String query = null;
            String[] args = null;
            if ("*".equals(catId)) {
                if (!excludedCats.isEmpty()) {
                    query = "category_id NOT IN (" + makePlaceholders(excludedCats.size()) + ")";
                    args = (String[]) excludedCats.toArray(new String[0]);
                }
            } else {
                query = "category_id=?";
                args = new String[]{catId};
            }
            String order;
            switch (sort) {
                case 1:
                    order = "rating DESC, name COLLATE NOCASE ASC";
                    break;
                case 2:
                    order = "name COLLATE NOCASE ASC";
                    break;
                case 3:
                    order = "name COLLATE NOCASE DESC";
                    break;
                case 4:
                    order = "year DESC, name COLLATE NOCASE ASC";
                    break;
                default:
                    order = "added DESC, name COLLATE NOCASE ASC";
                    break;
            }

            // Show pages hold 120 rows rather than the movie page size.
            String limit =
                Math.max(1, 120) + " OFFSET " + Math.max(0, offset);
            try (Cursor cursor = getReadableDatabase().query(TABLE_SHOWS, getMovieColumns(), query,
                args, null, null, order, limit)) {
                return readSeries(cursor);
            }
        }
    }

    /**
     * Builds up to 15 movie suggestions in stages, each run only while the list is short. The
     * stages are same-category title-token matches, tmdb_id matches, title matches from
     * identifiers, genre/director matches, remaining same-category titles, then genre matches.
     * Each stage swallows its own errors, so earlier results survive and later stages still run.
     */
    public ArrayList<MediaEntry2> findRecommendations(String excludeId, String originalName,
                                                      String originalCat,
                                                      List<TrimmedStringPair> identifiers,
                                                      List<String> originalGenres,
                                                      String originalDirector) {
        // A null excludeId binds as "", so "id != ?" then excludes only rows whose id is empty.
        String safeId = excludeId != null ? excludeId : "";
        ArrayList<MediaEntry2> results = new ArrayList<>();
        HashSet seenIds = new HashSet();
        HashSet seenNames = new HashSet();
        HashMap<String, Integer> genreCounts = new HashMap<>();
        int MAX_PER_GENRE = 2;
        if (excludeId != null && !excludeId.isEmpty()) {
            seenIds.add(excludeId);
        }

        // Seeding the original's id and title key keeps the original itself out of the results.
        String baseKey = DialogUtils.titleKey(originalName);
        if (!baseKey.isEmpty()) {
            seenNames.add(baseKey);
        }

        // Items sharing the original's group key may appear twice, any other group only once
        String originalPrimaryGenre = DialogUtils.titleGroupKey(originalName);
        // Seeded at 1 against a cap of 2, so only one more result with the original's group key is
        // admitted. Every other group key starts at 0 with a cap of 1.
        if (!originalPrimaryGenre.isEmpty()) {
            genreCounts.put(originalPrimaryGenre, 1);
        }

        SQLiteDatabase db = getReadableDatabase();
        int limit = Math.max(1, 15);
        boolean hasCat = originalCat != null && !originalCat.trim().isEmpty();
        List<String> tokens = DialogUtils.titleTokens(originalName);
        // The token clauses are ORed, so a name matching any one token qualifies. The list stays
        // within the original's category.
        if (hasCat && !tokens.isEmpty()) {
            StringBuilder clause = new StringBuilder("id != ? AND category_id = ? AND (");
            ArrayList<String> queryArgs = new ArrayList<>();
            queryArgs.add(excludeId != null ? excludeId : "");
            queryArgs.add(originalCat.trim());
            boolean first = true;
            for (String token : tokens) {
                if (!first) {
                    clause.append(" OR ");
                }
                clause.append("name LIKE ?");
                queryArgs.add("%" + token + "%");
                first = false;
            }
            clause.append(")");
            try (Cursor cursor = db.query(TABLE_MOVIES, getColumnNames(), clause.toString(),
                (String[]) queryArgs.toArray(new String[0]), null, null,
                "rating DESC, added DESC", "6")) {
                List<MediaEntry2> sameCat = readMovies(cursor);
                for (MediaEntry2 item : sameCat) {
                    String id = item.id;
                    String name = item.name;
                    // An item's id and title key are recorded before the group cap is checked. An
                    // item rejected by the cap stays marked and no later stage can admit it.
                    if (seenIds.add(id)) {
                        String key = DialogUtils.titleKey(name);
                        // An item whose title key is empty is never added.
                        if (!key.isEmpty() && seenNames.add(key)) {
                            String g = DialogUtils.titleGroupKey(name);
                            // An empty group key means the item is not subject to any group cap.
                            if (!g.isEmpty()) {
                                int maxForThis = g.equals(originalPrimaryGenre) ? 2 : 1;
                                int curCount = (Integer) genreCounts.getOrDefault(g, 0);
                                if (curCount >= maxForThis) continue;
                                genreCounts.put(g, curCount + 1);
                            }
                            results.add(item);
                            if (results.size() >= limit) break;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }

        // Identifiers without a first value are skipped. The second values are still used by the
        // title stage below.
        ArrayList<String> validTmdbIds = new ArrayList<>();
        if (results.size() < limit && identifiers != null) {
            for (TrimmedStringPair ids : identifiers) {
                String tid = ids.first;
                if (tid != null && !tid.isEmpty()) {
                    validTmdbIds.add(ids.first);
                }
            }
        }

        if (results.size() < limit && !validTmdbIds.isEmpty()) {
            // Caps the IN list at 799 ids, so the statement binds at most 800 parameters including
            // excludeId.
            List<String> slice =
                validTmdbIds.subList(0, Math.min(validTmdbIds.size(), 799));
            String placeholders = makePlaceholders2(slice.size());
            ArrayList<String> args = new ArrayList<>(slice.size() + 1);
            args.add(excludeId != null ? excludeId : "");
            args.addAll(slice);
            String clause = "id != ? AND tmdb_id IN (" + placeholders + ")";
            // Fetches twice the target (30 rows) to leave room for items dropped by the dedup and
            // group checks.
            try (Cursor cursor = db.query(TABLE_MOVIES, getColumnNames(), clause,
                (String[]) args.toArray(new String[0]), null, null, "rating DESC",
                String.valueOf(limit * 2))) {
                List<MediaEntry2> imdbMatches = readMovies(cursor);
                for (MediaEntry2 item : imdbMatches) {
                    if (seenIds.add(item.id)) {
                        String key = DialogUtils.titleKey(item.name);
                        if (!key.isEmpty() && seenNames.add(key)) {
                            String g = DialogUtils.titleGroupKey(item.name);
                            if (!g.isEmpty()) {
                                int maxForThis = g.equals(originalPrimaryGenre) ? 2 : 1;
                                int curCount = (Integer) genreCounts.getOrDefault(g, 0);
                                if (curCount >= maxForThis) continue;
                                genreCounts.put(g, curCount + 1);
                            }
                            results.add(item);
                            if (results.size() >= limit) break;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }

        if (results.size() < limit && identifiers != null) {
            for (TrimmedStringPair ids : identifiers) {
                if (results.size() >= limit) break;
                String rawTitle = ids.second;
                if (rawTitle != null && !rawTitle.trim().isEmpty()) {
                    String safeTitle = ids.second.trim();
                    String key = DialogUtils.titleKey(safeTitle);
                    // Skips identifier titles already present, saving a query per duplicate.
                    if (key.isEmpty() || seenNames.contains(key)) continue;
                    // At most 3 rows per identifier title. The outer loop stops as soon as the
                    // target is reached.
                    try (Cursor cursor = db.query(TABLE_MOVIES, getColumnNames(), "id != ? AND " +
                            "name LIKE ?", new String[]{safeId, "%" + safeTitle + "%"}, null, null,
                        "rating DESC", "3")) {
                        List<MediaEntry2> nameMatches = readMovies(cursor);
                        for (MediaEntry2 item : nameMatches) {
                            if (seenIds.add(item.id)) {
                                key = DialogUtils.titleKey(item.name);
                                if (!key.isEmpty() && seenNames.add(key)) {
                                    String g = DialogUtils.titleGroupKey(item.name);
                                    if (!g.isEmpty()) {
                                        int maxForThis = g.equals(originalPrimaryGenre) ? 2 : 1;
                                        int curCount = (Integer) genreCounts.getOrDefault(g, 0);
                                        if (curCount >= maxForThis) continue;
                                        genreCounts.put(g, curCount + 1);
                                    }
                                    results.add(item);
                                    if (results.size() >= limit) break;
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        // Entered when there is at least one genre or a non-blank director, but genres may all be
        // blank.
        if (results.size() < limit && (originalGenres != null && !originalGenres.isEmpty() ||
            (originalDirector != null && !originalDirector.trim().isEmpty()))) {
            StringBuilder gWhere = new StringBuilder("id != ? AND (");
            ArrayList<String> gArgs = new ArrayList<>();
            gArgs.add(excludeId != null ? excludeId : "");
            boolean firstGroup = true;
            if (originalGenres != null) {
                for (String g : originalGenres) {
                    if (g != null && !g.trim().isEmpty()) {
                        if (!firstGroup) {
                            gWhere.append(" OR ");
                        }
                        gWhere.append("genre LIKE ?");
                        gArgs.add("%" + g.trim() + "%");
                        firstGroup = false;
                    }
                }
            }
            if (originalDirector != null && !originalDirector.trim().isEmpty()) {
                if (!firstGroup) {
                    gWhere.append(" OR ");
                }
                gWhere.append("director = ?");
                gArgs.add(originalDirector.trim());
                firstGroup = false;
            }
            gWhere.append(")");
            // Appended after the closing parenthesis, so the category filter applies to the whole
            // OR group.
            if (hasCat) {
                gWhere.append(" AND category_id = ?");
                gArgs.add(originalCat.trim());
            }
            // firstGroup still true means no condition was added. Skipping the query avoids an
            // empty "()" in the SQL.
            if (!firstGroup) {
                // Request more than needed, because we will drop items due to diversity limits
                int needed = (limit - results.size()) * 4;
                try (Cursor cursor = db.query(TABLE_MOVIES, getColumnNames(), gWhere.toString(),
                    (String[]) gArgs.toArray(new String[0]), null, null,
                    "rating DESC, added DESC", String.valueOf(needed))) {
                    List<MediaEntry2> matches = readMovies(cursor);
                    for (MediaEntry2 item : matches) {
                        if (seenIds.add(item.id)) {
                            String key = DialogUtils.titleKey(item.name);
                            if (!key.isEmpty() && seenNames.add(key)) {
                                String g = DialogUtils.titleGroupKey(item.name);
                                if (!g.isEmpty()) {
                                    int maxForThis = g.equals(originalPrimaryGenre) ? 2 : 1;
                                    int curCount = (Integer) genreCounts.getOrDefault(g, 0);
                                    if (curCount >= maxForThis) continue;
                                    genreCounts.put(g, curCount + 1);
                                }
                                results.add(item);
                                if (results.size() >= limit) break;
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }

        // For example, with 11 results already found, 4 remain and 16 candidates are requested.
        if (results.size() < limit && hasCat) {
            int remaining = limit - results.size();
            int candidateLimit = remaining * 4;
            try (Cursor cursor = db.query(TABLE_MOVIES, getColumnNames(), "id != ? AND " +
                    "category_id = ?", new String[]{safeId, originalCat.trim()}, null, null,
                "rating DESC, added DESC", String.valueOf(candidateLimit))) {
                List<MediaEntry2> sameCatMore = readMovies(cursor);
                for (MediaEntry2 item : sameCatMore) {
                    if (seenIds.add(item.id)) {
                        String key = DialogUtils.titleKey(item.name);
                        if (!key.isEmpty() && seenNames.add(key)) {
                            String g = DialogUtils.titleGroupKey(item.name);
                            if (!g.isEmpty()) {
                                int maxForThis = g.equals(originalPrimaryGenre) ? 2 : 1;
                                int curCount = (Integer) genreCounts.getOrDefault(g, 0);
                                if (curCount >= maxForThis) continue;
                                genreCounts.put(g, curCount + 1);
                            }
                            results.add(item);
                            if (results.size() >= limit) break;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }

        // Runs after the same-category fallback, so it only adds genre matches that earlier stages
        // left out.
        if (results.size() < limit && hasCat && originalGenres != null && !originalGenres.isEmpty()) {
            StringBuilder gWhere = new StringBuilder("id != ? AND (");
            ArrayList<String> gArgs = new ArrayList<>();
            gArgs.add(excludeId != null ? excludeId : "");
            boolean firstGroup = true;
            for (String g : originalGenres) {
                if (g == null || g.trim().isEmpty()) continue;
                if (!firstGroup) gWhere.append(" OR ");
                gWhere.append("genre LIKE ?");
                gArgs.add("%" + g.trim() + "%");
                firstGroup = false;
            }
            gWhere.append(")");
            if (!firstGroup) {
                int candidateLimit = (limit - results.size()) * 4;
                try (Cursor cursor = db.query(TABLE_MOVIES, getColumnNames(), gWhere.toString(),
                    (String[]) gArgs.toArray(new String[0]), null, null, "rating DESC, added DESC",
                    String.valueOf(candidateLimit))) {
                    List<MediaEntry2> genreMatches = readMovies(cursor);
                    for (MediaEntry2 item : genreMatches) {
                        if (seenIds.add(item.id)) {
                            String key = DialogUtils.titleKey(item.name);
                            if (!key.isEmpty() && seenNames.add(key)) {
                                String g2 = DialogUtils.titleGroupKey(item.name);
                                if (!g2.isEmpty()) {
                                    // MAX_PER_GENRE equals the literal 2 used by the earlier
                                    // stages; both must change together to keep the caps
                                    // consistent.
                                    int maxForThis = g2.equals(originalPrimaryGenre) ? MAX_PER_GENRE : 1;
                                    int cur = (Integer) genreCounts.getOrDefault(g2, 0);
                                    if (cur >= maxForThis) continue;
                                    genreCounts.put(g2, cur + 1);
                                }
                                results.add(item);
                                if (results.size() >= limit) break;
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
        // May hold fewer than 15 items, or none, when the catalogue offers too few distinct
        // candidates.
        return results;
    }
}
