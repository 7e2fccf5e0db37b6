package unnamed;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SQLite helper for the catalog; getRecommendations reads its "shows" table.
 */
public final class CatalogDatabase extends SQLiteOpenHelper {
    public byte mediaType;

    /**
     * Type 2 opens schema version 2 and every other type passes 0; the file name comes only from
     * the context, so all types resolve to the same name.
     */
    public CatalogDatabase(Context context, byte type) {
        super(context, BinarySearches.getDatabaseName(context), null,
              type == 2 ? (byte) 2 : (byte) 0);
        mediaType = type;
    }

    /**
     * This form takes name, factory and version from the caller and always sets mediaType to 1.
     */
    public CatalogDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mediaType = 1;
    }

    /**
     * Get recommendations: title words within the same category first,
     * then TMDB matches and names of related titles,
     * then genre/director, category and genre matches to fill remaining slots.
     */
    public ArrayList<SeriesEntry> getRecommendations(
            String showId,
            String showName,
            String categoryId,
            List<TrimmedStringPair> tmdbTriples,
            List<String> genres,
            String director
    ) {
        ArrayList<SeriesEntry> out = new ArrayList<>();
        // Every candidate in every pass goes through the same three filters: an unseen id, an
        // unseen non-empty normalized name, and the per-key cap kept in foldCounter.
        Set<String> seenIds = new HashSet<>();
        Set<String> seenNames = new HashSet<>();
        Map<String, Integer> foldCounter = new HashMap<>();

        // Seeding the current show keeps it out of the results by id, by normalized name and by
        // key.
        if (showId != null && !showId.isEmpty()) seenIds.add(showId);

        String currentNorm = BinarySearches.normalize(showName);
        if (!currentNorm.isEmpty()) seenNames.add(currentNorm);

        String currentFold = BinarySearches.getKey(showName);
        // Starting the show's own key at 1 while the cap for that key is 2 lets exactly one other
        // title sharing it through; every other key admits one entry.
        if (!currentFold.isEmpty()) foldCounter.put(currentFold, 1);

        SQLiteDatabase db = getReadableDatabase();
        // Always 15.
        int limit = Math.max(1, 15);
        boolean hasCatId = categoryId != null && !categoryId.trim().isEmpty();
        ArrayList<String> titleWords = BinarySearches.tokenize(showName);

        // Priority 1: title words within the same category
        if (hasCatId && !titleWords.isEmpty()) {
            StringBuilder sql = new StringBuilder("id != ? AND category_id = ? AND (");
            ArrayList<String> args = new ArrayList<>();
            // A null showId is bound as an empty string so the argument count still matches the
            // placeholders.
            args.add(showId != null ? showId : "");
            args.add(categoryId.trim());
            boolean first = true;
            for (String w : titleWords) {
                if (!first) sql.append(" OR ");
                sql.append("name LIKE ?");
                args.add("%" + w + "%");
                first = false;
            }
            sql.append(")");
            // Capped at six rows, so this pass alone never fills the limit of 15 and later passes
            // always get a turn.
            try (Cursor c = db.query("shows",
                getMovieColumns(),
                sql.toString(),
                args.toArray(new String[0]),
                null, null, "rating DESC, added DESC", "6")) {
                for (SeriesEntry entry : (ArrayList<SeriesEntry>) readSeries(c)) {
                    String eid = entry.id;
                    String ename = entry.name;
                    // The id and name are claimed before the key cap is checked, so an entry
                    // dropped at the continue stays marked as seen and no later pass offers it
                    // again. An empty key bypasses the cap.
                    if (seenIds.add(eid)) {
                        String norm = BinarySearches.normalize(ename);
                        if (!norm.isEmpty() && seenNames.add(norm)) {
                            String fold = BinarySearches.getKey(ename);
                            if (!fold.isEmpty()) {
                                int count = foldCounter.getOrDefault(fold, 0);
                                int folds = 1;
                                boolean isSame = fold.equals(currentFold);
                                if (isSame) folds = 2;
                                if (count >= folds) continue;
                                foldCounter.put(fold, count + 1);
                            }
                            out.add(entry);
                            if (out.size() >= limit) break;
                        }
                    }
                }
            } catch (Exception ignored) {}
        }

        // Build TMDB ID list for the TMDB query
        ArrayList<String> tmdbIds = new ArrayList<>();
        // Only the first value of each pair is used here; the second is used as a name in
        // Foundation 2.
        if (out.size() < limit && tmdbTriples != null) {
            for (TrimmedStringPair p : tmdbTriples) {
                if (p.first != null && !p.first.isEmpty()) tmdbIds.add(p.first);
            }
        }

        // Foundation 1: TMDB in list
        if (out.size() < limit && !tmdbIds.isEmpty()) {
            // Keeps the bound arguments at 800 or fewer (799 ids plus showId), under the
            // 999-parameter default of older SQLite builds.
            List<String> usable = tmdbIds.subList(0, Math.min(tmdbIds.size(), 799));
            String inClause = makePlaceholders(usable.size());
            ArrayList<String> args = new ArrayList<>(usable.size() + 1);
            args.add(showId != null ? showId : "");
            args.addAll(usable);
            String clause = "id != ? AND tmdb_id IN (" + inClause + ")";
            // Fetches twice the limit, 30 rows, to leave room for rows the filters drop.
            try (Cursor c = db.query("shows",
                getMovieColumns(), clause,
                args.toArray(new String[0]),
                null, null, "rating DESC", String.valueOf(limit * 2))) {
                for (SeriesEntry entry : (ArrayList<SeriesEntry>) readSeries(c)) {
                    String eid = entry.id;
                    String ename = entry.name;
                    if (seenIds.add(eid)) {
                        String norm = BinarySearches.normalize(ename);
                        if (!norm.isEmpty() && seenNames.add(norm)) {
                            String fold = BinarySearches.getKey(ename);
                            if (!fold.isEmpty()) {
                                int count = foldCounter.getOrDefault(fold, 0);
                                int folds = 1;
                                boolean isSame = fold.equals(currentFold);
                                if (isSame) folds = 2;
                                if (count >= folds) continue;
                                foldCounter.put(fold, count + 1);
                            }
                            out.add(entry);
                            if (out.size() >= limit) break;
                        }
                    }
                }
            } catch (Exception ignored) {}
        }

        // Foundation 2: names of related titles, across categories
        if (out.size() < limit && tmdbTriples != null) {
            // One small query per related name, stopping as soon as the limit is reached.
            for (TrimmedStringPair p : tmdbTriples) {
                if (out.size() >= limit) break;
                if (p.second != null && !p.second.trim().isEmpty()) {
                    String rn = p.second.trim();
                    String rnNorm = BinarySearches.normalize(rn);
                    // Skips names already taken, including the current show's own normalized name.
                    if (rnNorm.isEmpty() || seenNames.contains(rnNorm)) continue;
                    // Each query has its own try, so one failing name does not stop the others.
                    try (Cursor c = db.query("shows",
                            getMovieColumns(),
                            "id != ? AND name LIKE ?",
                            new String[]{showId != null ? showId : "", "%" + rn + "%"},
                            null, null, "rating DESC", "3")) {
                        for (SeriesEntry entry : (ArrayList<SeriesEntry>) readSeries(c)) {
                            String eid = entry.id;
                            String ename = entry.name;
                            if (seenIds.add(eid)) {
                                String norm = BinarySearches.normalize(ename);
                                if (!norm.isEmpty() && seenNames.add(norm)) {
                                    String fold = BinarySearches.getKey(ename);
                                    if (!fold.isEmpty()) {
                                        int count = foldCounter.getOrDefault(fold, 0);
                                        int folds = 1;
                                        boolean isSame = fold.equals(currentFold);
                                        if (isSame) folds = 2;
                                        if (count >= folds) continue;
                                        foldCounter.put(fold, count + 1);
                                    }
                                    out.add(entry);
                                    if (out.size() >= limit) break;
                                }
                            }
                        }
                    } catch (Exception ignored) {}
                }
            }
        }

        // Enhancer 1: genre OR director, within the category when one is given
        if (out.size() < limit && ((genres != null && !genres.isEmpty()) || (director != null && !director.trim().isEmpty()))) {
            // The parentheses keep the OR alternatives grouped, so id != ? and the category filter
            // apply to all of them.
            StringBuilder sql = new StringBuilder("id != ? AND (");
            ArrayList<String> args = new ArrayList<>();
            args.add(showId != null ? showId : "");
            boolean first = true;
            if (genres != null) {
                for (String g : genres) {
                    if (g != null && !g.trim().isEmpty()) {
                        if (!first) sql.append(" OR ");
                        sql.append("genre LIKE ?");
                        args.add("%" + g.trim() + "%");
                        first = false;
                    }
                }
            }
            if (director != null && !director.trim().isEmpty()) {
                if (!first) sql.append(" OR ");
                sql.append("director = ?");
                args.add(director.trim());
                first = false;
            }
            sql.append(")");
            // Added after the closing parenthesis so the category narrows every genre and director
            // match.
            if (hasCatId) {
                sql.append(" AND category_id = ?");
                args.add(categoryId.trim());
            }
            // Still true when every genre is blank and there is no director; running then would
            // send an empty "()" group.
            if (!first) {
                // Over-fetches four rows per open slot, e.g. 10 found leaves 5 slots and asks for
                // 20 rows.
                int need = (limit - out.size()) * 4;
                try (Cursor c = db.query("shows",
                    getMovieColumns(), sql.toString(),
                    args.toArray(new String[0]),
                    null, null, "rating DESC, added DESC", String.valueOf(need))) {
                    for (SeriesEntry entry : (ArrayList<SeriesEntry>) readSeries(c)) {
                        String eid = entry.id;
                        String ename = entry.name;
                        if (seenIds.add(eid)) {
                            String norm = BinarySearches.normalize(ename);
                            if (!norm.isEmpty() && seenNames.add(norm)) {
                                String fold = BinarySearches.getKey(ename);
                                if (!fold.isEmpty()) {
                                    int count = foldCounter.getOrDefault(fold, 0);
                                    int folds = 1;
                                    boolean isSame = fold.equals(currentFold);
                                    if (isSame) folds = 2;
                                    if (count >= folds) continue;
                                    foldCounter.put(fold, count + 1);
                                }
                                out.add(entry);
                                if (out.size() >= limit) break;
                            }
                        }
                    }
                } catch (Exception ignored) {}
            }
        }

        // Enhancer 2: same category only
        if (out.size() < limit && hasCatId) {
            int need = (limit - out.size()) * 4;
            try (Cursor c = db.query("shows",
                    getMovieColumns(),
                    "id != ? AND category_id = ?",
                    new String[]{showId != null ? showId : "", categoryId.trim()},
                    null, null, "rating DESC, added DESC", String.valueOf(need))) {
                for (SeriesEntry entry : (ArrayList<SeriesEntry>) readSeries(c)) {
                    String eid = entry.id;
                    String ename = entry.name;
                    if (seenIds.add(eid)) {
                        String norm = BinarySearches.normalize(ename);
                        if (!norm.isEmpty() && seenNames.add(norm)) {
                            String fold = BinarySearches.getKey(ename);
                            if (!fold.isEmpty()) {
                                int count = foldCounter.getOrDefault(fold, 0);
                                int folds = 1;
                                boolean isSame = fold.equals(currentFold);
                                if (isSame) folds = 2;
                                if (count >= folds) continue;
                                foldCounter.put(fold, count + 1);
                            }
                            out.add(entry);
                            if (out.size() >= limit) break;
                        }
                    }
                }
            } catch (Exception ignored) {}
        }

        // Enhancer 3: same genre, across categories
        if (out.size() < limit && hasCatId && genres != null && !genres.isEmpty()) {
            // Runs only with a category, because without one Enhancer 1 has already searched these
            // genres in every category.
            StringBuilder sql = new StringBuilder("id != ? AND (");
            ArrayList<String> args = new ArrayList<>();
            args.add(showId != null ? showId : "");
            boolean first = true;
            for (String g : genres) {
                if (g != null && !g.trim().isEmpty()) {
                    if (!first) sql.append(" OR ");
                    sql.append("genre LIKE ?");
                    args.add("%" + g.trim() + "%");
                    first = false;
                }
            }
            sql.append(")");
            if (!first) {
                int need = (limit - out.size()) * 4;
                try (Cursor c = db.query("shows",
                    getMovieColumns(), sql.toString(),
                    args.toArray(new String[0]),
                    null, null, "rating DESC, added DESC", String.valueOf(need))) {
                    for (SeriesEntry entry : (ArrayList<SeriesEntry>) readSeries(c)) {
                        String eid = entry.id;
                        String ename = entry.name;
                        if (seenIds.add(eid)) {
                            String norm = BinarySearches.normalize(ename);
                            if (!norm.isEmpty() && seenNames.add(norm)) {
                                String fold = BinarySearches.getKey(ename);
                                if (!fold.isEmpty()) {
                                    int count = foldCounter.getOrDefault(fold, 0);
                                    int folds = 1;
                                    boolean isSame = fold.equals(currentFold);
                                    if (isSame) folds = 2;
                                    if (count >= folds) continue;
                                    foldCounter.put(fold, count + 1);
                                }
                                out.add(entry);
                                if (out.size() >= limit) break;
                            }
                        }
                    }
                } catch (Exception ignored) {}
            }
        }

        // May be shorter than 15, or empty, when the passes find too little or their queries fail;
        // entries keep pass order, then each query's sort.
        return out;
    }

}
