package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class CatalogDatabase extends SQLiteOpenHelper {
    public byte mediaType;

    // Type 2 opens the series catalog, any other type the movie catalog.
    public CatalogDatabase(Context context, String email, byte type) {
        super(context.getApplicationContext(),
                UiHelpers.concat3(type == 2 ? "series_catalog_" : "movie_catalog_",
                        email != null ? email.replaceAll("[^A-Za-z0-9_-]", "_") : "default", ".db"),
                null, type == 2 ? 1 : 2);
        mediaType = type;
        setWriteAheadLoggingEnabled(true);
    }

    /**
     * Builds the bind list for an IN clause. A count of 3 gives "?,?,?", and a count of 0 or less
     * gives "".
     */
    public static String makePlaceholders(int count) {
        StringBuilder sb = new StringBuilder(Math.max(1, count) * 2);
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(',');
            sb.append('?');
        }
        return sb.toString();
    }

    public static void insertMetadata(SQLiteDatabase db, String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", value);
        // Replace on conflict makes a repeated write for a conflicting key overwrite the row
        // instead of failing.
        db.insertWithOnConflict("metadata", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void storeMetadata(SQLiteDatabase db, String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", value);
        // Replace on conflict makes a repeated write for a conflicting key overwrite the row
        // instead of failing.
        db.insertWithOnConflict("metadata", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static float readFloat(android.util.JsonReader r) {
        try {
            String v = readString(r);
            // An empty, null, non-scalar or unparseable value yields 0 instead of throwing.
            return v.isEmpty() ? 0f : Float.parseFloat(v);
        } catch (Exception ignored) {
            return 0f;
        }
    }

    public static float readFloatValue(android.util.JsonReader r) {
        try {
            String v = readStringValue(r);
            return v.isEmpty() ? 0f : Float.parseFloat(v);
        } catch (Exception ignored) {
            return 0f;
        }
    }

    public static long readLong(android.util.JsonReader r) {
        try {
            String v = readStringValue(r);
            // A fractional value such as "3.5" fails Long.parseLong and yields 0.
            return v.isEmpty() ? 0 : Long.parseLong(v);
        } catch (Exception ignored) {
            return 0;
        }
    }

    public static String getMetadata(SQLiteDatabase db, String key) {
        try (Cursor c = db.query("metadata", new String[]{"value"}, "key=?", new String[]{key}, null, null, null)) {
            // A missing key gives "". A row whose stored value is null gives null.
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }

    public static String getMetadataValue(SQLiteDatabase db, String key) {
        try (Cursor c = db.query("metadata", new String[]{"value"}, "key=?", new String[]{key}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }

    public static ArrayList<MovieEntry> readMovies(Cursor c) {
        ArrayList<MovieEntry> out = new ArrayList<>(c.getCount());
        // Reads from the cursor's current position onward. Each row needs at least eight columns
        // in this fixed order.
        while (c.moveToNext())
            out.add(new MovieEntry(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getFloat(5), c.getLong(6), c.getInt(7), "", ""));
        return out;
    }

    public static ArrayList<SeriesEntry> readSeries(Cursor c) {
        ArrayList<SeriesEntry> out = new ArrayList<>(c.getCount());
        int cols = c.getColumnCount();
        while (c.moveToNext()) {
            // Columns 7 to 10 are optional, and a null in any of them becomes "".
            String cast = cols > 7 ? c.getString(7) : "";
            String director = cols > 8 ? c.getString(8) : "";
            String genre = cols > 9 ? c.getString(9) : "";
            String plot = cols > 10 ? c.getString(10) : "";
            out.add(new SeriesEntry(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getFloat(4), c.getLong(5), c.getInt(6), "", "", cast != null ? cast : "", director != null ? director : "", genre != null ? genre : "", plot != null ? plot : ""));
        }
        return out;
    }

    public static String readString(android.util.JsonReader reader) throws IOException {
        // Numbers come back as their text, such as "7.5". Null gives "". Objects and arrays are
        // skipped whole, so the reader stays positioned at the next name.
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

    public static String[] getMovieColumns() {
        return new String[]{
                "id", "name", "category_id", "cover", "rating", "added", "year",
                "[cast]", "director", "genre", "plot"
        };
    }

    public static int countMovies(SQLiteDatabase db) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM movies", null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public static int countShows(SQLiteDatabase db) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM shows", null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    // Streams the catalog JSON into the categories, movies and full-text tables.
    public static void importCatalog(SQLiteDatabase db, File file) throws IOException {
        // Statements are compiled once and re-bound for each row. clearBindings stops values from
        // leaking between rows.
        SQLiteStatement insCat = db.compileStatement("INSERT OR REPLACE INTO categories(position,id,name) VALUES(?,?,?)");
        // This is an upsert on id. A re-import overwrites every field but keeps a stored tmdb or
        // imdb id when the incoming one is empty.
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
        try {
            // Compiling fails when movies_fts does not exist. The import then goes on without
            // full-text rows.
            insFts = db.compileStatement("INSERT INTO movies_fts(id, name) VALUES(?,?)");
        } catch (Exception ignored) {
        }

        try (FileInputStream fis = new FileInputStream(file);
             InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
             BufferedReader br = new BufferedReader(isr, 32768);
             android.util.JsonReader jr = new android.util.JsonReader(br)) {
            jr.beginObject();
            while (jr.hasNext()) {
                String key = jr.nextName();
                // Only the categories, movies and streams keys are read, and only when they hold
                // arrays. Anything else is skipped whole.
                if ("categories".equals(key) && jr.peek() == android.util.JsonToken.BEGIN_ARRAY) {
                    jr.beginArray();
                    int order = 0;
                    while (jr.hasNext()) {
                        jr.beginObject();
                        String cid = "", cname = "Category";
                        while (jr.hasNext()) {
                            String ck = jr.nextName();
                            if ("category_id".equals(ck)) cid = readString(jr);
                            else if ("category_name".equals(ck)) cname = readString(jr);
                            else jr.skipValue();
                        }
                        jr.endObject();
                        // Categories without an id are dropped and do not consume a position, so
                        // positions stay consecutive from 0.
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
                                // readString consumes the value before parsing, so a non-integer
                                // such as "12.5" only zeroes added and the reader stays in step.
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

                        // Entries with no stream_id keep the default "0" and are skipped, as is an
                        // explicit "0".
                        if (!"0".equals(streamId)) {
                            // Fall back to the 5-based rating, then bring 100-based values down to 10.
                            float finalRating = rating > 0.05f ? rating : (rating5 > 0.05f ? rating5 * 2 : 0f);
                            if (finalRating > 10) finalRating /= 10f;

                            insMovie.clearBindings();
                            insMovie.bindString(1, streamId);
                            insMovie.bindString(2, name);
                            insMovie.bindString(3, categoryId);
                            insMovie.bindString(4, poster);
                            insMovie.bindString(5, containerExt);
                            insMovie.bindDouble(6, finalRating);
                            insMovie.bindLong(7, added);
                            // The year is derived from the title text, not from a JSON field.
                            insMovie.bindLong(8, TitleParser.extractYear(name));
                            insMovie.bindString(9, tmdb);
                            insMovie.bindString(10, imdb);
                            insMovie.executeInsert();

                            if (insFts != null) {
                                // A failed full-text insert is ignored, so the movie row written
                                // above stays.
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
            // A malformed document throws partway through. Rows inserted before that point are not
            // rolled back here.
            jr.endObject();
        }
    }

}
