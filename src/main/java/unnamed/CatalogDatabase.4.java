package unnamed;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

public final class CatalogDatabase extends SQLiteOpenHelper {

    /**
     * These tags are stored on each MediaEntry. They are not the values of mediaType, which uses 0
     * for movies and any other value for series.
     */
    public static final byte MEDIA_MOVIE = 1;
    public static final byte MEDIA_SERIES = 2;

    // 0 searches movies, any other value searches series
    public byte mediaType;

    /**
     * Runs search tiers in order and stops at the first that yields rows: full-text prefix match,
     * name prefix LIKE, name substring LIKE, then typo-tolerant scoring. An empty query or
     * onlyFavorites skips all of these and lists rows by name instead. query and favoriteIds must
     * be non-null, and the result is never null.
     */
    public ArrayList<MediaEntry> search(String query, int limit, HashSet<String> favoriteIds, boolean onlyFavorites) {
        String typedQuery = query.trim().toLowerCase(Locale.ROOT);
        ArrayList<MediaEntry> items = new ArrayList<>();
        // Favorites-only with no favorites returns an empty list before the database is opened.
        if (onlyFavorites && favoriteIds.isEmpty()) return items;
        HashSet<String> seen = new HashSet<>();
        SQLiteDatabase db = getReadableDatabase();
        // A zero or negative limit becomes 1 so that LIMIT never receives 0 or a negative bound.
        int safeLimit = Math.max(1, limit);

        if (!typedQuery.isEmpty() && !onlyFavorites && mediaType == 0) {
            // Every run of characters other than ASCII letters and digits becomes one space, which
            // strips FTS operator characters such as quotes, hyphens and asterisks. Non-ASCII
            // letters are stripped too, so a query made only of them falls through to the LIKE
            // tiers. Example: "  Star-Wars: IV " becomes "star wars iv", then the MATCH text
            // "star* wars* iv*".
            String cleaned = typedQuery.replaceAll("[^a-zA-Z0-9]+", " ").trim();
            if (!cleaned.isEmpty()) {
                StringBuilder matchQuery = new StringBuilder();
                for (String token : cleaned.split("\\s+")) {
                    if (token.isEmpty()) continue;
                    if (matchQuery.length() > 0) matchQuery.append(" ");
                    matchQuery.append(token).append("*");
                }
                if (matchQuery.length() > 0) {
                    // safeLimit bounds both the FTS subquery and the outer select.
                    try (Cursor fts = db.rawQuery("SELECT m.id, m.name, m.category_id, COALESCE(c.name, 'Movie'), m.poster_url, m.extension, m.rating, m.year, COALESCE(m.[cast], ''), COALESCE(m.genre, ''), COALESCE(m.plot, ''), COALESCE(m.tmdb_id, ''), COALESCE(m.imdb_id, '') FROM movies m LEFT JOIN categories c ON c.id=m.category_id WHERE m.id IN (SELECT id FROM movies_fts WHERE movies_fts MATCH ? LIMIT ?) LIMIT ?", new String[]{matchQuery.toString(), String.valueOf(safeLimit), String.valueOf(safeLimit)})) {
                        while (fts.moveToNext()) {
                            String id = fts.getString(0);
                            // Only the first row with a given id is kept.
                            if (seen.add(id)) {
                                MediaEntry item = new MediaEntry(MEDIA_MOVIE, id, fts.getString(1), fts.getString(2), fts.getString(3), fts.getString(4), fts.getString(5), 0, favoriteIds.contains(id), "", "", "");
                                item.updateDetails(fts.getFloat(6), fts.getInt(7), fts.getString(10), fts.getString(8));
                                item.setArtwork(fts.getString(11), fts.getString(12));
                                items.add(item);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        if (items.isEmpty() && !typedQuery.isEmpty() && !onlyFavorites && mediaType != 0) {
            String cleaned = typedQuery.replaceAll("[^a-zA-Z0-9]+", " ").trim();
            if (!cleaned.isEmpty()) {
                StringBuilder matchQuery = new StringBuilder();
                for (String token : cleaned.split("\\s+")) {
                    if (token.isEmpty()) continue;
                    if (matchQuery.length() > 0) matchQuery.append(" ");
                    matchQuery.append(token).append("*");
                }
                if (matchQuery.length() > 0) {
                    try (Cursor fts = db.rawQuery("SELECT s.id, s.name, s.category_id, COALESCE(c.name, 'Series'), s.cover, s.rating, s.year, COALESCE(s.[cast], ''), COALESCE(s.genre, ''), COALESCE(s.plot, ''), COALESCE(s.tmdb_id, ''), COALESCE(s.imdb_id, '') FROM shows s LEFT JOIN categories c ON c.id=s.category_id WHERE s.id IN (SELECT id FROM shows_fts WHERE shows_fts MATCH ? LIMIT ?) LIMIT ?", new String[]{matchQuery.toString(), String.valueOf(safeLimit), String.valueOf(safeLimit)})) {
                        while (fts.moveToNext()) {
                            String id = fts.getString(0);
                            if (seen.add(id)) {
                                // Series rows have no extension column, so an empty string is
                                // passed for it and every later column index is one lower than in
                                // the movie query.
                                MediaEntry item = new MediaEntry(MEDIA_SERIES, id, fts.getString(1), fts.getString(2), fts.getString(3), fts.getString(4), "", 0, favoriteIds.contains(id), "", "", "");
                                item.updateDetails(fts.getFloat(5), fts.getInt(6), fts.getString(9), fts.getString(7));
                                item.setArtwork(fts.getString(10), fts.getString(11));
                                items.add(item);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        if (items.isEmpty() && !typedQuery.isEmpty() && !onlyFavorites) {
            // Backslash is escaped first so the escapes added for % and _ are not doubled.
            // Example: "50%_off" becomes "50\%\_off%", a literal prefix match.
            String likeQuery = typedQuery.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
            // This tier matches names that start with the query and orders them by name, ignoring
            // case.
            String likeSql = mediaType != 0
                    ? "SELECT s.id, s.name, s.category_id, COALESCE(c.name, 'Series'), s.cover, s.rating, s.year, COALESCE(s.[cast], ''), COALESCE(s.genre, ''), COALESCE(s.plot, ''), COALESCE(s.tmdb_id, ''), COALESCE(s.imdb_id, '') FROM shows s LEFT JOIN categories c ON c.id=s.category_id WHERE s.name LIKE ? ESCAPE '\\' ORDER BY s.name COLLATE NOCASE ASC LIMIT ?"
                    : "SELECT m.id, m.name, m.category_id, COALESCE(c.name, 'Movie'), m.poster_url, m.extension, m.rating, m.year, COALESCE(m.[cast], ''), COALESCE(m.genre, ''), COALESCE(m.plot, ''), COALESCE(m.tmdb_id, ''), COALESCE(m.imdb_id, '') FROM movies m LEFT JOIN categories c ON c.id=m.category_id WHERE m.name LIKE ? ESCAPE '\\' ORDER BY m.name COLLATE NOCASE ASC LIMIT ?";
            try (Cursor cursor = db.rawQuery(likeSql, new String[]{likeQuery, String.valueOf(safeLimit)})) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    if (!seen.add(id)) continue;
                    MediaEntry item = mediaType != 0
                            ? new MediaEntry(MEDIA_SERIES, id, cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), "", 0, favoriteIds.contains(id), "", "", "")
                            : new MediaEntry(MEDIA_MOVIE, id, cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), 0, favoriteIds.contains(id), "", "", "");
                    if (mediaType != 0) {
                        item.updateDetails(cursor.getFloat(5), cursor.getInt(6), cursor.getString(9), cursor.getString(7));
                        item.setArtwork(cursor.getString(10), cursor.getString(11));
                    } else {
                        item.updateDetails(cursor.getFloat(6), cursor.getInt(7), cursor.getString(10), cursor.getString(8));
                        item.setArtwork(cursor.getString(11), cursor.getString(12));
                    }
                    items.add(item);
                }
            } catch (Exception ignored) {
            }
            if (items.isEmpty()) {
                String broadQuery = "%" + typedQuery.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
                // The substring tier is capped at 25 rows whatever the limit is, and it has no
                // ORDER BY.
                String broadSql = mediaType != 0
                        ? "SELECT s.id, s.name, s.category_id, COALESCE(c.name, 'Series'), s.cover, s.rating, s.year, COALESCE(s.[cast], ''), COALESCE(s.genre, ''), COALESCE(s.plot, ''), COALESCE(s.tmdb_id, ''), COALESCE(s.imdb_id, '') FROM shows s LEFT JOIN categories c ON c.id=s.category_id WHERE s.name LIKE ? ESCAPE '\\' LIMIT 25"
                        : "SELECT m.id, m.name, m.category_id, COALESCE(c.name, 'Movie'), m.poster_url, m.extension, m.rating, m.year, COALESCE(m.[cast], ''), COALESCE(m.genre, ''), COALESCE(m.plot, ''), COALESCE(m.tmdb_id, ''), COALESCE(m.imdb_id, '') FROM movies m LEFT JOIN categories c ON c.id=m.category_id WHERE m.name LIKE ? ESCAPE '\\' LIMIT 25";
                try (Cursor cursor = db.rawQuery(broadSql, new String[]{broadQuery})) {
                    while (cursor.moveToNext()) {
                        String id = cursor.getString(0);
                        if (!seen.add(id)) continue;
                        MediaEntry item = mediaType != 0
                                ? new MediaEntry(MEDIA_SERIES, id, cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), "", 0, favoriteIds.contains(id), "", "", "")
                                : new MediaEntry(MEDIA_MOVIE, id, cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), 0, favoriteIds.contains(id), "", "", "");
                        if (mediaType != 0) {
                            item.updateDetails(cursor.getFloat(5), cursor.getInt(6), cursor.getString(9), cursor.getString(7));
                            item.setArtwork(cursor.getString(10), cursor.getString(11));
                        } else {
                            item.updateDetails(cursor.getFloat(6), cursor.getInt(7), cursor.getString(10), cursor.getString(8));
                            item.setArtwork(cursor.getString(11), cursor.getString(12));
                        }
                        items.add(item);
                    }
                } catch (Exception ignored) {
                }
            }
            if (items.isEmpty()) {
                String fuzzyKey = TitleMatcher.prefixKey(typedQuery);
                // An empty key skips the typo tier entirely.
                if (!fuzzyKey.isEmpty()) {
                    HashMap<String, Integer> scores = new HashMap<>();
                    String fuzzySql = mediaType != 0
                            ? "SELECT s.id, s.name, s.category_id, COALESCE(c.name, 'Series'), s.cover, s.rating, s.year, COALESCE(s.[cast], ''), COALESCE(s.genre, ''), COALESCE(s.plot, ''), COALESCE(s.tmdb_id, ''), COALESCE(s.imdb_id, '') FROM shows s LEFT JOIN categories c ON c.id=s.category_id WHERE s.id IN (SELECT id FROM shows_fts WHERE shows_fts MATCH ? LIMIT 40) LIMIT 40"
                            : "SELECT m.id, m.name, m.category_id, COALESCE(c.name, 'Movie'), m.poster_url, m.extension, m.rating, m.year, COALESCE(m.[cast], ''), COALESCE(m.genre, ''), COALESCE(m.plot, ''), COALESCE(m.tmdb_id, ''), COALESCE(m.imdb_id, '') FROM movies m LEFT JOIN categories c ON c.id=m.category_id WHERE m.id IN (SELECT id FROM movies_fts WHERE movies_fts MATCH ? LIMIT 40) LIMIT 40";
                    // Up to 40 prefix candidates are fetched. Each is scored against the full
                    // query, and rows scoring below zero are dropped.
                    try (Cursor cursor = db.rawQuery(fuzzySql, new String[]{fuzzyKey + "*"})) {
                        while (cursor.moveToNext()) {
                            int score = TitleMatcher.matchScore(typedQuery, cursor.getString(1));
                            if (score < 0) continue;
                            String id = cursor.getString(0);
                            // The trailing "Typo match" argument marks entries that came from this
                            // tier.
                            MediaEntry item = mediaType != 0
                                    ? new MediaEntry(MEDIA_SERIES, id, cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), "", 0, favoriteIds.contains(id), "", "", "Typo match")
                                    : new MediaEntry(MEDIA_MOVIE, id, cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), 0, favoriteIds.contains(id), "", "", "Typo match");
                            if (mediaType != 0) {
                                item.updateDetails(cursor.getFloat(5), cursor.getInt(6), cursor.getString(9), cursor.getString(7));
                                item.setArtwork(cursor.getString(10), cursor.getString(11));
                            } else {
                                item.updateDetails(cursor.getFloat(6), cursor.getInt(7), cursor.getString(10), cursor.getString(8));
                                item.setArtwork(cursor.getString(11), cursor.getString(12));
                            }
                            items.add(item);
                            scores.put(id, score);
                        }
                        // Sorting uses the scores collected above. Truncation happens only after
                        // sorting, so the best-ranked entries survive the limit.
                        Collections.sort(items, new PriorityComparator(scores, mediaType != 0 ? (byte) 1 : (byte) 0));
                        if (items.size() > safeLimit) items.subList(safeLimit, items.size()).clear();
                    } catch (Exception ignored) {
                    }
                }
            }
        } else if (items.isEmpty()) {
            ArrayList<String> where = new ArrayList<>();
            ArrayList<String> args = new ArrayList<>();
            if (onlyFavorites) {
                ArrayList<String> ids = new ArrayList<>(favoriteIds);
                // Capping at 800 ids keeps the statement at no more than 801 bound arguments,
                // counting the LIMIT. Which ids are kept follows the set's iteration order.
                if (ids.size() > 800) ids = new ArrayList<>(ids.subList(0, 800));
                if (mediaType != 0) {
                    where.add("s.id IN (" + makePlaceholders(ids.size()) + ")");
                } else {
                    where.add("m.id IN (" + makePlaceholders2(ids.size()) + ")");
                }
                args.addAll(ids);
            }
            StringBuilder clause = new StringBuilder();
            for (String part : where) {
                if (clause.length() > 0) clause.append(" AND ");
                clause.append(part);
            }
            String sql = mediaType != 0
                    ? StringHelper.concat("SELECT s.id, s.name, s.category_id, COALESCE(c.name, 'Series'), s.cover, s.rating, s.year, COALESCE(s.[cast], ''), COALESCE(s.genre, ''), COALESCE(s.plot, ''), COALESCE(s.tmdb_id, ''), COALESCE(s.imdb_id, '') FROM shows s LEFT JOIN categories c ON c.id=s.category_id WHERE ", (clause.length() == 0 ? "1" : clause.toString()), " ORDER BY s.name COLLATE NOCASE ASC LIMIT ?")
                    : StringHelper.concat("SELECT m.id, m.name, m.category_id, COALESCE(c.name, 'Movie'), m.poster_url, m.extension, m.rating, m.year, COALESCE(m.[cast], ''), COALESCE(m.genre, ''), COALESCE(m.plot, ''), COALESCE(m.tmdb_id, ''), COALESCE(m.imdb_id, '') FROM movies m LEFT JOIN categories c ON c.id=m.category_id WHERE ", (clause.length() == 0 ? "1" : clause.toString()), " ORDER BY m.name COLLATE NOCASE ASC LIMIT ?");
            // LIMIT is the last placeholder in the SQL, so its argument must be appended after the
            // ids.
            args.add(String.valueOf(safeLimit));
            try (Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]))) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    // Rows here are not deduplicated through seen.
                    MediaEntry item = mediaType != 0
                            ? new MediaEntry(MEDIA_SERIES, id, cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), "", 0, favoriteIds.contains(id), "", "", "")
                            : new MediaEntry(MEDIA_MOVIE, id, cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), 0, favoriteIds.contains(id), "", "", "");
                    if (mediaType != 0) {
                        item.updateDetails(cursor.getFloat(5), cursor.getInt(6), cursor.getString(9), cursor.getString(7));
                        item.setArtwork(cursor.getString(10), cursor.getString(11));
                    } else {
                        item.updateDetails(cursor.getFloat(6), cursor.getInt(7), cursor.getString(10), cursor.getString(8));
                        item.setArtwork(cursor.getString(11), cursor.getString(12));
                    }
                    items.add(item);
                }
            } catch (Exception ignored) {
            }
        }
        return items;
    }

}
