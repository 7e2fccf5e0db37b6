/*
 * Stores an electronic programme guide in a per-source SQLite file and answers the guide queries
 * built on it. Programmes enter through importXmltv, which streams an XMLTV document and tags rows
 * 'provider', or through insertApiPrograms, which tags rows 'api'. Both replace rows on the
 * (channel_id, start) key, prune rows older than the history cutoff from getHistoryDays, and then
 * checkpoint the write-ahead log. Readers match channel ids case-insensitively, drop ten-hour
 * blocks that enclose shorter programmes, and return EpgProgramItem lists, now/next Pair values or
 * two-hour RowPrograms summaries, and the merge methods prefer providerName rows over apiName rows
 * at each start time.
 */
package com.pelvavex.app;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.pelvavex.app.EpgDatabase.EpgProgramItem;
import com.pelvavex.app.EpgDatabase.Pair;
import com.pelvavex.app.EpgDatabase.RowPrograms;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import unnamed.DateFormatSupplier;
import unnamed.EpgProgressReporter;
import unnamed.SortComparator;

/**
 * One helper owns one database file, and each method opens it through getReadableDatabase or
 * getWritableDatabase when called, so construction is the only setup step callers need.
 */
public final class EpgDatabase extends SQLiteOpenHelper {

    // =========================================================
    // Static fields
    // =========================================================

    public static final int[] MONTH_DAY_OFFSETS =
            {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    /**
     * Each thread gets its own formatter from DateFormatSupplier, because SimpleDateFormat keeps
     * parse state and must not be shared between threads; only parseXmltvTimeSlow reads it.
     */
    public static final ThreadLocal dateFormatHolder =
            ThreadLocal.withInitial(new DateFormatSupplier((byte) 0));

    // =========================================================
    // Fields
    // =========================================================

    public final Context appContext;

    // =========================================================
    // Constructor
    // =========================================================

    public EpgDatabase(Context context, String sourceId) {
        // The file name keeps the letters, digits, underscores and hyphens of sourceId and turns
        // every other character into an underscore, so "my src.1" becomes "epg-my_src_1.db"; ids
        // that differ only in replaced characters, such as "a.b" and "a b", share one file.
        super(context.getApplicationContext(),
              "epg-" + sourceId.replaceAll("[^A-Za-z0-9_-]", "_") + ".db",
              null, 1);
        // The application context is kept instead of the caller's context, so the helper never
        // holds on to a shorter-lived context; getHistoryDays reads its preferences through it.
        this.appContext = context.getApplicationContext();
        // Write-ahead logging lets the query methods read committed data while an import holds the
        // write transaction; checkpointWal folds the log back into the main file after each write
        // call.
        setWriteAheadLoggingEnabled(true);
    }

    // =========================================================
    // SQLiteOpenHelper overrides
    // =========================================================

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // The primary key (channel_id, start) is the key that INSERT OR REPLACE in both import
        // paths collides on, so a second programme with the same channel and start overwrites the
        // first; the key compares channel ids exactly, so "ABC" and "abc" are separate rows even
        // though every read matches them together.
        db.execSQL("CREATE TABLE programs(channel_id TEXT NOT NULL,start INTEGER NOT NULL,stop INTEGER NOT NULL,title TEXT NOT NULL,description TEXT NOT NULL,revision TEXT NOT NULL,PRIMARY KEY(channel_id,start))");
        // channel_id is indexed with NOCASE to match the 'channel_id=? COLLATE NOCASE' and IN
        // lookups of the read methods, with start ascending for their 'start ASC' ordering.
        db.execSQL("CREATE INDEX idx_epg_now_next ON programs(channel_id COLLATE NOCASE, start ASC, stop)");
        // Ordered by stop, this index serves the 'stop < ?' retention deletes and the 'stop >= ?'
        // delete at the start of importXmltv.
        db.execSQL("CREATE INDEX programs_stop ON programs(stop, revision)");
    }

    /**
     * Version 1 is the only schema version passed to the constructor, so no migration step is
     * defined.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public final void onConfigure(SQLiteDatabase db) {
        // onConfigure runs on every open before onCreate or onOpen, which matters for auto_vacuum:
        // SQLite only applies a new auto_vacuum mode to a file that has no tables yet, so it takes
        // effect when onCreate then builds the schema.
        super.onConfigure(db);
        try {
            db.execSQL("PRAGMA auto_vacuum = INCREMENTAL;");
            // The memory-map limit is 256 MiB in a 64-bit process and 32 MiB in a 32-bit one.
            final long mmapSize = android.os.Process.is64Bit() ? 268435456L : 33554432L;
            try (Cursor mm = db.rawQuery("PRAGMA mmap_size = " + mmapSize + ";", null)) { mm.moveToFirst(); }
            db.execSQL("PRAGMA synchronous = NORMAL;");
            db.execSQL("PRAGMA temp_store = MEMORY;");
            db.execSQL("PRAGMA cache_size = -8000;");
        } catch (Exception e) {
            // Best effort
        }
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        try {
            db.execSQL("PRAGMA synchronous = NORMAL;");
            db.execSQL("PRAGMA cache_size = -8000;");
        } catch (Exception e) {
            // Best effort
        }
    }

    // =========================================================
    // Import and maintenance
    // =========================================================

    public final long getRetentionCutoff() {
        // History cutoff in epoch seconds: with the default of 2 history days and a clock at
        // 1,000,000 s it is 1,000,000 - 172,800 = 827,200; rows whose stop lies before it are
        // deleted after each write.
        return System.currentTimeMillis() / 1000L - getHistoryDays(appContext) * 86400L;
    }

    /**
     * Streams XMLTV programme elements into the programs table, replacing current and
     * upcoming entries, and returns the number of programmes inserted. When a channel
     * filter is given, only matching channels are kept.
     */
    public final int importXmltv(InputStream in, Set<String> filterByNames,
            EpgProgressReporter reporter) throws IOException, org.xmlpull.v1.XmlPullParserException {

        SQLiteDatabase db = getWritableDatabase();

        // Channel names as given and lowercased.
        boolean filterActive = (filterByNames != null && !filterByNames.isEmpty());
        // Each filter name is stored as given and lowercased, and the lookup below tries the
        // channel id as given and then lowercased, so matching is effectively case-insensitive: a
        // filter entry "News 24" accepts ids "News 24", "news 24" and "NEWS 24". Null names are
        // skipped.
        Set<String> lowercaseNames = new HashSet<>();
        if (filterActive) {
            for (String name : filterByNames) {
                if (name != null) {
                    lowercaseNames.add(name);
                    lowercaseNames.add(name.toLowerCase(Locale.ROOT));
                }
            }
        }

        // The cutoff is taken once per import, so every programme in the document is judged
        // against the same bound.
        final long retentionCutoffSec = getRetentionCutoff();
        org.xmlpull.v1.XmlPullParser parser = android.util.Xml.newPullParser();
        try {
            // Doctype processing is turned off where the parser supports it; a parser that rejects
            // the feature throws, and parsing continues with its defaults.
            parser.setFeature(org.xmlpull.v1.XmlPullParser.FEATURE_PROCESS_DOCDECL, false);
        } catch (Exception e) { /* Ignored */ }
        // A null encoding lets the parser detect it from the stream or the XML declaration.
        parser.setInput(in, null);

        // These variables describe the programme element being read; currentChannelId is null
        // whenever no accepted programme is open, and the title and desc branches only act while
        // it is set.
        String currentChannelId = null;
        String currentTitle = "";
        String currentDescription = "";
        long currentStart = 0, currentStop = 0;
        int eventCount = 0;
        int insertedCount = 0;
        // channelAccepted and lastTrackedChannel cache the filter decision, so consecutive
        // programmes of one channel reuse the last answer; 300 programmes of one channel in a row
        // cost a single lookup.
        boolean channelAccepted = true;

        String lastTrackedChannel = null;

        // The loop begins at the current event, the start of the document on a fresh parser, and
        // advances with next() in its update step.
        int eventType = parser.getEventType();

        // Performance pragmas.
        try {
            // Durability syncs are switched off for the bulk load; the finally block restores
            // NORMAL whatever happens.
            db.execSQL("PRAGMA synchronous = OFF;");
        } catch (Exception e) { /* Best effort */ }

        // One statement is compiled and rebound for every programme, with the revision column
        // fixed to 'provider'.
        SQLiteStatement stmt = db.compileStatement(
                "INSERT OR REPLACE INTO programs(channel_id,start,stop,title,description,revision) VALUES(?,?,?,?,?,'provider')");
        db.beginTransaction();
        try {
            // Remove current and upcoming programmes before re-import.
            final long nowSec = System.currentTimeMillis() / 1000L;
            // Programmes that have not ended by now are deleted inside the same transaction as the
            // new rows, so readers keep seeing the old schedule until the first commit; finished
            // programmes stay and are only pruned by the retention delete at the end.
            db.delete("programs", "stop >= ?",
                    new String[]{String.valueOf(nowSec)});

            // Parse the XML document (streaming).
            for (; eventType != org.xmlpull.v1.XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                eventCount++;
                // Progress tick every 500 events.
                if (eventCount % 500 == 0) {
                    // The reporter ticks every 500 parser events here and every 200 inserts below,
                    // so it keeps ticking through long runs of skipped elements.
                    reporter.onTick();
                }

                if (eventType == org.xmlpull.v1.XmlPullParser.START_TAG &&
                        "programme".equals(parser.getName())) {

                    // A programme without a channel attribute leaves currentChannelId null and is
                    // skipped below; with no filter active every channel is accepted.
                    currentChannelId = parser.getAttributeValue(null, "channel");
                    if (currentChannelId != null) {
                        if (!filterActive) {
                            channelAccepted = true;
                        } else {
                            if (!currentChannelId.equals(lastTrackedChannel)) {
                                channelAccepted = lowercaseNames.contains(currentChannelId) ||
                                                 lowercaseNames.contains(currentChannelId.toLowerCase(Locale.ROOT));
                                lastTrackedChannel = currentChannelId;
                            }
                        }
                    }

                    if (currentChannelId == null || !channelAccepted) {
                        // Channel missing or not in filter — skip entire element without parsing children.
                        currentChannelId = null;
                        // The skipped element is consumed up to its matching END_TAG by depth
                        // counting, starting at 1 for the programme tag itself; the continue then
                        // lets the loop's next() step past that END_TAG, so the programme END_TAG
                        // branch never sees it. A self-closing programme has no children, and its
                        // END_TAG, reached next, inserts nothing because currentChannelId was
                        // cleared.
                        if (!parser.isEmptyElementTag()) {
                            int depth = 1;
                            while (depth > 0) {
                                eventType = parser.next();
                                // Truncated input ends the skip at END_DOCUMENT.
                                if (eventType == org.xmlpull.v1.XmlPullParser.END_DOCUMENT)
                                    break;
                                if (eventType == org.xmlpull.v1.XmlPullParser.START_TAG)
                                    depth++;
                                else if (eventType == org.xmlpull.v1.XmlPullParser.END_TAG)
                                    depth--;
                            }
                            // Breaking out instead of continuing avoids calling next() after the
                            // document has ended; the retention delete and commit below still run.
                            if (eventType == org.xmlpull.v1.XmlPullParser.END_DOCUMENT)
                                break;
                        }
                        continue;
                    }

                    // stop is read before start, so a programme that ended before the retention
                    // cutoff is dropped without reading start or its children; a missing or
                    // unparseable stop parses to 0, which is below the positive cutoff, so such
                    // programmes are skipped as well.
                    currentStop = parseXmltvTime(parser.getAttributeValue(null, "stop"));
                    if (currentStop < retentionCutoffSec) {
                        currentChannelId = null;
                        if (!parser.isEmptyElementTag()) {
                            int depth = 1;
                            while (depth > 0) {
                                eventType = parser.next();
                                if (eventType == org.xmlpull.v1.XmlPullParser.END_DOCUMENT)
                                    break;
                                if (eventType == org.xmlpull.v1.XmlPullParser.START_TAG)
                                    depth++;
                                else if (eventType == org.xmlpull.v1.XmlPullParser.END_TAG)
                                    depth--;
                            }
                            if (eventType == org.xmlpull.v1.XmlPullParser.END_DOCUMENT)
                                break;
                        }
                        continue;
                    }

                    // A missing or bad start parses to 0 and is rejected by the check at END_TAG;
                    // title and description are reset so a programme without them stores empty
                    // strings rather than the previous programme's text.
                    currentStart = parseXmltvTime(parser.getAttributeValue(null, "start"));
                    currentTitle = "";
                    currentDescription = "";

                } else if (eventType == org.xmlpull.v1.XmlPullParser.START_TAG &&
                        currentChannelId != null && "title".equals(parser.getName())) {
                    // nextText returns the element's text and leaves the parser on its END_TAG; if
                    // several title elements occur the last one wins, and a title with child
                    // elements makes nextText throw, which ends the import.
                    currentTitle = parser.nextText();

                } else if (eventType == org.xmlpull.v1.XmlPullParser.START_TAG &&
                        currentChannelId != null && "desc".equals(parser.getName())) {
                    currentDescription = parser.nextText();

                } else if (eventType == org.xmlpull.v1.XmlPullParser.END_TAG &&
                        "programme".equals(parser.getName())) {

                    // A programme is stored only with a positive start and a stop after it; start
                    // 1000 with stop 1000 is dropped.
                    if (currentChannelId != null && currentStart > 0 && currentStop > currentStart) {
                        stmt.clearBindings();
                        stmt.bindString(1, currentChannelId);
                        stmt.bindLong(2, currentStart);
                        stmt.bindLong(3, currentStop);
                        stmt.bindString(4, currentTitle);
                        stmt.bindString(5, currentDescription);
                        stmt.executeInsert();
                        insertedCount++;
                        // Every 20,000 inserts the batch is committed and a new transaction
                        // opened, which bounds the size of one transaction; from then on the
                        // initial delete and earlier batches stay committed even if a later batch
                        // fails.
                        if (insertedCount % 20000 == 0) {
                            db.setTransactionSuccessful();
                            db.endTransaction();
                            db.beginTransaction();
                        } else if (insertedCount % 2000 == 0) {
                            // At the other multiples of 2,000, yieldIfContendedSafely lets a
                            // waiting connection in, pausing up to 200 ms before retaking the
                            // transaction; at 20,000 the commit already released it.
                            db.yieldIfContendedSafely(200L);
                        }
                        if (insertedCount % 200 == 0) {
                            reporter.onTick();
                        }
                    }
                    // Cleared at every programme end so title or desc elements outside a programme
                    // are ignored.
                    currentChannelId = null;
                }
            }

            // Delete entries older than retention cutoff in one SQL operation.
            db.delete("programs", "stop < ?",
                    new String[]{String.valueOf(retentionCutoffSec)});

            // The retention delete above and the last batch of inserts commit together; the delete
            // uses the cutoff taken before parsing.
            db.setTransactionSuccessful();
        } finally {
            // When setTransactionSuccessful was not reached, as after a parse exception,
            // endTransaction rolls back only the open batch; batches committed at 20,000-row marks
            // remain.
            if (db.inTransaction()) {
                db.endTransaction();
            }
            stmt.close();

            // Restore NORMAL sync mode after bulk import
            try {
                db.execSQL("PRAGMA synchronous = NORMAL;");
            } catch (Exception e) { /* Ignored */ }

            // The TRUNCATE checkpoint runs after every import, whether it completed or threw.
            checkpointWal();
        }

        // The count includes rows that replaced an existing row with the same channel and start.
        return insertedCount;
    }

    /**
     * Same key and replace rule as importXmltv, but rows are tagged 'api' and no current rows are
     * deleted first, so API data adds to or overwrites provider rows sharing a channel and start;
     * an empty list returns before the database is opened.
     */
    public final void insertApiPrograms(ArrayList<EpgProgramItem> items) {
        if (items.isEmpty()) return;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            SQLiteStatement stmt = db.compileStatement(
                    "INSERT OR REPLACE INTO programs(channel_id,start,stop,title,description,revision) VALUES(?,?,?,?,?,'api')");
            for (EpgProgramItem item : items) {
                // Null entries, a null channel, a start of 0 or less, or a stop not after start
                // are skipped; null title and description are stored as empty strings.
                if (item == null || item.channelId == null ||
                        item.start <= 0 || item.stop <= item.start) continue;
                stmt.clearBindings();
                stmt.bindString(1, item.channelId);
                stmt.bindLong(2, item.start);
                stmt.bindLong(3, item.stop);
                stmt.bindString(4, item.title != null ? item.title : "");
                stmt.bindString(5, item.description != null ? item.description : "");
                stmt.executeInsert();
            }
            stmt.close();
            // Retention pruning runs in the same transaction as the inserts, so both commit or
            // neither does.
            db.delete("programs", "stop < ?",
                    new String[]{String.valueOf(getRetentionCutoff())});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Insert failed inside transaction, endTransaction will roll back
        } finally {
            // Any exception skips setTransactionSuccessful, so endTransaction rolls back every
            // insert of the call, and the caller sees no error.
            db.endTransaction();
            checkpointWal();
        }
    }

    public final void checkpointWal() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            try (android.database.Cursor c = db.rawQuery("PRAGMA wal_checkpoint(TRUNCATE);", null)) {
                if (c != null) c.moveToFirst();
            }
        } catch (Exception e) {
            // Not critical for operation
        }
    }

    // =========================================================
    // Per-channel query helpers
    // =========================================================

    public final Pair getNowAndNext(String name, long nowSec) {
        // Returns null for a missing name, when no row is found, or when nothing usable is airing
        // or coming; otherwise it works from up to 10 rows that have not ended by nowSec, earliest
        // first.
        if (name == null || name.isEmpty()) return null;
        String[] projection = {
                "start", "stop",
                "title", "description", "revision"
        };
        String sel = "channel_id=? COLLATE NOCASE AND stop>?";
        String[] selArgs = { name, String.valueOf(nowSec) };
        try (android.database.Cursor c = getReadableDatabase().query(
                "programs", projection, sel, selArgs, null, null,
                "start ASC", "10")) {
            ArrayList<EpgProgramItem> items = new ArrayList<>();
            while (c.moveToNext()) {
                long start = c.getLong(0);
                long stop = c.getLong(1);
                String title = c.getString(2);
                String desc = c.getString(3);
                items.add(new EpgProgramItem(name, start, stop, title, desc));
            }
            if (items.isEmpty()) return null;
            // dropLongSpanningPrograms returns a List, so the result is copied back into an
            // ArrayList.
            items = new ArrayList<>(dropLongSpanningPrograms(items));
            if (items.isEmpty()) return null;
            EpgProgramItem now = null;
            // now is the shortest programme airing at nowSec: with 19:00-20:00 and 19:30-19:45
            // both covering 19:40, the 15-minute one wins.
            for (EpgProgramItem item : items) {
                if (item.start <= nowSec && item.stop > nowSec) {
                    if (now == null || (item.stop - item.start) < (now.stop - now.start)) {
                        now = item;
                    }
                }
            }
            // next is the earliest programme starting at or after the end of now, or after nowSec
            // when nothing is airing, so a programme overlapping now is never chosen as next.
            long nextCutoff = (now != null) ? now.stop : nowSec;
            EpgProgramItem next = null;
            for (EpgProgramItem item : items) {
                if (item != now && item.start >= nextCutoff) {
                    if (next == null || item.start < next.start) {
                        next = item;
                    }
                }
            }
            if (now == null && next == null) return null;
            // With nothing airing, the now fields describe the upcoming programme and the next
            // fields fall back to "No information" with zero times.
            String nowTitle = (now != null) ? now.title : (next != null ? next.title : "No information");
            long nowStart = (now != null) ? now.start : (next != null ? next.start : 0L);
            long nowStop = (now != null) ? now.stop : (next != null ? next.stop : 0L);
            // Durations are whole minutes clamped to 15..120: a 45-minute programme gives 45, a
            // 5-minute one 15 and a 3-hour one 120; with no next, its 0 minutes become 15.
            int nowMinutes = (int) Math.max(15L, Math.min(120L, ((nowStop - nowStart) / 60L)));
            String nowDescription = (now != null) ? now.description : (next != null ? next.description : "");
            String nextTitle = (now != null && next != null) ? next.title : "No information";
            long nextStart = (now != null && next != null) ? next.start : 0L;
            long nextStop = (now != null && next != null) ? next.stop : 0L;
            int nextMinutes = (int) Math.max(15L, Math.min(120L, ((nextStop - nextStart) / 60L)));
            // The revision is always "provider" here, whatever the row's revision column holds.
            return new Pair(nowTitle, nextTitle, nowDescription, nowMinutes, nextMinutes, nowStart, nowStop, nextStart, nextStop, "provider");
        }
    }

    /**
     * Returns now/next for providerName unless its current title is a placeholder,
     * then for apiName, and finally providerName without the placeholder check.
     */
    public final Pair getNowNextWithFallback(String apiName, String providerName, long nowSec) {
        // Try provider first
        if (providerName != null && !providerName.isEmpty()) {
            // A provider result counts only when its now title is not a placeholder such as "No
            // information".
            Pair providerResult = getNowAndNext(providerName, nowSec);
            if (providerResult != null && !isPlaceholderTitle(providerResult.now)) {
                return providerResult;
            }
        }
        // Fall back to API EPG
        if (apiName != null && !apiName.isEmpty() && !apiName.equals(providerName)) {
            // The API id is queried only when it differs exactly from providerName; ids differing
            // only in case reach the same rows twice.
            Pair fallback = getNowAndNext(apiName, nowSec);
            if (fallback != null) return fallback;
        }
        // Last resort: re-query provider without placeholder filter
        if (providerName != null && !providerName.isEmpty()) {
            return getNowAndNext(providerName, nowSec);
        }
        return null;
    }

    /**
     * Summarises up to four rows overlapping the two hours from windowStartSec, in start order,
     * without checking them for overlap with each other; returns null when there are none or the
     * query fails.
     */
    public final RowPrograms queryRowSummary(String name, long windowStartSec) {
        if (name == null || name.isEmpty()) return null;
        long windowEndSec = windowStartSec + 7200L;
        String rowSel = "channel_id=? COLLATE NOCASE AND stop>? AND start<?";
        String[] projection = {
                "start", "stop", "title",
                "description", "revision"
        };
        try (android.database.Cursor c = getReadableDatabase().query(
                "programs", projection,
                rowSel,
                new String[]{name, String.valueOf(windowStartSec), String.valueOf(windowEndSec)},
                null, null, "start ASC", "4")) {
            ArrayList<String> nowNext = new ArrayList<>(2);
            ArrayList<Integer> durations = new ArrayList<>(2);
            String description = "", revision = "";
            long s1 = 0, e1 = 0, s2 = 0, e2 = 0;
            int totalMins = 0;
            while (c.moveToNext()) {
                long progStart = c.getLong(0);
                long progStop = c.getLong(1);
                String title = c.getString(2);
                // s1/e1 and s2/e2 hold the raw times of the first two rows, not clipped to the
                // window.
                if (nowNext.isEmpty()) {
                    s1 = progStart;
                    e1 = progStop;
                } else if (nowNext.size() == 1) {
                    s2 = progStart;
                    e2 = progStop;
                }
                // description and revision come from the first row whose value is not empty.
                if (description.isEmpty()) description = c.getString(3);
                if (revision.isEmpty()) revision = c.getString(4);
                long clampedStart = Math.max(windowStartSec, progStart);
                long clampedStop = Math.min(windowEndSec, progStop);
                // Durations are clipped to the window and at least one minute: in a 20:00-22:00
                // window, 19:30-20:45 counts 45 and 21:30-23:00 counts 30.
                int durMins = (int) Math.max(1L, ((clampedStop - clampedStart) / 60L));
                nowNext.add((title != null && !title.isEmpty()) ? title : "No information");
                durations.add(durMins);
                totalMins += durMins;
            }
            if (nowNext.isEmpty()) return null;

            // Pad last program if result is shorter than 2-hour window
            if (totalMins < 120 && !durations.isEmpty()) {
                int lastIdx = durations.size() - 1;
                // A total under 120 minutes is made up on the last title, so 45 + 45 = 90 turns
                // the second into 75; totals over 120 are left as they are.
                durations.set(lastIdx, durations.get(lastIdx) + (120 - totalMins));
            }

            String[] names = new String[nowNext.size()];
            nowNext.toArray(names);
            int[] durArr = new int[durations.size()];
            for (int i = 0; i < durations.size(); i++) {
                durArr[i] = durations.get(i);
            }
            return new RowPrograms(names, durArr, description, revision, s1, e1, s2, e2);
        } catch (Exception e) {
            // Any query or cursor failure yields null, the same as finding no programmes.
            return null;
        }
    }

    /**
     * Row summaries for many channels in the two hours from windowStartSec,
     * keyed by lowercased channel id.
     */
    public final HashMap<String, RowPrograms> loadProgramsForChannels(long windowStartSec,
            List<String> channelIds) {
        HashMap<String, RowPrograms> map = new HashMap<>();
        if (!channelIds.isEmpty()) {
            // Ids are deduplicated case-insensitively, keeping the first spelling, and null or
            // blank ids are dropped; an empty list yields an empty map.
            ArrayList<String> unique = new ArrayList<>();
            HashSet<String> seen = new HashSet<>();
            for (String id : channelIds) {
                if (id != null && !id.trim().isEmpty() && seen.add(id.toLowerCase(Locale.ROOT))) {
                    unique.add(id);
                }
            }
            if (!unique.isEmpty()) {
                long windowEndSec = 7200L + windowStartSec;
                // Query in batches of 100 channels.
                for (int from = 0; from < unique.size(); from += 100) {
                    // Each batch binds at most 100 ids, so a statement never has more than 104
                    // parameters.
                    List<String> batch = unique.subList(from, Math.min(from + 100, unique.size()));
                    StringBuilder placeholders = new StringBuilder();
                    String[] args = new String[batch.size() + 4];
                    for (int i = 0; i < batch.size(); i++) {
                        if (i > 0) {
                            placeholders.append(",");
                        }
                        placeholders.append("?");
                        args[i] = batch.get(i);
                    }
                    // The four trailing arguments fill, in order, the stop > ? and start < ?
                    // filters and the two placeholders of the ORDER BY test for a row airing at
                    // windowStartSec.
                    args[batch.size()] = String.valueOf(windowStartSec);
                    args[batch.size() + 1] = String.valueOf(windowEndSec);
                    args[batch.size() + 2] = String.valueOf(windowStartSec);
                    args[batch.size() + 3] = String.valueOf(windowStartSec);
                    // Within each channel, rows airing at the window start sort first, shortest
                    // first among them, then the rest by length and start; putRowPrograms relies
                    // on that first row.
                    String sql = "SELECT channel_id, start, stop, title, description, revision FROM programs WHERE channel_id COLLATE NOCASE IN ("
                            + placeholders
                            + ") AND stop > ? AND start < ? ORDER BY channel_id COLLATE NOCASE, (start <= ? AND stop > ?) DESC, (stop - start) ASC, start ASC";
                    try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
                        ArrayList<EpgProgramItem> items = new ArrayList<>();
                        String currentKey = null;
                        while (cursor.moveToNext()) {
                            // Rows of one channel are adjacent because of the NOCASE ordering, so
                            // a change of lowercased key closes the previous channel's group.
                            String channelId = cursor.getString(0);
                            if (channelId == null) {
                                continue;
                            }
                            String key = channelId.toLowerCase(Locale.ROOT);
                            if (currentKey != null && !key.equals(currentKey)) {
                                putRowPrograms(map, currentKey, items, windowStartSec, windowEndSec);
                                items.clear();
                            }
                            long start = cursor.getLong(1);
                            long stop = cursor.getLong(2);
                            String title = cursor.getString(3);
                            String desc = cursor.getString(4);
                            items.add(new EpgProgramItem(channelId, start, stop, title, desc));
                            currentKey = key;
                        }
                        // The last group of each batch is flushed after its cursor ends.
                        if (currentKey != null && !items.isEmpty()) {
                            putRowPrograms(map, currentKey, items, windowStartSec, windowEndSec);
                        }
                    } catch (Exception e) { /* Safe to ignore */ }
                }
            }
        }
        // A batch whose query throws adds nothing, while the other batches still fill the map.
        return map;
    }

    /**
     * Merges programmes around nowSec for both channels, deduplicated by start time.
     * Entries of providerName come first; apiName fills gaps and replaces placeholder titles.
     */
    public final ArrayList<EpgProgramItem> mergeProgramsWithWindow(long nowSec,
            int pastDays, String apiName, String providerName) {
        // Keys are start times only, so items of the two ids collide whenever they start at the
        // same second, even if they end differently.
        LinkedHashMap<Long, EpgProgramItem> merged = new LinkedHashMap<>();
        if (providerName != null && !providerName.isEmpty()) {
            List<EpgProgramItem> guideItems = queryProgramsInWindow(pastDays, nowSec, providerName);
            for (EpgProgramItem item : guideItems) {
                merged.put(item.start, item);
            }
        }
        if (apiName != null && !apiName.isEmpty() && !apiName.equals(providerName)) {
            List<EpgProgramItem> apiItems = queryProgramsInWindow(pastDays, nowSec, apiName);
            for (EpgProgramItem item : apiItems) {
                // An API item fills a start time the provider lacks, or replaces a provider item
                // with a placeholder title; since EpgProgramItem turns blank titles into "No
                // information", blank provider titles are replaced too.
                if (!merged.containsKey(item.start) ||
                        isPlaceholderTitle(merged.get(item.start).title)) {
                    merged.put(item.start, item);
                }
            }
        }
        ArrayList<EpgProgramItem> result = new ArrayList<>(merged.values());
        // The result order comes from SortComparator kind 6, the kind putRowPrograms also applies,
        // not from the map's insertion order.
        result.sort(new SortComparator((byte) 6));
        return result;
    }

    /**
     * Query past/finished programs.
     * Returns programs where stop <= nowSec and start >= retention cutoff,
     * sorted newest first (DESC).
     */
    public final ArrayList<EpgProgramItem> queryPastPrograms(String name, long nowSec) {
        ArrayList<EpgProgramItem> result = new ArrayList<>();
        if (name == null || name.isEmpty()) return result;
        // The cutoff is measured from nowSec, not the clock: with 2 history days and nowSec
        // 1,000,000, only programmes starting at 827,200 or later and ending by 1,000,000 qualify,
        // at most 500, newest first.
        long retentionCutoffSec = nowSec - getHistoryDays(appContext) * 86400L;
        String[] projection = {
                "start", "stop",
                "title", "description"
        };
        String sel = "channel_id=? COLLATE NOCASE AND stop<=? AND start>=?";
        String[] selArgs = { name, String.valueOf(nowSec), String.valueOf(retentionCutoffSec) };
        try (android.database.Cursor c = getReadableDatabase().query(
                "programs", projection, sel, selArgs, null, null,
                "start DESC", "500")) {
            while (c.moveToNext()) {
                long start = c.getLong(0);
                long stop = c.getLong(1);
                String title = c.getString(2);
                String desc = c.getString(3);
                result.add(new EpgProgramItem(name, start, stop, title, desc));
            }
        } catch (Exception e) { /* Safe to ignore */ }
        // When the bounded query finds nothing, the start bound is dropped and the 500 most recent
        // finished programmes of the channel are read instead.
        if (result.isEmpty()) {
            String sel2 = "channel_id=? COLLATE NOCASE AND stop<=?";
            String[] selArgs2 = { name, String.valueOf(nowSec) };
            try (android.database.Cursor c = getReadableDatabase().query(
                    "programs", projection, sel2, selArgs2, null, null,
                    "start DESC", "500")) {
                while (c.moveToNext()) {
                    long start = c.getLong(0);
                    long stop = c.getLong(1);
                    String title = c.getString(2);
                    String desc = c.getString(3);
                    result.add(new EpgProgramItem(name, start, stop, title, desc));
                }
            } catch (Exception e) { /* Safe to ignore */ }
        }
        return result;
    }

    /**
     * Merge past programs from API and provider, deduped by start time.
     */
    public final ArrayList<EpgProgramItem> mergePastPrograms(String apiName,
            String providerName, long nowSec) {
        // Same collision rule as mergeProgramsWithWindow over finished programmes; the result
        // order comes from SortComparator kind 7.
        LinkedHashMap<Long, EpgProgramItem> merged = new LinkedHashMap<>();
        if (providerName != null && !providerName.isEmpty()) {
            ArrayList<EpgProgramItem> guide = queryPastPrograms(providerName, nowSec);
            for (EpgProgramItem item : guide) {
                merged.put(item.start, item);
            }
        }
        if (apiName != null && !apiName.isEmpty() && !apiName.equals(providerName)) {
            ArrayList<EpgProgramItem> api = queryPastPrograms(apiName, nowSec);
            for (EpgProgramItem item : api) {
                if (!merged.containsKey(item.start) ||
                        isPlaceholderTitle(merged.get(item.start).title)) {
                    merged.put(item.start, item);
                }
            }
        }
        ArrayList<EpgProgramItem> result = new ArrayList<>(merged.values());
        result.sort(new SortComparator((byte) 7));
        return result;
    }

    public final ArrayList<EpgProgramItem> mergeUpcomingPrograms(String apiName,
            String providerName, long nowSec) {
        // Same collision rule over rows from queryProgramsFrom, which include the programme airing
        // at nowSec; the result order comes from SortComparator kind 8.
        LinkedHashMap<Long, EpgProgramItem> merged = new LinkedHashMap<>();
        if (providerName != null && !providerName.isEmpty()) {
            ArrayList<EpgProgramItem> guide = queryProgramsFrom(providerName, nowSec);
            for (EpgProgramItem item : guide) {
                merged.put(item.start, item);
            }
        }
        if (apiName != null && !apiName.isEmpty() && !apiName.equals(providerName)) {
            ArrayList<EpgProgramItem> apiItems = queryProgramsFrom(apiName, nowSec);
            for (EpgProgramItem item : apiItems) {
                if (!merged.containsKey(item.start) ||
                        isPlaceholderTitle(merged.get(item.start).title)) {
                    merged.put(item.start, item);
                }
            }
        }
        ArrayList<EpgProgramItem> result = new ArrayList<>(merged.values());
        result.sort(new SortComparator((byte) 8));
        return result;
    }

    /**
     * Returns programs in a window around `nowSec` for a single channel.
     * @param pastDays      days of history; 0 or less means 12 hours
     * @param channelId     channel id, matched case-insensitively
     */
    public final List<EpgProgramItem> queryProgramsInWindow(int pastDays, long nowSec, String channelId) {
        ArrayList<EpgProgramItem> result = new ArrayList<>();

        if (channelId == null || channelId.isEmpty()) {
            return result;
        }

        // pastDays of 0 or less means 43,200 s; pastDays 2 with nowSec 1,000,000 gives a window
        // from 827,200 to 1,345,600, four days ahead.
        long pastSeconds = (pastDays <= 0)
                ? 12 * 60 * 60
                : pastDays * 86400L;

        long windowStartSec = nowSec - pastSeconds;
        long windowEndSec = nowSec + 4 * 86400L;
        // Any row touching the window is returned, including one whose stop or start lies exactly
        // on an edge, up to 600 earliest first.
        String where = "channel_id=? COLLATE NOCASE AND stop>=? AND start<=?";
        String[] whereArgs = {
                channelId,
                String.valueOf(windowStartSec),
                String.valueOf(windowEndSec)
        };
        String[] projection = {
                "start",
                "stop",
                "title",
                "description"
        };

        try (android.database.Cursor c = getReadableDatabase().query(
                "programs",
                projection,
                where,
                whereArgs,
                null, null,
                "start ASC",
                String.valueOf(600)
        )) {
            while (c.moveToNext()) {
                long start = c.getLong(0);
                long stop = c.getLong(1);
                String title = c.getString(2);
                String desc = c.getString(3);

                result.add(new EpgProgramItem(channelId, start, stop, title, desc));
            }
        } catch (Exception ignored) {
            // Fall back below if the window query fails.
        }

        // With nothing in the window, the first 300 rows of the channel by start are taken with no
        // time bound.
        if (result.isEmpty()) {
            try (android.database.Cursor c = getReadableDatabase().query(
                    "programs",
                    projection,
                    "channel_id=? COLLATE NOCASE",
                    new String[]{ channelId },
                    null, null,
                    "start ASC",
                    "300"
            )) {
                while (c.moveToNext()) {
                    long start = c.getLong(0);
                    long stop = c.getLong(1);
                    String title = c.getString(2);
                    String desc = c.getString(3);

                    result.add(new EpgProgramItem(channelId, start, stop, title, desc));
                }
            } catch (Exception ignored) {
                // Return empty list below.
            }
        }

        // Long enclosing blocks are removed from whichever list was filled.
        return dropLongSpanningPrograms(result);
    }

    // =========================================================
    // Helper methods
    // =========================================================

    /**
     * Drops programmes of ten hours or more that contain a shorter programme,
     * when the list holds at least one such long programme.
     */
    public static List<EpgProgramItem> dropLongSpanningPrograms(ArrayList<EpgProgramItem> list) {
        // Lists of fewer than two items, or without any programme of 36,000 s (ten hours) or more,
        // come back as the same instance; otherwise a new filtered list is built.
        if (list.size() > 1) {
            for (EpgProgramItem item : list) {
                if (item.stop - item.start >= 36000L) {
                    ArrayList<EpgProgramItem> kept = new ArrayList<>(list.size());
                    outer:
                    for (EpgProgramItem candidate : list) {
                        // A long candidate is dropped only when some other programme shorter than
                        // ten hours lies wholly inside it: 06:00-18:00 goes beside 12:00-13:00 but
                        // stays beside 19:00-20:00, and two nested long blocks never remove each
                        // other.
                        if (candidate.stop - candidate.start >= 36000L) {
                            for (EpgProgramItem other : list) {
                                if (other != candidate && other.start >= candidate.start
                                        && other.stop <= candidate.stop
                                        && other.stop - other.start < 36000L) {
                                    continue outer;
                                }
                            }
                        }
                        // Kept items stay in input order.
                        kept.add(candidate);
                    }
                    return kept;
                }
            }
        }
        return list;
    }

    /** Days of history to keep, from 1 to 7. */
    public static int getHistoryDays(Context context) {
        // history_days defaults to 2 and is clamped, so a stored 0 reads as 1 and a stored 30 as
        // 7.
        return Math.max(1,
                Math.min(7,
                context.getApplicationContext().getSharedPreferences("epg_retention_policy", Context.MODE_PRIVATE)
                .getInt("history_days", 2)));
    }

    public static boolean isPlaceholderTitle(String title) {
        if (title == null || title.trim().isEmpty()) return true;
        // The trimmed, lowercased title is compared; null or blank counts as a placeholder,
        // "archive recording available" matches anywhere in the title, and the other phrases must
        // match the whole title.
        String lower = title.trim().toLowerCase(Locale.ROOT);
        return lower.equals("no information") ||
                lower.equals("no program information") ||
                lower.equals("live broadcast") ||
                lower.equals("catchup recording") ||
                lower.contains("archive recording available");
    }

    /**
     * Parses an XMLTV time ("yyyyMMddHHmmss" with optional "+hhmm"/"-hhmm" offset)
     * to epoch seconds, falling back to the date formatter when the fast path fails.
     */
    public static long parseXmltvTime(String value) {
        // A null value gives 0, which the import treats as a missing time.
        if (value == null) {
            return 0L;
        }
        int length = value.length();
        int pos = 0;
        // Leading whitespace and control characters are skipped; fewer than 14 characters after
        // them give 0.
        while (pos < length && value.charAt(pos) <= ' ') {
            pos++;
        }
        if (length - pos < 14) {
            return 0L;
        }
        char first = value.charAt(pos);
        // Only years beginning with 1 or 2 take the fast path; anything else goes to the
        // formatter.
        if (first < '1' || first > '2') {
            return parseXmltvTimeSlow(value);
        }
        try {
            // Each field is read as decimal digits by subtracting '0' from each character.
            int year = (value.charAt(pos) - '0') * 1000
                    + (value.charAt(pos + 1) - '0') * 100
                    + (value.charAt(pos + 2) - '0') * 10
                    + (value.charAt(pos + 3) - '0');
            int month = (value.charAt(pos + 4) - '0') * 10 + (value.charAt(pos + 5) - '0');
            int day = (value.charAt(pos + 6) - '0') * 10 + (value.charAt(pos + 7) - '0');
            int hour = (value.charAt(pos + 8) - '0') * 10 + (value.charAt(pos + 9) - '0');
            int minute = (value.charAt(pos + 10) - '0') * 10 + (value.charAt(pos + 11) - '0');
            int second = (value.charAt(pos + 12) - '0') * 10 + (value.charAt(pos + 13) - '0');
            // A month or day out of range sends the value to the formatter.
            if (month < 1 || month > 12 || day < 1 || day > 31) {
                return parseXmltvTimeSlow(value);
            }
            // Days since the epoch: 365 per year, plus the leap days of the years before this one,
            // plus the days before the month from MONTH_DAY_OFFSETS, which counts a non-leap year.
            // For "19720301000000": 2 × 365 = 730, leap term 0, March offset 59, day term 0,
            // giving 789.
            long days = (year - 1970) * 365L
                    + ((year - 1969) / 4 - (year - 1901) / 100 + (year - 1601) / 400)
                    + MONTH_DAY_OFFSETS[month - 1]
                    + (day - 1);
            boolean leapYear = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
            // The current year's leap day counts only from March on; 1972 is a leap year, so the
            // example becomes 790 days, or 68,256,000 s.
            if (month > 2 && leapYear) {
                days++;
            }
            long seconds = minute * 60L + (hour * 3600L + days * 86400L) + second;

            int zonePos = pos + 14;
            // Whitespace between the time and the offset is skipped.
            while (zonePos < length && value.charAt(zonePos) <= ' ') {
                zonePos++;
            }
            if (zonePos < length) {
                char sign = value.charAt(zonePos);
                if (sign == '+' || sign == '-') {
                    // An offset needs four characters after its sign; a shorter one is ignored and
                    // the time is read as UTC.
                    if (length - (zonePos + 1) >= 4) {
                        int offsetHours = (value.charAt(zonePos + 1) - '0') * 10
                                + (value.charAt(zonePos + 2) - '0');
                        int offsetMinutes = (value.charAt(zonePos + 3) - '0') * 10
                                + (value.charAt(zonePos + 4) - '0');
                        // "+0130" is 5,400 s ahead of UTC, so it is subtracted: "19720301000000
                        // +0130" gives 68,256,000 - 5,400 = 68,250,600; a "-" offset is added
                        // instead.
                        long offset = offsetMinutes * 60L + offsetHours * 3600L;
                        if (sign == '+') {
                            return seconds - offset;
                        }
                        seconds += offset;
                    }
                }
            }
            return seconds;
        } catch (Exception e) {
            // Any exception in the fast path falls back to the formatter.
            return parseXmltvTimeSlow(value);
        }
    }

    /** Parses an XMLTV time with the shared date formatter; a missing offset means UTC. */
    public static long parseXmltvTimeSlow(String value) {
        // Values shorter than 14 characters, formatter failures and a null Date all give 0.
        if (value != null && value.length() >= 14) {
            try {
                String trimmed = value.trim();
                // Only a trimmed value of exactly 14 characters counts as having no offset and
                // gets " +0000" appended; anything longer is handed to the formatter as it is.
                String withZone = trimmed.length() == 14 ? trimmed.concat(" +0000") : trimmed;
                Date date = ((SimpleDateFormat) dateFormatHolder.get()).parse(withZone);
                if (date == null) {
                    return 0L;
                }
                // Milliseconds are truncated to whole seconds.
                return date.getTime() / 1000L;
            } catch (Exception e) {
                return 0L;
            }
        }
        return 0L;
    }

    /**
     * Builds a row summary of up to four non-overlapping programmes, with durations in
     * minutes clipped to the window, and stores it in the map under channelKey.
     */
    public static void putRowPrograms(HashMap<String, RowPrograms> map, String channelKey,
            ArrayList<EpgProgramItem> items, long windowStartSec, long windowEndSec) {
        if (items.isEmpty()) {
            return;
        }
        // The cast holds because dropLongSpanningPrograms returns either the given ArrayList or a
        // new one; when nothing is dropped, the sort below reorders the caller's list in place.
        ArrayList<EpgProgramItem> filtered = (ArrayList<EpgProgramItem>) dropLongSpanningPrograms(items);
        if (filtered.isEmpty()) {
            return;
        }
        // The query puts the programme airing at the window start first and the rest by length;
        // the rest are taken in time order, or a short later one hides those before it.
        filtered.subList(filtered.get(0).start <= windowStartSec ? 1 : 0, filtered.size()).sort(new SortComparator((byte) 6));
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Integer> durations = new ArrayList<>();
        long lastStop = 0L;
        String description = "";
        long s1 = 0, e1 = 0, s2 = 0, e2 = 0;
        int totalMins = 0;
        for (EpgProgramItem item : filtered) {
            // At most four titles are kept.
            if (titles.size() >= 4) {
                break;
            }
            // Programmes starting before the previously chosen one ends are skipped so the row
            // never overlaps: after 20:30-21:00, a 20:45-21:15 entry is passed over and
            // 21:00-22:30 is taken.
            if (!titles.isEmpty() && item.start < lastStop) {
                continue;
            }
            // The first chosen programme supplies the description and s1/e1, the second s2/e2,
            // both with unclipped times.
            if (titles.isEmpty()) {
                s1 = item.start;
                e1 = item.stop;
                description = item.description;
                if (description == null) {
                    description = "";
                }
            } else if (titles.size() == 1) {
                s2 = item.start;
                e2 = item.stop;
            }
            lastStop = item.stop;
            long clampedStart = Math.max(windowStartSec, item.start);
            // The duration is clipped to the window and at least one minute, so 21:00-22:30 in a
            // 20:00-22:00 window counts 60.
            int durMins = (int) Math.max(1L, (Math.min(windowEndSec, item.stop) - clampedStart) / 60L);
            titles.add(item.title != null && !item.title.isEmpty() ? item.title : "No information");
            durations.add(durMins);
            totalMins += durMins;
        }
        if (titles.isEmpty()) {
            return;
        }
        // Pad last program if result is shorter than 2-hour window
        if (totalMins < 120 && !durations.isEmpty()) {
            int lastIdx = durations.size() - 1;
            // A total under 120 minutes is made up on the last title: 30 + 30 + 40 = 100 turns the
            // last into 60.
            durations.set(lastIdx, 120 - totalMins + durations.get(lastIdx));
        }
        String[] names = titles.toArray(new String[0]);
        int[] durArr = new int[durations.size()];
        for (int i = 0; i < durations.size(); i++) {
            durArr[i] = durations.get(i);
        }
        // Stored under the key the caller passes, the lowercased channel id in
        // loadProgramsForChannels; the revision is always "provider".
        map.put(channelKey, new RowPrograms(names, durArr, description, "provider", s1, e1, s2, e2));
    }

    /** Query programs starting from `afterSec` for a single channel, ordered by start ASC. */
    public final ArrayList<EpgProgramItem> queryProgramsFrom(String name, long afterSec) {
        ArrayList<EpgProgramItem> result = new ArrayList<>();
        if (name == null || name.isEmpty()) return result;
        // The upper bound lies 14 days (1,209,600 s) after afterSec; a programme still airing at
        // afterSec is included because only its stop must be later.
        long windowEndSec = afterSec + 14 * 86400L;
        String[] projection = {
                "start", "stop",
                "title", "description"
        };
        String sel = "channel_id=? COLLATE NOCASE AND stop>? AND start<?";
        String[] selArgs = {
                name,
                String.valueOf(afterSec),
                String.valueOf(windowEndSec)
        };
        try (android.database.Cursor c = getReadableDatabase().query(
                "programs", projection, sel, selArgs, null, null,
                "start ASC", "500")) {
            while (c.moveToNext()) {
                long start = c.getLong(0);
                long stop = c.getLong(1);
                String title = c.getString(2);
                String desc = c.getString(3);
                result.add(new EpgProgramItem(name, start, stop, title, desc));
            }
        } catch (Exception e) { /* Safe to ignore */ }
        // An empty result repeats the query without the upper bound, still limited to 500 rows by
        // start.
        if (result.isEmpty()) {
            String sel2 = "channel_id=? COLLATE NOCASE AND stop>?";
            String[] selArgs2 = {
                    name,
                    String.valueOf(afterSec)
            };
            try (android.database.Cursor c = getReadableDatabase().query(
                    "programs", projection, sel2, selArgs2, null, null,
                    "start ASC", "500")) {
                while (c.moveToNext()) {
                    long start = c.getLong(0);
                    long stop = c.getLong(1);
                    String title = c.getString(2);
                    String desc = c.getString(3);
                    result.add(new EpgProgramItem(name, start, stop, title, desc));
                }
            } catch (Exception e) { /* Safe to ignore */ }
        }
        return result;
    }

    /**
     * Immutable apart from formattedTime, which the constructor leaves null for callers to fill;
     * the constructor normalises its arguments, so readers never see a null channel id, title or
     * description.
     */
    public static final class EpgProgramItem {
        public final long start;
        public final long stop;
        public final String title;
        public final String description;
        public CharSequence formattedTime;

        public EpgProgramItem(final String channelId, final long start, final long stop,
                       final String title, final String description) {
            this.channelId = channelId == null ? "" : channelId;
            this.start = start;
            this.stop = stop;
            // A null or blank title becomes "No information", which isPlaceholderTitle recognises,
            // so the merge methods treat such items as replaceable.
            this.title = (title == null || title.trim().isEmpty()) ? "No information" : title;
            this.description = description == null ? "" : description;
        }

        public final String channelId;

    }

    /**
     * Now/next result of getNowAndNext: minutes are clamped display lengths, times are epoch
     * seconds, and the shorter constructors fill zero times and an empty revision.
     */
    public static final class Pair {
        public final String now;
        public final String next;
        public final String description;
        public final int nowMinutes;
        public final int nextMinutes;
        public final long nowStart;
        public final long nowStop;
        public final long nextStart;
        public final long nextStop;
        public final String revision;

        public Pair(final String now, final String next, final String description,
             final int nowMinutes, final int nextMinutes) {
            this(now, next, description, nowMinutes, nextMinutes, 0L, 0L, 0L, 0L, "");
        }

        public Pair(final String now, final String next, final String description,
             final int nowMinutes, final int nextMinutes,
             final long nowStart, final long nowStop,
             final long nextStart, final long nextStop) {
            this(now, next, description, nowMinutes, nextMinutes,
                    nowStart, nowStop, nextStart, nextStop, "");
        }

        public Pair(final String now, final String next, final String description,
             final int nowMinutes, final int nextMinutes,
             final long nowStart, final long nowStop,
             final long nextStart, final long nextStop,
             final String revision) {
            this.now = now;
            this.next = next;
            this.description = description;
            this.nowMinutes = nowMinutes;
            this.nextMinutes = nextMinutes;
            this.nowStart = nowStart;
            this.nowStop = nowStop;
            this.nextStart = nextStart;
            this.nextStop = nextStop;
            // A null revision is stored as an empty string.
            this.revision = revision == null ? "" : revision;
        }

    }

    /**
     * Parallel arrays: durations[i] holds the minutes of titles[i] within a two-hour row; null
     * arrays and strings become empty ones.
     */
    public static final class RowPrograms {
        public final String[] titles;
        public final int[] durations;
        public final String description;
        public final String revision;
        public final long nowStart;
        public final long nowStop;
        public final long nextStart;
        public final long nextStop;

        public RowPrograms(final String[] titles, final int[] durations, final String description,
                    final String revision) {
            this(titles, durations, description, revision, 0L, 0L, 0L, 0L);
        }

        public RowPrograms(final String[] titles, final int[] durations, final String description,
                    final String revision,
                    final long nowStart, final long nowStop,
                    final long nextStart, final long nextStop) {
            this.titles = titles == null ? new String[0] : titles;
            this.durations = durations == null ? new int[0] : durations;
            this.description = description == null ? "" : description;
            this.revision = revision == null ? "" : revision;
            this.nowStart = nowStart;
            this.nowStop = nowStop;
            this.nextStart = nextStart;
            this.nextStop = nextStop;
        }

    }

    /**
     * Value holder for five guide counts, each set once in the constructor.
     */
    public static final class EpgStats {
        public final int totalPrograms;
        public final int providerPrograms;
        public final int smartPrograms;
        public final int totalChannelsWithGuide;
        public final int smartChannelsWithGuide;

        public EpgStats(final int totalPrograms, final int providerPrograms, final int smartPrograms,
                 final int totalChannelsWithGuide, final int smartChannelsWithGuide) {
            this.totalPrograms = totalPrograms;
            this.providerPrograms = providerPrograms;
            this.smartPrograms = smartPrograms;
            this.totalChannelsWithGuide = totalChannelsWithGuide;
            this.smartChannelsWithGuide = smartChannelsWithGuide;
        }
    }

    /**
     * Single-callback progress hook, with the same onTick shape as the reporter that importXmltv
     * calls.
     */
    public interface ProgressTick {
        void onTick();
    }
}
