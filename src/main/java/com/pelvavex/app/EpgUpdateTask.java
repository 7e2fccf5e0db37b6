/*
 * Background runnable that fills PlayerActivity.channelCache with now/next program pairs keyed by
 * channel id, which row binding later reads without querying. The kind byte picks the path. Kind 0
 * resolves one ChannelEntry: first the database for the channel's account, then the activity's
 * active database, then every other database. Any other kind takes a map from database to channel
 * list, batch-queries each database, retries unresolved channels across all databases, then stores
 * placeholder pairs. UI refreshes are posted only while the activity is neither finishing nor
 * destroyed.
 */
package com.pelvavex.app;

import java.util.HashMap;

import org.json.JSONObject;

import unnamed.ChannelEntry;
import unnamed.DialogUtils;
import unnamed.PlayerTask;

public final class EpgUpdateTask implements Runnable {
    /**
     * Zero selects the single-channel lookup; every other value selects the batch path.
     */
    public final byte kind;
    public final PlayerActivity activity;
    /**
     * A ChannelEntry for kind 0, otherwise a HashMap from EpgDatabase to a List of ChannelEntry;
     * run casts it to that type before entering its try block.
     */
    public final Object payload;

    public EpgUpdateTask(PlayerActivity activity, Object payload, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.payload = payload;
    }

    /**
     * Kind 0 looks up one ChannelEntry. Any other kind batch-loads a HashMap from EpgDatabase to a
     * list of ChannelEntry.
     */
    @Override
    public final void run() {
        byte kind = this.kind;
        Object payload = this.payload;
        PlayerActivity activity = this.activity;

        switch (kind) {
            default: {
                HashMap<?, ?> map = (HashMap<?, ?>) payload;
                java.util.Set sharedSet = PlayerActivity.sharedSet;
                java.util.concurrent.ConcurrentHashMap channelCache = activity.channelCache;
                try {
                    long nowSec = System.currentTimeMillis() / 1000;
                    // Entries for which the first pass found no programs; the fallback loop
                    // removes each one as soon as some database resolves it.
                    java.util.ArrayList missing = new java.util.ArrayList();
                    // Set only when a real pair is cached, so placeholder pairs alone never
                    // trigger a menu refresh.
                    boolean updated = false;
                    for (java.util.Map.Entry entry : map.entrySet()) {
                        EpgDatabase db = (EpgDatabase) entry.getKey();
                        java.util.List list2 = (java.util.List) entry.getValue();
                        // Each channel adds its epgId when non-blank and then its id, e.g. epgId
                        // "bbc.uk" and id "BBC One" give ["bbc.uk", "BBC One"]; since the id is
                        // always added, this list is empty only when the channel list is.
                        java.util.ArrayList keys = new java.util.ArrayList();
                        java.util.Iterator iterator = list2.iterator();
                        while (true) {
                            if (!iterator.hasNext()) {
                                break;
                            }
                            ChannelEntry channelEntry = (ChannelEntry) iterator.next();
                            if (channelEntry.epgId != null && !channelEntry.epgId.isEmpty()) {
                                keys.add(channelEntry.epgId);
                            }
                            keys.add(channelEntry.id);
                        }
                        if (!keys.isEmpty()) {
                            // The result is looked up below by lowercased epgId or id, so a
                            // channel matches only if its key appears in that form.
                            java.util.HashMap batch = db.loadProgramsForChannels(nowSec, keys);
                            java.util.Iterator iterator2 = list2.iterator();
                            while (iterator2.hasNext()) {
                                ChannelEntry channelEntry2 = (ChannelEntry) iterator2.next();
                                String title = channelEntry2.id;
                                String group = channelEntry2.epgId;
                                // Channels that already have a pair are skipped entirely: not
                                // overwritten and not added to missing.
                                if (!channelCache.containsKey(title)) {
                                    EpgDatabase.RowPrograms rowPrograms = null;
                                    if (!batch.isEmpty()) {
                                        // The epgId match wins and the id is tried only when it
                                        // yields nothing; Locale.ROOT keeps the lowercasing
                                        // independent of the device language.
                                        if (group != null && !group.isEmpty()) {
                                            rowPrograms = (EpgDatabase.RowPrograms) batch.get(group.toLowerCase(java.util.Locale.ROOT));
                                        }
                                        if (rowPrograms == null) {
                                            rowPrograms = (EpgDatabase.RowPrograms) batch.get(title.toLowerCase(java.util.Locale.ROOT));
                                        }
                                    }
                                    // A row with no titles counts as no match, so titles[0] below
                                    // is always present.
                                    if (rowPrograms == null || rowPrograms.titles.length <= 0) {
                                        missing.add(channelEntry2);
                                    } else {
                                        String[] titles = rowPrograms.titles;
                                        String nowTitle = titles[0];
                                        // Short arrays fall back to defaults, e.g. titles ["News"]
                                        // and durations [45] give now "News", next "No
                                        // information", durations 45 and 30.
                                        String nextTitle = titles.length > 1 ? titles[1] : "No information";
                                        int nowDuration = rowPrograms.durations.length > 0 ? rowPrograms.durations[0] : 30;
                                        int nextDuration = rowPrograms.durations.length > 1 ? rowPrograms.durations[1] : 30;
                                        channelCache.put(title, new EpgDatabase.Pair(nowTitle, nextTitle, rowPrograms.description, nowDuration, nextDuration, rowPrograms.nowStart, rowPrograms.nowStop, rowPrograms.nextStart, rowPrograms.nextStop, rowPrograms.revision));
                                        updated = true;
                                    }
                                }
                            }
                        }
                    }
                    // Try every other database for channels that found nothing
                    if (!missing.isEmpty()) {
                        // Every database is queried again here, including those already used in
                        // the first pass, in list order.
                        java.util.ArrayList allDbs = activity.getAllEpgCaches();
                        int dbIndex = 0;
                        int dbCount = allDbs.size();
                        while (dbIndex < dbCount) {
                            EpgDatabase db2 = (EpgDatabase) allDbs.get(dbIndex);
                            dbIndex++;
                            // Null slots in the database list are skipped.
                            if (db2 == null) continue;
                            // Keys are rebuilt per database because missing shrinks as entries
                            // resolve, so later databases are asked only about what is still
                            // unresolved.
                            java.util.ArrayList remainingKeys = new java.util.ArrayList();
                            java.util.Iterator iterator4 = missing.iterator();
                            while (iterator4.hasNext()) {
                                ChannelEntry channelEntry3 = (ChannelEntry) iterator4.next();
                                if (channelEntry3.epgId != null && !channelEntry3.epgId.isEmpty()) {
                                    remainingKeys.add(channelEntry3.epgId);
                                }
                                remainingKeys.add(channelEntry3.id);
                            }
                            // Once every entry has been resolved there are no keys left and the
                            // remaining databases are not queried.
                            if (remainingKeys.isEmpty()) break;
                            java.util.HashMap batch2 = db2.loadProgramsForChannels(nowSec, remainingKeys);
                            if (!batch2.isEmpty()) {
                                java.util.Iterator iterator5 = missing.iterator();
                                while (iterator5.hasNext()) {
                                    ChannelEntry channelEntry4 = (ChannelEntry) iterator5.next();
                                    String title2 = channelEntry4.id;
                                    String group2 = channelEntry4.epgId;
                                    // An entry whose id has gained a pair since the first pass,
                                    // for example a second entry with the same id resolved earlier
                                    // in this loop, is dropped without overwriting that pair.
                                    if (channelCache.containsKey(title2)) {
                                        iterator5.remove();
                                    } else {
                                        EpgDatabase.RowPrograms rowPrograms2 = null;
                                        if (group2 != null && !group2.isEmpty()) {
                                            rowPrograms2 = (EpgDatabase.RowPrograms) batch2.get(group2.toLowerCase(java.util.Locale.ROOT));
                                        }
                                        if (rowPrograms2 == null) {
                                            rowPrograms2 = (EpgDatabase.RowPrograms) batch2.get(title2.toLowerCase(java.util.Locale.ROOT));
                                        }
                                        if (rowPrograms2 != null && rowPrograms2.titles.length > 0) {
                                            String[] titles2 = rowPrograms2.titles;
                                            String nowTitle2 = titles2[0];
                                            String nextTitle2 = titles2.length > 1 ? titles2[1] : "No information";
                                            int nowDuration2 = rowPrograms2.durations.length > 0 ? rowPrograms2.durations[0] : 30;
                                            int nextDuration2 = rowPrograms2.durations.length > 1 ? rowPrograms2.durations[1] : 30;
                                            channelCache.put(title2, new EpgDatabase.Pair(nowTitle2, nextTitle2, rowPrograms2.description, nowDuration2, nextDuration2, rowPrograms2.nowStart, rowPrograms2.nowStop, rowPrograms2.nextStart, rowPrograms2.nextStop, rowPrograms2.revision));
                                            // Removing through the iterator keeps the ArrayList
                                            // iteration valid while it shrinks.
                                            iterator5.remove();
                                            updated = true;
                                        }
                                    }
                                }
                            }
                        }
                        // Whatever is still unresolved after every database gets a placeholder
                        // pair with 30-minute durations; because cached ids are skipped above, a
                        // later batch pass will not query these channels again.
                        int i = 0;
                        int size = missing.size();
                        while (i < size) {
                            ChannelEntry channelEntry5 = (ChannelEntry) missing.get(i);
                            i++;
                            if (!channelCache.containsKey(channelEntry5.id)) {
                                channelCache.put(channelEntry5.id, new EpgDatabase.Pair("No information", "No information", "", 30, 30));
                            }
                        }
                    }
                    // The menu refresh runs on the UI thread only when at least one real pair was
                    // cached and the activity is still alive.
                    if (updated && !activity.isFinishing() && !activity.isDestroyed()) {
                        activity.runOnUiThread(activity.menuTask);
                    }
                } catch (Exception e) {
                    // silent
                }
            }
            break;
            case 0:
                ChannelEntry channel = (ChannelEntry) payload;
                String title = channel.id;
                java.util.Set sharedSet = PlayerActivity.sharedSet;
                // The channel id is removed from this set in the finally block whatever the lookup
                // outcome.
                java.util.concurrent.ConcurrentHashMap.KeySetView keySet = activity.activeKeys;
                try {
                    long nowSec = System.currentTimeMillis() / 1000;
                    JSONObject info = activity.getChannelAccount(channel);
                    // When the channel has no account info, null is passed as the key.
                    EpgDatabase cache = activity.getEpgCache(info != null ? DialogUtils.playlistKey(info) : null);
                    String group = channel.epgId;
                    EpgDatabase.Pair nowNext = cache.getNowNextWithFallback(title, group, nowSec);
                    if (nowNext == null) {
                        EpgDatabase helper = activity.activeEpgCache;
                        // The active database is queried only when it differs from the one just
                        // tried.
                        if (helper != null && helper != cache) {
                            nowNext = helper.getNowNextWithFallback(title, group, nowSec);
                        }
                    }
                    if (nowNext == null) {
                        java.util.ArrayList allDbs2 = activity.getAllEpgCaches();
                        int dbIndex = 0;
                        int dbCount = allDbs2.size();
                        while (dbIndex < dbCount) {
                            EpgDatabase db3 = (EpgDatabase) allDbs2.get(dbIndex);
                            dbIndex++;
                            // Databases already tried above are skipped; the first non-null result
                            // in list order is used.
                            if (db3 == cache || db3 == activity.activeEpgCache) continue;
                            EpgDatabase.Pair result = db3.getNowNextWithFallback(title, group, nowSec);
                            if (result != null) {
                                nowNext = result;
                                break;
                            }
                        }
                    }
                    // Unlike the batch path, this put replaces any pair already cached for the id,
                    // and a placeholder is stored when every database fails.
                    java.util.concurrent.ConcurrentHashMap mapCache = activity.channelCache;
                    if (nowNext != null) {
                        mapCache.put(title, nowNext);
                    } else {
                        mapCache.put(title, new EpgDatabase.Pair("No information", "No information", "", 30, 30));
                    }
                } finally {
                    // Runs even when the lookup throws; the exception then still propagates after
                    // the refresh below is posted.
                    keySet.remove(title);
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        // A refresh task with kind 2 is posted even when only a placeholder was
                        // stored.
                        activity.runOnUiThread(new PlayerTask(activity, (byte) 2));
                    }
                }
                return;
        }
    }
}
