/*
 * Caches a live channel catalog in a per-name SQLite database that holds channels, categories,
 * key-value metadata and, when FTS4 is available, a channel-name search index. There are two ways
 * to fill it. syncFromFile streams one JSON object file straight into the live tables inside a
 * single transaction, and skips the work when the file's length and modification time match the
 * stored signature. syncFromStreams parses separate category and channel JSON arrays into staging
 * tables, compares them with the live rows, and replaces the live tables only when something
 * differs. The static import helpers share readString and readInt value coercion and the same
 * catchup rules, while the read methods turn query errors into empty or partial results.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Every public instance method locks on the helper, either as a synchronized method or a
 * synchronized(this) block, so a sync and the readers run one at a time. The static import helpers
 * take no lock; in this class they run only inside syncFromFile or syncFromStreams, which hold it.
 */
public final class LiveCatalogCache extends SQLiteOpenHelper {
    /**
     * Filled only by syncFromStreams. It is cleared at the start of each run and, when a run
     * replaces a previously non-empty catalog, receives the ids present in the new staging data
     * but absent from the old channels table. It stays empty after a first sync or an unchanged
     * sync, and has no synchronization of its own.
     */
    public final ArrayList missingChannelIds = new ArrayList();

    /**
     * The database file name is passed to concat3 as "live_catalog_", the cleaned name and ".db".
     * A null name becomes "default", and every character outside letters, digits, underscore and
     * hyphen becomes '_', so "my list.1" gives "my_list_1". The schema version is 1, and WAL is
     * requested here as well as in onConfigure.
     */
    public LiveCatalogCache(Context context, String name) {
        super(context.getApplicationContext(), UiHelpers.concat3("live_catalog_", name == null ? "default" : name.replaceAll("[^A-Za-z0-9_-]", "_"), ".db"), null, 1);
        setWriteAheadLoggingEnabled(true);
    }

    /**
     * Turns free text into a full-text prefix query. Every character other than ASCII letters,
     * digits and whitespace becomes a space, the text is split on runs of whitespace, and each
     * word gets a trailing '*', so "news, sport-2" becomes "news* sport* 2*". Text with no letters
     * or digits yields "", because split then returns one empty piece, which is skipped.
     */
    public static String toPrefixQuery(String text) {
        String[] split = text.replaceAll("[^a-zA-Z0-9\\s]", " ").trim().split("\\s+");
        StringBuilder sb = new StringBuilder();
        for (String word : split) {
            if (!word.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(word);
                sb.append('*');
            }
        }
        return sb.toString();
    }

    /**
     * Streams one JSON object from the file into the live categories, channels and, if present,
     * channels_fts tables, without clearing them first; syncFromFile clears them and wraps this
     * call in a transaction. Keys other than categories, channels and streams are skipped.
     * Channels and streams are read the same way, so an object holding both writes both. JSON
     * syntax errors and the IOException below propagate to the caller.
     */
    public static void importCatalogFile(SQLiteDatabase database, File file, String playlistId) throws IOException {
        SQLiteStatement categoryStatement = database.compileStatement("INSERT OR REPLACE INTO categories (position, id, name, playlist_id, source_id) VALUES (?, ?, ?, ?, ?)");
        SQLiteStatement channelStatement = database.compileStatement("INSERT OR REPLACE INTO channels (id, playlist_id, category_id, name, icon_url, epg_id, order_index, has_catchup, catchup_days) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
        SQLiteStatement searchStatement;
        try {
            // Compiling fails when onCreate could not create the FTS4 table; searchStatement then
            // stays null and rows go only to channels.
            searchStatement = database.compileStatement("INSERT INTO channels_fts (id, name) VALUES (?, ?)");
        } catch (Exception unused) {
            // The full-text table is optional
            searchStatement = null;
        }
        // The reader chain decodes UTF-8 through a 32768-char buffer, and try-with-resources
        // closes it and the file even when parsing throws.
        try (FileInputStream fileInputStream = new FileInputStream(file);
             InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, StandardCharsets.UTF_8);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 32768);
             JsonReader jsonReader = new JsonReader(bufferedReader)) {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String key = jsonReader.nextName();
                // A non-array categories value goes to skipValue; a non-array channels value, such
                // as an error object, fails the import so the previous catalog stays.
                if ("categories".equals(key) && jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
                    jsonReader.beginArray();
                    // position advances only for categories actually written, so skipped entries
                    // leave no gaps: ids "", "5", "9" get positions 0 and 1 for "5" and "9".
                    int position = 0;
                    while (jsonReader.hasNext()) {
                        jsonReader.beginObject();
                        // These defaults stand when a field is missing. readString turns null into
                        // "", so a category without a category_id is dropped at the isEmpty check.
                        String categoryName = "Group";
                        String categoryId = "";
                        while (jsonReader.hasNext()) {
                            String field = jsonReader.nextName();
                            if ("category_id".equals(field)) {
                                categoryId = readString(jsonReader);
                            } else if ("category_name".equals(field)) {
                                categoryName = readString(jsonReader);
                            } else {
                                jsonReader.skipValue();
                            }
                        }
                        jsonReader.endObject();
                        // A repeated category id hits INSERT OR REPLACE, so the later entry
                        // overwrites the earlier row, including its position.
                        if (!categoryId.isEmpty()) {
                            categoryStatement.clearBindings();
                            categoryStatement.bindLong(1, position);
                            categoryStatement.bindString(2, categoryId);
                            categoryStatement.bindString(3, categoryName);
                            categoryStatement.bindString(4, playlistId != null ? playlistId : "");
                            categoryStatement.bindString(5, categoryId);
                            categoryStatement.executeInsert();
                            position++;
                        }
                    }
                    jsonReader.endArray();
                } else if (("channels".equals(key) || "streams".equals(key)) && jsonReader.peek() != JsonToken.BEGIN_ARRAY) {
                    throw new IOException("Expected a JSON array of channels");
                } else if ("channels".equals(key) || "streams".equals(key)) {
                    jsonReader.beginArray();
                    // Like position, orderIndex advances only for written rows, and it becomes the
                    // order_index that every channel read sorts by.
                    int orderIndex = 0;
                    while (jsonReader.hasNext()) {
                        jsonReader.beginObject();
                        String channelName = "Channel";
                        // A missing stream_id, or one whose value reads as "0", leaves channelId
                        // at "0", and the row is then dropped after endObject.
                        String channelId = "0";
                        String epgId = "";
                        String categoryId = "";
                        String iconUrl = "";
                        boolean hasCatchup = false;
                        int catchupDays = 0;
                        while (jsonReader.hasNext()) {
                            String field = jsonReader.nextName();
                            if ("stream_id".equals(field)) {
                                channelId = readString(jsonReader);
                            } else if ("name".equals(field)) {
                                channelName = readString(jsonReader);
                            } else if ("category_id".equals(field)) {
                                categoryId = readString(jsonReader);
                            } else if ("stream_icon".equals(field)) {
                                iconUrl = readString(jsonReader);
                            } else if ("epg_channel_id".equals(field)) {
                                epgId = readString(jsonReader);
                            } else if ("tv_archive".equals(field)) {
                                if (readInt(jsonReader) == 1) {
                                    if (catchupDays == 0) {
                                        catchupDays = 1;
                                    }
                                    hasCatchup = true;
                                }
                            } else if ("catchup".equals(field)) {
                                if (readInt(jsonReader) == 1) {
                                    if (catchupDays == 0) {
                                        catchupDays = 1;
                                    }
                                    hasCatchup = true;
                                }
                            } else if ("tv_archive_duration".equals(field)) {
                                // A zero, negative, empty or non-integer duration is ignored;
                                // "3.5" reads as 0 through readInt.
                                int days = readInt(jsonReader);
                                if (days > 0) {
                                    catchupDays = days;
                                    hasCatchup = true;
                                }
                            } else {
                                jsonReader.skipValue();
                            }
                        }
                        jsonReader.endObject();
                        // A repeated stream id replaces the earlier channels row through INSERT OR
                        // REPLACE, taking the later order_index; that earlier index is then left
                        // unused.
                        if (!"0".equals(channelId)) {
                            channelStatement.clearBindings();
                            channelStatement.bindString(1, channelId);
                            channelStatement.bindString(2, playlistId != null ? playlistId : "");
                            channelStatement.bindString(3, categoryId);
                            channelStatement.bindString(4, channelName);
                            channelStatement.bindString(5, iconUrl);
                            channelStatement.bindString(6, epgId);
                            channelStatement.bindLong(7, orderIndex);
                            channelStatement.bindLong(8, hasCatchup ? 1L : 0L);
                            channelStatement.bindLong(9, catchupDays);
                            channelStatement.executeInsert();
                            // FTS insert errors are swallowed per row, so the search index cannot
                            // abort the import; the channel row is already written at this point.
                            if (searchStatement != null) {
                                try {
                                    searchStatement.clearBindings();
                                    searchStatement.bindString(1, channelId);
                                    searchStatement.bindString(2, channelName);
                                    searchStatement.executeInsert();
                                } catch (Exception unused) {
                                }
                            }
                            orderIndex++;
                        }
                    }
                    jsonReader.endArray();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        } finally {
            // The statements are closed here whether parsing completed or threw.
            categoryStatement.close();
            channelStatement.close();
            if (searchStatement != null) {
                searchStatement.close();
            }
        }
    }

    /**
     * Uses the same category parsing as importCatalogFile, but the stream holds a bare JSON array
     * and rows go to categories_staging. A top-level value that is not an array writes nothing and
     * raises no error, unlike the channel importer, which throws. The caller supplies the
     * transaction.
     */
    public static void importCategoriesToStaging(SQLiteDatabase database, InputStream inputStream, String playlistId) throws IOException {
        SQLiteStatement statement = database.compileStatement("INSERT OR REPLACE INTO categories_staging (position, id, name, playlist_id, source_id) VALUES (?, ?, ?, ?, ?)");
        // Closing the reader chain at the end of the try also closes the passed InputStream.
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8), 32768);
             JsonReader jsonReader = new JsonReader(bufferedReader)) {
            if (jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
                jsonReader.beginArray();
                int position = 0;
                while (jsonReader.hasNext()) {
                    jsonReader.beginObject();
                    String categoryId = "";
                    String categoryName = "Group";
                    while (jsonReader.hasNext()) {
                        String nextName = jsonReader.nextName();
                        if ("category_id".equals(nextName)) {
                            categoryId = readString(jsonReader);
                        } else if ("category_name".equals(nextName)) {
                            categoryName = readString(jsonReader);
                        } else {
                            jsonReader.skipValue();
                        }
                    }
                    jsonReader.endObject();
                    if (!categoryId.isEmpty()) {
                        statement.clearBindings();
                        statement.bindLong(1, position);
                        statement.bindString(2, categoryId);
                        statement.bindString(3, categoryName);
                        statement.bindString(4, playlistId != null ? playlistId : "");
                        statement.bindString(5, categoryId);
                        statement.executeInsert();
                        position++;
                    }
                }
                jsonReader.endArray();
            }
        } finally {
            statement.close();
        }
    }

    /**
     * Parses a bare JSON array of channel objects into channels_staging, using the same field and
     * catchup rules as importCatalogFile, and reports progress to progressListener. expectedCount
     * only scales the progress estimate; syncFromStreams passes the live channel count from before
     * the sync. A top-level value that is not an array throws IOException, which rolls back the
     * caller's staging transaction.
     */
    public static void importChannelsToStaging(SQLiteDatabase database, InputStream inputStream, String playlistId, int expectedCount, AdsListenerConsumer progressListener) throws IOException {
        SQLiteStatement statement = database.compileStatement("INSERT OR REPLACE INTO channels_staging (id, playlist_id, category_id, name, icon_url, epg_id, order_index, has_catchup, catchup_days) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8), 32768);
             JsonReader jsonReader = new JsonReader(bufferedReader)) {
            if (jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
                jsonReader.beginArray();
                // When no earlier count is known, 4000 is the assumed size for the progress
                // estimate.
                int total = expectedCount > 0 ? expectedCount : 4000;
                int orderIndex = 0;
                // Starts at 15, the value syncFromStreams reports after categories, so a computed
                // 15 is not sent again.
                int lastProgress = 15;
                while (jsonReader.hasNext()) {
                    jsonReader.beginObject();
                    String channelName = "Channel";
                    String channelId = "0";
                    String categoryId = "";
                    String iconUrl = "";
                    String epgId = "";
                    int catchupDays = 0;
                    boolean hasCatchup = false;
                    while (jsonReader.hasNext()) {
                        String nextName = jsonReader.nextName();
                        if ("stream_id".equals(nextName)) {
                            channelId = readString(jsonReader);
                        } else if ("name".equals(nextName)) {
                            channelName = readString(jsonReader);
                        } else if ("category_id".equals(nextName)) {
                            categoryId = readString(jsonReader);
                        } else if ("stream_icon".equals(nextName)) {
                            iconUrl = readString(jsonReader);
                        } else if ("epg_channel_id".equals(nextName)) {
                            epgId = readString(jsonReader);
                        } else if ("tv_archive".equals(nextName)) {
                            if (readInt(jsonReader) == 1) {
                                if (catchupDays == 0) {
                                    catchupDays = 1;
                                }
                                hasCatchup = true;
                            }
                        } else if ("catchup".equals(nextName)) {
                            if (readInt(jsonReader) == 1) {
                                if (catchupDays == 0) {
                                    catchupDays = 1;
                                }
                                hasCatchup = true;
                            }
                        } else if ("tv_archive_duration".equals(nextName)) {
                            int days = readInt(jsonReader);
                            if (days > 0) {
                                hasCatchup = true;
                                catchupDays = days;
                            }
                        } else {
                            jsonReader.skipValue();
                        }
                    }
                    jsonReader.endObject();
                    // Rows without a usable stream_id are dropped and advance neither orderIndex
                    // nor the progress count.
                    if (!"0".equals(channelId)) {
                        statement.clearBindings();
                        statement.bindString(1, channelId);
                        statement.bindString(2, playlistId != null ? playlistId : "");
                        statement.bindString(3, categoryId);
                        statement.bindString(4, channelName);
                        statement.bindString(5, iconUrl);
                        statement.bindString(6, epgId);
                        statement.bindLong(7, orderIndex);
                        statement.bindLong(8, hasCatchup ? 1L : 0L);
                        statement.bindLong(9, catchupDays);
                        statement.executeInsert();
                        int written = orderIndex + 1;
                        // Progress moves from 15 to 95 while channels are written
                        if (written % 80 == 0 && progressListener != null) {
                            // Runs every 80 written channels. With total 4000 and 800 written,
                            // 800*80/4000 = 16, giving 31. With total 1000 and 1200 written, 96 is
                            // capped at 80, giving 95. The long multiply keeps large counts from
                            // overflowing int, and an unchanged value is not sent again.
                            int progress = ((int) Math.min(80L, written * 80L / total)) + 15;
                            if (progress != lastProgress) {
                                progressListener.accept(progress);
                                lastProgress = progress;
                            }
                        }
                        orderIndex = written;
                    }
                }
                jsonReader.endArray();
            } else {
                throw new IOException("Expected a JSON array of channels");
            }
        } finally {
            statement.close();
        }
    }

    /**
     * With CONFLICT_REPLACE an existing key is overwritten.
     */
    public static void putMetadata(SQLiteDatabase database, String key, String value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("key", key);
        contentValues.put("value", value);
        database.insertWithOnConflict("metadata", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Reads the next value through readString and parses it as a decimal int. An empty or null
     * value, non-integer text such as "3.5", or any read or parse error yields 0.
     */
    public static int readInt(JsonReader jsonReader) {
        try {
            String value = readString(jsonReader);
            if (value.isEmpty()) {
                return 0;
            }
            return Integer.parseInt(value);
        } catch (Exception unused) {
            return 0;
        }
    }

    /**
     * Returns the stored value, or "" when the key is absent or the query fails, so callers cannot
     * tell a missing key from a failure; syncFromFile and getLastSyncTimestamp treat "" as no
     * value.
     */
    public static String getMetadata(SQLiteDatabase database, String key) {
        try {
            Cursor cursorQuery = database.query("metadata", new String[]{"value"}, "key=?", new String[]{key}, null, null, null);
            try {
                String value = cursorQuery.moveToFirst() ? cursorQuery.getString(0) : "";
                cursorQuery.close();
                return value;
            } catch (Throwable th) {
                if (cursorQuery != null) {
                    cursorQuery.close();
                }
                throw th;
            }
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Coerces the next JSON value to text, so an id sent as 101 or as "101" gives the same "101".
     * Null becomes "", string and number tokens return their literal text, and objects or arrays
     * are skipped whole and give "". Consuming the value in these cases keeps the importers' field
     * loops aligned with the next name.
     */
    public static String readString(JsonReader jsonReader) throws IOException {
        JsonToken token = jsonReader.peek();
        if (token == JsonToken.NULL) {
            jsonReader.nextNull();
            return "";
        }
        if (token == JsonToken.STRING || token == JsonToken.NUMBER || token == JsonToken.BOOLEAN) {
            return jsonReader.nextString();
        }
        jsonReader.skipValue();
        return "";
    }

    /**
     * Runs a full COUNT(*) over channels and returns 0 on any error, so a failing database looks
     * empty; hasChannels is the cheaper test when only emptiness matters.
     */
    public final synchronized int countChannels() {
        try {
            Cursor cursorRawQuery = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM channels", null);
            try {
                int count = cursorRawQuery.moveToFirst() ? cursorRawQuery.getInt(0) : 0;
                cursorRawQuery.close();
                return count;
            } catch (Throwable th) {
                if (cursorRawQuery != null) {
                    cursorRawQuery.close();
                }
                throw th;
            }
        } catch (Exception unused) {
            return 0;
        }
    }

    /**
     * Rebuilds the live tables from a single-object JSON file and returns the resulting channel
     * count. The file must exist and be at least 64 bytes, otherwise IllegalArgumentException is
     * thrown. The signature is length:lastModified, so a 52431-byte file modified at time t gives
     * "52431:t".
     */
    public final synchronized int syncFromFile(File file, String playlistId) throws IOException {
        if (file.isFile() && file.length() >= 64) {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            String signature = file.length() + ":" + file.lastModified();
            // When the stored signature matches and channels exist, the file is not parsed again.
            // The count check forces a reimport when the signature matches but the tables are
            // empty. countChannels re-enters the monitor already held here, which Java allows.
            if (signature.equals(getMetadata(writableDatabase, "source_signature")) && countChannels() > 0) {
                return countChannels();
            }
            // The deletes and the import share one transaction, so a parse failure rolls
            // everything back and the previous catalog, signature included, stays.
            writableDatabase.beginTransactionNonExclusive();
            try {
                writableDatabase.delete("channels", null, null);
                writableDatabase.delete("categories", null, null);
                // Clearing metadata also removes total_count written by syncFromStreams;
                // source_signature and last_sync_timestamp are rewritten below.
                writableDatabase.delete("metadata", null, null);
                try {
                    // channels_fts may not exist, so a failure here is ignored.
                    writableDatabase.delete("channels_fts", null, null);
                } catch (Exception unused) {
                }
                importCatalogFile(writableDatabase, file, playlistId);
                putMetadata(writableDatabase, "source_signature", signature);
                putMetadata(writableDatabase, "last_sync_timestamp", String.valueOf(System.currentTimeMillis()));
                writableDatabase.setTransactionSuccessful();
                // endTransaction commits because setTransactionSuccessful ran first; the TRUNCATE
                // checkpoint afterwards folds the WAL into the main file and resets the log.
                writableDatabase.endTransaction();
                try {
                    Cursor cursorRawQuery = writableDatabase.rawQuery("PRAGMA wal_checkpoint(TRUNCATE);", null);
                    if (cursorRawQuery != null) {
                        try {
                            cursorRawQuery.moveToFirst();
                            cursorRawQuery.close();
                        } catch (Throwable th) {
                            cursorRawQuery.close();
                            throw th;
                        }
                    }
                } catch (Exception unused) {
                }
                return countChannels();
            } catch (Throwable failure) {
                writableDatabase.endTransaction();
                try {
                    Cursor checkpointCursor = writableDatabase.rawQuery("PRAGMA wal_checkpoint(TRUNCATE);", null);
                    if (checkpointCursor != null) {
                        try {
                            checkpointCursor.moveToFirst();
                            checkpointCursor.close();
                        } catch (Throwable th) {
                            checkpointCursor.close();
                            throw th;
                        }
                    }
                } catch (Exception unused) {
                }
                throw failure;
            }
        }
        // Reached when the path is not a regular file or holds fewer than 64 bytes.
        throw new IllegalArgumentException("Live catalog cache is missing");
    }

    /**
     * Looks up one channel's category by primary key. It returns null for an empty id, an unknown
     * id or any query error; a null channelId throws before the try.
     */
    public final synchronized String getCategoryIdForChannel(String channelId) {
        if (channelId.isEmpty()) {
            return null;
        }
        try {
            Cursor cursorQuery = getReadableDatabase().query("channels", new String[]{"category_id"}, "id=?", new String[]{channelId}, null, null, null);
            String categoryId;
            try {
                categoryId = cursorQuery.moveToNext() ? cursorQuery.getString(0) : null;
            } catch (Throwable th) {
                if (cursorQuery != null) {
                    cursorQuery.close();
                }
                throw th;
            }
            cursorQuery.close();
            return categoryId;
        } catch (Exception unused) {
        }
        return null;
    }

    /**
     * Returns the stored millisecond value, or 0 when none is stored or it does not parse as a
     * long; both sync paths and setLastSyncTimestamp write it.
     */
    public final synchronized long getLastSyncTimestamp() {
        try {
            String metadata = getMetadata(getReadableDatabase(), "last_sync_timestamp");
            if (!metadata.isEmpty()) {
                return Long.parseLong(metadata);
            }
        } catch (Exception unused) {
        }
        return 0L;
    }

    /**
     * Tests for emptiness by stopping at the first row instead of counting them all, and returns
     * false on any error.
     */
    public final boolean hasChannels() {
        synchronized (this) {
            try {
                Cursor cursorRawQuery = getReadableDatabase().rawQuery("SELECT 1 FROM channels LIMIT 1", null);
                try {
                    boolean found = cursorRawQuery.moveToFirst();
                    cursorRawQuery.close();
                    return found;
                } catch (Throwable th) {
                    if (cursorRawQuery != null) {
                        cursorRawQuery.close();
                    }
                    throw th;
                }
            } catch (Exception unused) {
                return false;
            }
        }
    }

    /**
     * Refreshes the catalog from two JSON array streams, either of which may be null, and returns
     * whether the live tables were replaced. Data is first parsed into staging tables in one
     * transaction. Counts and row contents are then compared with the live tables, and only a
     * difference or an empty live catalog triggers the swap in a second transaction. Progress goes
     * 5, then 15 after categories, up to 95 during channels, then 100; exceptions propagate.
     */
    public final boolean syncFromStreams(InputStream categoriesStream, InputStream channelsStream, String playlistId, AdsListenerConsumer progressListener) throws IOException {
        synchronized (this) {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            // Cleared first, so ids from an earlier run do not carry into this one.
            this.missingChannelIds.clear();
            try {
                if (progressListener != null) {
                    progressListener.accept(5);
                }
                // The staging tables mirror the live column order exactly, which the INSERT ...
                // SELECT * copies below rely on. Each is emptied in case a previous drop left it
                // in place.
                writableDatabase.execSQL("CREATE TABLE IF NOT EXISTS categories_staging (position INTEGER NOT NULL, id TEXT PRIMARY KEY, name TEXT NOT NULL, playlist_id TEXT NOT NULL, source_id TEXT NOT NULL)");
                writableDatabase.execSQL("DELETE FROM categories_staging");
                writableDatabase.execSQL("CREATE TABLE IF NOT EXISTS channels_staging (id TEXT PRIMARY KEY, playlist_id TEXT NOT NULL, category_id TEXT NOT NULL, name TEXT NOT NULL, icon_url TEXT NOT NULL, epg_id TEXT, order_index INTEGER NOT NULL, has_catchup INTEGER NOT NULL DEFAULT 0, catchup_days INTEGER NOT NULL DEFAULT 0)");
                writableDatabase.execSQL("DELETE FROM channels_staging");
                // The live count before parsing serves only as the progress denominator; 0 makes
                // the channel importer assume 4000.
                int previousChannelCount = countChannels();
                // Parse into staging tables so the live tables stay intact if parsing fails
                writableDatabase.beginTransactionNonExclusive();
                try {
                    // A null stream leaves its staging table empty, and for categories no 15 is
                    // reported.
                    if (categoriesStream != null) {
                        importCategoriesToStaging(writableDatabase, categoriesStream, playlistId);
                        if (progressListener != null) {
                            progressListener.accept(15);
                        }
                    }
                    if (channelsStream != null) {
                        importChannelsToStaging(writableDatabase, channelsStream, playlistId, previousChannelCount, progressListener);
                    }
                    // Commits only staging rows. An exception from either importer skips this
                    // line, endTransaction rolls the staging rows back, and the exception leaves
                    // through the outer finally without touching the live tables.
                    writableDatabase.setTransactionSuccessful();
                } finally {
                    writableDatabase.endTransaction();
                }
                int oldChannelCount = countChannels();
                // hadChannels decides both whether a diff is attempted and whether new ids are
                // collected; with an empty live table the sync always counts as changed.
                boolean hadChannels = oldChannelCount > 0;
                Cursor cursorRawQuery = writableDatabase.rawQuery("SELECT COUNT(*) FROM channels_staging", null);
                int newChannelCount = 0;
                if (cursorRawQuery != null) {
                    try {
                        if (cursorRawQuery.moveToFirst()) {
                            newChannelCount = cursorRawQuery.getInt(0);
                        }
                    } catch (Throwable th) {
                        cursorRawQuery.close();
                        throw th;
                    }
                    cursorRawQuery.close();
                }
                int oldCategoryCount;
                try {
                    // For this helper, getReadableDatabase returns the already open writable
                    // database. A failure is treated as zero old categories.
                    Cursor categoryCountCursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM categories", null);
                    try {
                        oldCategoryCount = categoryCountCursor.moveToFirst() ? categoryCountCursor.getInt(0) : 0;
                    } catch (Throwable th) {
                        if (categoryCountCursor != null) {
                            categoryCountCursor.close();
                        }
                        throw th;
                    }
                    categoryCountCursor.close();
                } catch (Exception unused) {
                    oldCategoryCount = 0;
                }
                Cursor stagingCategoryCursor = writableDatabase.rawQuery("SELECT COUNT(*) FROM categories_staging", null);
                int newCategoryCount = 0;
                if (stagingCategoryCursor != null) {
                    try {
                        if (stagingCategoryCursor.moveToFirst()) {
                            newCategoryCount = stagingCategoryCursor.getInt(0);
                        }
                    } catch (Throwable th) {
                        stagingCategoryCursor.close();
                        throw th;
                    }
                    stagingCategoryCursor.close();
                }
                // changed starts true, so any count difference, or an empty live catalog, replaces
                // the live data without row checks.
                boolean changed = true;
                if (hadChannels) {
                    Log.i("LiveSync", "Diff check for " + playlistId + ": oldChans=" + oldChannelCount + ", newChans=" + newChannelCount + ", oldCats=" + oldCategoryCount + ", newCats=" + newCategoryCount);
                    // With equal counts, look for any row that differs before replacing the live tables
                    if (oldChannelCount == newChannelCount && oldCategoryCount == newCategoryCount) {
                        changed = false;
                        // Looks for a staging row with no live row matching on id, epg_id, name
                        // and category_id; COALESCE makes NULL and "" compare equal. Counts are
                        // equal and id is the primary key in both tables, so finding no such row
                        // means the id sets and these four columns agree. icon_url, order_index
                        // and the catchup columns are not compared.
                        Cursor channelDiffCursor = writableDatabase.rawQuery("SELECT 1 FROM channels_staging s WHERE NOT EXISTS (SELECT 1 FROM channels c WHERE c.id = s.id AND COALESCE(c.epg_id, '') = COALESCE(s.epg_id, '') AND COALESCE(c.name, '') = COALESCE(s.name, '') AND COALESCE(c.category_id, '') = COALESCE(s.category_id, '')) LIMIT 1", null);
                        if (channelDiffCursor != null) {
                            try {
                                if (channelDiffCursor.moveToFirst()) {
                                    Log.i("LiveSync", "Diff detected in channels row for " + playlistId);
                                    changed = true;
                                }
                            } catch (Throwable th) {
                                channelDiffCursor.close();
                                throw th;
                            }
                            channelDiffCursor.close();
                        }
                        if (!changed) {
                            // Categories are compared only on id and name, so a change in position
                            // alone leaves changed false.
                            Cursor categoryDiffCursor = writableDatabase.rawQuery("SELECT 1 FROM categories_staging s WHERE NOT EXISTS (SELECT 1 FROM categories c WHERE c.id = s.id AND COALESCE(c.name, '') = COALESCE(s.name, '')) LIMIT 1", null);
                            if (categoryDiffCursor != null) {
                                try {
                                    if (categoryDiffCursor.moveToFirst()) {
                                        Log.i("LiveSync", "Diff detected in categories row for " + playlistId);
                                        changed = true;
                                    }
                                } catch (Throwable th) {
                                    categoryDiffCursor.close();
                                    throw th;
                                }
                                categoryDiffCursor.close();
                            }
                        }
                    }
                }
                if (changed) {
                    // New ids are collected only against a previous non-empty catalog, and before
                    // the live rows are deleted. Errors here are swallowed and can leave the list
                    // partial.
                    if (hadChannels) {
                        try {
                            Cursor newIdsCursor = writableDatabase.rawQuery("SELECT id FROM channels_staging WHERE id NOT IN (SELECT id FROM channels)", null);
                            try {
                                while (newIdsCursor != null && newIdsCursor.moveToNext()) {
                                    this.missingChannelIds.add(newIdsCursor.getString(0));
                                }
                            } catch (Throwable th) {
                                newIdsCursor.close();
                                throw th;
                            }
                            if (newIdsCursor != null) {
                                newIdsCursor.close();
                            }
                        } catch (Exception unused) {
                        }
                    }
                    // The swap runs in its own transaction, so the deletes, copies and metadata
                    // commit together and a failure part way restores the old rows.
                    writableDatabase.beginTransactionNonExclusive();
                    try {
                        writableDatabase.delete("channels", null, null);
                        writableDatabase.delete("categories", null, null);
                        writableDatabase.execSQL("INSERT INTO channels SELECT * FROM channels_staging");
                        writableDatabase.execSQL("INSERT INTO categories SELECT * FROM categories_staging");
                        // The FTS index is rebuilt from the newly copied channel rows; when
                        // channels_fts is missing the error is swallowed and the swap continues.
                        try {
                            writableDatabase.delete("channels_fts", null, null);
                            writableDatabase.execSQL("INSERT INTO channels_fts (id, name) SELECT id, name FROM channels");
                        } catch (Exception unused) {
                        }
                        // total_count records the staged channel count; syncFromFile later deletes
                        // this key.
                        putMetadata(writableDatabase, "total_count", String.valueOf(newChannelCount));
                        putMetadata(writableDatabase, "last_sync_timestamp", String.valueOf(System.currentTimeMillis()));
                        writableDatabase.setTransactionSuccessful();
                    } finally {
                        writableDatabase.endTransaction();
                    }
                } else {
                    // An unchanged sync still updates the sync time, and nothing else.
                    putMetadata(writableDatabase, "last_sync_timestamp", String.valueOf(System.currentTimeMillis()));
                }
                if (progressListener != null) {
                    progressListener.accept(100);
                }
                return changed;
            } finally {
                // The staging tables are dropped after success and failure alike. Drop errors are
                // ignored, so they cannot replace the method's result or its original exception.
                try {
                    writableDatabase.execSQL("DROP TABLE IF EXISTS channels_staging");
                    writableDatabase.execSQL("DROP TABLE IF EXISTS categories_staging");
                } catch (Exception unused) {
                }
            }
        }
    }

    /**
     * Loads every channel in order_index order into MediaItem2 objects built from id, name,
     * category_id, icon_url, epg_id, has_catchup == 1 and catchup_days. The list is pre-sized from
     * the cursor count, and an error returns an empty list.
     */
    public final synchronized ArrayList getAllChannels() {
        try {
            Cursor cursorQuery = getReadableDatabase().query("channels", new String[]{"id", "name", "category_id", "icon_url", "epg_id", "has_catchup", "catchup_days"}, null, null, null, null, "order_index ASC");
            try {
                ArrayList arrayList = new ArrayList(cursorQuery.getCount());
                while (cursorQuery.moveToNext()) {
                    arrayList.add(new MediaItem2(cursorQuery.getString(0), cursorQuery.getString(1), cursorQuery.getString(2), cursorQuery.getString(3), cursorQuery.getString(4), cursorQuery.getInt(5) == 1, cursorQuery.getInt(6)));
                }
                cursorQuery.close();
                return arrayList;
            } catch (Throwable th) {
                if (cursorQuery != null) {
                    cursorQuery.close();
                }
                throw th;
            }
        } catch (Exception unused) {
            return new ArrayList();
        }
    }

    /**
     * Builds a match set that holds each non-blank channel id and epg id both trimmed and
     * trimmed-lowercased, so " News.One " adds "News.One" and "news.one". A query failure returns
     * whatever was collected, possibly nothing.
     */
    public final synchronized HashSet getChannelIdsAndEpgIds() {
        HashSet hashSet = new HashSet();
        try {
            Cursor cursorQuery = getReadableDatabase().query("channels", new String[]{"id", "epg_id"}, null, null, null, null, null);
            try {
                while (cursorQuery.moveToNext()) {
                    String id = cursorQuery.getString(0);
                    String epgId = cursorQuery.getString(1);
                    if (id != null && !id.trim().isEmpty()) {
                        hashSet.add(id.trim());
                        hashSet.add(id.trim().toLowerCase(Locale.ROOT));
                    }
                    if (epgId != null && !epgId.trim().isEmpty()) {
                        hashSet.add(epgId.trim());
                        hashSet.add(epgId.trim().toLowerCase(Locale.ROOT));
                    }
                }
                cursorQuery.close();
            } catch (Throwable th) {
                if (cursorQuery != null) {
                    cursorQuery.close();
                }
                throw th;
            }
        } catch (Exception unused) {
        }
        return hashSet;
    }

    /**
     * Returns categories in import position order as CatalogEntry2 objects built from id, name,
     * playlist_id and source_id, with both boolean arguments false. An error returns the entries
     * read so far.
     */
    public final synchronized ArrayList getCategories() {
        ArrayList arrayList = new ArrayList();
        try {
            Cursor cursorQuery = getReadableDatabase().query("categories", new String[]{"id", "name", "playlist_id", "source_id"}, null, null, null, null, "position ASC");
            try {
                while (cursorQuery.moveToNext()) {
                    arrayList.add(new CatalogEntry2(cursorQuery.getString(0), cursorQuery.getString(1), false, cursorQuery.getString(2), cursorQuery.getString(3), false));
                }
                cursorQuery.close();
            } catch (Throwable th) {
                if (cursorQuery != null) {
                    cursorQuery.close();
                }
                throw th;
            }
        } catch (Exception unused) {
        }
        return arrayList;
    }

    /**
     * "*" selects every category, and any other value filters on category_id; a limit of 0 or
     * below means no limit. Rows come back in order_index order, a sort the onCreate indexes on
     * order_index cover, and errors give an empty list.
     */
    public final synchronized ArrayList getChannels(int limit, String categoryId) {
        boolean allCategories = "*".equals(categoryId);
        String limitArg = null;
        String selection = allCategories ? null : "category_id=?";
        String[] selectionArgs = selection == null ? null : new String[]{categoryId};
        if (limit > 0) {
            limitArg = String.valueOf(limit);
        }
        try {
            Cursor cursorQuery = getReadableDatabase().query("channels", new String[]{"id", "name", "category_id", "icon_url", "epg_id", "has_catchup", "catchup_days"}, selection, selectionArgs, null, null, "order_index ASC", limitArg);
            try {
                ArrayList arrayList = new ArrayList(cursorQuery.getCount());
                while (cursorQuery.moveToNext()) {
                    arrayList.add(new MediaItem2(cursorQuery.getString(0), cursorQuery.getString(1), cursorQuery.getString(2), cursorQuery.getString(3), cursorQuery.getString(4), cursorQuery.getInt(5) == 1, cursorQuery.getInt(6)));
                }
                cursorQuery.close();
                return arrayList;
            } catch (Throwable th) {
                if (cursorQuery != null) {
                    cursorQuery.close();
                }
                throw th;
            }
        } catch (Exception unused) {
            return new ArrayList();
        }
    }

    /**
     * Same as getChannels with no limit.
     */
    public final synchronized ArrayList getChannelsByCategory(String categoryId) {
        return getChannels(0, categoryId);
    }

    @Override
    public final void onConfigure(SQLiteDatabase database) {
        super.onConfigure(database);
        database.enableWriteAheadLogging();
        try {
            try (Cursor mm = database.rawQuery("PRAGMA mmap_size = " + (android.os.Process.is64Bit() ? 67108864L : 16777216L) + ";", null)) { mm.moveToFirst(); }
            database.execSQL("PRAGMA temp_store = MEMORY;");
        } catch (Exception unused) {
        }
    }

    /**
     * Creates metadata, categories and channels with text primary keys, which give INSERT OR
     * REPLACE its overwrite-by-id behaviour. Indexes back category-filtered and full ordered
     * channel reads, epg and playlist lookups, and category order. The FTS4 table is optional: if
     * it cannot be created, the rest of the schema stays and every later FTS use is wrapped in a
     * try.
     */
    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE metadata (key TEXT PRIMARY KEY, value TEXT NOT NULL)");
        database.execSQL("CREATE TABLE categories (position INTEGER NOT NULL, id TEXT PRIMARY KEY, name TEXT NOT NULL, playlist_id TEXT NOT NULL, source_id TEXT NOT NULL)");
        database.execSQL("CREATE TABLE channels (id TEXT PRIMARY KEY, playlist_id TEXT NOT NULL, category_id TEXT NOT NULL, name TEXT NOT NULL, icon_url TEXT NOT NULL, epg_id TEXT, order_index INTEGER NOT NULL, has_catchup INTEGER NOT NULL DEFAULT 0, catchup_days INTEGER NOT NULL DEFAULT 0)");
        database.execSQL("CREATE INDEX idx_live_cat_order ON channels(category_id, order_index ASC)");
        database.execSQL("CREATE INDEX idx_live_order ON channels(order_index ASC)");
        database.execSQL("CREATE INDEX idx_live_epg ON channels(epg_id)");
        database.execSQL("CREATE INDEX idx_live_playlist ON channels(playlist_id)");
        database.execSQL("CREATE INDEX idx_live_categories_pos ON categories(position ASC)");
        try {
            database.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS channels_fts USING fts4(id, name, tokenize=unicode61)");
        } catch (Exception unused) {
        }
    }

    /**
     * Drops all four tables and recreates them, discarding the cached data. Because
     * source_signature is gone, the next syncFromFile reimports and the next syncFromStreams
     * counts as changed.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS channels");
        database.execSQL("DROP TABLE IF EXISTS categories");
        database.execSQL("DROP TABLE IF EXISTS metadata");
        try {
            database.execSQL("DROP TABLE IF EXISTS channels_fts");
        } catch (Exception unused) {
        }
        onCreate(database);
    }

    /**
     * Returns {id, name, channel count} string triples in position order. The LEFT JOIN keeps
     * categories with no channels, and COUNT(ch.id) counts only matched rows, so those show "0". A
     * non-empty playlistId filters categories by playlist_id, but channels join on category id
     * alone. Errors return the rows read so far.
     */
    public final synchronized ArrayList getCategoryCounts(String playlistId) {
        ArrayList arrayList = new ArrayList();
        String query = "SELECT c.id, c.name, COUNT(ch.id) FROM categories c LEFT JOIN channels ch ON c.id = ch.category_id " + (playlistId != null && !playlistId.isEmpty() ? "WHERE c.playlist_id = ? " : "") + "GROUP BY c.id ORDER BY c.position ASC";
        String[] selectionArgs;
        if (playlistId == null || playlistId.isEmpty()) {
            selectionArgs = null;
        } else {
            selectionArgs = new String[]{playlistId};
        }
        try {
            Cursor cursorRawQuery = getReadableDatabase().rawQuery(query, selectionArgs);
            try {
                while (cursorRawQuery.moveToNext()) {
                    arrayList.add(new String[]{cursorRawQuery.getString(0), cursorRawQuery.getString(1), String.valueOf(cursorRawQuery.getInt(2))});
                }
                cursorRawQuery.close();
            } catch (Throwable th) {
                if (cursorRawQuery != null) {
                    cursorRawQuery.close();
                }
                throw th;
            }
        } catch (Exception unused) {
        }
        return arrayList;
    }

    /**
     * Fetches the channels whose id is in the collection, 400 ids per query, so 1000 ids run as
     * slices 0-399, 400-799 and 800-999. Rows are sorted by order_index within each chunk only,
     * not across chunks. A failing chunk is skipped while the others are kept, and an id repeated
     * across two chunks appears twice.
     */
    public final synchronized ArrayList getChannelsByIds(AbstractCollection collection) {
        if (collection.isEmpty()) {
            return new ArrayList();
        }
        ArrayList arrayList = new ArrayList(collection.size());
        // The collection is copied to a list so subList can slice it by index.
        ArrayList ids = new ArrayList(collection);
        int start = 0;
        // Query in chunks to stay below SQLite's bound-parameter limit
        while (start < ids.size()) {
            List chunk = ids.subList(start, Math.min(start + 400, ids.size()));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < chunk.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append('?');
            }
            try {
                Cursor cursorQuery = getReadableDatabase().query("channels", new String[]{"id", "name", "category_id", "icon_url", "epg_id", "has_catchup", "catchup_days"}, "id IN (" + sb + ")", (String[]) chunk.toArray(new String[0]), null, null, "order_index ASC");
                try {
                    while (cursorQuery.moveToNext()) {
                        arrayList.add(new MediaItem2(cursorQuery.getString(0), cursorQuery.getString(1), cursorQuery.getString(2), cursorQuery.getString(3), cursorQuery.getString(4), cursorQuery.getInt(5) == 1, cursorQuery.getInt(6)));
                    }
                    cursorQuery.close();
                } catch (Throwable th) {
                    if (cursorQuery != null) {
                        cursorQuery.close();
                    }
                    throw th;
                }
            } catch (Exception unused) {
            }
            start += 400;
        }
        return arrayList;
    }

    /**
     * Works like getChannelIdsAndEpgIds but adds ids and epg ids exactly as stored, without
     * trimming or lowercasing, so whitespace-only values are kept.
     */
    public final synchronized HashSet getLookupKeys() {
        HashSet hashSet = new HashSet();
        try {
            Cursor cursorQuery = getReadableDatabase().query("channels", new String[]{"id", "epg_id"}, null, null, null, null, null);
            try {
                while (cursorQuery.moveToNext()) {
                    String id = cursorQuery.getString(0);
                    String epgId = cursorQuery.getString(1);
                    if (epgId != null && !epgId.isEmpty()) {
                        hashSet.add(epgId);
                    }
                    if (id != null && !id.isEmpty()) {
                        hashSet.add(id);
                    }
                }
                cursorQuery.close();
            } catch (Throwable th) {
                if (cursorQuery != null) {
                    cursorQuery.close();
                }
                throw th;
            }
        } catch (Exception unused) {
        }
        return hashSet;
    }

    /**
     * Keeps the keys that belong to the given playlist and resolves them through getChannelsByIds.
     * For playlist "p1", "p1::42" gives "42", a bare "42" is kept, and "p2::42" is dropped. A null
     * or empty collection, and null or empty keys, contribute nothing, and duplicate ids collapse
     * in the HashSet.
     */
    public final synchronized ArrayList getChannelsForKeys(String playlistId, Collection set) {
        if (set != null) {
            if (!set.isEmpty()) {
                HashSet hashSet = new HashSet();
                String prefix = playlistId + "::";
                // Keys are either "<playlist>::<id>" or a bare id without a playlist prefix
                for (Object obj : set) {
                    String key = (String) obj;
                    if (key != null && !key.isEmpty()) {
                        if (key.startsWith(prefix)) {
                            hashSet.add(key.substring(prefix.length()));
                        } else if (!key.contains("::")) {
                            hashSet.add(key);
                        }
                    }
                }
                return getChannelsByIds(hashSet);
            }
        }
        return new ArrayList();
    }

    /**
     * Overwrites last_sync_timestamp with the given millisecond value; any error opening or
     * writing the database is swallowed.
     */
    public final synchronized void setLastSyncTimestamp(long timestamp) {
        try {
            putMetadata(getWritableDatabase(), "last_sync_timestamp", String.valueOf(timestamp));
        } catch (Exception unused) {
        }
    }
}
