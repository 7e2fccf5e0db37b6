/*
 * Builds one channel's guide list, either past programs when forward is true or upcoming ones, and
 * posts the result to the activity. Past lists come from the channel's provider database, falling
 * back to the active database. They are then topped up from fetchEpgListings, padded with hourly
 * catchup slots across the archive window, and sorted. Upcoming lists use the same databases and
 * call fetchShortEpg only when both databases return nothing. API rows are written back through
 * insertApiPrograms. If epgRequestId no longer equals requestType at the start, the task does
 * nothing, and if it changed before the end, the result is not posted.
 */
package unnamed;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.EpgDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EpgLoadTask implements Runnable {
   public final boolean forward;
   public final int requestType;
   public final MediaItem2 channel;
   public final long time;
   public final String tag;
   public final BrowserActivity activity;

   public EpgLoadTask(BrowserActivity activity, int requestType, boolean forward, MediaItem2 channel, long time, String tag) { this.activity = activity; this.requestType = requestType; this.forward = forward; this.channel = channel; this.time = time; this.tag = tag; }

   @Override
   public final void run() {
      final BrowserActivity activity = this.activity;
      final int reqType = this.requestType;
      final boolean forward = this.forward;
      final MediaItem2 c = this.channel;
      final long time = this.time;
      final String tag = this.tag;
      // A newer request changes epgRequestId, so a mismatch here skips all work, database reads
      // included.
      if (reqType == activity.epgRequestId) { 
        ArrayList<EpgDatabase.EpgProgramItem> epgList;
        if (forward) {
            EpgDatabase db = activity.getDatabaseFor(activity.findProviderForChannel(c));
             if (db == null) db = activity.activeDatabase;
            ArrayList<EpgDatabase.EpgProgramItem> mergedPast = db.mergePastPrograms(c.id, c.epgId, time);
            epgList = new ArrayList<EpgDatabase.EpgProgramItem>(mergedPast);
            // Fallback: when the provider database has nothing and is not the active database, the
            // active database is queried instead.
            if (epgList.isEmpty() && db != activity.activeDatabase) {
              mergedPast = activity.activeDatabase.mergePastPrograms(c.id, c.epgId, time);
                epgList = new ArrayList<EpgDatabase.EpgProgramItem>(mergedPast);
            }
            final long archiveDays = c.catchupDays;
             // The archive window reaches catchupDays days back from time, or one day when there
             // are none; for example, time 1,000,000 with 3 catchup days gives 1,000,000 - 259,200
             // = 740,800.
             final long folderStart = (archiveDays > 0L) ? (time - archiveDays * 86400L) : (time - 86400L);
            long lastApi = epgList.isEmpty() ? time : epgList.get(epgList.size() - 1).start;
            final JSONObject provider = activity.findProviderForChannel(c);
            // The API is called only when the list is empty or its last item starts after
            // folderStart, and only for channels that have a provider.
            if ((epgList.isEmpty() || lastApi > folderStart) && provider != null) {
                try {
                        final JSONArray json = activity.fetchEpgListings(c);
                        // Start times already in the list seed this set, so an API row that
                        // repeats a stored or earlier row's start time is skipped.
                        final HashSet<Long> seenStarts = new HashSet<Long>();
                        for (final EpgDatabase.EpgProgramItem item : epgList) seenStarts.add(item.start);
                        final ArrayList<EpgDatabase.EpgProgramItem> newFromApi = new ArrayList<EpgDatabase.EpgProgramItem>();
                        for (int i = 0; i < json.length(); i++) {
                            final JSONObject obj = json.getJSONObject(i);
                            final long st = BrowserActivity.parseEpochSeconds(obj, "start_timestamp", "start");
                            long sp = BrowserActivity.parseEpochSeconds(obj, "stop_timestamp", "end");
                            // A missing or non-positive stop_timestamp falls back to
                            // end_timestamp.
                            if (sp <= 0L) sp = BrowserActivity.parseEpochSeconds(obj, "end_timestamp", "end");
                            // Keeps only rows with a positive start, a positive length, an end no
                            // later than time, and a start not seen before.
                            if (st <= 0L || sp <= st || sp > time || seenStarts.contains(st)) continue;
                            final String t2 = BrowserActivity.decodeBase64(obj.optString("title"));
                            final String d = BrowserActivity.decodeBase64(obj.optString("description"));
                            if (t2.trim().isEmpty()) continue;
                            // Rows are stored under both epgId and id when the two differ, so a
                            // lookup by either key finds them, while the displayed list gets one
                            // copy keyed by epgId, or by id when epgId is blank.
                            if (c.epgId != null && !c.epgId.isEmpty()) newFromApi.add(new EpgDatabase.EpgProgramItem(c.epgId, st, sp, t2, d));
                            if (c.id != null && !c.id.isEmpty() && !c.id.equals(c.epgId)) newFromApi.add(new EpgDatabase.EpgProgramItem(c.id, st, sp, t2, d));
                            epgList.add(new EpgDatabase.EpgProgramItem((c.epgId != null && !c.epgId.isEmpty()) ? c.epgId : c.id, st, sp, t2, d));
                            seenStarts.add(st);
                        }
                        if (!newFromApi.isEmpty()) db.insertApiPrograms(newFromApi);
                } catch (Exception ex) {}
            }
            // Re-read after the API rows were appended, so the catchup slots continue from the
            // list's new last start.
            if (!epgList.isEmpty()) lastApi = epgList.get(epgList.size() - 1).start;
            // Fill the archive window with hourly catchup slots
            if (c.hasCatchup && archiveDays > 0L && lastApi > folderStart) {
                // Both bounds are rounded down to the hour, and slots are added one hour at a time
                // going backwards; with lastApi 9,000 and folderStart 1,000, cStart is 7,200 and
                // cEnd is 0, giving the slots 3,600 to 7,200 and 0 to 3,600.
                long cStart = lastApi / 3600L * 3600L, cEnd = folderStart / 3600L * 3600L;
                // Integer division truncates toward zero, so for a negative lastApi the rounded
                // value lands above it; this steps it back one hour.
                if (cStart > lastApi) cStart -= 3600L;
                while (cStart > cEnd) {
                  final long recStart = cStart - 3600L, recEnd = cStart;
                  final String desc = "Archive recording available for " + c.name + ". Select to play catchup for this time slot.";
                        final EpgDatabase.EpgProgramItem recItem = new EpgDatabase.EpgProgramItem((c.epgId != null && !c.epgId.isEmpty()) ? c.epgId : c.id, recStart, recEnd, "Catchup Recording", desc);
                        epgList.add(recItem);
                        cStart -= 3600L;
                 }
            }
         // Database rows, API rows and catchup slots are interleaved in the list, so they are put
         // into a single order here with SortComparator kind 2.
         Collections.sort(epgList, new SortComparator((byte) 2));
      } 
      else {
            final JSONObject provider = activity.findProviderForChannel(c);
           EpgDatabase db = activity.getDatabaseFor(provider);
           if (db == null) db = activity.activeDatabase;
            final ArrayList<EpgDatabase.EpgProgramItem> mergedUpcoming = db.mergeUpcomingPrograms(c.id, c.epgId, time);
            epgList = new ArrayList<EpgDatabase.EpgProgramItem>(mergedUpcoming);
            if (epgList.isEmpty() && db != activity.activeDatabase) {
                final ArrayList<EpgDatabase.EpgProgramItem> fb = activity.activeDatabase.mergeUpcomingPrograms(c.id, c.epgId, time);
                epgList = new ArrayList<EpgDatabase.EpgProgramItem>(fb);
          }
            if (epgList.isEmpty() && activity.findProviderForChannel(c) != null) {
               try {
                   final JSONArray json2 = activity.fetchShortEpg(c);
                   final ArrayList<EpgDatabase.EpgProgramItem> newFromApi2 = new ArrayList<EpgDatabase.EpgProgramItem>();
                   for (int j = 0; j < json2.length(); j++) {
                       final JSONObject obj2 = json2.getJSONObject(j);
                       // Nested defaults: start_timestamp is read, then start, then 0; the stop
                       // value tries stop_timestamp, then end_timestamp, then end.
                       final long st2 = obj2.optLong("start_timestamp", obj2.optLong("start", 0L));
                       final long sp2 = obj2.optLong("stop_timestamp", obj2.optLong("end_timestamp", obj2.optLong("end", 0L)));
                       final String t3 = BrowserActivity.decodeBase64(obj2.optString("title"));
                       final String d2 = BrowserActivity.decodeBase64(obj2.optString("description"));
                       // Only programs starting at or after time with a non-blank title are kept.
                       if (st2 >= time && !t3.trim().isEmpty()) {
                           if (c.epgId != null && !c.epgId.isEmpty()) newFromApi2.add(new EpgDatabase.EpgProgramItem(c.epgId, st2, sp2, t3, d2));
                           if (c.id != null && !c.id.isEmpty() && !c.id.equals(c.epgId)) newFromApi2.add(new EpgDatabase.EpgProgramItem(c.id, st2, sp2, t3, d2));
                           epgList.add(new EpgDatabase.EpgProgramItem((c.epgId != null && !c.epgId.isEmpty()) ? c.epgId : c.id, st2, sp2, t3, d2));
               }
                    }
                    if (!newFromApi2.isEmpty()) {
                        db.insertApiPrograms(newFromApi2);
                        // Drops this channel's cached program info for offsets -2 through 8, so
                        // the guide rereads the inserted rows, and posts action 4 to the UI
                        // thread.
                        for (int d3 = -2; d3 <= 8; d3++) activity.programInfoCache.remove(BrowserActivity.cacheKey(d3, c.id));
                        activity.runOnUiThread(new ActivityUpdateTask(activity, (byte)4));
           }
                } catch (Exception ex2) {}
         }
      }
         // Each item's times are epoch seconds, hence the multiplication by 1000; the label is the
         // weekday, month and day, a middle dot, then start and stop in the activity's time
         // pattern.
         final String tfmt = PlayerEngines.timeFormatPattern(activity);
       final SimpleDateFormat tf = new SimpleDateFormat(tfmt, Locale.getDefault());
       final SimpleDateFormat df = new SimpleDateFormat("EEE, MMM d \u00b7 ", Locale.getDefault());
       final Date d4 = new Date();
       for (final EpgDatabase.EpgProgramItem item : epgList) {
            d4.setTime(item.start * 1000L);
            final String ts = tf.format(d4), ds = df.format(d4);
            d4.setTime(item.stop * 1000L);
            item.formattedTime = ds + ts + " - " + tf.format(d4);
      }
      // Checked again because the database and API work takes time, and a newer request may have
      // started meanwhile.
      if (reqType == activity.epgRequestId) {
            activity.runOnUiThread(new UiUpdateTask(activity, reqType, tag, epgList, (byte)0));
   }
}
    }
}
