package unnamed;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class CatalogDatabase extends SQLiteOpenHelper {
    /** Streams a JSON array of shows into shows_staging, upserting by series id. */
    public static void importShows(SQLiteDatabase db, InputStream in) throws IOException {
        // Upsert by id: the basic fields always take the incoming row, but cast, director, genre,
        // plot, tmdb_id and imdb_id keep the stored value when the incoming one is empty.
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
        try (BufferedReader buf = new BufferedReader(
                new InputStreamReader(in, StandardCharsets.UTF_8), 32768);
             JsonReader jr = new JsonReader(buf)) {
            // Input that is not a JSON array imports nothing and raises no error.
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
                // Objects without series_id keep the default "0" and are skipped, as are explicit
                // "0" ids.
                if ("0".equals(id)) continue;
                // Fall back to the 5-based rating, or clear a missing/negligible rating
                if (!(rating > 0.05f)) {
                    // Scales a 5-based rating to 10, e.g. 4.2 becomes 8.4.
                    if (rating5 > 0.05f) rating = rating5 * 2f;
                    else rating = 0f;
                }
                // Divides values above 10 once, e.g. 85 becomes 8.5; values above 100 still stay
                // above 10.
                if (rating > 10f) rating = rating / 10f;
                // The year comes from the release date, or from the name when no date was given.
                String relOrName = releaseDate.isEmpty() ? name : releaseDate;
                int year = CatalogStreamUtils.parseYear(relOrName);
                // One compiled statement is reused for every row, so bindings are reset first.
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
        return new String[]{"id", "name", "category_id", "poster_url", "extension", "rating", "added", "year"};
    }
    /** Builds a comma-separated list of {@code len} SQL bind placeholders. */
    public static String makePlaceholders2(int len) {
        // len 0 or less gives an empty string; len 3 gives "?,?,?".
        StringBuilder sb = new StringBuilder(Math.max(1, len) * 2);
        for (int i = 0; i < len; i++) {
            if (i > 0) sb.append(',');
            sb.append('?');
        }
        return sb.toString();
    }
}
