package unnamed;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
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

/**
 * Streams JSON catalog data into SQLite row by row through compiled statements, so a whole file is
 * never held in memory.
 */
public final class CatalogDatabase extends SQLiteOpenHelper {

    // ---------------- imports from file ----------------

    public static void importCatalogFile(SQLiteDatabase db, File catalogFile) throws IOException {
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

        // If the shows_fts statement cannot be compiled, the import still runs and only the search
        // index is skipped.
        SQLiteStatement ftsInsert = null;
        try {
            ftsInsert = db.compileStatement("INSERT INTO shows_fts(id, name) VALUES(?,?)");
        } catch (Exception ignored) {}

        try (
                InputStream is = new FileInputStream(catalogFile);
                Reader reader = new InputStreamReader(is, StandardCharsets.UTF_8);
                BufferedReader br = new BufferedReader(reader, 32768);
                JsonReader jr = new JsonReader(br)
        ) {
            // The root must be a JSON object; any other root makes JsonReader throw before
            // anything is written.
            jr.beginObject();
            while (jr.hasNext()) {
                String obj = jr.nextName();

                if ("categories".equals(obj)) {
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
                                // The position counts only kept entries, so positions stay dense
                                // from 0 in file order. A repeated id replaces the earlier row and
                                // takes the later position.
                                catInsert.bindLong(1, pos++);
                                catInsert.bindString(2, id);
                                catInsert.bindString(3, name);
                                catInsert.executeInsert();
                            }
                        }
                        jr.endArray();
                    } else jr.skipValue();

                } else if ("shows".equals(obj) || "series".equals(obj)) {
                    if (jr.peek() == JsonToken.BEGIN_ARRAY) {
                        jr.beginArray();
                        while (jr.hasNext()) {
                            jr.beginObject();

                            // Every text field starts as an empty string, so an absent cast,
                            // director, genre, plot or id binds '' and the upsert keeps the stored
                            // value rather than clearing it.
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
                                    // last_modified wins when it is nonzero. If "added" comes
                                    // first it fills last, and a later last_modified overwrites
                                    // it; if last_modified came first and was nonzero, "added" is
                                    // skipped.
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
                            // A missing series_id leaves the default "0", so rows without one are
                            // dropped along with rows that really carry "0"; no show is ever
                            // stored under id "0".
                            if ("0".equals(seriesId)) continue;

                            // The negated test also catches NaN. A rating at or below 0.05 counts
                            // as absent and falls back to the 5-based value doubled, e.g. 3.5
                            // gives 7.0; with neither present the rating is 0.
                            if (!(rating > 0.05f)) {
                                if (rating5 > 0.05f) rating = rating5 * 2.0f;
                                else rating = 0.0f;
                            }
                            // Values above 10 are read as a 100-point scale, e.g. 85 becomes 8.5.
                            // This runs after the fallback, so a 5-based value above 5 also lands
                            // here, e.g. 7 doubles to 14 and then becomes 1.4.
                            if (rating > 10.0f) rating /= 10.0f;

                            // Without a releaseDate the year is parsed from the show name instead.
                            if (releaseDate.isEmpty()) releaseDate = name;
                            int year = YearParser.parseYear(releaseDate);

                            // main upsert
                            showUpsert.clearBindings();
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

                            if (ftsInsert != null) {
                                // A failed index insert is swallowed so that it never undoes or
                                // stops the show upsert above.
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
            jr.endObject();
        }
    }

    // ---------------- imports from stream ----------------

    public static void importCategoriesStaging(SQLiteDatabase db, InputStream in) throws IOException {
        SQLiteStatement catInsert = db.compileStatement(
                "INSERT OR REPLACE INTO categories_staging(position,id,name) VALUES(?,?,?)"
        );

        try (
                BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8), 32768);
                JsonReader jr = new JsonReader(br)
        ) {
            // A non-array body, such as an error object, imports nothing and returns without an
            // exception.
            if (jr.peek() != JsonToken.BEGIN_ARRAY) return;

            jr.beginArray();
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
     * Same as importCategoriesStaging except that values are read with readStringValue instead of
     * readString.
     */
    public static void importCategoriesStagingLegacy(SQLiteDatabase db, InputStream in) throws IOException {
        SQLiteStatement catInsert = db.compileStatement(
                "INSERT OR REPLACE INTO categories_staging(position,id,name) VALUES(?,?,?)"
        );

        try (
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
     * Upserts one row per stream_id into movies_staging, normalising the rating the same way the
     * show import does.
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
                BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8), 32768);
                JsonReader jr = new JsonReader(br)
        ) {
            if (jr.peek() != JsonToken.BEGIN_ARRAY) return;

            jr.beginArray();

            while (jr.hasNext()) {
                jr.beginObject();

                // A missing container_extension is stored as "mp4".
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

                // Rows with no stream_id keep the default "0" and are skipped.
                if ("0".equals(id)) continue;

                if (!(rating > 0.05f)) {
                    if (rating5 > 0.05f) rating = rating5 * 2.0f;
                    else rating = 0.0f;
                }
                if (rating > 10.0f) rating /= 10.0f;

                // Movies have no release date field here, so the year always comes from the name.
                int year = YearParser.parseYear(name);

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

}
