package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each public method branches on type, so one class serves both catalogs. The movie and series
 * branches mirror each other and should be changed together.
 */
public final class CatalogDatabase extends SQLiteOpenHelper {

    // 0 selects the movie catalog, any other value the series catalog.
    public byte type;

    public List<MediaEntry> searchTitles(List<String> titles, int maxPerTitle, Set<String> watchedIds) {
        switch (type) {
            case 0: {
                if (titles == null || titles.isEmpty()) return Collections.emptyList();
                if (watchedIds == null) watchedIds = Collections.emptySet();
                List<MediaEntry> results = new ArrayList<>();
                java.util.HashSet<String> seen = new java.util.HashSet<>();
                SQLiteDatabase db = getReadableDatabase();
                // Titles are searched in batches of 20. The loop stops once maxPerTitle results
                // are collected in total across all batches, not per title, so maxPerTitle <= 0
                // returns an empty list.
                for (int from = 0; from < titles.size() && results.size() < maxPerTitle; from += 20) {
                    int to = Math.min(from + 20, titles.size());
                    StringBuilder fts = new StringBuilder();
                    for (int index = from; index < to; index++) {
                        // Anything that is not a letter or digit becomes a space. This keeps
                        // double quotes and FTS operators out of the phrase, e.g. "Spider-Man:
                        // Home!" becomes the phrase "Spider Man Home".
                        String word = titles.get(index).replaceAll("[^a-zA-Z0-9]+", " ").trim();
                        // Titles shorter than 3 characters after cleaning are skipped. A batch
                        // where every title is skipped issues no query.
                        if (word.length() < 3) continue;
                        if (fts.length() > 0) fts.append(" OR ");
                        fts.append("\"").append(word).append("\"");
                    }
                    if (fts.length() == 0) continue;
                    // The limit is the remaining room, capped at 100 per query. For example, with
                    // maxPerTitle 150 and 120 results so far, the limit is 30. It is applied both
                    // to the FTS subquery and to the outer select.
                    int limit = Math.min(100, maxPerTitle - results.size());
                    // The column order here must match the getXxx indices below. updateDetails
                    // takes rating, year, plot, cast, which is not the select order.
                    try (Cursor c = db.rawQuery("SELECT m.id, m.name, m.category_id, COALESCE(c.name, 'Movie'), m.poster_url, m.extension, m.rating, m.year, COALESCE(m.[cast], ''), COALESCE(m.genre, ''), COALESCE(m.plot, ''), COALESCE(m.tmdb_id, ''), COALESCE(m.imdb_id, '') FROM movies m LEFT JOIN categories c ON c.id=m.category_id WHERE m.id IN (SELECT id FROM movies_fts WHERE movies_fts MATCH ? LIMIT ?) LIMIT ?",
                            new String[]{fts.toString(), String.valueOf(limit), String.valueOf(limit)})) {
                        while (c.moveToNext()) {
                            String id = c.getString(0);
                            // An id already returned by an earlier batch is skipped, so each entry
                            // appears at most once.
                            if (!seen.add(id)) continue;
                            MediaEntry e = new MediaEntry(1, id, c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), 0, watchedIds.contains(id), "", "", "");
                            e.updateDetails(c.getFloat(6), c.getInt(7), c.getString(10), c.getString(8));
                            e.setArtwork(c.getString(11), c.getString(12));
                            results.add(e);
                        }
                    } catch (Exception ignored) {}
                }
                return results;
            }
            default: {
                if (titles == null || titles.isEmpty()) return Collections.emptyList();
                if (watchedIds == null) watchedIds = Collections.emptySet();
                List<MediaEntry> results = new ArrayList<>();
                java.util.HashSet<String> seen = new java.util.HashSet<>();
                SQLiteDatabase db = getReadableDatabase();
                for (int from = 0; from < titles.size() && results.size() < maxPerTitle; from += 20) {
                    int to = Math.min(from + 20, titles.size());
                    StringBuilder fts = new StringBuilder();
                    for (int index = from; index < to; index++) {
                        String word = titles.get(index).replaceAll("[^a-zA-Z0-9]+", " ").trim();
                        if (word.length() < 3) continue;
                        if (fts.length() > 0) fts.append(" OR ");
                        fts.append("\"").append(word).append("\"");
                    }
                    if (fts.length() == 0) continue;
                    int limit = Math.min(100, maxPerTitle - results.size());
                    // The shows table has no extension column, so every index after cover is one
                    // lower than in the movie query. An empty extension is passed instead.
                    try (Cursor c = db.rawQuery("SELECT s.id, s.name, s.category_id, COALESCE(c.name, 'Series'), s.cover, s.rating, s.year, COALESCE(s.[cast], ''), COALESCE(s.genre, ''), COALESCE(s.plot, ''), COALESCE(s.tmdb_id, ''), COALESCE(s.imdb_id, '') FROM shows s LEFT JOIN categories c ON c.id=s.category_id WHERE s.id IN (SELECT id FROM shows_fts WHERE shows_fts MATCH ? LIMIT ?) LIMIT ?",
                            new String[]{fts.toString(), String.valueOf(limit), String.valueOf(limit)})) {
                        while (c.moveToNext()) {
                            String id = c.getString(0);
                            if (!seen.add(id)) continue;
                            MediaEntry e = new MediaEntry(2, id, c.getString(1), c.getString(2), c.getString(3), c.getString(4), "", 0, watchedIds.contains(id), "", "", "");
                            e.updateDetails(c.getFloat(5), c.getInt(6), c.getString(9), c.getString(7));
                            e.setArtwork(c.getString(10), c.getString(11));
                            results.add(e);
                        }
                    } catch (Exception ignored) {}
                }
                return results;
            }
        }
    }

    public void setLastSyncTime(long timestampMilliseconds) {
        switch (type) {
            case 0:
                synchronized (this) {
                    try {
                        insertMetadata(getWritableDatabase(), "last_sync_timestamp", String.valueOf(timestampMilliseconds));
                    } catch (Exception ignored) {
                    }
                }
                return;
            default:
                synchronized (this) {
                    try {
                        storeMetadata(getWritableDatabase(), "last_sync_timestamp", String.valueOf(timestampMilliseconds));
                    } catch (Exception ignored) {
                    }
                }
        }
    }

    public void updateMovieExternalIds(String movieId, String tmdbId, String imdbId) {
        if (movieId == null || movieId.isEmpty()) return;
        ContentValues values = new ContentValues();
        // Null or blank ids are skipped rather than written. A blank value therefore never clears
        // an existing id, and if both are blank no update runs.
        if (tmdbId != null && !tmdbId.trim().isEmpty()) {
            values.put("tmdb_id", tmdbId.trim());
        }
        if (imdbId != null && !imdbId.trim().isEmpty()) {
            values.put("imdb_id", imdbId.trim());
        }
        if (values.size() > 0) {
            getWritableDatabase().update("movies", values, "id=?", new String[]{movieId});
        }
    }

    public void updateMovieDetails(String movieId, String cast, String director, String genre, String plot) {
        if (movieId == null || movieId.isEmpty()) return;
        try {
            android.content.ContentValues values = new android.content.ContentValues();
            // Null means leave the column unchanged. An empty string is written as-is.
            if (cast != null) values.put("cast", cast);
            if (director != null) values.put("director", director);
            if (genre != null) values.put("genre", genre);
            if (plot != null) values.put("plot", plot);
            if (values.size() > 0) {
                SQLiteDatabase db = getWritableDatabase();
                db.update("movies", values, "id=?", new String[]{movieId});
                // The cast index entry for this id is replaced whenever cast is given. A blank
                // cast removes the entry without adding a new one.
                if (cast != null) {
                    db.delete("movies_cast_fts", "id=?", new String[]{movieId});
                    if (!cast.trim().isEmpty()) db.execSQL("INSERT INTO movies_cast_fts(id,cast_name) VALUES(?,?)", new Object[]{movieId, cast});
                }
            }
        } catch (Exception ignored) {}
    }

    public void updateShowExternalIds(String showId, String tmdbId, String imdbId) {
        if (showId == null || showId.isEmpty()) return;
        android.content.ContentValues values = new android.content.ContentValues();
        if (tmdbId != null && !tmdbId.trim().isEmpty()) values.put("tmdb_id", tmdbId.trim());
        if (imdbId != null && !imdbId.trim().isEmpty()) values.put("imdb_id", imdbId.trim());
        if (values.size() > 0) getWritableDatabase().update("shows", values, "id=?", new String[]{showId});
    }

    public void updateShowDetails(String showId, String cast, String director, String genre, String plot) {
        if (showId == null || showId.isEmpty()) return;
        try {
            android.content.ContentValues values = new android.content.ContentValues();
            if (cast != null) values.put("[cast]", cast);
            if (director != null) values.put("director", director);
            if (genre != null) values.put("genre", genre);
            if (plot != null) values.put("plot", plot);
            if (values.size() > 0) {
                SQLiteDatabase db = getWritableDatabase();
                db.update("shows", values, "id=?", new String[]{showId});
                if (cast != null) {
                    db.delete("shows_cast_fts", "id=?", new String[]{showId});
                    if (!cast.trim().isEmpty()) db.execSQL("INSERT INTO shows_cast_fts(id,cast_name) VALUES(?,?)", new Object[]{showId, cast});
                }
            }
        } catch (Exception ignored) {}
    }

    public int countItems(String categoryID, HashSet<String> blocked) {
        switch (type) {
            case 0: {
                SQLiteDatabase db = getReadableDatabase();
                int count = 0;
                // "*" means all categories. The cached total is used only when nothing is blocked,
                // because it counts every row.
                if ("*".equals(categoryID) && (blocked == null || blocked.isEmpty())) {
                    String cached = getMetadata(db, "total_count");
                    if (!cached.isEmpty()) {
                        try {
                            int storedCount = Integer.parseInt(cached);
                            // A cached value of zero or one that cannot be parsed falls through to
                            // a live count.
                            if (storedCount > 0) return storedCount;
                        } catch (Exception ignored) {}
                    }
                }
                String selection;
                String[] selectionArgs;
                if ("*".equals(categoryID)) {
                    if (blocked != null && !blocked.isEmpty()) {
                        // One "?" is created per blocked id. The order of the arguments from the
                        // set does not matter for NOT IN.
                        selection = "category_id NOT IN (" + moviePlaceholders(blocked.size()) + ")";
                        selectionArgs = blocked.toArray(new String[0]);
                    } else {
                        selection = null;
                        selectionArgs = null;
                    }
                } else {
                    selection = "category_id=?";
                    selectionArgs = new String[]{categoryID};
                }
                try (Cursor cursor = db.query("movies", new String[]{"COUNT(*)"}, selection, selectionArgs, null, null, null)) {
                    if (cursor.moveToFirst()) count = cursor.getInt(0);
                    // Cache the unfiltered total for the common aggregate path.
                    if ("*".equals(categoryID) && (blocked == null || blocked.isEmpty()) && count > 0 && !db.isReadOnly()) {
                        try {
                            insertMetadata(db, "total_count", String.valueOf(count));
                        } catch (Exception ignored) {}
                    }
                }
                return count;
            }
            default: {
                SQLiteDatabase db = getReadableDatabase();
                int count = 0;
                if ("*".equals(categoryID) && (blocked == null || blocked.isEmpty())) {
                    String cached = getMetadataValue(db, "total_count");
                    if (!cached.isEmpty()) {
                        try {
                            int storedCount = Integer.parseInt(cached);
                            if (storedCount > 0) return storedCount;
                        } catch (Exception ignored) {}
                    }
                }
                String selection;
                String[] selectionArgs;
                if ("*".equals(categoryID)) {
                    if (blocked != null && !blocked.isEmpty()) {
                        selection = "category_id NOT IN (" + showPlaceholders(blocked.size()) + ")";
                        selectionArgs = blocked.toArray(new String[0]);
                    } else {
                        selection = null;
                        selectionArgs = null;
                    }
                } else {
                    selection = "category_id=?";
                    selectionArgs = new String[]{categoryID};
                }
                try (Cursor cursor = db.query("shows", new String[]{"COUNT(*)"}, selection, selectionArgs, null, null, null)) {
                    if (cursor.moveToFirst()) count = cursor.getInt(0);
                    // Cache the unfiltered total for the common aggregate path.
                    if ("*".equals(categoryID) && (blocked == null || blocked.isEmpty()) && count > 0 && !db.isReadOnly()) {
                        try {
                            storeMetadata(db, "total_count", String.valueOf(count));
                        } catch (Exception ignored) {}
                    }
                }
                return count;
            }
        }
    }

    public int importCatalog(File file) throws IOException {
        switch (type) {
            case 0:
                synchronized (this) {
                    // Files under 64 bytes are rejected before any existing data is deleted.
                    if (!file.isFile() || file.length() < 64L) throw new IllegalArgumentException("Movie catalog cache is missing");
                    SQLiteDatabase db = getWritableDatabase();
                    // The signature is size and modification time. For example, a 52431-byte file
                    // with lastModified 1234 gives "52431:1234". Any change to either value forces
                    // a full reimport.
                    String signature = file.length() + ":" + file.lastModified();
                    // Skip reimport when the source file's size and modification time are unchanged.
                    if (signature.equals(getMetadata(db, "source_signature"))) return countMovies(db);
                    // All deletes and inserts are in one transaction. If the import throws, the
                    // old catalog is restored intact.
                    db.beginTransaction();
                    try {
                        db.delete("movies", null, null);
                        db.delete("categories", null, null);
                        // Clearing metadata also removes the cast_fts_v1 marker, so
                        // rebuildCastIndex rebuilds after every fresh import. It also removes
                        // total_count, which is rewritten below.
                        db.delete("metadata", null, null);
                        // A failure clearing the FTS table does not abort the import.
                        try { db.delete("movies_fts", null, null); } catch (Exception ignored) {}
                        importMovieCatalog(db, file);
                        insertMetadata(db, "source_signature", signature);
                        insertMetadata(db, "last_sync_timestamp", String.valueOf(System.currentTimeMillis()));
                        int total = countMovies(db);
                        insertMetadata(db, "total_count", String.valueOf(total));
                        db.setTransactionSuccessful();
                        // The finally block still runs before this value is returned.
                        // endTransaction commits only because setTransactionSuccessful was
                        // reached.
                        return total;
                    } finally {
                        db.endTransaction();
                        try {
                            // Truncate the WAL after the bulk import.
                            Cursor c = db.rawQuery("PRAGMA wal_checkpoint(TRUNCATE);", null);
                            if (c != null) { try { c.moveToFirst(); } finally { c.close(); } }
                        } catch (Exception ignored) {}
                    }
                }
            // Every path in case 0 returns or throws, so control never falls through into the
            // series branch.
            default:
                synchronized (this) {
                    if (!file.isFile() || file.length() < 64L) throw new IllegalArgumentException("Series catalog cache is missing or empty");
                    SQLiteDatabase db = getWritableDatabase();
                    String signature = file.length() + ":" + file.lastModified();
                    if (signature.equals(getMetadataValue(db, "source_signature"))) return countShows(db);
                    db.beginTransaction();
                    try {
                        db.delete("shows", null, null);
                        db.delete("categories", null, null);
                        db.delete("metadata", null, null);
                        try { db.delete("shows_fts", null, null); } catch (Exception ignored) {}
                        importShowCatalog(db, file);
                        storeMetadata(db, "source_signature", signature);
                        storeMetadata(db, "last_sync_timestamp", String.valueOf(System.currentTimeMillis()));
                        int total = countShows(db);
                        storeMetadata(db, "total_count", String.valueOf(total));
                        db.setTransactionSuccessful();
                        return total;
                    } finally {
                        db.endTransaction();
                        try {
                            Cursor c = db.rawQuery("PRAGMA wal_checkpoint(TRUNCATE);", null);
                            if (c != null) { try { c.moveToFirst(); } finally { c.close(); } }
                        } catch (Exception ignored) {}
                    }
                }
        }
    }

    // Builds the cast FTS index once; a marker row in metadata records that it was done.
    public void rebuildCastIndex() {
        switch (type) {
            case 0:
                synchronized (this) {
                    SQLiteDatabase db = getWritableDatabase();
                    try (Cursor marker = db.rawQuery("SELECT value FROM metadata WHERE key='cast_fts_v1' LIMIT 1", null)) {
                        // Only the exact value "1" counts as done.
                        if (marker.moveToFirst() && "1".equals(marker.getString(0))) return;
                    } catch (Exception ignored) {}
                    db.beginTransaction();
                    try {
                        db.execSQL("DELETE FROM movies_cast_fts");
                        // Rows with a null or empty cast get no index entry.
                        db.execSQL("INSERT INTO movies_cast_fts(id,cast_name) SELECT id,COALESCE([cast],'') FROM movies WHERE [cast] IS NOT NULL AND [cast] != ''");
                        // The marker is written in the same transaction as the rebuild. The index
                        // and the marker therefore commit or roll back together.
                        db.execSQL("INSERT OR REPLACE INTO metadata(key,value) VALUES('cast_fts_v1','1')");
                        db.setTransactionSuccessful();
                    } finally { db.endTransaction(); }
                }
                return;
            default:
                synchronized (this) {
                    SQLiteDatabase db = getWritableDatabase();
                    try (Cursor marker = db.rawQuery("SELECT value FROM metadata WHERE key='cast_fts_v1' LIMIT 1", null)) {
                        if (marker.moveToFirst() && "1".equals(marker.getString(0))) return;
                    } catch (Exception ignored) {}
                    db.beginTransaction();
                    try {
                        db.execSQL("DELETE FROM shows_cast_fts");
                        db.execSQL("INSERT INTO shows_cast_fts(id,cast_name) SELECT id,COALESCE([cast],'') FROM shows WHERE [cast] IS NOT NULL AND [cast] != ''");
                        db.execSQL("INSERT OR REPLACE INTO metadata(key,value) VALUES('cast_fts_v1','1')");
                        db.setTransactionSuccessful();
                    } finally { db.endTransaction(); }
                }
        }
    }

}
