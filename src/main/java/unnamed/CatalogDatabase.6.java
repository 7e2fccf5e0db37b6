package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * One helper serves three schemas, chosen by mediaType. The open, configure, create and upgrade
 * callbacks all read mediaType, so it has to be set before the first getReadableDatabase or
 * getWritableDatabase call.
 */
public final class CatalogDatabase extends SQLiteOpenHelper {
    /**
     * Values other than 0, 1 and 2 take the series branch in onCreate and onUpgrade, but
     * onConfigure and onOpen give them the default behaviour only.
     */
    public byte mediaType; // 0: Movies, 1: Reminders, 2: Series

    public MovieInfo getMovie(String id) {
        if (id == null || id.isEmpty()) return null;
        // cast is bracketed because CAST is an SQL keyword.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT name, [cast], director, genre, plot, poster_url, rating, year FROM movies WHERE id = ? LIMIT 1", new String[]{id})) {
            if (c.moveToNext()) {
                String name = c.getString(0);
                String cast = c.getString(1);
                String dir = c.getString(2);
                String gen = c.getString(3);
                String plot = c.getString(4);
                String poster = c.getString(5);
                float rating = c.getFloat(6);
                int year = c.getInt(7);
                // Si plot, cast y director están vacíos, la entrada se trata como inexistente.
                if ((plot != null && !plot.trim().isEmpty()) || (cast != null && !cast.trim().isEmpty()) || (dir != null && !dir.trim().isEmpty())) {
                    List<String> metaParts = new ArrayList<>();
                    if (year > 0) metaParts.add(String.valueOf(year));
                    // Locale.US keeps the decimal point as a dot on every device. Ratings of 0.05
                    // or less are left out.
                    if (rating > 0.05f) metaParts.add(String.format(java.util.Locale.US, "★ %.1f", rating));
                    if (gen != null && !gen.trim().isEmpty()) metaParts.add(gen.trim());

                    // For year 2019, rating 7.8 and genre " Drama " this gives "2019  •  ★ 7.8  •
                    // Drama". Parts that are missing add no separator, and with none present the
                    // line is "". Name and poster are passed through and may be null.
                    return new MovieInfo(name, TextUtils.join("  •  ", metaParts), cast != null ? cast : "", dir != null ? dir : "", plot != null ? plot : "", poster);
                }
            }
        } catch (Exception ignored) {}
        // Any exception gives null, which looks the same as an id that isn't found.
        return null;
    }

    /**
     * Same rules as getMovie, reading the shows table and its cover column.
     */
    public SeriesMetadata getShow(String id) {
        if (id == null || id.isEmpty()) return null;
        try (Cursor c = getReadableDatabase().rawQuery("SELECT name, [cast], director, genre, plot, cover, rating, year FROM shows WHERE id = ? LIMIT 1", new String[]{id})) {
            if (c.moveToNext()) {
                String name = c.getString(0), cast = c.getString(1), dir = c.getString(2), gen = c.getString(3), plot = c.getString(4), cover = c.getString(5);
                float rating = c.getFloat(6); int year = c.getInt(7);
                // Mismo criterio que getMovie(): una entrada vacía se trata como inexistente.
                if ((plot != null && !plot.trim().isEmpty()) || (cast != null && !cast.trim().isEmpty()) || (dir != null && !dir.trim().isEmpty())) {
                    List<String> metaParts = new ArrayList<>();
                    if (year > 0) metaParts.add(String.valueOf(year));
                    if (rating > 0.05f) metaParts.add(String.format(java.util.Locale.US, "★ %.1f", rating));
                    if (gen != null && !gen.trim().isEmpty()) metaParts.add(gen.trim());
                    return new SeriesMetadata(name, TextUtils.join("  •  ", metaParts), cast != null ? cast : "", dir != null ? dir : "", plot != null ? plot : "", cover);
                }
            }
        } catch (Exception ignored) {}
        return null;
    }

    public long getLastSyncTime() {
        synchronized(this) {
            try { String val = (mediaType == 0) ? 
                getMetadata(getReadableDatabase(), "last_sync_timestamp") : getMetadataValue(getReadableDatabase(), "last_sync_timestamp");
                // An empty value, a parse failure or any other exception gives 0, so 0 also stands
                // for an unreadable timestamp.
                return val.isEmpty() ? 0 : Long.parseLong(val);
            } catch (Exception e) { return 0; }
        }
    }

    /**
     * Devuelve el valor recortado de la columna plot del item, o cadena vacía si no existe.
     */
    public String getMoviePlot(String movieId) {
        // Unlike getMovie, this returns "" rather than null on a miss or an error.
        if (movieId == null || movieId.isEmpty()) return "";
        try (Cursor cur = getReadableDatabase().query("movies",
                new String[]{"plot"}, "id=?", new String[]{movieId}, null, null, null, "1")) {
            if (cur.moveToFirst()) { String v = cur.getString(0); return v == null ? "" : v.trim(); }
        } catch (Exception ignored) {}
        return "";
    }

    public String getShowPlot(String seriesId) {
        if (seriesId == null || seriesId.isEmpty()) return "";
        try (Cursor cur = getReadableDatabase().query("shows",
                new String[]{"plot"}, "id=?", new String[]{seriesId}, null, null, null, "1")) {
            if (cur.moveToFirst()) { String v = cur.getString(0); return v == null ? "" : v.trim(); }
        } catch (Exception ignored) {}
        return "";
    }

    // Indica si ya hay datos descargados en esta pestaña
    public boolean hasItems() {
        boolean hasData = false;
        synchronized(this) {
            // Any non-zero mediaType queries shows. An error, such as a missing table, gives
            // false.
            try (Cursor c = getReadableDatabase().rawQuery(mediaType == 0 ? "SELECT 1 FROM movies LIMIT 1" : "SELECT 1 FROM shows LIMIT 1", null)) {
                hasData = c.moveToFirst();
            } catch (Exception ignored) {}
        }
        return hasData;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        if (mediaType == 0 || mediaType == 2) {
            super.onConfigure(db);
            // WAL: lecturas concurrentes mientras se escribe
            db.enableWriteAheadLogging();
            try {
                // Memory-Mapped I/O: 64 MB en 64-bit, 16 MB en 32-bit
                long mmapSize = android.os.Process.is64Bit() ? 67108864L : 16777216L;
                db.execSQL("PRAGMA mmap_size = " + mmapSize + ";");
                // Temp tables en RAM en vez de disco
                db.execSQL("PRAGMA temp_store = MEMORY;");
            } catch (Exception ignored) {}
        } else {
            super.onConfigure(db);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        if (mediaType == 0) {
            super.onOpen(db);
            // Migración incremental: añadir columnas nuevas si no existen en DBs preexistentes
            java.util.HashSet<String> cols = new java.util.HashSet<>();
            try (Cursor c = db.rawQuery("PRAGMA table_info(movies)", null)) {
                while (c.moveToNext()) cols.add(c.getString(1));
            } catch (Exception ignored) {}
            if (!cols.contains("cast"))     db.execSQL("ALTER TABLE movies ADD COLUMN [cast] TEXT DEFAULT ''");
            if (!cols.contains("director")) db.execSQL("ALTER TABLE movies ADD COLUMN director TEXT DEFAULT ''");
            if (!cols.contains("genre"))    db.execSQL("ALTER TABLE movies ADD COLUMN genre TEXT DEFAULT ''");
            if (!cols.contains("plot"))     db.execSQL("ALTER TABLE movies ADD COLUMN plot TEXT DEFAULT ''");
            if (!cols.contains("tmdb_id"))  db.execSQL("ALTER TABLE movies ADD COLUMN tmdb_id TEXT DEFAULT ''");
            if (!cols.contains("imdb_id"))  db.execSQL("ALTER TABLE movies ADD COLUMN imdb_id TEXT DEFAULT ''");

            try {
                // A failure here is ignored, so the database still opens without the full-text
                // tables.
                db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS movies_fts USING fts4(id, name, tokenize=unicode61)");
                db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS movies_cast_fts USING fts4(id, cast_name, tokenize=unicode61)");
            } catch (Exception ignored) {}
        } else if (mediaType == 2) {
            super.onOpen(db);
            // Migración idéntica para la tabla shows
            java.util.HashSet<String> cols = new java.util.HashSet<>();
            try (Cursor c = db.rawQuery("PRAGMA table_info(shows)", null)) {
                while (c.moveToNext()) cols.add(c.getString(1));
            } catch (Exception ignored) {}
            if (!cols.contains("cast"))     db.execSQL("ALTER TABLE shows ADD COLUMN [cast] TEXT DEFAULT ''");
            if (!cols.contains("director")) db.execSQL("ALTER TABLE shows ADD COLUMN director TEXT DEFAULT ''");
            if (!cols.contains("genre"))    db.execSQL("ALTER TABLE shows ADD COLUMN genre TEXT DEFAULT ''");
            if (!cols.contains("plot"))     db.execSQL("ALTER TABLE shows ADD COLUMN plot TEXT DEFAULT ''");
            if (!cols.contains("tmdb_id"))  db.execSQL("ALTER TABLE shows ADD COLUMN tmdb_id TEXT DEFAULT ''");
            if (!cols.contains("imdb_id"))  db.execSQL("ALTER TABLE shows ADD COLUMN imdb_id TEXT DEFAULT ''");

            try {
                db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS shows_fts USING fts4(id, name, tokenize=unicode61)");
                db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS shows_cast_fts USING fts4(id, cast_name, tokenize=unicode61)");
            } catch (Exception ignored) {}
        } else {
            super.onOpen(db);
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        if (mediaType == 0) {
            db.execSQL("DROP TABLE IF EXISTS movies");
            db.execSQL("DROP TABLE IF EXISTS categories");
            db.execSQL("DROP TABLE IF EXISTS metadata");
            try {  // Drop FTS tables too — they'll be recreated by onCreate
                // The FTS tables are dropped as well, so onCreate recreates them empty instead of
                // keeping stale rows under IF NOT EXISTS.
                db.execSQL("DROP TABLE IF EXISTS movies_fts");
                db.execSQL("DROP TABLE IF EXISTS movies_cast_fts");
            } catch (Exception ignored) {}
            // onCreate has to run after the drops, because its CREATE TABLE statements for
            // metadata, categories and movies have no IF NOT EXISTS and would fail if those tables
            // still existed.
            onCreate(db);
        } else if (mediaType == 1) {
            db.execSQL("DROP TABLE IF EXISTS reminders");
            onCreate(db);
        } else {
            // This branch covers series and every mediaType other than 0 and 1.
            db.execSQL("DROP TABLE IF EXISTS shows");
            db.execSQL("DROP TABLE IF EXISTS categories");
            db.execSQL("DROP TABLE IF EXISTS metadata");
            try {
                db.execSQL("DROP TABLE IF EXISTS shows_fts");
                db.execSQL("DROP TABLE IF EXISTS shows_cast_fts");
            } catch (Exception ignored) {}
            onCreate(db);
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        if (mediaType == 0) {
            // There is no IF NOT EXISTS, so this runs only on a new file or right after onUpgrade
            // has dropped the tables.
            db.execSQL("CREATE TABLE metadata (key TEXT PRIMARY KEY, value TEXT NOT NULL)");
            db.execSQL("CREATE TABLE categories (position INTEGER NOT NULL, id TEXT PRIMARY KEY, name TEXT NOT NULL)");
            db.execSQL("CREATE TABLE movies (" +
                "id TEXT PRIMARY KEY, name TEXT NOT NULL, category_id TEXT NOT NULL, " +
                "poster_url TEXT NOT NULL, extension TEXT NOT NULL, rating REAL NOT NULL, " +
                "added INTEGER NOT NULL, year INTEGER NOT NULL, " +
                "[cast] TEXT DEFAULT '', director TEXT DEFAULT '', genre TEXT DEFAULT '', " +
                "plot TEXT DEFAULT '', tmdb_id TEXT DEFAULT '', imdb_id TEXT DEFAULT '')");
            // Composite indexes per (category, sort)
            db.execSQL("CREATE INDEX movies_category_added ON movies(category_id, added DESC)");
            db.execSQL("CREATE INDEX movies_category_rating ON movies(category_id, rating DESC)");
            // SQLite uses a NOCASE index for sorting only when the query's ORDER BY uses the same
            // collation.
            db.execSQL("CREATE INDEX movies_category_name ON movies(category_id, name COLLATE NOCASE)");
            db.execSQL("CREATE INDEX movies_category_year ON movies(category_id, year DESC)");
            // Indexes globales (sin filtro de categoría)
            db.execSQL("CREATE INDEX IF NOT EXISTS movies_added ON movies(added DESC, name COLLATE NOCASE ASC)");
            // The name is a secondary key, so ties in the sort come back in a stable,
            // case-insensitive order.
            db.execSQL("CREATE INDEX IF NOT EXISTS movies_rating ON movies(rating DESC, name COLLATE NOCASE ASC)");
            db.execSQL("CREATE INDEX IF NOT EXISTS movies_name ON movies(name COLLATE NOCASE ASC)");
            db.execSQL("CREATE INDEX IF NOT EXISTS movies_year ON movies(year DESC, name COLLATE NOCASE ASC)");
            // Índices para cross-reference tmdb_id / imdb_id
            db.execSQL("CREATE INDEX IF NOT EXISTS movies_tmdb_id ON movies(tmdb_id)");
            db.execSQL("CREATE INDEX IF NOT EXISTS movies_imdb_id ON movies(imdb_id)");
            // FTS4 virtual tables — full-text search sobre nombres y reparto
            try {
                db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS movies_fts USING fts4(" +
                    "id, name, tokenize=unicode61)");
                db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS movies_cast_fts USING fts4(" +
                    "id, cast_name, tokenize=unicode61)");
            } catch (Exception ignored) {}
        } else if (mediaType == 1) {
            // Reminders use IF NOT EXISTS, so running create again leaves existing rows in place.
            db.execSQL("CREATE TABLE IF NOT EXISTS reminders (id TEXT PRIMARY KEY, type TEXT, title TEXT, subtitle TEXT, artwork_url TEXT, plot TEXT, playlist_id TEXT, stream_id TEXT, stream_url TEXT, target_time INTEGER, auto_tune INTEGER, lead_time_min INTEGER, status TEXT, created_at INTEGER);");
            // This index serves lookups filtered by status and then ordered by, or bounded on,
            // target_time.
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_reminders_status_time ON reminders(status, target_time);");
        } else {
            // Series
            db.execSQL("CREATE TABLE metadata (key TEXT PRIMARY KEY, value TEXT NOT NULL)");
            db.execSQL("CREATE TABLE categories (position INTEGER NOT NULL, id TEXT PRIMARY KEY, name TEXT NOT NULL)");
            db.execSQL("CREATE TABLE shows (" +
                "id TEXT PRIMARY KEY, name TEXT NOT NULL, category_id TEXT NOT NULL, " +
                "cover TEXT NOT NULL, rating REAL NOT NULL, added INTEGER NOT NULL, year INTEGER NOT NULL, " +
                "[cast] TEXT DEFAULT '', director TEXT DEFAULT '', genre TEXT DEFAULT '', " +
                "plot TEXT DEFAULT '', tmdb_id TEXT DEFAULT '', imdb_id TEXT DEFAULT '')");
            // Mismos índices que la tabla 'movies'
            db.execSQL("CREATE INDEX idx_series_cat_added ON shows(category_id, added DESC)");
            // The series indexes mirror the movie ones column for column, so the same sorts are
            // covered.
            db.execSQL("CREATE INDEX idx_series_cat_rating ON shows(category_id, rating DESC)");
            db.execSQL("CREATE INDEX idx_series_cat_name ON shows(category_id, name COLLATE NOCASE)");
            db.execSQL("CREATE INDEX idx_series_cat_year ON shows(category_id, year DESC)");
            db.execSQL("CREATE INDEX idx_series_added ON shows(added DESC, name COLLATE NOCASE ASC)");
            db.execSQL("CREATE INDEX idx_series_rating ON shows(rating DESC, name COLLATE NOCASE ASC)");
            db.execSQL("CREATE INDEX idx_series_name ON shows(name COLLATE NOCASE ASC)");
            db.execSQL("CREATE INDEX idx_series_year ON shows(year DESC, name COLLATE NOCASE ASC)");
            // Índices para cross-reference tmdb_id / imdb_id
            db.execSQL("CREATE INDEX idx_series_tmdb_id ON shows(tmdb_id)");
            db.execSQL("CREATE INDEX idx_series_imdb_id ON shows(imdb_id)");
            try {
                db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS shows_fts USING fts4(" +
                    "id, name, tokenize=unicode61)");
                db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS shows_cast_fts USING fts4(" +
                    "id, cast_name, tokenize=unicode61)");
            } catch (Exception ignored) {}
        }
    }
}
