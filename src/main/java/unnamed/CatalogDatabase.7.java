package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class CatalogDatabase extends SQLiteOpenHelper {

    public byte mediaType;

    /**
     * Loads categories and items into staging tables, compares them with the live tables, then
     * either swaps them in or only refreshes sync metadata. mediaType 0 uses the movie tables. Any
     * other value uses the show tables.
     */
    public void syncCatalog(InputStream cIn, InputStream sIn, String newToken) throws IOException {
        if (mediaType == 0) {
            // This only serializes callers that lock the same instance. Two syncs cannot
            // interleave their staging tables through this path.
            synchronized (this) {
                SQLiteDatabase db = getWritableDatabase();
                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS categories_staging (position INTEGER NOT NULL, id TEXT PRIMARY KEY, name TEXT NOT NULL)");
                    // CREATE IF NOT EXISTS can reuse a staging table left by an earlier run whose
                    // drop failed. Clearing it keeps only this import's rows.
                    db.execSQL("DELETE FROM categories_staging");
                    db.execSQL("CREATE TABLE IF NOT EXISTS movies_staging (id TEXT PRIMARY KEY, name TEXT NOT NULL, category_id TEXT NOT NULL, poster_url TEXT NOT NULL, extension TEXT NOT NULL, rating REAL NOT NULL, added INTEGER NOT NULL, year INTEGER NOT NULL, [cast] TEXT DEFAULT '', director TEXT DEFAULT '', genre TEXT DEFAULT '', plot TEXT DEFAULT '', tmdb_id TEXT DEFAULT '', imdb_id TEXT DEFAULT '')");
                    db.execSQL("DELETE FROM movies_staging");
                    // Staging rows are written in one transaction. If an import throws,
                    // endTransaction rolls them back and the exception propagates past the swap,
                    // so the live tables stay untouched. The outer finally still drops the staging
                    // tables.
                    db.beginTransactionNonExclusive();
                    try {
                        // A null stream leaves its staging table empty. Unless the skip applies,
                        // the swap below then empties the matching live table. With live movies
                        // present, stagedCount is 0 and the counts differ, so the skip never
                        // applies here.
                        if (cIn != null) importCategoriesStaging(db, cIn);
                        if (sIn != null) importMoviesStaging(db, sIn);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                    int totalCount = countMovies(db);
                    // With an empty live table, the swap always runs, even when the staging table
                    // is empty too.
                    boolean hasData = totalCount > 0;
                    int stagedCount = 0;
                    Cursor stagedQuery = db.rawQuery("SELECT COUNT(*) FROM movies_staging", null);
                    // The try, catch and finally blocks close each cursor. If closing fails after
                    // an earlier error, the close error is attached to that earlier error as
                    // suppressed instead of replacing it.
                    Throwable throwableStagedCount = null;
                    try {
                        if (stagedQuery != null && stagedQuery.moveToFirst()) stagedCount = stagedQuery.getInt(0);
                    } catch (Throwable t) {
                        throwableStagedCount = t;
                        throw t;
                    } finally {
                        if (stagedQuery != null) {
                            if (throwableStagedCount != null) {
                                try { stagedQuery.close(); } catch (Throwable t) { throwableStagedCount.addSuppressed(t); }
                            } else { stagedQuery.close(); }
                        }
                    }
                    int existingCatCount = 0;
                    Cursor existingCatQuery = db.rawQuery("SELECT COUNT(*) FROM categories", null);
                    Throwable throwableExistingCatCount = null;
                    try {
                        if (existingCatQuery.moveToFirst()) existingCatCount = existingCatQuery.getInt(0);
                    } catch (Throwable t) {
                        throwableExistingCatCount = t;
                        throw t;
                    } finally {
                        if (existingCatQuery != null) {
                            if (throwableExistingCatCount != null) {
                                try { existingCatQuery.close(); } catch (Throwable t) { throwableExistingCatCount.addSuppressed(t); }
                            } else { existingCatQuery.close(); }
                        }
                    }
                    int stagedCatCount = 0;
                    Cursor stagedCatQuery = db.rawQuery("SELECT COUNT(*) FROM categories_staging", null);
                    Throwable throwableStagedCatCount = null;
                    try {
                        if (stagedCatQuery != null && stagedCatQuery.moveToFirst()) stagedCatCount = stagedCatQuery.getInt(0);
                    } catch (Throwable t) {
                        throwableStagedCatCount = t;
                        throw t;
                    } finally {
                        if (stagedCatQuery != null) {
                            if (throwableStagedCatCount != null) {
                                try { stagedCatQuery.close(); } catch (Throwable t) { throwableStagedCatCount.addSuppressed(t); }
                            } else { stagedCatQuery.close(); }
                        }
                    }
                    // Skip the table swap when the staged data matches what is already stored
                    boolean skip = false;
                    // Skipping needs three things: live rows exist, the movie and category counts
                    // are equal, and every staged row has a live row with the same id, name and
                    // category_id. Because id is the primary key and the counts match, no staged
                    // row missing means the two sets agree on those columns. Other columns such as
                    // poster_url, rating or plot are not compared, so a change only there keeps
                    // the old values. For example, with 500 live and 500 staged movies and one
                    // renamed, the diff query returns a row and the swap runs.
                    if (hasData && totalCount == stagedCount && existingCatCount == stagedCatCount) {
                        boolean hasDiff = false;
                        Cursor diffQuery = db.rawQuery("SELECT 1 FROM movies_staging s WHERE NOT EXISTS (SELECT 1 FROM movies m WHERE m.id = s.id AND COALESCE(m.name, '') = COALESCE(s.name, '') AND COALESCE(m.category_id, '') = COALESCE(s.category_id, '')) LIMIT 1", null);
                        Throwable throwableDiff = null;
                        try {
                            if (diffQuery != null) hasDiff = diffQuery.moveToFirst();
                        } catch (Throwable t) {
                            throwableDiff = t;
                            throw t;
                        } finally {
                            if (diffQuery != null) {
                                if (throwableDiff != null) {
                                    try { diffQuery.close(); } catch (Throwable t) { throwableDiff.addSuppressed(t); }
                                } else { diffQuery.close(); }
                            }
                        }
                        if (!hasDiff) {
                            boolean catDiff = false;
                            Cursor catDiffQuery = db.rawQuery("SELECT 1 FROM categories_staging s WHERE NOT EXISTS (SELECT 1 FROM categories c WHERE c.id = s.id AND COALESCE(c.name, '') = COALESCE(s.name, '')) LIMIT 1", null);
                            Throwable throwableCatDiff = null;
                            try {
                                if (catDiffQuery != null) catDiff = catDiffQuery.moveToFirst();
                            } catch (Throwable t) {
                                throwableCatDiff = t;
                                throw t;
                            } finally {
                                if (catDiffQuery != null) {
                                    if (throwableCatDiff != null) {
                                        try { catDiffQuery.close(); } catch (Throwable t) { throwableCatDiff.addSuppressed(t); }
                                    } else { catDiffQuery.close(); }
                                }
                            }
                            if (!catDiff) skip = true;
                        }
                    }
                    // When skipping, only the sync time and signature are refreshed. total_count
                    // and the live rows stay as they are.
                    if (skip) {
                        insertMetadata(db, "last_sync_timestamp", String.valueOf(System.currentTimeMillis()));
                        // A null or empty token leaves the previously stored signature in place.
                        if (newToken != null && !newToken.isEmpty()) {
                            insertMetadata(db, "source_signature", newToken);
                        }
                    } else {
                        // Delete and re-insert happen in one transaction. If any statement throws
                        // before setTransactionSuccessful, the previous live rows and metadata are
                        // restored.
                        db.beginTransactionNonExclusive();
                        try {
                            db.delete("movies", null, null);
                            db.delete("categories", null, null);
                            // INSERT ... SELECT * copies columns by position, not by name. The
                            // staging column order above must stay identical to the movies table,
                            // or values land in the wrong columns or the insert fails and the
                            // whole swap rolls back.
                            db.execSQL("INSERT INTO movies SELECT * FROM movies_staging");
                            db.execSQL("INSERT INTO categories SELECT * FROM categories_staging");
                            
                            // A failure while rebuilding the search index is swallowed so the
                            // table swap can still commit. The index may then not match the new
                            // movie rows.
                            try {
                                db.delete("movies_fts", null, null);
                                db.execSQL("INSERT INTO movies_fts (id, name) SELECT id, name FROM movies");
                            } catch (Exception ignored) {}

                            // stagedCount was read before the swap and equals the number of movie
                            // rows just copied.
                            insertMetadata(db, "total_count", String.valueOf(stagedCount));
                            if (newToken != null && !newToken.isEmpty()) {
                                insertMetadata(db, "source_signature", newToken);
                            }
                            // The timestamp commits together with the new rows, so it never
                            // describes a swap that rolled back.
                            insertMetadata(db, "last_sync_timestamp", String.valueOf(System.currentTimeMillis()));
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                    }
                } finally {
                    try {
                        // This runs on both success and failure. Errors are ignored so they do not
                        // mask an exception already propagating from the try block.
                        db.execSQL("DROP TABLE IF EXISTS movies_staging");
                        db.execSQL("DROP TABLE IF EXISTS categories_staging");
                    } catch (Exception ignored) {}
                    try {
                        Cursor wal = db.rawQuery("PRAGMA wal_checkpoint(TRUNCATE);", null);
                        if (wal != null) {
                            Throwable throwableWal = null;
                            try {
                                wal.moveToFirst();
                            } catch (Throwable t) {
                                throwableWal = t;
                                throw t;
                            } finally {
                                if (throwableWal != null) {
                                    try { wal.close(); } catch (Throwable t) { throwableWal.addSuppressed(t); }
                                } else { wal.close(); }
                            }
                        }
                    } catch (Exception ignored) {}
                }
            }
        } else {
            // Any non-zero mediaType uses the show tables, with the same staging, compare, swap
            // and cleanup steps as the movie branch.
            synchronized (this) {
                SQLiteDatabase db = getWritableDatabase();
                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS categories_staging (position INTEGER NOT NULL, id TEXT PRIMARY KEY, name TEXT NOT NULL)");
                    db.execSQL("DELETE FROM categories_staging");
                    db.execSQL("CREATE TABLE IF NOT EXISTS shows_staging (id TEXT PRIMARY KEY, name TEXT NOT NULL, category_id TEXT NOT NULL, cover TEXT NOT NULL, rating REAL NOT NULL, added INTEGER NOT NULL, year INTEGER NOT NULL, [cast] TEXT DEFAULT '', director TEXT DEFAULT '', genre TEXT DEFAULT '', plot TEXT DEFAULT '', tmdb_id TEXT DEFAULT '', imdb_id TEXT DEFAULT '')");
                    db.execSQL("DELETE FROM shows_staging");
                    db.beginTransactionNonExclusive();
                    try {
                        if (cIn != null) importCategoriesStagingLegacy(db, cIn);
                        if (sIn != null) importShows(db, sIn);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                    int totalCount = countShows(db);
                    boolean hasData = totalCount > 0;
                    int stagedCount = 0;
                    Cursor stagedQuery = db.rawQuery("SELECT COUNT(*) FROM shows_staging", null);
                    Throwable throwableStagedCount = null;
                    try {
                        if (stagedQuery != null && stagedQuery.moveToFirst()) stagedCount = stagedQuery.getInt(0);
                    } catch (Throwable t) {
                        throwableStagedCount = t;
                        throw t;
                    } finally {
                        if (stagedQuery != null) {
                            if (throwableStagedCount != null) {
                                try { stagedQuery.close(); } catch (Throwable t) { throwableStagedCount.addSuppressed(t); }
                            } else { stagedQuery.close(); }
                        }
                    }
                    int existingCatCount = 0;
                    Cursor existingCatQuery = db.rawQuery("SELECT COUNT(*) FROM categories", null);
                    Throwable throwableExistingCatCount = null;
                    try {
                        if (existingCatQuery.moveToFirst()) existingCatCount = existingCatQuery.getInt(0);
                    } catch (Throwable t) {
                        throwableExistingCatCount = t;
                        throw t;
                    } finally {
                        if (existingCatQuery != null) {
                            if (throwableExistingCatCount != null) {
                                try { existingCatQuery.close(); } catch (Throwable t) { throwableExistingCatCount.addSuppressed(t); }
                            } else { existingCatQuery.close(); }
                        }
                    }
                    int stagedCatCount = 0;
                    Cursor stagedCatQuery = db.rawQuery("SELECT COUNT(*) FROM categories_staging", null);
                    Throwable throwableStagedCatCount = null;
                    try {
                        if (stagedCatQuery != null && stagedCatQuery.moveToFirst()) stagedCatCount = stagedCatQuery.getInt(0);
                    } catch (Throwable t) {
                        throwableStagedCatCount = t;
                        throw t;
                    } finally {
                        if (stagedCatQuery != null) {
                            if (throwableStagedCatCount != null) {
                                try { stagedCatQuery.close(); } catch (Throwable t) { throwableStagedCatCount.addSuppressed(t); }
                            } else { stagedCatQuery.close(); }
                        }
                    }
                    // Skip the table swap when the staged data matches what is already stored
                    boolean skip = false;
                    if (hasData && totalCount == stagedCount && existingCatCount == stagedCatCount) {
                        boolean hasDiff = false;
                        Cursor diffQuery = db.rawQuery("SELECT 1 FROM shows_staging s WHERE NOT EXISTS (SELECT 1 FROM shows m WHERE m.id = s.id AND COALESCE(m.name, '') = COALESCE(s.name, '') AND COALESCE(m.category_id, '') = COALESCE(s.category_id, '')) LIMIT 1", null);
                        Throwable throwableDiff = null;
                        try {
                            if (diffQuery != null) hasDiff = diffQuery.moveToFirst();
                        } catch (Throwable t) {
                            throwableDiff = t;
                            throw t;
                        } finally {
                            if (diffQuery != null) {
                                if (throwableDiff != null) {
                                    try { diffQuery.close(); } catch (Throwable t) { throwableDiff.addSuppressed(t); }
                                } else { diffQuery.close(); }
                            }
                        }
                        if (!hasDiff) {
                            boolean catDiff = false;
                            Cursor catDiffQuery = db.rawQuery("SELECT 1 FROM categories_staging s WHERE NOT EXISTS (SELECT 1 FROM categories c WHERE c.id = s.id AND COALESCE(c.name, '') = COALESCE(s.name, '')) LIMIT 1", null);
                            Throwable throwableCatDiff = null;
                            try {
                                if (catDiffQuery != null) catDiff = catDiffQuery.moveToFirst();
                            } catch (Throwable t) {
                                throwableCatDiff = t;
                                throw t;
                            } finally {
                                if (catDiffQuery != null) {
                                    if (throwableCatDiff != null) {
                                        try { catDiffQuery.close(); } catch (Throwable t) { throwableCatDiff.addSuppressed(t); }
                                    } else { catDiffQuery.close(); }
                                }
                            }
                            if (!catDiff) skip = true;
                        }
                    }
                    if (skip) {
                        storeMetadata(db, "last_sync_timestamp", String.valueOf(System.currentTimeMillis()));
                        if (newToken != null && !newToken.isEmpty()) {
                            storeMetadata(db, "source_signature", newToken);
                        }
                    } else {
                        db.beginTransactionNonExclusive();
                        try {
                            db.delete("shows", null, null);
                            db.delete("categories", null, null);
                            // As with movies, SELECT * copies by position, so the shows_staging
                            // column list must keep the shows table's column order.
                            db.execSQL("INSERT INTO shows SELECT * FROM shows_staging");
                            db.execSQL("INSERT INTO categories SELECT * FROM categories_staging");
                            
                            // As with movies, a failed search-index rebuild does not abort the
                            // swap.
                            try {
                                db.delete("shows_fts", null, null);
                                db.execSQL("INSERT INTO shows_fts (id, name) SELECT id, name FROM shows");
                            } catch (Exception ignored) {}

                            storeMetadata(db, "total_count", String.valueOf(stagedCount));
                            if (newToken != null && !newToken.isEmpty()) {
                                storeMetadata(db, "source_signature", newToken);
                            }
                            storeMetadata(db, "last_sync_timestamp", String.valueOf(System.currentTimeMillis()));
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                    }
                } finally {
                    try {
                        db.execSQL("DROP TABLE IF EXISTS shows_staging");
                        db.execSQL("DROP TABLE IF EXISTS categories_staging");
                    } catch (Exception ignored) {}
                    try {
                        Cursor wal = db.rawQuery("PRAGMA wal_checkpoint(TRUNCATE);", null);
                        if (wal != null) {
                            Throwable throwableWal = null;
                            try {
                                wal.moveToFirst();
                            } catch (Throwable t) {
                                throwableWal = t;
                                throw t;
                            } finally {
                                if (throwableWal != null) {
                                    try { wal.close(); } catch (Throwable t) { throwableWal.addSuppressed(t); }
                                } else { wal.close(); }
                            }
                        }
                    } catch (Exception ignored) {}
                }
            }
        }
    }

    /**
     * Returns the rows whose ids are in the list, read in batches. Null or empty input returns an
     * empty list without opening the database. Ids with no row are left out. Rows come back batch
     * by batch, but order within a batch is whatever the query yields, not the order of ids.
     */
    public ArrayList getItemsByIds(List ids) {
        if (mediaType == 0) {
            ArrayList movies = new ArrayList<>();
            if (ids == null || ids.isEmpty()) return movies;
            SQLiteDatabase db = getReadableDatabase();
            // Query in batches to stay under SQLite's bound-parameter limit
            for (int start = 0; start < ids.size(); start += 800) {
                // Batches have at most 800 ids. For example, 2000 ids give three queries: 0–799,
                // 800–1599 and 1600–1999. A duplicate id within one batch yields one row, but the
                // same id in two batches yields it twice.
                List batch = ids.subList(start, Math.min(ids.size(), start + 800));
                String placeholders = makePlaceholders(batch.size());
                // toArray into String[] requires every element of ids to be a String. Any other
                // type throws ArrayStoreException.
                Cursor cursor = db.query("movies", getMovieColumns(), "id IN (" + placeholders + ")", (String[]) batch.toArray(new String[0]), null, null, null);
                Throwable throwable = null;
                try {
                    movies.addAll(readMovies(cursor));
                } catch (Throwable t) {
                    throwable = t;
                    throw t;
                } finally {
                    if (cursor != null) {
                        if (throwable != null) {
                            try { cursor.close(); } catch (Throwable t) { throwable.addSuppressed(t); }
                        } else { cursor.close(); }
                    }
                }
            }
            return movies;
        } else {
            ArrayList shows = new ArrayList<>();
            if (ids == null || ids.isEmpty()) return shows;
            SQLiteDatabase db = getReadableDatabase();
            // Query in batches to stay under SQLite's bound-parameter limit
            for (int start = 0; start < ids.size(); start += 800) {
                List batch = ids.subList(start, Math.min(ids.size(), start + 800));
                String placeholders = makeShowPlaceholders(batch.size());
                Cursor cursor = db.query("shows", getColumnNames(), "id IN (" + placeholders + ")", (String[]) batch.toArray(new String[0]), null, null, null);
                Throwable throwable = null;
                try {
                    shows.addAll(readShows(cursor));
                } catch (Throwable t) {
                    throwable = t;
                    throw t;
                } finally {
                    if (cursor != null) {
                        if (throwable != null) {
                            try { cursor.close(); } catch (Throwable t) { throwable.addSuppressed(t); }
                        } else { cursor.close(); }
                    }
                }
            }
            return shows;
        }
    }

    /**
     * The list always starts with three fixed entries, followed by the stored categories in
     * position order. A stored category using one of the fixed ids would appear twice.
     */
    public ArrayList getCategories() {
        if (mediaType == 0) {
            ArrayList list = new ArrayList<>();
            list.add(new CategoryEntry("favorites", "★ Watchlist", false));
            list.add(new CategoryEntry("continue_watching", "▶ Continue Watching", false));
            list.add(new CategoryEntry("*", "All movies", false));
            Cursor c = getReadableDatabase().query("categories", new String[]{"id", "name"}, null, null, null, null, "position ASC");
            Throwable throwable = null;
            try {
                while (c.moveToNext()) list.add(new CategoryEntry(c.getString(0), c.getString(1), false));
            } catch (Throwable t) {
                throwable = t;
                throw t;
            } finally {
                if (c != null) {
                    if (throwable != null) {
                        try { c.close(); } catch (Throwable t) { throwable.addSuppressed(t); }
                    } else { c.close(); }
                }
            }
            return list;
        } else {
            ArrayList list = new ArrayList<>();
            list.add(new ShowCategoryEntry("favorites", "★ Watchlist", false));
            list.add(new ShowCategoryEntry("continue_watching", "▶ Continue Watching", false));
            list.add(new ShowCategoryEntry("*", "All shows", false));
            Cursor c = getReadableDatabase().query("categories", new String[]{"id", "name"}, null, null, null, null, "position ASC");
            Throwable throwable = null;
            try {
                while (c.moveToNext()) list.add(new ShowCategoryEntry(c.getString(0), c.getString(1), false));
            } catch (Throwable t) {
                throwable = t;
                throw t;
            } finally {
                if (c != null) {
                    if (throwable != null) {
                        try { c.close(); } catch (Throwable t) { throwable.addSuppressed(t); }
                    } else { c.close(); }
                }
            }
            return list;
        }
    }
}
