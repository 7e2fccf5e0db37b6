/*
 * Keeps a per-playlist SQLite catalog of movies or shows and answers listing, counting, search,
 * lookup and recommendation queries over it. Catalog JSON is streamed token by token through
 * JsonReader into compiled upsert statements. importCatalog does this from a cached file;
 * syncCatalog does it from two streams into staging tables, which then replace the live rows in
 * one transaction unless nothing changed. Most read methods pick the movies or shows table by
 * mediaType, while the two recommendation methods are fixed to movies and shows respectively. The
 * metadata table holds shared bookkeeping (total_count, source_signature, last_sync_timestamp and
 * the cast_fts_v1 marker), written by the import paths and read by countItems, importCatalog,
 * getLastSyncTime and rebuildCastIndex.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One helper serves three schemas, chosen by mediaType. The open, configure, create and upgrade
 * callbacks all read mediaType, so it has to be set before the first getReadableDatabase or
 * getWritableDatabase call. Each public method branches on mediaType, so one class serves both
 * catalogs, reading either the movies or the shows table; categories are shared by both. The
 * movie and series branches mirror each other and should be changed together.
 */
public final class CatalogDatabase extends SQLiteOpenHelper {

    /**
     * Kind tags passed to each MediaEntry that search and searchTitles build, telling the entry
     * which table it came from. The series value 2 is also the type that makes the constructor
     * pick the series file name and schema version.
     */
    public static final byte MEDIA_MOVIE = 1;
    public static final byte MEDIA_SERIES = 2;

    /**
     * Movie value of mediaType as tested by getCategoryCounts and getItemsByCategory. The other
     * branching methods compare mediaType with a literal 0, so the two spellings must keep the
     * same value.
     */
    private static final byte CAT_MOVIE = 0;
    /**
     * Rows per page when listing movies. getItemsByCategory turns it into a LIMIT with an OFFSET
     * counted in rows, so pages start at multiples of 280. Show pages use a literal 120 instead.
     */
    private static final int PAGE_SIZE_MOVIES = 280;
    /**
     * These table names are used only by getCategoryCounts, getItemsByCategory and
     * findRecommendations. Every other query spells the names inline, so renaming a table has to
     * touch both the constants and the inline SQL.
     */
    private static final String TABLE_CATEGORIES = "categories";
    private static final String TABLE_MOVIES = "movies";
    private static final String TABLE_SHOWS = "shows";

    /**
     * 0: Movies, 1: Reminders, 2: Series. CAT_MOVIE (0) reads the movies table; every other value
     * reads the shows table. Values other than 0, 1 and 2 take the series branch in onCreate and
     * onUpgrade, but onConfigure and onOpen give them the default behaviour only.
     */
    public byte mediaType;

    // Type 2 opens the series catalog, any other type the movie catalog.
    public CatalogDatabase(Context context, String email, byte type) {
        // The file name is the prefix, then the email with every character other than ASCII
        // letters, digits, '_' and '-' turned into '_', then ".db". For example, "user name" gives
        // movie_catalog_user_name.db and a null email gives movie_catalog_default.db. Series files
        // open at schema version 1 and movie files at 2; a file whose stored version is lower
        // makes SQLiteOpenHelper run onUpgrade, which rebuilds the tables empty. The application
        // context is kept rather than the passed one.
        super(context.getApplicationContext(),
                UiHelpers.concat3(type == 2 ? "series_catalog_" : "movie_catalog_",
                        email != null ? email.replaceAll("[^A-Za-z0-9_-]", "_") : "default", ".db"),
                null, type == 2 ? 1 : 2);
        // Stored unchanged after super(). The helper opens its file lazily, so the callbacks run
        // on a later getReadableDatabase or getWritableDatabase call and see this value. Branches
        // elsewhere compare it with 0 for movie tables and 2 for show tables, and most of them
        // send every value other than 0 to the show tables.
        mediaType = type;
        // Write-ahead logging is turned on for every file opened through this constructor, so
        // listings can read while syncCatalog or importCatalog writes. onConfigure asks for it
        // again on each open for types 0 and 2.
        setWriteAheadLoggingEnabled(true);
    }

    /**
     * Opens the catalog of the active playlist: the same file, version and schema as the
     * three-argument form gives for that playlist.
     */
    public CatalogDatabase(Context context, byte type) {
        // The active playlist's key takes the place of the email and is sanitized into the file
        // name the same way. Two keys that differ only in replaced characters, such as "a b" and
        // "a_b", therefore share one file.
        this(context, DialogUtils.playlistKey(DialogUtils.getActivePlaylist(context)), type);
    }

    /**
     * Opens a caller-named file at a caller-chosen version with mediaType fixed at 1, which
     * onCreate and onUpgrade treat as the reminders schema. Unlike the three-argument constructor
     * it does not enable write-ahead logging, and onConfigure gives type 1 only the default setup.
     */
    public CatalogDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mediaType = 1;
    }

    /**
     * Builds the bind list for an IN clause: count 3 gives "?,?,?", count 1 gives "?", and 0 or a
     * negative count gives an empty string (the builder's capacity is still at least 2). The
     * caller must bind exactly count arguments after any that come before the clause in the
     * statement.
     */
    public static String makePlaceholders(int count) {
        StringBuilder sb = new StringBuilder(Math.max(1, count) * 2);
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(',');
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Upserts one metadata row. With CONFLICT_REPLACE a second write for the same key removes the
     * old row before inserting the new one, so each key holds a single value. The movie branches
     * of the instance methods call this helper.
     */
    public static void insertMetadata(SQLiteDatabase db, String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", value);
        db.insertWithOnConflict("metadata", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Same body as insertMetadata; the series branches call this copy. A change to one should be
     * copied to the other so both catalogs store their bookkeeping alike.
     */
    public static void storeMetadata(SQLiteDatabase db, String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", value);
        db.insertWithOnConflict("metadata", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Reads the next value and parses it as a float: "7.8" and 7.8 both give 7.8f, while null, "",
     * an object or array, and text such as "N/A" give 0. readString consumes the value before
     * parsing, so a parse failure still leaves the reader on the next name.
     */
    public static float readFloat(android.util.JsonReader r) {
        try {
            String v = readString(r);
            return v.isEmpty() ? 0f : Float.parseFloat(v);
        } catch (Exception ignored) {
            return 0f;
        }
    }

    /**
     * Same parsing as readFloat but read through readStringValue. The show import, importShows and
     * the series staging path use this copy.
     */
    public static float readFloatValue(android.util.JsonReader r) {
        try {
            String v = readStringValue(r);
            return v.isEmpty() ? 0f : Float.parseFloat(v);
        } catch (Exception ignored) {
            return 0f;
        }
    }

    /**
     * Parses the next value as a whole number: "1500" and 1500 both give 1500. Null, "", "12.5"
     * (rejected by Long.parseLong) and text give 0. The show imports use it for last_modified and
     * added, so a bad timestamp is stored as 0 instead of aborting the import.
     */
    public static long readLong(android.util.JsonReader r) {
        try {
            String v = readStringValue(r);
            return v.isEmpty() ? 0 : Long.parseLong(v);
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * Returns the stored value for key, or "" when no row exists, so callers test isEmpty rather
     * than null. SQL errors, such as on a file without a metadata table, are thrown to the caller.
     */
    public static String getMetadata(SQLiteDatabase db, String key) {
        try (Cursor c = db.query("metadata", new String[]{"value"}, "key=?", new String[]{key}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }

    /**
     * Same lookup as getMetadata, called from the series branches and from getLastSyncTime for
     * non-movie types.
     */
    public static String getMetadataValue(SQLiteDatabase db, String key) {
        try (Cursor c = db.query("metadata", new String[]{"value"}, "key=?", new String[]{key}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }

    /**
     * Turns each remaining row into a MediaEntry2. It reads eight columns by position in
     * getColumnNames order (id, name, category_id, poster_url, extension, rating, added, year) and
     * passes two empty strings last. It advances with moveToNext from the cursor's current
     * position, so it must get a fresh cursor; closing the cursor stays with the caller.
     */
    public static ArrayList<MediaEntry2> readMovies(Cursor c) {
        ArrayList<MediaEntry2> out = new ArrayList<>(c.getCount());
        while (c.moveToNext())
            out.add(new MediaEntry2(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getFloat(5), c.getLong(6), c.getInt(7), "", ""));
        return out;
    }

    /**
     * Turns each row of a shows query into a PlaylistItem, expecting getMovieColumns order: id,
     * name, category_id, cover, rating, added, year, then [cast], director, genre and plot.
     * Columns 0 to 6 are required. The last four are read only when the projection has them, and a
     * null or absent value becomes "", so a seven-column cursor yields items with four empty text
     * fields.
     */
    public static ArrayList<PlaylistItem> readSeries(Cursor c) {
        ArrayList<PlaylistItem> out = new ArrayList<>(c.getCount());
        int cols = c.getColumnCount();
        while (c.moveToNext()) {
            String cast = cols > 7 ? c.getString(7) : "";
            String director = cols > 8 ? c.getString(8) : "";
            String genre = cols > 9 ? c.getString(9) : "";
            String plot = cols > 10 ? c.getString(10) : "";
            out.add(new PlaylistItem(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getFloat(4), c.getLong(5), c.getInt(6), "", "", cast != null ? cast : "", director != null ? director : "", genre != null ? genre : "", plot != null ? plot : ""));
        }
        return out;
    }

    /**
     * Reads one JSON value as text. Null gives "", a string "12" and the number 12 both give "12",
     * and an object or array is skipped whole and gives "". Skipping containers means a field
     * carrying an unexpected nested value does not throw the surrounding loop over names out of
     * step.
     */
    public static String readString(android.util.JsonReader reader) throws IOException {
        return switch (reader.peek()) {
            case NULL -> {
                reader.nextNull();
                yield "";
            }
            case STRING, NUMBER, BOOLEAN -> reader.nextString();
            default -> {
                reader.skipValue();
                yield "";
            }
        };
    }

    /**
     * Same logic as readString. The show import, importShows and importCategoriesStagingLegacy
     * read through this copy, so edits belong in both.
     */
    public static String readStringValue(android.util.JsonReader r) throws IOException {
        return switch (r.peek()) {
            case NULL -> {
                r.nextNull();
                yield "";
            }
            case STRING, NUMBER, BOOLEAN -> r.nextString();
            default -> {
                r.skipValue();
                yield "";
            }
        };
    }

    /**
     * Projection for queries on the shows table, which has cover where movies has poster_url,
     * ordered to match readSeries' positional reads. [cast] is bracket-quoted because CAST is an
     * SQL keyword; every statement in this class that names the column uses the same quoting.
     */
    public static String[] getMovieColumns() {
        return new String[]{
                "id", "name", "category_id", "cover", "rating", "added", "year",
                "[cast]", "director", "genre", "plot"
        };
    }

    /**
     * Counts all movies on the given handle, giving 0 if the cursor has no row. importCatalog uses
     * it to store total_count and to answer when the file is unchanged; syncCatalog uses it to
     * compare the live size with the staged size.
     */
    public static int countMovies(SQLiteDatabase db) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM movies", null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * Show-table twin of countMovies, used by the series branches of importCatalog and syncCatalog
     * in the same way.
     */
    public static int countShows(SQLiteDatabase db) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM shows", null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    // Streams the catalog JSON into the categories, movies and full-text tables.
    public static void importMovieCatalog(SQLiteDatabase db, File file) throws IOException {
        // Categories are keyed by id with INSERT OR REPLACE, so when the file lists the same id
        // twice, the later entry's name and position replace the earlier ones.
        SQLiteStatement insCat = db.compileStatement("INSERT OR REPLACE INTO categories(position,id,name) VALUES(?,?,?)");
        // Upsert keyed by movie id. A repeated id overwrites name, category, poster, extension,
        // rating, added and year, but replaces tmdb_id and imdb_id only with non-empty values. For
        // example, if the first occurrence carried tmdb "42" and a later one none, the row keeps
        // "42".
        SQLiteStatement insMovie = db.compileStatement(
                "INSERT INTO movies(id,name,category_id,poster_url,extension,rating,added,year,tmdb_id,imdb_id) "
                        + "VALUES(?,?,?,?,?,?,?,?,?,?) "
                        + "ON CONFLICT(id) DO UPDATE SET "
                        + "name=excluded.name,category_id=excluded.category_id,poster_url=excluded.poster_url,"
                        + "extension=excluded.extension,rating=excluded.rating,added=excluded.added,year=excluded.year,"
                        + "tmdb_id=CASE WHEN excluded.tmdb_id!='' THEN excluded.tmdb_id ELSE movies.tmdb_id END,"
                        + "imdb_id=CASE WHEN excluded.imdb_id!='' THEN excluded.imdb_id ELSE movies.imdb_id END");

        // The full-text table is optional.
        SQLiteStatement insFts = null;
        // Compiling fails when movies_fts does not exist, since onCreate and onOpen swallow errors
        // while creating it. insFts then stays null and the import fills only the plain tables;
        // search's full-text stages then fail quietly and fall through to its LIKE stages.
        try {
            insFts = db.compileStatement("INSERT INTO movies_fts(id, name) VALUES(?,?)");
        } catch (Exception ignored) {
        }

        // The statements join the readers in try-with-resources, so all are closed in reverse
        // order even when parsing throws. insFts is assigned twice and so cannot be named as a
        // resource directly; the ftsStmt alias can, and a null resource is simply not closed.
        try (insCat; insMovie; SQLiteStatement ftsStmt = insFts;
             FileInputStream fis = new FileInputStream(file);
             InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
             BufferedReader br = new BufferedReader(isr, 32768);
             android.util.JsonReader jr = new android.util.JsonReader(br)) {
            // The file must be one JSON object whose keys may come in any order. Every key other
            // than categories, movies and streams, and any of those whose value is not an array,
            // is skipped without being parsed.
            jr.beginObject();
            while (jr.hasNext()) {
                String key = jr.nextName();
                if ("categories".equals(key) && jr.peek() == android.util.JsonToken.BEGIN_ARRAY) {
                    jr.beginArray();
                    // Positions count only stored categories, so the position order read by
                    // getCategories follows file order without gaps. For example, entries with ids
                    // "", "7" and "9" store "7" at 0 and "9" at 1.
                    int order = 0;
                    while (jr.hasNext()) {
                        jr.beginObject();
                        // "Category" is used only when category_name is absent. A JSON null name
                        // reads as "" through readString and is stored as an empty name.
                        String cid = "", cname = "Category";
                        while (jr.hasNext()) {
                            String ck = jr.nextName();
                            if ("category_id".equals(ck)) cid = readString(jr);
                            else if ("category_name".equals(ck)) cname = readString(jr);
                            else jr.skipValue();
                        }
                        jr.endObject();
                        // Entries without a category id are dropped. An id given as the number 7
                        // is stored as the text "7", matching the text category_id that movies
                        // carry.
                        if (!cid.isEmpty()) {
                            insCat.clearBindings();
                            insCat.bindLong(1, order++);
                            insCat.bindString(2, cid);
                            insCat.bindString(3, cname);
                            insCat.executeInsert();
                        }
                    }
                    jr.endArray();
                } else if (("movies".equals(key) || "streams".equals(key)) && jr.peek() == android.util.JsonToken.BEGIN_ARRAY) {
                    jr.beginArray();
                    while (jr.hasNext()) {
                        jr.beginObject();
                        // "0" doubles as the missing-id marker: a movie without stream_id, or with
                        // stream_id 0, is read but not stored. The name, category and extension
                        // defaults fill NOT NULL columns when their keys are absent.
                        String streamId = "0";
                        String name = "Movie";
                        String categoryId = "";
                        String poster = "";
                        String containerExt = "mp4";
                        float rating = 0;
                        float rating5 = 0;
                        long added = 0;
                        String tmdb = "";
                        String imdb = "";
                        while (jr.hasNext()) {
                            String k = jr.nextName();
                            if ("stream_id".equals(k)) {
                                streamId = readString(jr);
                            } else if ("name".equals(k)) {
                                name = readString(jr);
                            } else if ("category_id".equals(k)) {
                                categoryId = readString(jr);
                            } else if ("stream_icon".equals(k)) {
                                poster = readString(jr);
                            } else if ("container_extension".equals(k)) {
                                containerExt = readString(jr);
                            } else if ("rating".equals(k)) {
                                rating = readFloat(jr);
                            } else if ("rating_5based".equals(k)) {
                                rating5 = readFloat(jr);
                            } else if ("added".equals(k)) {
                                // An empty added value, or one Long.parseLong rejects such as
                                // "1.5e9", stores 0. That places such movies among the last under
                                // the default added-descending order.
                                try {
                                    String addedStr = readString(jr);
                                    added = addedStr.isEmpty() ? 0 : Long.parseLong(addedStr);
                                } catch (Exception ignored) {
                                    added = 0;
                                }
                            } else if ("tmdb".equals(k) || "tmdb_id".equals(k)) {
                                tmdb = readString(jr);
                            } else if ("imdb".equals(k) || "imdb_id".equals(k)) {
                                imdb = readString(jr);
                            } else {
                                jr.skipValue();
                            }
                        }
                        jr.endObject();

                        // Only entries with a usable id reach the statements; the rest were still
                        // consumed, so the reader stays aligned on the next array element.
                        if (!"0".equals(streamId)) {
                            // Fall back to the 5-based rating, then bring 100-based values down to 10.
                            float finalRating = rating > 0.05f ? rating : (rating5 > 0.05f ? rating5 * 2 : 0f);
                            // Worked values: rating 7.5 stays 7.5; rating 0 with rating_5based 4.5
                            // gives 9.0; rating 85 becomes 8.5. The division runs once, so 150
                            // ends as 15. A rating at or below 0.05 counts as missing.
                            if (finalRating > 10) finalRating /= 10f;

                            insMovie.clearBindings();
                            insMovie.bindString(1, streamId);
                            insMovie.bindString(2, name);
                            insMovie.bindString(3, categoryId);
                            insMovie.bindString(4, poster);
                            insMovie.bindString(5, containerExt);
                            insMovie.bindDouble(6, finalRating);
                            insMovie.bindLong(7, added);
                            // The year column comes from the title text through
                            // CatalogStreamUtils.parseYear, not from any JSON field.
                            insMovie.bindLong(8, CatalogStreamUtils.parseYear(name));
                            insMovie.bindString(9, tmdb);
                            insMovie.bindString(10, imdb);
                            insMovie.executeInsert();

                            // Each stored movie also gets a row in the full-text table, and a
                            // failure there is swallowed so one bad row cannot abort the catalog.
                            // These inserts are plain, so an id repeated in the file adds a second
                            // index row; the search queries still return each movie once because
                            // they select from movies by id IN (...).
                            if (insFts != null) {
                                try {
                                    insFts.clearBindings();
                                    insFts.bindString(1, streamId);
                                    insFts.bindString(2, name);
                                    insFts.executeInsert();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                    jr.endArray();
                } else {
                    jr.skipValue();
                }
            }
            // A syntax error makes JsonReader throw an IOException, and a structural mismatch such
            // as an array where an object is expected throws IllegalStateException. Either leaves
            // the method, and importCatalog, which calls it inside its transaction, then rolls
            // back the wipe as well.
            jr.endObject();
        }
    }

    /**
     * Streams JSON catalog data into SQLite row by row through compiled statements, so a whole file is
     * never held in memory.
     */
    // ---------------- imports from file ----------------

    public static void importShowCatalog(SQLiteDatabase db, File catalogFile) throws IOException {
        // Show categories are written exactly like movie categories: INSERT OR REPLACE by id,
        // later duplicates winning.
        SQLiteStatement catInsert = db.compileStatement(
                "INSERT OR REPLACE INTO categories(position,id,name) VALUES(?,?,?)"
        );

        // Insert; if id exists, update all fields, except that
        // cast/director/genre/plot/tmdb_id/imdb_id:
        // - use new value if provided, otherwise keep existing value
        SQLiteStatement showUpsert = db.compileStatement(
                "INSERT INTO shows(" +
                        "id,name,category_id,cover,rating,added,year,[cast],director,genre,plot,tmdb_id,imdb_id" +
                        ") VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?) " +
                        "ON CONFLICT(id) DO UPDATE SET " +
                        "name=excluded.name," +
                        "category_id=excluded.category_id," +
                        "cover=excluded.cover," +
                        "rating=excluded.rating," +
                        "added=excluded.added," +
                        "year=excluded.year," +

                        "[cast]=CASE WHEN excluded.[cast]!='' THEN excluded.[cast] ELSE shows.[cast] END," +
                        "director=CASE WHEN excluded.director!='' THEN excluded.director ELSE shows.director END," +
                        "genre=CASE WHEN excluded.genre!='' THEN excluded.genre ELSE shows.genre END," +
                        "plot=CASE WHEN excluded.plot!='' THEN excluded.plot ELSE shows.plot END," +
                        "tmdb_id=CASE WHEN excluded.tmdb_id!='' THEN excluded.tmdb_id ELSE shows.tmdb_id END," +
                        "imdb_id=CASE WHEN excluded.imdb_id!='' THEN excluded.imdb_id ELSE shows.imdb_id END"
        );

        // Same optional full-text handling as the movie import: if shows_fts cannot be compiled,
        // the shows table is still filled.
        SQLiteStatement ftsInsert = null;
        try {
            ftsInsert = db.compileStatement("INSERT INTO shows_fts(id, name) VALUES(?,?)");
        } catch (Exception ignored) {}

        // Same resource chain as importMovieCatalog. The nullable full-text statement enters
        // through an alias and is skipped at close when null.
        try (
                catInsert; showUpsert; SQLiteStatement ftsStmt = ftsInsert;
                InputStream is = new FileInputStream(catalogFile);
                Reader reader = new InputStreamReader(is, StandardCharsets.UTF_8);
                BufferedReader br = new BufferedReader(reader, 32768);
                JsonReader jr = new JsonReader(br)
        ) {
            jr.beginObject();
            while (jr.hasNext()) {
                String key = jr.nextName();

                // A non-array value under categories, shows or series is skipped in its own else
                // branch, with the same effect as the movie import's combined test.
                if ("categories".equals(key)) {
                    if (jr.peek() == JsonToken.BEGIN_ARRAY) {
                        jr.beginArray();
                        int pos = 0;
                        while (jr.hasNext()) {
                            jr.beginObject();
                            String id = "", name = "Category";
                            while (jr.hasNext()) {
                                String k = jr.nextName();
                                if ("category_id".equals(k)) id = readStringValue(jr);
                                else if ("category_name".equals(k)) name = readStringValue(jr);
                                else jr.skipValue();
                            }
                            jr.endObject();
                            if (!id.isEmpty()) {
                                catInsert.clearBindings();
                                catInsert.bindLong(1, pos++);
                                catInsert.bindString(2, id);
                                catInsert.bindString(3, name);
                                catInsert.executeInsert();
                            }
                        }
                        jr.endArray();
                    } else jr.skipValue();

                } else if ("shows".equals(key) || "series".equals(key)) {
                    if (jr.peek() == JsonToken.BEGIN_ARRAY) {
                        jr.beginArray();
                        while (jr.hasNext()) {
                            jr.beginObject();

                            // Defaults: "0" marks a missing id, and "Show", "" and the zero
                            // ratings fill the NOT NULL columns. The variable last ends up in the
                            // added column.
                            String seriesId = "0", name = "Show", cat = "", cover = "";
                            float rating = 0f, rating5 = 0f;
                            long last = 0;
                            String releaseDate = "";

                            String cast = "", director = "", genre = "", plot = "", tmdb = "", imdb = "";

                            while (jr.hasNext()) {
                                String k = jr.nextName();

                                if ("series_id".equals(k)) seriesId = readStringValue(jr);
                                else if ("name".equals(k)) name = readStringValue(jr);
                                else if ("category_id".equals(k)) cat = readStringValue(jr);
                                else if ("cover".equals(k)) cover = readStringValue(jr);
                                else if ("rating".equals(k)) rating = readFloatValue(jr);
                                else if ("rating_5based".equals(k)) rating5 = readFloatValue(jr);
                                else if ("last_modified".equals(k)) last = readLong(jr);
                                else if ("added".equals(k)) {
                                    // last_modified wins over added whatever the key order. If
                                    // added comes first it fills last and a later last_modified
                                    // overwrites it; if a nonzero last_modified came first, added
                                    // is skipped unparsed. For example, {added:100,
                                    // last_modified:200} and {last_modified:200, added:100} both
                                    // store 200, while {last_modified:"x", added:100} stores 100.
                                    if (last == 0) last = readLong(jr);
                                    else jr.skipValue();
                                }
                                else if ("releaseDate".equals(k)) releaseDate = readStringValue(jr);

                                // Only set if present; empty means "no update"
                                else if ("cast".equals(k) || "actors".equals(k)) cast = readStringValue(jr);
                                else if ("director".equals(k)) director = readStringValue(jr);
                                else if ("genre".equals(k)) genre = readStringValue(jr);
                                else if ("plot".equals(k)) plot = readStringValue(jr);

                                else if ("tmdb".equals(k) || "tmdb_id".equals(k)) tmdb = readStringValue(jr);
                                else if ("imdb".equals(k) || "imdb_id".equals(k)) imdb = readStringValue(jr);

                                else jr.skipValue();
                            }

                            jr.endObject();
                            // A show without series_id, or with id 0, is parsed but not stored.
                            if ("0".equals(seriesId)) continue;

                            // The test is written as !(rating > 0.05f), so a NaN rating (which
                            // parseFloat returns for "NaN") also falls back; rating_5based 3.5
                            // then gives 7.0. Values above 10 are taken as a 100 scale, so 82
                            // becomes 8.2.
                            if (!(rating > 0.05f)) {
                                if (rating5 > 0.05f) rating = rating5 * 2.0f;
                                else rating = 0.0f;
                            }
                            if (rating > 10.0f) rating /= 10.0f;

                            // The year is parsed from releaseDate when that key carried text, and
                            // otherwise from the title.
                            if (releaseDate.isEmpty()) releaseDate = name;
                            int year = CatalogStreamUtils.parseYear(releaseDate);

                            // main upsert
                            showUpsert.clearBindings();
                            // Bind positions follow the column list of showUpsert. Empty cast,
                            // director, genre, plot, tmdb and imdb values are bound as "", so the
                            // CASE clauses keep the stored values on conflict.
                            showUpsert.bindString(1, seriesId);
                            showUpsert.bindString(2, name);
                            showUpsert.bindString(3, cat);
                            showUpsert.bindString(4, cover);
                            showUpsert.bindDouble(5, rating);
                            showUpsert.bindLong(6, last);
                            showUpsert.bindLong(7, year);
                            showUpsert.bindString(8, cast);
                            showUpsert.bindString(9, director);
                            showUpsert.bindString(10, genre);
                            showUpsert.bindString(11, plot);
                            showUpsert.bindString(12, tmdb);
                            showUpsert.bindString(13, imdb);
                            showUpsert.executeInsert();

                            // One full-text row per stored show; failures are ignored so the shows
                            // table is still filled.
                            if (ftsInsert != null) {
                                try {
                                    ftsInsert.clearBindings();
                                    ftsInsert.bindString(1, seriesId);
                                    ftsInsert.bindString(2, name);
                                    ftsInsert.executeInsert();
                                } catch (Exception ignored) {}
                            }
                        }
                        jr.endArray();
                    } else jr.skipValue();

                } else jr.skipValue();
            }
            // Parsing errors leave the method as exceptions. importCatalog runs this inside its
            // transaction, so a failed parse also rolls back the wipe of the live tables.
            jr.endObject();
        }
    }

    // ---------------- imports from stream ----------------

    public static void importCategoriesStaging(SQLiteDatabase db, InputStream in) throws IOException {
        // Writes to categories_staging, which syncCatalog creates and empties just before and
        // drops right after, so this must only run within that window. The caller's stream is
        // closed when the readers wrapping it close.
        SQLiteStatement catInsert = db.compileStatement(
                "INSERT OR REPLACE INTO categories_staging(position,id,name) VALUES(?,?,?)"
        );

        try (
                catInsert;
                BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8), 32768);
                JsonReader jr = new JsonReader(br)
        ) {
            // A body that is not a JSON array, such as an error object, imports nothing and leaves
            // categories_staging empty. The other staging imports share this check.
            if (jr.peek() != JsonToken.BEGIN_ARRAY) return;

            jr.beginArray();
            // Positions count stored categories only, so skipped entries leave no gap in the
            // order.
            int pos = 0;
            while (jr.hasNext()) {
                jr.beginObject();
                String id = "", name = "Category";
                while (jr.hasNext()) {
                    String k = jr.nextName();
                    if ("category_id".equals(k)) id = readString(jr);
                    else if ("category_name".equals(k)) name = readString(jr);
                    else jr.skipValue();
                }
                jr.endObject();
                if (!id.isEmpty()) {
                    catInsert.clearBindings();
                    catInsert.bindLong(1, pos++);
                    catInsert.bindString(2, id);
                    catInsert.bindString(3, name);
                    catInsert.executeInsert();
                }
            }
            jr.endArray();
        }
    }

    /**
     * Same import as importCategoriesStaging but read through readStringValue. syncCatalog calls
     * this one for shows and the other for movies.
     */
    public static void importCategoriesStagingLegacy(SQLiteDatabase db, InputStream in) throws IOException {
        SQLiteStatement catInsert = db.compileStatement(
                "INSERT OR REPLACE INTO categories_staging(position,id,name) VALUES(?,?,?)"
        );

        try (
                catInsert;
                BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8), 32768);
                JsonReader jr = new JsonReader(br)
        ) {
            if (jr.peek() != JsonToken.BEGIN_ARRAY) return;

            jr.beginArray();
            int pos = 0;

            while (jr.hasNext()) {
                jr.beginObject();
                String id = "", name = "Category";

                while (jr.hasNext()) {
                    String k = jr.nextName();
                    if ("category_id".equals(k)) id = readStringValue(jr);
                    else if ("category_name".equals(k)) name = readStringValue(jr);
                    else jr.skipValue();
                }
                jr.endObject();

                if (!id.isEmpty()) {
                    catInsert.clearBindings();
                    catInsert.bindLong(1, pos++);
                    catInsert.bindString(2, id);
                    catInsert.bindString(3, name);
                    catInsert.executeInsert();
                }
            }
            jr.endArray();
        }
    }

    /**
     * Streams a JSON array of movies into movies_staging with the same field mapping, defaults and
     * rating rules as importMovieCatalog, but writes no full-text rows, since syncCatalog rebuilds
     * that index after the swap. Within one feed a repeated id overwrites the earlier row's
     * fields, except that an empty tmdb or imdb keeps the earlier value.
     */
    public static void importMoviesStaging(SQLiteDatabase db, InputStream in) throws IOException {
        SQLiteStatement ins = db.compileStatement(
                "INSERT INTO movies_staging(" +
                        "id,name,category_id,poster_url,extension,rating,added,year,tmdb_id,imdb_id" +
                        ") VALUES(?,?,?,?,?,?,?,?,?,?) " +
                        "ON CONFLICT(id) DO UPDATE SET " +
                        "name=excluded.name," +
                        "category_id=excluded.category_id," +
                        "poster_url=excluded.poster_url," +
                        "extension=excluded.extension," +
                        "rating=excluded.rating," +
                        "added=excluded.added," +
                        "year=excluded.year," +
                        "tmdb_id=CASE WHEN excluded.tmdb_id!='' THEN excluded.tmdb_id ELSE movies_staging.tmdb_id END," +
                        "imdb_id=CASE WHEN excluded.imdb_id!='' THEN excluded.imdb_id ELSE movies_staging.imdb_id END"
        );

        try (
                ins;
                BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8), 32768);
                JsonReader jr = new JsonReader(br)
        ) {
            if (jr.peek() != JsonToken.BEGIN_ARRAY) return;

            jr.beginArray();

            while (jr.hasNext()) {
                jr.beginObject();

                String id = "0", name = "Movie", cat = "", poster = "", ext = "mp4";
                float rating = 0f, rating5 = 0f;
                long added = 0;
                String tmdb = "", imdb = "";

                while (jr.hasNext()) {
                    String k = jr.nextName();

                    if ("stream_id".equals(k)) id = readString(jr);
                    else if ("name".equals(k)) name = readString(jr);
                    else if ("category_id".equals(k)) cat = readString(jr);
                    else if ("stream_icon".equals(k)) poster = readString(jr);
                    else if ("container_extension".equals(k)) ext = readString(jr);
                    else if ("rating".equals(k)) rating = readFloat(jr);
                    else if ("rating_5based".equals(k)) rating5 = readFloat(jr);
                    else if ("added".equals(k)) {
                        // empty or unparsable values reset to 0
                        try {
                            String s = readString(jr);
                            if (!s.isEmpty()) added = Long.parseLong(s);
                            else added = 0;
                        } catch (Exception ignored) {
                            added = 0;
                        }
                    }
                    else if ("tmdb".equals(k) || "tmdb_id".equals(k)) tmdb = readString(jr);
                    else if ("imdb".equals(k) || "imdb_id".equals(k)) imdb = readString(jr);
                    else jr.skipValue();
                }

                jr.endObject();

                // Entries with no id, or with id "0", are dropped after their object was consumed.
                if ("0".equals(id)) continue;

                if (!(rating > 0.05f)) {
                    if (rating5 > 0.05f) rating = rating5 * 2.0f;
                    else rating = 0.0f;
                }
                if (rating > 10.0f) rating /= 10.0f;

                // As in importMovieCatalog, movies take their year only from the title, while the
                // show imports prefer releaseDate.
                int year = CatalogStreamUtils.parseYear(name);

                ins.clearBindings();
                ins.bindString(1, id);
                ins.bindString(2, name);
                ins.bindString(3, cat);
                ins.bindString(4, poster);
                ins.bindString(5, ext);
                ins.bindDouble(6, rating);
                ins.bindLong(7, added);
                ins.bindLong(8, year);
                ins.bindString(9, tmdb);
                ins.bindString(10, imdb);
                ins.executeInsert();
            }

            jr.endArray();
        }
    }

    /** Streams a JSON array of shows into shows_staging, upserting by series id. */
    public static void importShows(SQLiteDatabase db, InputStream in) throws IOException {
        // Same upsert rule as importShowCatalog, applied to shows_staging. Within one feed a
        // repeated series id overwrites the scalar fields but keeps earlier non-empty cast,
        // director, genre, plot and external ids.
        SQLiteStatement stmt = db.compileStatement(
                "INSERT INTO shows_staging(id,name,category_id,cover,rating,added,year,[cast],director,genre,plot,tmdb_id,imdb_id) "
                + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?) "
                + "ON CONFLICT(id) DO UPDATE SET "
                + "name=excluded.name,category_id=excluded.category_id,cover=excluded.cover,rating=excluded.rating,"
                + "added=excluded.added,year=excluded.year,"
                + "[cast]=CASE WHEN excluded.[cast]!='' THEN excluded.[cast] ELSE shows_staging.[cast] END,"
                + "director=CASE WHEN excluded.director!='' THEN excluded.director ELSE shows_staging.director END,"
                + "genre=CASE WHEN excluded.genre!='' THEN excluded.genre ELSE shows_staging.genre END,"
                + "plot=CASE WHEN excluded.plot!='' THEN excluded.plot ELSE shows_staging.plot END,"
                + "tmdb_id=CASE WHEN excluded.tmdb_id!='' THEN excluded.tmdb_id ELSE shows_staging.tmdb_id END,"
                + "imdb_id=CASE WHEN excluded.imdb_id!='' THEN excluded.imdb_id ELSE shows_staging.imdb_id END");
        try (stmt; BufferedReader buf = new BufferedReader(
                new InputStreamReader(in, StandardCharsets.UTF_8), 32768);
             JsonReader jr = new JsonReader(buf)) {
            if (jr.peek() != JsonToken.BEGIN_ARRAY) { return; }
            jr.beginArray();
            while (jr.hasNext()) {
                jr.beginObject();
                String id = "0", name = "Show", cat = "", cover = "";
                float rating = 0, rating5 = 0; long added = 0; String releaseDate = "";
                String castVal = "", directorVal = "", genreVal = "", plotVal = "";
                String tmdbVal = "", imdbVal = "";
                while (jr.hasNext()) {
                    String key = jr.nextName();
                    if ("series_id".equals(key)) id = readStringValue(jr);
                    else if ("name".equals(key)) name = readStringValue(jr);
                    else if ("category_id".equals(key)) cat = readStringValue(jr);
                    else if ("cover".equals(key)) cover = readStringValue(jr);
                    else if ("rating".equals(key)) rating = readFloatValue(jr);
                    else if ("rating_5based".equals(key)) rating5 = readFloatValue(jr);
                    else if ("last_modified".equals(key)) added = readLong(jr);
                    else if ("added".equals(key)) { if (added == 0) added = readLong(jr); else jr.skipValue(); }
                    else if ("releaseDate".equals(key)) releaseDate = readStringValue(jr);
                    else if ("cast".equals(key) || "actors".equals(key)) castVal = readStringValue(jr);
                    else if ("director".equals(key)) directorVal = readStringValue(jr);
                    else if ("genre".equals(key)) genreVal = readStringValue(jr);
                    else if ("plot".equals(key)) plotVal = readStringValue(jr);
                    else if ("tmdb".equals(key) || "tmdb_id".equals(key)) tmdbVal = readStringValue(jr);
                    else if ("imdb".equals(key) || "imdb_id".equals(key)) imdbVal = readStringValue(jr);
                    else jr.skipValue();
                }
                jr.endObject();
                // Skipped entries had their object consumed already, so the array loop continues
                // cleanly on the next element.
                if ("0".equals(id)) continue;
                // Fall back to the 5-based rating, or clear a missing/negligible rating
                if (!(rating > 0.05f)) {
                    if (rating5 > 0.05f) rating = rating5 * 2f;
                    else rating = 0f;
                }
                if (rating > 10f) rating = rating / 10f;
                // The year source is releaseDate, or the name when releaseDate is missing, null or
                // empty.
                String relOrName = releaseDate.isEmpty() ? name : releaseDate;
                int year = CatalogStreamUtils.parseYear(relOrName);
                stmt.clearBindings();
                stmt.bindString(1, id); stmt.bindString(2, name); stmt.bindString(3, cat);
                stmt.bindString(4, cover); stmt.bindDouble(5, rating); stmt.bindLong(6, added);
                stmt.bindLong(7, year);
                stmt.bindString(8, castVal); stmt.bindString(9, directorVal); stmt.bindString(10, genreVal);
                stmt.bindString(11, plotVal); stmt.bindString(12, tmdbVal); stmt.bindString(13, imdbVal);
                stmt.executeInsert();
            }
            jr.endArray();
        }
    }
    /** Column names of a catalog result row. */
    public static String[] getColumnNames() {
        // The order must match readMovies' positional reads. The projection names poster_url and
        // extension, which exist only in movies, so it serves movie queries.
        return new String[]{"id", "name", "category_id", "poster_url", "extension", "rating", "added", "year"};
    }
    /** Builds a comma-separated list of {@code len} SQL bind placeholders. */
    public static String makePlaceholders2(int len) {
        // Produces exactly what makePlaceholders does: 2 gives "?,?" and 0 gives "".
        StringBuilder sb = new StringBuilder(Math.max(1, len) * 2);
        for (int i = 0; i < len; i++) {
            if (i > 0) sb.append(',');
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Builds entries through stages, each run only while nothing has been found yet. The stages
     * are a prefix full-text match, a LIKE prefix match sorted by name, a LIKE substring match
     * capped at 25, and then a typo-tolerant pass scored by TitleMatcher. With an empty query or
     * onlyFavorites, it lists the catalog or the favorites by name instead. Errors inside a stage
     * are swallowed, so a missing index leads on to the next stage or to an empty list.
     */
    public ArrayList<MediaEntry> search(String query, int limit, HashSet<String> favoriteIds, boolean onlyFavorites) {
        // The query is trimmed and lower-cased with the root locale, so results do not depend on
        // the device language. favoriteIds must not be null, since every built entry checks it.
        String typedQuery = query.trim().toLowerCase(Locale.ROOT);
        ArrayList<MediaEntry> items = new ArrayList<>();
        // Asking for favorites when none are stored returns at once, without opening the database.
        if (onlyFavorites && favoriteIds.isEmpty()) return items;
        HashSet<String> seen = new HashSet<>();
        SQLiteDatabase db = getReadableDatabase();
        // A limit of 0 or less still fetches one row.
        int safeLimit = Math.max(1, limit);

        // Movie-only full-text stage. Runs of non-alphanumeric characters become single spaces,
        // and each word gets a prefix star; FTS4 joins space-separated terms with AND. For
        // example, "Star-Wars 2" becomes "star wars 2" and then "star* wars* 2*". A query made
        // only of symbols, such as "!!", leaves nothing and the stage is skipped.
        if (!typedQuery.isEmpty() && !onlyFavorites && mediaType == 0) {
            String cleaned = typedQuery.replaceAll("[^a-zA-Z0-9]+", " ").trim();
            if (!cleaned.isEmpty()) {
                StringBuilder matchQuery = new StringBuilder();
                for (String token : cleaned.split("\\s+")) {
                    if (token.isEmpty()) continue;
                    if (matchQuery.length() > 0) matchQuery.append(" ");
                    matchQuery.append(token).append("*");
                }
                if (matchQuery.length() > 0) {
                    // The same limit is bound twice, once in the full-text subquery and once
                    // outside it. Any error, such as a missing movies_fts table or an FTS syntax
                    // error, is swallowed and leaves items empty for the later stages.
                    try (Cursor fts = db.rawQuery("SELECT m.id, m.name, m.category_id, COALESCE(c.name, 'Movie'), m.poster_url, m.extension, m.rating, m.year, COALESCE(m.[cast], ''), COALESCE(m.genre, ''), COALESCE(m.plot, ''), COALESCE(m.tmdb_id, ''), COALESCE(m.imdb_id, '') FROM movies m LEFT JOIN categories c ON c.id=m.category_id WHERE m.id IN (SELECT id FROM movies_fts WHERE movies_fts MATCH ? LIMIT ?) LIMIT ?", new String[]{matchQuery.toString(), String.valueOf(safeLimit), String.valueOf(safeLimit)})) {
                        while (fts.moveToNext()) {
                            String id = fts.getString(0);
                            // seen keeps an id from being added twice even when the index holds
                            // duplicate rows for it.
                            if (seen.add(id)) {
                                // Column 3 is the category name, or 'Movie' when the category row
                                // is missing. updateDetails receives rating, year, plot and cast
                                // in that order, and setArtwork receives the tmdb and imdb ids.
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

        // Show full-text stage, taken for every mediaType other than 0. Show rows have no
        // extension column, so each index after cover is one lower than in the movie query, and
        // the entry gets "" in the extension slot.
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

        // LIKE prefix stage for both tables, reached when the full-text stage found nothing or
        // failed.
        if (items.isEmpty() && !typedQuery.isEmpty() && !onlyFavorites) {
            // Backslashes are escaped first, so the escapes added for % and _ are not themselves
            // doubled. For example, "50%_off" becomes "50\%\_off%", and ESCAPE '\' makes the typed
            // wildcards match literally. SQLite's LIKE ignores case for ASCII letters, so the
            // lower-cased query still matches mixed-case titles.
            String likeQuery = typedQuery.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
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
                // Substring stage: the same escaping with a leading % as well, so "wars" matches
                // any title containing it. It is capped at 25 rows whatever limit was asked and
                // has no ORDER BY, so rows come in the order SQLite returns them.
                String broadQuery = "%" + typedQuery.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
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
                // Typo stage. TitleMatcher.prefixKey supplies the term for a prefix full-text
                // query that pulls up to 40 candidates. Each candidate's title is scored against
                // the typed query, negative scores are dropped, and the survivors carry the "Typo
                // match" label.
                String fuzzyKey = TitleMatcher.prefixKey(typedQuery);
                if (!fuzzyKey.isEmpty()) {
                    HashMap<String, Integer> scores = new HashMap<>();
                    String fuzzySql = mediaType != 0
                            ? "SELECT s.id, s.name, s.category_id, COALESCE(c.name, 'Series'), s.cover, s.rating, s.year, COALESCE(s.[cast], ''), COALESCE(s.genre, ''), COALESCE(s.plot, ''), COALESCE(s.tmdb_id, ''), COALESCE(s.imdb_id, '') FROM shows s LEFT JOIN categories c ON c.id=s.category_id WHERE s.id IN (SELECT id FROM shows_fts WHERE shows_fts MATCH ? LIMIT 40) LIMIT 40"
                            : "SELECT m.id, m.name, m.category_id, COALESCE(c.name, 'Movie'), m.poster_url, m.extension, m.rating, m.year, COALESCE(m.[cast], ''), COALESCE(m.genre, ''), COALESCE(m.plot, ''), COALESCE(m.tmdb_id, ''), COALESCE(m.imdb_id, '') FROM movies m LEFT JOIN categories c ON c.id=m.category_id WHERE m.id IN (SELECT id FROM movies_fts WHERE movies_fts MATCH ? LIMIT 40) LIMIT 40";
                    // This stage uses the full-text table for movies as well. It does not consult
                    // seen, since items is empty when it starts.
                    try (Cursor cursor = db.rawQuery(fuzzySql, new String[]{fuzzyKey + "*"})) {
                        while (cursor.moveToNext()) {
                            int score = TitleMatcher.matchScore(typedQuery, cursor.getString(1));
                            if (score < 0) continue;
                            String id = cursor.getString(0);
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
                        // Sorted with PriorityComparator, built from the collected scores and a
                        // flag for shows (1) or movies (0), then cut to safeLimit. For example, 40
                        // candidates with limit 10 keep the first 10 after sorting.
                        Collections.sort(items, new PriorityComparator(scores, mediaType != 0 ? (byte) 1 : (byte) 0));
                        if (items.size() > safeLimit) items.subList(safeLimit, items.size()).clear();
                    } catch (Exception ignored) {
                    }
                }
            }
        } else if (items.isEmpty()) {
            // Browse path, taken when the query is empty or onlyFavorites is set. A typed query is
            // not applied here, so with onlyFavorites the favorites are listed whatever was typed.
            ArrayList<String> where = new ArrayList<>();
            ArrayList<String> args = new ArrayList<>();
            if (onlyFavorites) {
                ArrayList<String> ids = new ArrayList<>(favoriteIds);
                // At most 800 favorite ids are bound, keeping the parameter count, LIMIT included,
                // under SQLite's bound-parameter limit. Which 800 survive depends on the HashSet's
                // iteration order.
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
            // With no filter the WHERE clause is the constant 1, so the whole table is listed
            // case-insensitively by name, up to safeLimit rows.
            String sql = mediaType != 0
                    ? UiHelpers.concat3("SELECT s.id, s.name, s.category_id, COALESCE(c.name, 'Series'), s.cover, s.rating, s.year, COALESCE(s.[cast], ''), COALESCE(s.genre, ''), COALESCE(s.plot, ''), COALESCE(s.tmdb_id, ''), COALESCE(s.imdb_id, '') FROM shows s LEFT JOIN categories c ON c.id=s.category_id WHERE ", (clause.length() == 0 ? "1" : clause.toString()), " ORDER BY s.name COLLATE NOCASE ASC LIMIT ?")
                    : UiHelpers.concat3("SELECT m.id, m.name, m.category_id, COALESCE(c.name, 'Movie'), m.poster_url, m.extension, m.rating, m.year, COALESCE(m.[cast], ''), COALESCE(m.genre, ''), COALESCE(m.plot, ''), COALESCE(m.tmdb_id, ''), COALESCE(m.imdb_id, '') FROM movies m LEFT JOIN categories c ON c.id=m.category_id WHERE ", (clause.length() == 0 ? "1" : clause.toString()), " ORDER BY m.name COLLATE NOCASE ASC LIMIT ?");
            args.add(String.valueOf(safeLimit));
            // No seen check is needed here because id is the table's primary key. Errors are
            // swallowed and leave the list empty.
            try (Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]))) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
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

    /**
     * Looks up many titles at once with one full-text OR query per batch of 20 titles, stopping
     * once results holds maxPerTitle entries in total. Each batch fetches at most the smaller of
     * 100 and the remaining room, and ids already found are skipped. A null or empty title list
     * returns an immutable empty list, while a maxPerTitle of 0 or less returns an empty
     * ArrayList.
     */
    public List<MediaEntry> searchTitles(List<String> titles, int maxPerTitle, Set<String> watchedIds) {
        switch (mediaType) {
            case 0: {
                if (titles == null || titles.isEmpty()) return Collections.emptyList();
                if (watchedIds == null) watchedIds = Collections.emptySet();
                List<MediaEntry> results = new ArrayList<>();
                java.util.HashSet<String> seen = new java.util.HashSet<>();
                SQLiteDatabase db = getReadableDatabase();
                for (int from = 0; from < titles.size() && results.size() < maxPerTitle; from += 20) {
                    int to = Math.min(from + 20, titles.size());
                    StringBuilder fts = new StringBuilder();
                    for (int index = from; index < to; index++) {
                        // Each title is reduced to letters, digits and single spaces and quoted as
                        // a phrase; titles shorter than 3 characters after cleaning are left out.
                        // For example, a batch of "Go" and "Night Train: Part Two" yields the
                        // single term "Night Train Part Two" in quotes. A batch with no usable
                        // title is skipped without a query.
                        String word = titles.get(index).replaceAll("[^a-zA-Z0-9]+", " ").trim();
                        if (word.length() < 3) continue;
                        if (fts.length() > 0) fts.append(" OR ");
                        fts.append("\"").append(word).append("\"");
                    }
                    if (fts.length() == 0) continue;
                    int limit = Math.min(100, maxPerTitle - results.size());
                    try (Cursor c = db.rawQuery("SELECT m.id, m.name, m.category_id, COALESCE(c.name, 'Movie'), m.poster_url, m.extension, m.rating, m.year, COALESCE(m.[cast], ''), COALESCE(m.genre, ''), COALESCE(m.plot, ''), COALESCE(m.tmdb_id, ''), COALESCE(m.imdb_id, '') FROM movies m LEFT JOIN categories c ON c.id=m.category_id WHERE m.id IN (SELECT id FROM movies_fts WHERE movies_fts MATCH ? LIMIT ?) LIMIT ?",
                            new String[]{fts.toString(), String.valueOf(limit), String.valueOf(limit)})) {
                        while (c.moveToNext()) {
                            String id = c.getString(0);
                            if (!seen.add(id)) continue;
                            // The watched flag goes in the slot where search passes the favorite
                            // flag. A null watchedIds was replaced with an empty set above, so
                            // then every entry gets false.
                            MediaEntry e = new MediaEntry(MEDIA_MOVIE, id, c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), 0, watchedIds.contains(id), "", "", "");
                            e.updateDetails(c.getFloat(6), c.getInt(7), c.getString(10), c.getString(8));
                            e.setArtwork(c.getString(11), c.getString(12));
                            results.add(e);
                        }
                    } catch (Exception ignored) {}
                }
                return results;
            }
            // Shows branch for every mediaType other than 0. It is identical apart from the table,
            // the 'Series' fallback name and the column positions, which sit one lower because
            // shows have no extension.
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
                    try (Cursor c = db.rawQuery("SELECT s.id, s.name, s.category_id, COALESCE(c.name, 'Series'), s.cover, s.rating, s.year, COALESCE(s.[cast], ''), COALESCE(s.genre, ''), COALESCE(s.plot, ''), COALESCE(s.tmdb_id, ''), COALESCE(s.imdb_id, '') FROM shows s LEFT JOIN categories c ON c.id=s.category_id WHERE s.id IN (SELECT id FROM shows_fts WHERE shows_fts MATCH ? LIMIT ?) LIMIT ?",
                            new String[]{fts.toString(), String.valueOf(limit), String.valueOf(limit)})) {
                        while (c.moveToNext()) {
                            String id = c.getString(0);
                            if (!seen.add(id)) continue;
                            MediaEntry e = new MediaEntry(MEDIA_SERIES, id, c.getString(1), c.getString(2), c.getString(3), c.getString(4), "", 0, watchedIds.contains(id), "", "", "");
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

    /**
     * Stores the timestamp as decimal text under last_sync_timestamp while holding the helper's
     * lock, so it cannot interleave with importCatalog or syncCatalog, which hold the same lock.
     * Any failure, including a database that cannot be opened, is swallowed.
     */
    public void setLastSyncTime(long timestampMilliseconds) {
        switch (mediaType) {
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

    /**
     * Writes only ids that are non-blank after trimming, so null or "  " leaves the stored value
     * alone, and when neither id is usable no write happens at all. It always targets movies
     * regardless of mediaType. An unknown movieId updates no row, and SQL errors are not caught
     * here.
     */
    public void updateMovieExternalIds(String movieId, String tmdbId, String imdbId) {
        if (movieId == null || movieId.isEmpty()) return;
        ContentValues values = new ContentValues();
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

    /**
     * A null argument leaves its column unchanged, while "" clears it. When cast is given, the
     * movie's rows in movies_cast_fts are replaced: deleted, then one row inserted unless the cast
     * is blank. The steps share no transaction, so if the index write fails the movies row keeps
     * its new values; all errors are swallowed.
     */
    public void updateMovieDetails(String movieId, String cast, String director, String genre, String plot) {
        if (movieId == null || movieId.isEmpty()) return;
        try {
            android.content.ContentValues values = new android.content.ContentValues();
            if (cast != null) values.put("[cast]", cast);
            if (director != null) values.put("director", director);
            if (genre != null) values.put("genre", genre);
            if (plot != null) values.put("plot", plot);
            if (values.size() > 0) {
                SQLiteDatabase db = getWritableDatabase();
                db.update("movies", values, "id=?", new String[]{movieId});
                if (cast != null) {
                    db.delete("movies_cast_fts", "id=?", new String[]{movieId});
                    if (!cast.trim().isEmpty()) db.execSQL("INSERT INTO movies_cast_fts(id,cast_name) VALUES(?,?)", new Object[]{movieId, cast});
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Show-table twin of updateMovieExternalIds, with the same blank-skipping rule and the same
     * uncaught SQL errors.
     */
    public void updateShowExternalIds(String showId, String tmdbId, String imdbId) {
        if (showId == null || showId.isEmpty()) return;
        android.content.ContentValues values = new android.content.ContentValues();
        if (tmdbId != null && !tmdbId.trim().isEmpty()) values.put("tmdb_id", tmdbId.trim());
        if (imdbId != null && !imdbId.trim().isEmpty()) values.put("imdb_id", imdbId.trim());
        if (values.size() > 0) getWritableDatabase().update("shows", values, "id=?", new String[]{showId});
    }

    /**
     * Show-table twin of updateMovieDetails, keeping shows_cast_fts in step whenever cast is
     * given.
     */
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

    /**
     * Counts movies, either all ("*") or one category id, leaving out blocked categories only for
     * "*". The plain "*" count comes from total_count when that holds a positive number, so it
     * reflects the last import or last stored count. Otherwise COUNT(*) runs and a positive result
     * is cached. For example, blocked {"5","9"} gives category_id NOT IN (?,?) and bypasses the
     * cache.
     */
    public int countItems(String categoryID, HashSet<String> blocked) {
        switch (mediaType) {
            case 0: {
                SQLiteDatabase db = getReadableDatabase();
                int count = 0;
                if ("*".equals(categoryID) && (blocked == null || blocked.isEmpty())) {
                    String cached = getMetadata(db, "total_count");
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
                        selection = "category_id NOT IN (" + makePlaceholders(blocked.size()) + ")";
                        selectionArgs = blocked.toArray(new String[0]);
                    } else {
                        selection = null;
                        selectionArgs = null;
                    }
                } else {
                    // For a single category the blocked set is ignored, so counting a blocked
                    // category still returns its size.
                    selection = "category_id=?";
                    selectionArgs = new String[]{categoryID};
                }
                // getReadableDatabase normally returns the writable handle, so the cache write
                // usually succeeds; isReadOnly covers the case where only a read-only open was
                // possible. A zero count is never cached, so an empty catalog is recounted on each
                // call.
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
            // Shows version of the same count, with the cache read and written through the series
            // metadata helpers.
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
                        selection = "category_id NOT IN (" + makePlaceholders(blocked.size()) + ")";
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

    /**
     * Loads a whole cached catalog file, replacing the table contents, and returns the stored row
     * count. Holding the helper's lock serializes it with syncCatalog and the other locked
     * writers. Files that are missing or shorter than 64 bytes are rejected with
     * IllegalArgumentException before the database is touched.
     */
    public int importCatalog(File file) throws IOException {
        switch (mediaType) {
            case 0:
                synchronized (this) {
                    if (!file.isFile() || file.length() < 64L) throw new IllegalArgumentException("Movie catalog cache is missing");
                    SQLiteDatabase db = getWritableDatabase();
                    // The signature is size and modification time, such as "2048:5000". When it
                    // equals the stored source_signature, the current row count is returned
                    // without reading the file, and no checkpoint runs on that path.
                    String signature = file.length() + ":" + file.lastModified();
                    // Skip reimport when the source file's size and modification time are unchanged.
                    if (signature.equals(getMetadata(db, "source_signature"))) return countMovies(db);
                    // Wipe and reload share one transaction. If parsing throws, endTransaction
                    // rolls back because setTransactionSuccessful was never reached, and the
                    // previous catalog, metadata included, is kept.
                    db.beginTransaction();
                    try {
                        db.delete("movies", null, null);
                        db.delete("categories", null, null);
                        // Clearing all metadata also drops the cast_fts_v1 marker, so the next
                        // rebuildCastIndex rebuilds the cast index from the new rows. It also
                        // drops total_count until it is written again below.
                        db.delete("metadata", null, null);
                        try { db.delete("movies_fts", null, null); } catch (Exception ignored) {}
                        importMovieCatalog(db, file);
                        insertMetadata(db, "source_signature", signature);
                        // The signature is written only after a full parse, so a failed import is
                        // retried on the next call instead of being taken as done.
                        insertMetadata(db, "last_sync_timestamp", String.valueOf(System.currentTimeMillis()));
                        int total = countMovies(db);
                        insertMetadata(db, "total_count", String.valueOf(total));
                        db.setTransactionSuccessful();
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
            // Series branch: the same steps on shows and shows_fts. Case 0 returns or throws on
            // every path, so control never falls through into it.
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
        switch (mediaType) {
            case 0:
                synchronized (this) {
                    SQLiteDatabase db = getWritableDatabase();
                    // A read error, for instance when metadata is missing, is swallowed and the
                    // rebuild simply runs.
                    try (Cursor marker = db.rawQuery("SELECT value FROM metadata WHERE key='cast_fts_v1' LIMIT 1", null)) {
                        if (marker.moveToFirst() && "1".equals(marker.getString(0))) return;
                    } catch (Exception ignored) {}
                    // Clearing, refilling and writing the marker share one transaction, so the
                    // marker is set only when the index was filled. A failure rolls back and
                    // propagates to the caller, leaving the marker unset for a later retry.
                    db.beginTransaction();
                    try {
                        db.execSQL("DELETE FROM movies_cast_fts");
                        // Only movies with a non-empty cast get an index row. The marker is
                        // removed by importCatalog, which clears all metadata, and by
                        // syncCatalog's swap, so the next call after either rebuilds.
                        db.execSQL("INSERT INTO movies_cast_fts(id,cast_name) SELECT id,COALESCE([cast],'') FROM movies WHERE [cast] IS NOT NULL AND [cast] != ''");
                        db.execSQL("INSERT OR REPLACE INTO metadata(key,value) VALUES('cast_fts_v1','1')");
                        db.setTransactionSuccessful();
                    } finally { db.endTransaction(); }
                }
                // The return keeps case 0 from falling through into the series rebuild.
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

    /**
     * Returns details only for a movie with some plot, cast or director text. It gives null for a
     * blank id, a missing row, any query error, or a row where all three are blank. The meta line
     * joins the year (if positive), the rating with one decimal (if above 0.05) and the trimmed
     * genre with "  •  "; for example, year 0, rating 8.66 and genre "Drama" give "★ 8.7  •
     * Drama".
     */
    public MovieInfo getMovie(String id) {
        if (id == null || id.isEmpty()) return null;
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
                    // Locale.US fixes the decimal point, so 8.66 shows as 8.7 and not 8,7 on
                    // devices with a comma locale.
                    if (rating > 0.05f) metaParts.add(String.format(java.util.Locale.US, "★ %.1f", rating));
                    if (gen != null && !gen.trim().isEmpty()) metaParts.add(gen.trim());

                    return new MovieInfo(name, TextUtils.join("  •  ", metaParts), cast != null ? cast : "", dir != null ? dir : "", plot != null ? plot : "", poster);
                }
            }
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Show counterpart of getMovie, reading cover instead of poster_url, with the same null rules
     * and the same meta line.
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

    /** Closes the database on a thread of its own once the executor's running task has finished. */
    public final void closeAfter(final ExecutorService executor) {
        // Waits on a separate thread so the caller is not blocked. awaitTermination returns only
        // once the executor has been shut down and its tasks have finished, so the caller must
        // call shutdown for the close to happen. An interrupt skips the wait and closes at once.
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
                } catch (InterruptedException ignored) {}
                close();
            }
        }).start();
    }

    /**
     * Returns the stored timestamp, or 0 when none was written, the text does not parse, or
     * opening fails. It takes the helper's lock, so it waits while an import holds it.
     */
    public long getLastSyncTime() {
        synchronized(this) {
            try { String val = (mediaType == 0) ? 
                getMetadata(getReadableDatabase(), "last_sync_timestamp") : getMetadataValue(getReadableDatabase(), "last_sync_timestamp");
                return val.isEmpty() ? 0 : Long.parseLong(val);
            } catch (Exception e) { return 0; }
        }
    }

    /**
     * Devuelve el valor recortado de la columna plot del item, o cadena vacía si no existe.
     */
    public String getMoviePlot(String movieId) {
        // The limit "1" stops after the first match; a null plot becomes "" and any error gives
        // "".
        if (movieId == null || movieId.isEmpty()) return "";
        try (Cursor cur = getReadableDatabase().query("movies",
                new String[]{"plot"}, "id=?", new String[]{movieId}, null, null, null, "1")) {
            if (cur.moveToFirst()) { String v = cur.getString(0); return v == null ? "" : v.trim(); }
        } catch (Exception ignored) {}
        return "";
    }

    /**
     * Show twin of getMoviePlot: the trimmed plot, or "" for a blank id, a missing row, a null
     * plot or any error.
     */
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
        // Looks for any one row instead of counting, under the helper's lock. Every mediaType
        // other than 0 checks shows, and errors give false.
        boolean hasData = false;
        synchronized(this) {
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
                try (Cursor mm = db.rawQuery("PRAGMA mmap_size = " + mmapSize + ";", null)) { mm.moveToFirst(); }
                // Temp tables en RAM en vez de disco
                db.execSQL("PRAGMA temp_store = MEMORY;");
            } catch (Exception ignored) {}
        } else {
            super.onConfigure(db);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // On every open of a movie catalog, columns that the CREATE statement includes are added
        // if the table lacks them, and the two full-text tables are created if missing. This also
        // runs right after onCreate, when nothing is missing and no ALTER runs.
        if (mediaType == 0) {
            super.onOpen(db);
            // Migración incremental: añadir columnas nuevas si no existen en DBs preexistentes
            java.util.HashSet<String> cols = new java.util.HashSet<>();
            // table_info returns one row per column with the name at index 1. The name comes back
            // without brackets, so the check is for "cast" while the ALTER writes [cast].
            try (Cursor c = db.rawQuery("PRAGMA table_info(movies)", null)) {
                while (c.moveToNext()) cols.add(c.getString(1));
            } catch (Exception ignored) {}
            if (!cols.contains("cast"))     db.execSQL("ALTER TABLE movies ADD COLUMN [cast] TEXT DEFAULT ''");
            if (!cols.contains("director")) db.execSQL("ALTER TABLE movies ADD COLUMN director TEXT DEFAULT ''");
            if (!cols.contains("genre"))    db.execSQL("ALTER TABLE movies ADD COLUMN genre TEXT DEFAULT ''");
            if (!cols.contains("plot"))     db.execSQL("ALTER TABLE movies ADD COLUMN plot TEXT DEFAULT ''");
            if (!cols.contains("tmdb_id"))  db.execSQL("ALTER TABLE movies ADD COLUMN tmdb_id TEXT DEFAULT ''");
            if (!cols.contains("imdb_id"))  db.execSQL("ALTER TABLE movies ADD COLUMN imdb_id TEXT DEFAULT ''");

            // Full-text creation errors are swallowed. The import and search code treat a missing
            // full-text table as optional.
            try {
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
            // Type 1 and every type other than 0 and 2 get no migration.
            super.onOpen(db);
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        // An upgrade discards the catalog: the catalog tables are dropped and onCreate makes empty
        // ones, so the catalog must be imported again. Dropping metadata also clears
        // source_signature, so the next importCatalog reads the file even if it has not changed.
        if (mediaType == 0) {
            db.execSQL("DROP TABLE IF EXISTS movies");
            db.execSQL("DROP TABLE IF EXISTS categories");
            db.execSQL("DROP TABLE IF EXISTS metadata");
            try {  // Drop FTS tables too — they'll be recreated by onCreate
                db.execSQL("DROP TABLE IF EXISTS movies_fts");
                db.execSQL("DROP TABLE IF EXISTS movies_cast_fts");
            } catch (Exception ignored) {}
            onCreate(db);
        } else if (mediaType == 1) {
            db.execSQL("DROP TABLE IF EXISTS reminders");
            onCreate(db);
        } else {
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
        // Creates the schema for the current mediaType. For movies and shows that is metadata,
        // categories, the item table with its indexes and its full-text tables; for type 1 it is
        // the reminders table. Any value other than 0 and 1 gets the shows schema.
        if (mediaType == 0) {
            // metadata holds one text value per key. categories keeps the file's order in
            // position, which getCategories and getCategoryCounts sort by.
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
            // Each category index pairs category_id with one of the getItemsByCategory orders:
            // added for the default sort, rating for 1, name for 2 and 3, and year for 4.
            db.execSQL("CREATE INDEX movies_category_rating ON movies(category_id, rating DESC)");
            db.execSQL("CREATE INDEX movies_category_name ON movies(category_id, name COLLATE NOCASE)");
            db.execSQL("CREATE INDEX movies_category_year ON movies(category_id, year DESC)");
            // Indexes globales (sin filtro de categoría)
            db.execSQL("CREATE INDEX IF NOT EXISTS movies_added ON movies(added DESC, name COLLATE NOCASE ASC)");
            // The global indexes serve the "*" listing in the same orders, with name as the
            // tie-breaker that the ORDER BY clauses also use.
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
            // Reminders schema for type 1; the status and target_time index fits lookups by status
            // ordered by time.
            db.execSQL("CREATE TABLE IF NOT EXISTS reminders (id TEXT PRIMARY KEY, type TEXT, title TEXT, subtitle TEXT, artwork_url TEXT, plot TEXT, playlist_id TEXT, stream_id TEXT, stream_url TEXT, target_time INTEGER, auto_tune INTEGER, lead_time_min INTEGER, status TEXT, created_at INTEGER);");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_reminders_status_time ON reminders(status, target_time);");
        } else {
            // Series
            db.execSQL("CREATE TABLE metadata (key TEXT PRIMARY KEY, value TEXT NOT NULL)");
            // Shows schema, mirroring movies without the extension column and with cover in place
            // of poster_url. Its indexes lack IF NOT EXISTS, which works because onCreate only
            // runs on a new file or after onUpgrade dropped shows, and dropping a table drops its
            // indexes.
            db.execSQL("CREATE TABLE categories (position INTEGER NOT NULL, id TEXT PRIMARY KEY, name TEXT NOT NULL)");
            db.execSQL("CREATE TABLE shows (" +
                "id TEXT PRIMARY KEY, name TEXT NOT NULL, category_id TEXT NOT NULL, " +
                "cover TEXT NOT NULL, rating REAL NOT NULL, added INTEGER NOT NULL, year INTEGER NOT NULL, " +
                "[cast] TEXT DEFAULT '', director TEXT DEFAULT '', genre TEXT DEFAULT '', " +
                "plot TEXT DEFAULT '', tmdb_id TEXT DEFAULT '', imdb_id TEXT DEFAULT '')");
            // Mismos índices que la tabla 'movies'
            db.execSQL("CREATE INDEX idx_series_cat_added ON shows(category_id, added DESC)");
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

    /**
     * Refreshes the catalog from two JSON streams, one of categories and one of items. Rows go to
     * staging tables first and then replace the live rows in one transaction, so readers never see
     * a half-filled table. The swap is skipped when the staged rows match the live ones by count
     * and by id, name and category; either way last_sync_timestamp and a non-empty newToken are
     * stored.
     */
    public void syncCatalog(InputStream cIn, InputStream sIn, String newToken) throws IOException {
        if (mediaType == 0) {
            synchronized (this) {
                SQLiteDatabase db = getWritableDatabase();
                try {
                    // Staging tables are created if none exist and emptied if a previous run left
                    // one, so each sync starts from nothing. Their columns follow the live table's
                    // order because the swap copies with SELECT *.
                    db.execSQL("CREATE TABLE IF NOT EXISTS categories_staging (position INTEGER NOT NULL, id TEXT PRIMARY KEY, name TEXT NOT NULL)");
                    db.execSQL("DELETE FROM categories_staging");
                    db.execSQL("CREATE TABLE IF NOT EXISTS movies_staging (id TEXT PRIMARY KEY, name TEXT NOT NULL, category_id TEXT NOT NULL, poster_url TEXT NOT NULL, extension TEXT NOT NULL, rating REAL NOT NULL, added INTEGER NOT NULL, year INTEGER NOT NULL, [cast] TEXT DEFAULT '', director TEXT DEFAULT '', genre TEXT DEFAULT '', plot TEXT DEFAULT '', tmdb_id TEXT DEFAULT '', imdb_id TEXT DEFAULT '')");
                    db.execSQL("DELETE FROM movies_staging");
                    // The staged imports share one non-exclusive transaction, which under
                    // write-ahead logging lets readers keep using the live tables meanwhile. A
                    // null stream leaves its staging table empty. A parse error rolls back the
                    // staging rows and propagates after the finally below drops the staging
                    // tables.
                    db.beginTransactionNonExclusive();
                    try {
                        if (cIn != null) importCategoriesStaging(db, cIn);
                        if (sIn != null) importMoviesStaging(db, sIn);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                    // The comparison inputs are the live and staged item counts and the live and
                    // staged category counts.
                    int totalCount = countMovies(db);
                    boolean hasData = totalCount > 0;
                    int stagedCount = 0;
                    // Each count cursor is closed by hand in the try-with-resources pattern: an
                    // error while reading is rethrown, and a failure to close is attached to it as
                    // suppressed.
                    Cursor stagedQuery = db.rawQuery("SELECT COUNT(*) FROM movies_staging", null);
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
                    // The swap is skipped only when the live table has rows, both pairs of counts
                    // are equal, and neither diff query finds a staged row missing from live. For
                    // example, with equal counts but one staged movie renamed, the first diff
                    // finds it and the swap runs. With an empty live table the swap always runs.
                    if (hasData && totalCount == stagedCount && existingCatCount == stagedCatCount) {
                        boolean hasDiff = false;
                        // A staged movie counts as unchanged when a live row has the same id, name
                        // and category. Rating, poster, year and the other columns are not
                        // compared, so a change confined to them does not replace the live rows.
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
                            // Categories are matched by id and name only, so a reorder with the
                            // same ids and names counts as no change and the stored positions stay
                            // as they were.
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
                    // On skip only the bookkeeping changes; total_count and the full-text indexes
                    // keep their values.
                    if (skip) {
                        insertMetadata(db, "last_sync_timestamp", String.valueOf(System.currentTimeMillis()));
                        if (newToken != null && !newToken.isEmpty()) {
                            insertMetadata(db, "source_signature", newToken);
                        }
                    } else {
                        // The swap runs in its own transaction, so readers see either the old
                        // catalog or the new one. If live rows exist and the staged feed came back
                        // empty, the counts differ and the live table ends up empty. Likewise a
                        // null category stream leaves categories empty.
                        db.beginTransactionNonExclusive();
                        try {
                            db.delete("movies", null, null);
                            db.delete("categories", null, null);
                            // INSERT ... SELECT * copies by column position, which is why the
                            // staging table is created with the live column order.
                            db.execSQL("INSERT INTO movies SELECT * FROM movies_staging");
                            // Removing the marker makes the next rebuildCastIndex rebuild the cast
                            // index from the new rows.
                            db.delete("metadata", "key=?", new String[]{"cast_fts_v1"});
                            db.execSQL("INSERT INTO categories SELECT * FROM categories_staging");
                            
                            // The name index is rebuilt in one statement from the live table,
                            // rather than row by row as importMovieCatalog does. Failures, such as
                            // a missing movies_fts, are swallowed.
                            try {
                                db.delete("movies_fts", null, null);
                                db.execSQL("INSERT INTO movies_fts (id, name) SELECT id, name FROM movies");
                            } catch (Exception ignored) {}

                            // total_count is set from the staged count, which equals the live
                            // count right after the copy.
                            insertMetadata(db, "total_count", String.valueOf(stagedCount));
                            if (newToken != null && !newToken.isEmpty()) {
                                insertMetadata(db, "source_signature", newToken);
                            }
                            insertMetadata(db, "last_sync_timestamp", String.valueOf(System.currentTimeMillis()));
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                        // New rows: the search index lets go of this catalog and is built again at the next search.
                        SearchIndex.getInstance().release();
                    }
                } finally {
                    // Cleanup runs on success, skip and failure alike, so the staging tables never
                    // outlive the call unless dropping them fails.
                    try {
                        db.execSQL("DROP TABLE IF EXISTS movies_staging");
                        db.execSQL("DROP TABLE IF EXISTS categories_staging");
                    } catch (Exception ignored) {}
                    try {
                        // The checkpoint cursor follows the same manual close pattern as the count
                        // cursors, and all its errors are ignored.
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
            // Show branch for every mediaType other than 0: the same steps on shows, shows_staging
            // and shows_fts, using the series import and metadata helpers.
            synchronized (this) {
                SQLiteDatabase db = getWritableDatabase();
                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS categories_staging (position INTEGER NOT NULL, id TEXT PRIMARY KEY, name TEXT NOT NULL)");
                    db.execSQL("DELETE FROM categories_staging");
                    db.execSQL("CREATE TABLE IF NOT EXISTS shows_staging (id TEXT PRIMARY KEY, name TEXT NOT NULL, category_id TEXT NOT NULL, cover TEXT NOT NULL, rating REAL NOT NULL, added INTEGER NOT NULL, year INTEGER NOT NULL, [cast] TEXT DEFAULT '', director TEXT DEFAULT '', genre TEXT DEFAULT '', plot TEXT DEFAULT '', tmdb_id TEXT DEFAULT '', imdb_id TEXT DEFAULT '')");
                    db.execSQL("DELETE FROM shows_staging");
                    db.beginTransactionNonExclusive();
                    try {
                        // Categories go through the readStringValue import and shows through
                        // importShows; both write only to staging.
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
                        // Same unchanged-row test as for movies: id, name and category only.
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
                            db.execSQL("INSERT INTO shows SELECT * FROM shows_staging");
                            db.delete("metadata", "key=?", new String[]{"cast_fts_v1"});
                            db.execSQL("INSERT INTO categories SELECT * FROM categories_staging");
                            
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
                        // New rows: the search index lets go of this catalog and is built again at the next search.
                        SearchIndex.getInstance().release();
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
     * Fetches rows for the given ids in batches of 800 and returns MediaEntry2 objects for movies
     * or PlaylistItem objects for shows. There is no ORDER BY, so rows follow SQLite's order
     * within each batch rather than the order of ids, and ids without a row are simply absent. The
     * list must hold Strings, since toArray into a String[] otherwise throws ArrayStoreException.
     */
    public ArrayList getItemsByIds(List ids) {
        if (mediaType == 0) {
            ArrayList movies = new ArrayList<>();
            if (ids == null || ids.isEmpty()) return movies;
            SQLiteDatabase db = getReadableDatabase();
            // Query in batches to stay under SQLite's bound-parameter limit
            for (int start = 0; start < ids.size(); start += 800) {
                // Batches are subList views of ids, so the list must not be changed while the loop
                // runs.
                List batch = ids.subList(start, Math.min(ids.size(), start + 800));
                String placeholders = makePlaceholders(batch.size());
                Cursor cursor = db.query("movies", getColumnNames(), "id IN (" + placeholders + ")", (String[]) batch.toArray(new String[0]), null, null, null);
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
                String placeholders = makePlaceholders(batch.size());
                // Shows use the getMovieColumns projection, so readSeries also receives cast,
                // director, genre and plot.
                Cursor cursor = db.query("shows", getMovieColumns(), "id IN (" + placeholders + ")", (String[]) batch.toArray(new String[0]), null, null, null);
                Throwable throwable = null;
                try {
                    shows.addAll(readSeries(cursor));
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
     * Returns three fixed entries with ids "favorites", "continue_watching" and "*", followed by
     * the stored categories in position order. "*" is the all-items id that countItems and
     * getItemsByCategory recognise. Movies get PlaylistRef2 objects and every other type
     * PlaylistRef. A query error propagates after the cursor is closed.
     */
    public ArrayList getCategories() {
        if (mediaType == 0) {
            ArrayList list = new ArrayList<>();
            list.add(new PlaylistRef2("favorites", "★ Watchlist", false));
            list.add(new PlaylistRef2("continue_watching", "▶ Continue Watching", false));
            list.add(new PlaylistRef2("*", "All movies", false));
            Cursor c = getReadableDatabase().query("categories", new String[]{"id", "name"}, null, null, null, null, "position ASC");
            Throwable throwable = null;
            try {
                while (c.moveToNext()) list.add(new PlaylistRef2(c.getString(0), c.getString(1), false));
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
            list.add(new PlaylistRef("favorites", "★ Watchlist", false));
            list.add(new PlaylistRef("continue_watching", "▶ Continue Watching", false));
            list.add(new PlaylistRef("*", "All shows", false));
            Cursor c = getReadableDatabase().query("categories", new String[]{"id", "name"}, null, null, null, null, "position ASC");
            Throwable throwable = null;
            try {
                while (c.moveToNext()) list.add(new PlaylistRef(c.getString(0), c.getString(1), false));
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

    /**
     * Lists [id, name, count as text] for each stored category in position order. The LEFT JOIN
     * gives empty categories a count of 0 instead of leaving them out. Errors are swallowed and
     * return what was read so far, and the fixed entries of getCategories are not included.
     */
    public ArrayList<String[]> getCategoryCounts() {
        if (mediaType == CAT_MOVIE) {
            ArrayList<String[]> counts = new ArrayList<>();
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
     * Returns one page of a category, or of all categories minus excludedCats when catId is "*".
     * excludedCats is read only for "*" and must then be non-null. Movies come 280 per page and
     * shows 120; offset is a row count, and a negative offset counts as 0.
     */
    public ArrayList getItemsByCategory(String catId, int sort, int offset,
                                        HashSet excludedCats) {
        if (mediaType == CAT_MOVIE) {
            String query = null;
            String[] args = null;
            if ("*".equals(catId)) {
                if (!excludedCats.isEmpty()) {
                    query = "category_id NOT IN (" + makePlaceholders2(excludedCats.size()) + ")";
                    args = (String[]) excludedCats.toArray(new String[0]);
                }
            } else {
                query = "category_id=?";
                args = new String[]{catId};
            }
            String order;
            // Sort codes: 1 is rating, 2 is name A to Z, 3 is name Z to A, 4 is year, and anything
            // else is newest added first. Every order other than the two name sorts breaks ties by
            // name, matching the indexes created in onCreate.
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

            // The limit text reads "280 OFFSET n". With offset 560 that selects, in SQL terms,
            // rows 561 to 840 of the sorted result.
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

            // Show pages are 120 rows, so offset 240 selects rows 241 to 360.
            String limit =
                Math.max(1, 120) + " OFFSET " + Math.max(0, offset);
            try (Cursor cursor = getReadableDatabase().query(TABLE_SHOWS, getMovieColumns(), query,
                args, null, null, order, limit)) {
                return readSeries(cursor);
            }
        }
    }

    /**
     * Collects up to 15 recommendations from the movies table, whatever mediaType is, in six
     * stages run in order while fewer than 15 are found. The stages are title words in the same
     * category, tmdb ids, related titles by name, genre or director, same category, and genre
     * across categories. Each candidate must have an unseen id and an unused non-empty
     * DialogUtils.normalizeKey, and must pass a cap per DialogUtils.groupKey. Errors in a stage
     * are swallowed and the next stage runs.
     */
    public ArrayList<MediaEntry2> findRecommendations(String excludeId, String originalName,
                                                      String originalCat,
                                                      List<TrimmedStringPair> identifiers,
                                                      List<String> originalGenres,
                                                      String originalDirector) {
        String safeId = excludeId != null ? excludeId : "";
        ArrayList<MediaEntry2> results = new ArrayList<>();
        // seenIds and seenNames start with the original's id and key, so the movie itself and
        // other rows with the same key are excluded.
        HashSet seenIds = new HashSet();
        HashSet seenNames = new HashSet();
        HashMap<String, Integer> franchiseCounts = new HashMap<>();
        int MAX_PER_FRANCHISE = 2;
        if (excludeId != null && !excludeId.isEmpty()) {
            seenIds.add(excludeId);
        }

        String baseKey = DialogUtils.normalizeKey(originalName);
        if (!baseKey.isEmpty()) {
            seenNames.add(baseKey);
        }

        // Items sharing the original's group key may appear twice, any other group only once
        String originalFranchise = DialogUtils.groupKey(originalName);
        if (!originalFranchise.isEmpty()) {
            // Seeding the original's group with 1 means only one more movie from that group can
            // join before the cap of 2 is reached, while every other group gets one slot. For
            // example, the first candidate sharing the original's group is added (count 2) and the
            // second is skipped.
            franchiseCounts.put(originalFranchise, 1);
        }

        SQLiteDatabase db = getReadableDatabase();
        // The result count is fixed at 15.
        int limit = Math.max(1, 15);
        boolean hasCat = originalCat != null && !originalCat.trim().isEmpty();
        List<String> tokens = DialogUtils.titleTokens(originalName);
        // Stage 1 needs both a category and title words from DialogUtils.titleTokens. Each word
        // becomes name LIKE %word%, combined with OR, and at most 6 rows are fetched by rating and
        // then recency.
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
                queryArgs.toArray(new String[0]), null, null,
                "rating DESC, added DESC", "6")) {
                List<MediaEntry2> sameCat = readMovies(cursor);
                for (MediaEntry2 item : sameCat) {
                    String id = item.id;
                    String name = item.name;
                    // Ids and names are marked seen before the group cap is checked, so a
                    // candidate rejected by the cap also stays excluded from later stages.
                    if (seenIds.add(id)) {
                        String key = DialogUtils.normalizeKey(name);
                        if (!key.isEmpty() && seenNames.add(key)) {
                            String g = DialogUtils.groupKey(name);
                            if (!g.isEmpty()) {
                                int maxForThis = g.equals(originalFranchise) ? 2 : 1;
                                int curCount = franchiseCounts.getOrDefault(g, 0);
                                if (curCount >= maxForThis) continue;
                                franchiseCounts.put(g, curCount + 1);
                            }
                            results.add(item);
                            if (results.size() >= limit) break;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }

        // tmdb ids are taken from the first element of each identifier pair, skipping null or
        // empty ones.
        ArrayList<String> validTmdbIds = new ArrayList<>();
        if (results.size() < limit && identifiers != null) {
            for (TrimmedStringPair ids : identifiers) {
                String tid = ids.first;
                if (tid != null && !tid.isEmpty()) {
                    validTmdbIds.add(ids.first);
                }
            }
        }

        // At most 799 ids are bound, which with the excluded id makes 800 parameters. Up to 30
        // rows, twice the limit, are fetched by rating to leave room for filtered candidates.
        if (results.size() < limit && !validTmdbIds.isEmpty()) {
            List<String> slice =
                validTmdbIds.subList(0, Math.min(validTmdbIds.size(), 799));
            String placeholders = makePlaceholders2(slice.size());
            ArrayList<String> args = new ArrayList<>(slice.size() + 1);
            args.add(excludeId != null ? excludeId : "");
            args.addAll(slice);
            String clause = "id != ? AND tmdb_id IN (" + placeholders + ")";
            try (Cursor cursor = db.query(TABLE_MOVIES, getColumnNames(), clause,
                args.toArray(new String[0]), null, null, "rating DESC",
                String.valueOf(limit * 2))) {
                List<MediaEntry2> tmdbMatches = readMovies(cursor);
                for (MediaEntry2 item : tmdbMatches) {
                    if (seenIds.add(item.id)) {
                        String key = DialogUtils.normalizeKey(item.name);
                        if (!key.isEmpty() && seenNames.add(key)) {
                            String g = DialogUtils.groupKey(item.name);
                            if (!g.isEmpty()) {
                                int maxForThis = g.equals(originalFranchise) ? 2 : 1;
                                int curCount = franchiseCounts.getOrDefault(g, 0);
                                if (curCount >= maxForThis) continue;
                                franchiseCounts.put(g, curCount + 1);
                            }
                            results.add(item);
                            if (results.size() >= limit) break;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }

        // Stage 3 runs one query per related title, taken from the second element of each pair,
        // fetching 3 rows whose name contains it. Titles whose key was already taken, such as the
        // original's own name, are skipped without a query.
        if (results.size() < limit && identifiers != null) {
            for (TrimmedStringPair ids : identifiers) {
                if (results.size() >= limit) break;
                String rawTitle = ids.second;
                if (rawTitle != null && !rawTitle.trim().isEmpty()) {
                    String safeTitle = ids.second.trim();
                    String key = DialogUtils.normalizeKey(safeTitle);
                    if (key.isEmpty() || seenNames.contains(key)) continue;
                    try (Cursor cursor = db.query(TABLE_MOVIES, getColumnNames(), "id != ? AND " +
                            "name LIKE ?", new String[]{safeId, "%" + safeTitle + "%"}, null, null,
                        "rating DESC", "3")) {
                        List<MediaEntry2> nameMatches = readMovies(cursor);
                        for (MediaEntry2 item : nameMatches) {
                            if (seenIds.add(item.id)) {
                                key = DialogUtils.normalizeKey(item.name);
                                if (!key.isEmpty() && seenNames.add(key)) {
                                    String g = DialogUtils.groupKey(item.name);
                                    if (!g.isEmpty()) {
                                        int maxForThis = g.equals(originalFranchise) ? 2 : 1;
                                        int curCount = franchiseCounts.getOrDefault(g, 0);
                                        if (curCount >= maxForThis) continue;
                                        franchiseCounts.put(g, curCount + 1);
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

        // Stage 4 ORs a LIKE for each non-blank genre with an exact director match, confined to
        // the category when one is given. For example, genres ["Drama"] and a director give (genre
        // LIKE ? OR director = ?).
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
            if (hasCat) {
                gWhere.append(" AND category_id = ?");
                gArgs.add(originalCat.trim());
            }
            // The query runs only when at least one condition was added, since a list of blank
            // genres without a director leaves the parentheses empty.
            if (!firstGroup) {
                // Request more than needed, because we will drop items due to diversity limits
                int needed = (limit - results.size()) * 4;
                // It fetches four times the remaining room: with 11 found, 16 rows for 4 slots.
                try (Cursor cursor = db.query(TABLE_MOVIES, getColumnNames(), gWhere.toString(),
                    gArgs.toArray(new String[0]), null, null,
                    "rating DESC, added DESC", String.valueOf(needed))) {
                    List<MediaEntry2> matches = readMovies(cursor);
                    for (MediaEntry2 item : matches) {
                        if (seenIds.add(item.id)) {
                            String key = DialogUtils.normalizeKey(item.name);
                            if (!key.isEmpty() && seenNames.add(key)) {
                                String g = DialogUtils.groupKey(item.name);
                                if (!g.isEmpty()) {
                                    int maxForThis = g.equals(originalFranchise) ? 2 : 1;
                                    int curCount = franchiseCounts.getOrDefault(g, 0);
                                    if (curCount >= maxForThis) continue;
                                    franchiseCounts.put(g, curCount + 1);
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

        // Stage 5 takes the best-rated and then newest movies of the same category, again fetching
        // four times the remaining room.
        if (results.size() < limit && hasCat) {
            int remaining = limit - results.size();
            int candidateLimit = remaining * 4;
            try (Cursor cursor = db.query(TABLE_MOVIES, getColumnNames(), "id != ? AND " +
                    "category_id = ?", new String[]{safeId, originalCat.trim()}, null, null,
                "rating DESC, added DESC", String.valueOf(candidateLimit))) {
                List<MediaEntry2> sameCatMore = readMovies(cursor);
                for (MediaEntry2 item : sameCatMore) {
                    if (seenIds.add(item.id)) {
                        String key = DialogUtils.normalizeKey(item.name);
                        if (!key.isEmpty() && seenNames.add(key)) {
                            String g = DialogUtils.groupKey(item.name);
                            if (!g.isEmpty()) {
                                int maxForThis = g.equals(originalFranchise) ? 2 : 1;
                                int curCount = franchiseCounts.getOrDefault(g, 0);
                                if (curCount >= maxForThis) continue;
                                franchiseCounts.put(g, curCount + 1);
                            }
                            results.add(item);
                            if (results.size() >= limit) break;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }

        // Stage 6 repeats the genre match without the category filter. It runs only when a
        // category was given, because without one stage 4 already searched across categories.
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
                    gArgs.toArray(new String[0]), null, null, "rating DESC, added DESC",
                    String.valueOf(candidateLimit))) {
                    List<MediaEntry2> genreMatches = readMovies(cursor);
                    for (MediaEntry2 item : genreMatches) {
                        if (seenIds.add(item.id)) {
                            String key = DialogUtils.normalizeKey(item.name);
                            if (!key.isEmpty() && seenNames.add(key)) {
                                String g = DialogUtils.groupKey(item.name);
                                if (!g.isEmpty()) {
                                    // MAX_PER_FRANCHISE equals the literal 2 used by the earlier
                                    // stages; both must change together to keep the caps
                                    // consistent.
                                    int maxForThis = g.equals(originalFranchise) ? MAX_PER_FRANCHISE : 1;
                                    int curCount = franchiseCounts.getOrDefault(g, 0);
                                    if (curCount >= maxForThis) continue;
                                    franchiseCounts.put(g, curCount + 1);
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
        return results;
    }

    /**
     * Get recommendations: title words within the same category first,
     * then TMDB matches and names of related titles,
     * then genre/director, category and genre matches to fill remaining slots.
     */
    public ArrayList<PlaylistItem> getRecommendations(
            String showId,
            String showName,
            String categoryId,
            List<TrimmedStringPair> tmdbTriples,
            List<String> genres,
            String director
    ) {
        // Show version of findRecommendations over the shows table, with the same six stages, the
        // same 15-item limit and the same filters: unseen id, unused DialogUtils.normalizeKey and
        // a cap per DialogUtils.groupKey.
        ArrayList<PlaylistItem> out = new ArrayList<>();
        Set<String> seenIds = new HashSet<>();
        Set<String> seenNames = new HashSet<>();
        Map<String, Integer> foldCounter = new HashMap<>();

        if (showId != null && !showId.isEmpty()) seenIds.add(showId);

        String currentNorm = DialogUtils.normalizeKey(showName);
        if (!currentNorm.isEmpty()) seenNames.add(currentNorm);

        // The show's own group starts at 1 against a cap of 2, so one more show from it can be
        // added, while every other group gets one slot.
        String currentFold = DialogUtils.groupKey(showName);
        if (!currentFold.isEmpty()) foldCounter.put(currentFold, 1);

        SQLiteDatabase db = getReadableDatabase();
        int limit = Math.max(1, 15);
        boolean hasCatId = categoryId != null && !categoryId.trim().isEmpty();
        List<String> titleWords = DialogUtils.titleTokens(showName);

        // Priority 1: title words within the same category
        if (hasCatId && !titleWords.isEmpty()) {
            StringBuilder sql = new StringBuilder("id != ? AND category_id = ? AND (");
            ArrayList<String> args = new ArrayList<>();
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
            // Stage 1 fetches at most 6 same-category shows whose names contain a title word, best
            // rated and then newest.
            try (Cursor c = db.query("shows",
                getMovieColumns(),
                sql.toString(),
                args.toArray(new String[0]),
                null, null, "rating DESC, added DESC", "6")) {
                for (PlaylistItem entry : readSeries(c)) {
                    String eid = entry.id;
                    String ename = entry.name;
                    if (seenIds.add(eid)) {
                        String norm = DialogUtils.normalizeKey(ename);
                        if (!norm.isEmpty() && seenNames.add(norm)) {
                            String fold = DialogUtils.groupKey(ename);
                            if (!fold.isEmpty()) {
                                // A show rejected by the group cap has already been added to
                                // seenIds and seenNames, so later stages skip it as well.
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
        if (out.size() < limit && tmdbTriples != null) {
            for (TrimmedStringPair p : tmdbTriples) {
                if (p.first != null && !p.first.isEmpty()) tmdbIds.add(p.first);
            }
        }

        // Foundation 1: TMDB in list
        if (out.size() < limit && !tmdbIds.isEmpty()) {
            // Up to 799 tmdb ids plus the excluded id keep the statement within 800 bound
            // parameters; up to 30 rows are fetched.
            List<String> usable = tmdbIds.subList(0, Math.min(tmdbIds.size(), 799));
            String inClause = makePlaceholders(usable.size());
            ArrayList<String> args = new ArrayList<>(usable.size() + 1);
            args.add(showId != null ? showId : "");
            args.addAll(usable);
            String clause = "id != ? AND tmdb_id IN (" + inClause + ")";
            try (Cursor c = db.query("shows",
                getMovieColumns(), clause,
                args.toArray(new String[0]),
                null, null, "rating DESC", String.valueOf(limit * 2))) {
                for (PlaylistItem entry : readSeries(c)) {
                    String eid = entry.id;
                    String ename = entry.name;
                    if (seenIds.add(eid)) {
                        String norm = DialogUtils.normalizeKey(ename);
                        if (!norm.isEmpty() && seenNames.add(norm)) {
                            String fold = DialogUtils.groupKey(ename);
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
            for (TrimmedStringPair p : tmdbTriples) {
                if (out.size() >= limit) break;
                if (p.second != null && !p.second.trim().isEmpty()) {
                    String rn = p.second.trim();
                    String rnNorm = DialogUtils.normalizeKey(rn);
                    // Related titles whose key was already taken, including the show's own name,
                    // are skipped without a query.
                    if (rnNorm.isEmpty() || seenNames.contains(rnNorm)) continue;
                    try (Cursor c = db.query("shows",
                            getMovieColumns(),
                            "id != ? AND name LIKE ?",
                            new String[]{showId != null ? showId : "", "%" + rn + "%"},
                            null, null, "rating DESC", "3")) {
                        for (PlaylistItem entry : readSeries(c)) {
                            String eid = entry.id;
                            String ename = entry.name;
                            if (seenIds.add(eid)) {
                                String norm = DialogUtils.normalizeKey(ename);
                                if (!norm.isEmpty() && seenNames.add(norm)) {
                                    String fold = DialogUtils.groupKey(ename);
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
            if (hasCatId) {
                sql.append(" AND category_id = ?");
                args.add(categoryId.trim());
            }
            // Runs only when a non-blank genre or the director produced a condition.
            if (!first) {
                // Fetches four times the open slots to allow for filtered candidates; with 9
                // found, 24 rows for 6 slots.
                int need = (limit - out.size()) * 4;
                try (Cursor c = db.query("shows",
                    getMovieColumns(), sql.toString(),
                    args.toArray(new String[0]),
                    null, null, "rating DESC, added DESC", String.valueOf(need))) {
                    for (PlaylistItem entry : readSeries(c)) {
                        String eid = entry.id;
                        String ename = entry.name;
                        if (seenIds.add(eid)) {
                            String norm = DialogUtils.normalizeKey(ename);
                            if (!norm.isEmpty() && seenNames.add(norm)) {
                                String fold = DialogUtils.groupKey(ename);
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
            // Same-category fill, fetching four times the remaining room by rating and recency.
            int need = (limit - out.size()) * 4;
            try (Cursor c = db.query("shows",
                    getMovieColumns(),
                    "id != ? AND category_id = ?",
                    new String[]{showId != null ? showId : "", categoryId.trim()},
                    null, null, "rating DESC, added DESC", String.valueOf(need))) {
                for (PlaylistItem entry : readSeries(c)) {
                    String eid = entry.id;
                    String ename = entry.name;
                    if (seenIds.add(eid)) {
                        String norm = DialogUtils.normalizeKey(ename);
                        if (!norm.isEmpty() && seenNames.add(norm)) {
                            String fold = DialogUtils.groupKey(ename);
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
            // Runs only when a category was given, since without one stage 4 was already
            // cross-category.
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
                    for (PlaylistItem entry : readSeries(c)) {
                        String eid = entry.id;
                        String ename = entry.name;
                        if (seenIds.add(eid)) {
                            String norm = DialogUtils.normalizeKey(ename);
                            if (!norm.isEmpty() && seenNames.add(norm)) {
                                String fold = DialogUtils.groupKey(ename);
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

        // The list keeps stage order; within a stage, rows keep their SQL order by rating and
        // recency, minus those removed by the filters.
        return out;
    }
}
