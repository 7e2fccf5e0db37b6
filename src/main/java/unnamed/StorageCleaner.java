/*
 * Frees app storage on one background thread: scheduleCleanup queues at most one pass at a time
 * and skips it while PlaylistUpdater.updating is set, and cleanStorage deletes stale update files,
 * legacy databases and redundant JSON catalogs, truncates database write-ahead logs, trims two
 * image caches and returns byte totals in a CleanupStats. Each of the six steps sits in its own
 * try block, so a failure is logged and the remaining steps still run.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class StorageCleaner {

    /**
     * One worker thread, so queued cleanups run one after another and never overlap.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final AtomicBoolean running = new AtomicBoolean(false);

    public static void scheduleCleanup(Context context) {
        // Only the caller that flips the flag from false to true queues work; while it is set,
        // other calls return at once.
        if (running.compareAndSet(false, true)) {
            if (PlaylistUpdater.updating) {
                // The flag is cleared so a later call can schedule once the playlist update is
                // over.
                running.set(false);
                return;
            }
            // The application context is queued because the task outlives the caller.
            Context appContext = context.getApplicationContext();
            executor.execute(new RunnableDispatcher(appContext, (byte) 25));
        }
    }

    /**
     * A null context skips every step and returns a CleanupStats of all zeros.
     */
    public static CleanupStats cleanStorage(Context context) {
        long updatesBytesDeleted = 0L;
        long legacyDbBytesDeleted = 0L;
        long jsonBytesDeleted = 0L;
        long postersBytesDeleted = 0L;
        long walTruncatedBytes = 0L;
        int dbCount = 0;

        if (context != null) {
            // 1. Cleanup updates folder
            try {
                // Every entry directly in cache/updates is removed, whatever its name.
                File updatesDir = new File(context.getCacheDir(), "updates");
                if (updatesDir.isDirectory()) {
                    File[] updateFiles = updatesDir.listFiles();
                    if (updateFiles != null) {
                        for (File f : updateFiles) {
                            // Length is read before deleting, since a deleted file reports 0, and
                            // only successful deletes count; a non-empty subdirectory fails to
                            // delete and stays.
                            long len = f.length();
                            if (f.delete()) {
                                updatesBytesDeleted += len;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.w("StorageHygiene", "Failed cleaning updates: " + e.getMessage());
            }

            // 2. Cleanup legacy databases
            try {
                // The parent of a path for any database name is the databases directory; the file
                // itself need not exist.
                File dummyDbPath = context.getDatabasePath("dummy");
                File dbDir = dummyDbPath.getParentFile();
                if (dbDir != null && dbDir.isDirectory()) {
                    // Main files and their -wal, -shm and -journal companions are listed
                    // separately because each is a file of its own.
                    String[] legacyDbs = {
                            "epg.db", "epg.db-wal", "epg.db-shm",
                            "movie_catalog.db", "movie_catalog.db-wal", "movie_catalog.db-shm", "movie_catalog.db-journal",
                            "movie_catalog_default.db", "movie_catalog_default.db-journal"
                    };
                    for (String dbName : legacyDbs) {
                        File dbFile = new File(dbDir, dbName);
                        // Absent names are skipped and add nothing.
                        if (dbFile.exists()) {
                            long len = dbFile.length();
                            if (dbFile.delete()) {
                                legacyDbBytesDeleted += len;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.w("StorageHygiene", "Failed cleaning legacy databases: " + e.getMessage());
            }

            // 3. Cleanup redundant JSON catalog files
            try {
                File filesDir = context.getFilesDir();
                if (filesDir != null && filesDir.isDirectory()) {
                    // These fixed names are deleted unconditionally, with no database check.
                    String[] legacyJsons = {
                            "movie-catalog.json", "movie-catalog-default.json",
                            "series-catalog.json", "series-catalog-default.json",
                            "live-catalog.json", "live-catalog-default.json"
                    };
                    for (String jsonName : legacyJsons) {
                        File jsonFile = new File(filesDir, jsonName);
                        if (jsonFile.exists()) {
                            long len = jsonFile.length();
                            if (jsonFile.delete()) {
                                jsonBytesDeleted += len;
                            }
                        }
                    }

                    // Per-profile catalogs go only when their database already exceeds 64 KiB
                    // (65536 bytes), so a missing or near-empty database keeps its JSON.
                    File dummyDbPath = context.getDatabasePath("dummy");
                    File dbDir = dummyDbPath.getParentFile();
                    File[] jsonFiles = filesDir.listFiles();
                    // Without a file listing or a databases directory the per-profile scan is
                    // skipped.
                    if (jsonFiles != null && dbDir != null) {
                        for (File f : jsonFiles) {
                            String name = f.getName();
                            if (name.startsWith("movie-catalog-") && name.endsWith(".json")) {
                                // 14 is the length of "movie-catalog-" and 5 of ".json", so
                                // movie-catalog-kids.json gives profile kids and is checked
                                // against movie_catalog_kids.db.
                                String profile = name.substring(14, name.length() - 5);
                                File checkDb = new File(dbDir, "movie_catalog_" + profile + ".db");
                                if (checkDb.exists() && checkDb.length() > 65536L) {
                                    long len = f.length();
                                    if (f.delete()) {
                                        jsonBytesDeleted += len;
                                    }
                                }
                            } else if (name.startsWith("series-catalog-") && name.endsWith(".json")) {
                                // 15 is the length of "series-catalog-".
                                String profile = name.substring(15, name.length() - 5);
                                File checkDb = new File(dbDir, "series_catalog_" + profile + ".db");
                                if (checkDb.exists() && checkDb.length() > 65536L) {
                                    long len = f.length();
                                    if (f.delete()) {
                                        jsonBytesDeleted += len;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.w("StorageHygiene", "Failed cleaning redundant JSON: " + e.getMessage());
            }

            // 4. Run WAL checkpoint TRUNCATE on databases
            try {
                File dummyDbPath = context.getDatabasePath("dummy");
                File dbDir = dummyDbPath.getParentFile();
                if (dbDir != null && dbDir.isDirectory()) {
                    // CatalogFileFilter kind 5 decides which files in the directory are treated as
                    // databases.
                    File[] dbFiles = dbDir.listFiles(new CatalogFileFilter((byte) 5));
                    if (dbFiles != null) {
                        for (File dbFile : dbFiles) {
                            File walFile = new File(dbDir, dbFile.getName() + "-wal");
                            // A missing WAL counts as 0 bytes, both before and after.
                            long walSizeBefore = walFile.exists() ? walFile.length() : 0L;
                            
                            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING | SQLiteDatabase.NO_LOCALIZED_COLLATORS)) {
                                // TRUNCATE checkpoints the log into the database and shrinks the
                                // -wal file to zero bytes; moveToFirst makes the query actually
                                // run.
                                try (Cursor cursor = db.rawQuery("PRAGMA wal_checkpoint(TRUNCATE);", null)) {
                                    if (cursor != null) {
                                        cursor.moveToFirst();
                                    }
                                }
                                // Counted only when opening and checkpointing both succeed.
                                dbCount++;
                            } catch (Exception ignored) {
                                // A database that fails to checkpoint is skipped and not counted
                            }
                            
                            long walSizeAfter = walFile.exists() ? walFile.length() : 0L;
                            // Only a shrink is added; a log that grew meanwhile adds nothing
                            // rather than a negative amount.
                            if (walSizeBefore > walSizeAfter) {
                                walTruncatedBytes += (walSizeBefore - walSizeAfter);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.w("StorageHygiene", "Failed checkpointing databases: " + e.getMessage());
            }

            // 5. Cleanup poster cache if it's over limits
            try {
                File postersDir = new File(context.getCacheDir(), "vod_posters");
                if (postersDir.isDirectory()) {
                    File[] posterFiles = postersDir.listFiles();
                    // An empty or unreadable directory is left alone.
                    if (posterFiles != null && posterFiles.length > 0) {
                        long totalSize = 0L;
                        for (File f : posterFiles) {
                            totalSize += f.length();
                        }
                        // Trimming starts only above 40 MiB and then deletes files in
                        // SortComparator kind 21 order, e.g. 50 MiB of posters is cut to 25 MiB or
                        // less unless deletes fail.
                        if (totalSize > 40L * 1024 * 1024) {
                            Arrays.sort(posterFiles, new SortComparator((byte) 21));
                            for (File f : posterFiles) {
                                // The limit is checked before each delete, so the loop stops as
                                // soon as the cache is at or under 25 MiB.
                                if (totalSize > 25L * 1024 * 1024) {
                                    long len = f.length();
                                    if (f.delete()) {
                                        // A failed delete leaves totalSize unchanged, so the loop
                                        // moves on to the next file.
                                        totalSize -= len;
                                        postersBytesDeleted += len;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.w("StorageHygiene", "Failed trimming poster cache: " + e.getMessage());
            }

            // 6. Cleanup cast avatar cache if it's over limits
            try {
                File avatarsDir = new File(context.getCacheDir(), "cast_avatars");
                if (avatarsDir.isDirectory()) {
                    File[] avatarFiles = avatarsDir.listFiles();
                    if (avatarFiles != null && avatarFiles.length > 0) {
                        long totalSize = 0L;
                        for (File f : avatarFiles) {
                            totalSize += f.length();
                        }
                        // Same trimming with a 20 MiB trigger, a 12 MiB target and SortComparator
                        // kind 22; freed avatar bytes are not reported in the stats.
                        if (totalSize > 20L * 1024 * 1024) {
                            Arrays.sort(avatarFiles, new SortComparator((byte) 22));
                            for (File f : avatarFiles) {
                                if (totalSize > 12L * 1024 * 1024) {
                                    long len = f.length();
                                    if (f.delete()) {
                                        totalSize -= len;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.w("StorageHygiene", "Failed trimming cast avatars: " + e.getMessage());
            }
        }

        CleanupStats result = new CleanupStats();
        result.updatesBytes = updatesBytesDeleted;
        result.legacyDbBytes = legacyDbBytesDeleted;
        result.jsonBytes = jsonBytesDeleted;
        result.postersBytes = postersBytesDeleted;
        result.walTruncatedBytes = walTruncatedBytes;
        // dbCount is the number of databases checkpointed, not deleted.
        result.dbCount = dbCount;
        return result;
    }
}
