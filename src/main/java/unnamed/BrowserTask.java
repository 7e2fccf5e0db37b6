/*
 * Carries out one of many small jobs for the channel browser screen, chosen by the byte code
 * passed to the constructor, so a single Runnable type can be posted to the UI thread, a handler
 * or an executor. Most codes do UI upkeep on the shared activity: refreshing adapters, moving
 * selection, positioning the guide's now marker or opening menus and screens. Codes 4 and 17 load
 * playlists and categories from the local catalog databases and hand results to the UI through
 * runOnUiThread, while 17 also sets the static cachedPlaylists list. Some codes chain: 24 queues
 * 17 on the disk executor, and 17 queues 8 and possibly 22.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.EpgDatabase;
import com.pelvavex.app.ManageGroupsActivity;
import com.pelvavex.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance does exactly one job per run call, selected by taskId; the instance keeps no other
 * state, so all effects land on the activity, its preferences or static caches.
 */
public final class BrowserTask implements Runnable {
    /**
     * Selects the branch in run; codes 0 to 28 have their own cases and any other value falls to
     * the default branch, which opens the past program guide.
     */
    public final byte taskId;
    public final BrowserActivity activity;

    /**
     * Only stores both values; no work happens until run is called.
     */
    public BrowserTask(BrowserActivity browserActivity, byte taskId) {
        this.taskId = taskId;
        this.activity = browserActivity;
    }

    /**
     * Sets rightRepeating before jumpToNextPlaylistHeader so that the jump already sees the repeat
     * state of a held key.
     */
    private final void resumeRefresh() {
        BrowserActivity browserActivity = this.activity;
        ArrayList arrayList = BrowserActivity.cachedPlaylists;
        // The flag is set first so it is already true when the jump runs.
        browserActivity.rightRepeating = true;
        browserActivity.jumpToNextPlaylistHeader();
    }

    /**
     * Marks the left key as repeating, then moves both the highlighted row and the active category
     * to the first visible category; when no category is visible the index is negative and only
     * the adapter refresh runs.
     */
    private final void refreshSelection() {
        BrowserActivity browserActivity = this.activity;
        ArrayList arrayList = BrowserActivity.cachedPlaylists;
        browserActivity.leftRepeating = true;
        // A negative index means no visible category, and it must not be used to index
        // categoryItems.
        int index = browserActivity.indexOfFirstVisibleCategory();
        if (index >= 0) {
            browserActivity.selectCategoryRow(index);
            browserActivity.selectCategory(((CatalogEntry2) browserActivity.categoryItems.get(index)).key);
        }
        // Runs even when nothing was selected, so the list redraws with the new repeat flag.
        browserActivity.categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the context menu for a category row unless the category dialog is already open, which
     * keeps a held key from stacking dialogs.
     */
    private final void openSelectedItem() {
        BrowserActivity browserActivity = this.activity;
        ArrayList arrayList = BrowserActivity.cachedPlaylists;
        ArrayList channels = browserActivity.categoryItems;
        Dialog dialog = browserActivity.categoryDialog;
        if (dialog == null || !dialog.isShowing()) {
            // Set before the menu opens, so the key release that follows can tell the press was
            // already used as a long press.
            browserActivity.selectLongPressed = true;
            // Resolves the row in order: focused selection, then checked row, then the first row.
            // Example: with no selection, no checked row and three categories, row 0 is used; with
            // an empty list nothing opens.
            int selectedId = browserActivity.categoryList.getSelectedItemPosition();
            if (selectedId < 0) {
                selectedId = browserActivity.categoryList.getCheckedItemPosition();
            }
            if (selectedId < 0 && !channels.isEmpty()) {
                selectedId = 0;
            }
            // The bounds check covers a stored position that is past the end of a list that has
            // since shrunk.
            if (selectedId >= 0 && selectedId < channels.size()) {
                browserActivity.showCategoryMenu((CatalogEntry2) channels.get(selectedId));
            }
        }
    }

    /**
     * Flags the press as a long press before showing the future guide, in the same way as the
     * other long-press helpers.
     */
    private final void setFlagAndRefresh() {
        BrowserActivity browserActivity = this.activity;
        ArrayList arrayList = BrowserActivity.cachedPlaylists;
        browserActivity.futureLongPressed = true;
        browserActivity.showFutureEpg();
    }

    /**
     * Dispatches on taskId; every case ends with return, so only one job ever runs per call.
     */
    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                BrowserActivity browserActivity = this.activity;
                ArrayList arrayList = BrowserActivity.cachedPlaylists;
                // Hides the side panel and puts its X offset back to zero, so the next slide-in
                // starts from the rest position; clearing panelDismissing afterwards lets another
                // dismissal start.
                if (browserActivity.epgSidePanel != null) {
                    // 8 is View.GONE, so the panel also stops taking up layout space.
                    browserActivity.epgSidePanel.setVisibility(8);
                    browserActivity.epgSidePanel.setTranslationX(0.0f);
                }
                browserActivity.panelDismissing = false;
                return;
            case 1:
                BrowserActivity browserActivity2 = this.activity;
                ArrayList arrayList2 = BrowserActivity.cachedPlaylists;
                // Prefers the checked channel over the focused one; with neither set the position
                // is negative and no scroll happens.
                int pos = browserActivity2.channelList.getCheckedItemPosition();
                if (pos < 0) {
                    pos = browserActivity2.channelList.getSelectedItemPosition();
                }
                if (pos >= 0) {
                    browserActivity2.scrollToChannel(pos);
                    return;
                }
                return;
            case 2:
                BrowserActivity browserActivity3 = this.activity;
                ArrayList arrayList3 = BrowserActivity.cachedPlaylists;
                // Each adapter is checked for null because this can run before the lists have been
                // set up.
                if (browserActivity3.categoryAdapter != null) {
                    browserActivity3.categoryAdapter.notifyDataSetChanged();
                }
                if (browserActivity3.channelAdapter != null) {
                    browserActivity3.channelAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 3:
                BrowserActivity browserActivity4 = this.activity;
                ArrayList arrayList4 = BrowserActivity.cachedPlaylists;
                // Collect playlists whose last sync is more than three minutes old
                ArrayList ids = new ArrayList();
                for (Object o : browserActivity4.playlists) {
                    ChannelGroup e = (ChannelGroup) o;
                    String sha = DialogUtils.playlistKey(e.playlist);
                    // try-with-resources closes each per-playlist database even when reading
                    // fails; a failing playlist is skipped and the rest are still checked.
                    try (LiveCatalogCache pDb = new LiveCatalogCache(browserActivity4, sha)) {
                        long lastSync = pDb.getLastSyncTimestamp();
                        // A playlist that has channels but was never stamped gets the current
                        // time, so it counts as fresh now instead of being seen as infinitely old.
                        if (pDb.hasChannels() && lastSync == 0) {
                            pDb.setLastSyncTimestamp(System.currentTimeMillis());
                            lastSync = System.currentTimeMillis();
                        }
                        if (System.currentTimeMillis() - lastSync > 180000) {
                            ids.add(e.playlist);
                        }
                    } catch (Exception ignored) {
                    }
                }
                // Prefetches only when something is stale, no playlist update is running, and the
                // startup update is turned off, since that update would refresh the same
                // playlists.
                if (!(ids.isEmpty() || PlaylistUpdater.updating || PlayerEngines.isStartupUpdateEnabled(browserActivity4))) {
                    browserActivity4.prefetchPlaylists(ids);
                    return;
                }
                return;
            case 4:
                BrowserActivity browserActivity5 = this.activity;
                ArrayList arrayList5 = BrowserActivity.cachedPlaylists;
                // Synchronized because each hydrate task runs on the background executor and
                // several of them can add to these lists at once.
                final List allCats = Collections.synchronizedList(new ArrayList());
                final List allMovies = Collections.synchronizedList(new ArrayList());
                final List allSeries = Collections.synchronizedList(new ArrayList());
                try {
                    JSONArray arr = DialogUtils.loadPlaylists(browserActivity5);
                    int n = arr.length();
                    // One count per playlist slot; slots that are not JSON objects count down at
                    // once, so await does not wait for work that never started.
                    CountDownLatch latch = new CountDownLatch(n);
                    for (int i = 0; i < n; i++) {
                        JSONObject pl = arr.optJSONObject(i);
                        if (pl == null) {
                            latch.countDown();
                        } else {
                            browserActivity5.backgroundExecutor.execute(new PlaylistHydrateTask(browserActivity5, pl, i, allCats, allSeries, allMovies, latch));
                        }
                    }
                    // Blocks this thread until the latch reaches zero, which for real playlists
                    // relies on each PlaylistHydrateTask counting down. With zero playlists it
                    // returns at once and the empty check below fails.
                    latch.await();
                    // No categories at all is treated as a failure, so it goes through the same
                    // error path as any exception.
                    if (allCats.isEmpty()) {
                        throw new IllegalStateException("No assigned playlist could be loaded");
                    }
                    // Sorted before being handed to the UI task and the disk task, both of which
                    // get this same list.
                    Collections.sort(allCats, new SortComparator((byte) 3));
                    browserActivity5.runOnUiThread(new TaskDispatcher(browserActivity5, allCats, allMovies, allSeries, (byte) 2));
                    ((ExecutorService) AppExecutors.getInstance().diskIo).execute(new DispatchRunnable2(browserActivity5, allCats, (byte) 8));
                    return;
                } catch (Throwable t) {
                    browserActivity5.runOnUiThread(new DispatchRunnable2(browserActivity5, t, (byte) 9));
                    return;
                }
            case 5:
                BrowserActivity browserActivity6 = this.activity;
                ArrayList arrayList6 = BrowserActivity.cachedPlaylists;
                if (browserActivity6.channelAdapter != null) {
                    browserActivity6.channelAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 6:
                BrowserActivity browserActivity7 = this.activity;
                ArrayList arrayList7 = BrowserActivity.cachedPlaylists;
                browserActivity7.rebuildCaches();
                return;
            case 7:
                Activity activity = this.activity;
                ArrayList arrayList8 = BrowserActivity.cachedPlaylists;
                // Each delayed job checks that the activity is still alive, because it may run
                // after the user has left the screen.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    CatalogRefresher.refreshAll(activity);
                    return;
                }
                return;
            case 8:
                BrowserActivity browserActivity8 = this.activity;
                ArrayList arrayList9 = BrowserActivity.cachedPlaylists;
                browserActivity8.rebuildCaches();
                return;
            case 9:
                BrowserActivity browserActivity9 = this.activity;
                ArrayList arrayList10 = BrowserActivity.cachedPlaylists;
                if (!browserActivity9.isFinishing() && !browserActivity9.isDestroyed()) {
                    // Works through the shared index's runWhenReady, so the callback runs once the
                    // index can be used instead of right away.
                    SearchIndex indexer = SearchIndex.getInstance();
                    indexer.runWhenReady(browserActivity9, new BrowserLoadCallback(browserActivity9, indexer));
                    return;
                }
                return;
            case 10:
                Activity activity2 = this.activity;
                ArrayList arrayList11 = BrowserActivity.cachedPlaylists;
                if (!activity2.isFinishing() && !activity2.isDestroyed()) {
                    StorageCleaner.scheduleCleanup(activity2);
                    return;
                }
                return;
            case 11:
                Activity activity3 = this.activity;
                ArrayList arrayList12 = BrowserActivity.cachedPlaylists;
                if (!activity3.isFinishing() && !activity3.isDestroyed()) {
                    StorageCleaner.scheduleCleanup(activity3);
                    return;
                }
                return;
            case 12:
                BrowserActivity browserActivity10 = this.activity;
                ArrayList arrayList13 = BrowserActivity.cachedPlaylists;
                if (!browserActivity10.isFinishing() && !browserActivity10.isDestroyed()) {
                    Handler handler = AppUtils.MAIN_HANDLER;
                    // Checks for updates at most once per 14400000 ms. Example: a last check 3
                    // hours ago is skipped, one 5 hours ago runs; with no stored value the default
                    // of 0 always triggers a check.
                    SharedPreferences sharedPrefs = browserActivity10.getSharedPreferences("tvplus_updates", 0);
                    long lastCheck = sharedPrefs.getLong("last_check_timestamp", 0);
                    long now = System.currentTimeMillis();
                    // Check for updates at most every four hours
                    if (now - lastCheck >= 14400000) {
                        // The callback receives the preferences and the same now value used in the
                        // comparison, so the stored time matches the decision taken here.
                        UpdateTimestampCallback updateCheck = new UpdateTimestampCallback(sharedPrefs, now, browserActivity10);
                        ((ExecutorService) AppExecutors.getInstance().networkIo).execute(new RunnableWrapper(updateCheck, (byte) 1));
                        return;
                    }
                    return;
                }
                return;
            case 13:
                BrowserActivity browserActivity11 = this.activity;
                ArrayList arrayList14 = BrowserActivity.cachedPlaylists;
                // Marks the long press as consumed before playback starts, so the later key
                // release does not act as a normal press.
                browserActivity11.longPressConsumed = true;
                browserActivity11.playCurrentChannel();
                return;
            case 14:
                BrowserActivity browserActivity12 = this.activity;
                ArrayList arrayList15 = BrowserActivity.cachedPlaylists;
                // Metrics are recalculated first so the rows that are bound again use the new
                // sizes.
                browserActivity12.updateLayoutMetrics();
                browserActivity12.channelAdapter.notifyDataSetChanged();
                return;
            case 15:
                BrowserActivity browserActivity13 = this.activity;
                ArrayList arrayList16 = BrowserActivity.cachedPlaylists;
                if (browserActivity13.channelAdapter != null) {
                    browserActivity13.channelAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 16:
                BrowserActivity browserActivity14 = this.activity;
                ArrayList arrayList17 = BrowserActivity.cachedPlaylists;
                // The sticky header follows whichever category is first on screen now.
                browserActivity14.updateStickyCategoryHeader(browserActivity14.categoryList.getFirstVisiblePosition());
                return;
            case 17:
                BrowserActivity browserActivity15 = this.activity;
                ArrayList arrayList18 = BrowserActivity.cachedPlaylists;
                try {
                    JSONArray playlists = DialogUtils.loadPlaylists(browserActivity15);
                    // No saved playlists means there is nothing to show, so the UI gets state 3
                    // right away.
                    if (playlists.length() == 0) {
                        browserActivity15.runOnUiThread(new ActivityUpdateTask(browserActivity15, (byte) 3));
                        return;
                    }
                    String lastChId = LiveChannelManager.getLastChannelId(browserActivity15);
                    // The last category may be stored as playlistId::categoryId.
                    String lastChCatId = browserActivity15.getSharedPreferences("playback_settings", 0).getString("last_category_id", null);
                    String activePlaylistId = browserActivity15.activePlaylist != null ? browserActivity15.activePlaylist.id : "";
                    String targetPlaylistId = browserActivity15.getSharedPreferences("playback_settings", 0).getString("last_playlist_id", null);
                    // The split is limited to two parts, so only the first :: separates. Example:
                    // "abc::news" gives playlist "abc" and category "news" when no last playlist
                    // id is saved, while "a::b::c" gives category "b::c".
                    if (lastChCatId != null && lastChCatId.contains("::")) {
                        String[] parts = lastChCatId.split("::", 2);
                        if (targetPlaylistId == null && parts.length > 0 && !parts[0].isEmpty()) {
                            targetPlaylistId = parts[0];
                        }
                        if (parts.length > 1) {
                            lastChCatId = parts[1];
                        }
                    }
                    // The playlist is chosen by falling back in order: saved last playlist, prefix
                    // of the saved category, the activity's active playlist, then the stored
                    // active playlist.
                    if (targetPlaylistId == null && !activePlaylistId.isEmpty()) {
                        targetPlaylistId = activePlaylistId;
                    }
                    if (targetPlaylistId == null) {
                        JSONObject lp = DialogUtils.loadActivePlaylist(browserActivity15);
                        if (lp != null) {
                            targetPlaylistId = lp.optString("id", null);
                        }
                    }
                    String selectedPlaylistId = targetPlaylistId;
                    String channelCatId = null;
                    // Without a remembered playlist, pick the one holding the last watched channel
                    if (lastChId != null && !lastChId.isEmpty() && selectedPlaylistId == null) {
                        for (int pi = 0; pi < playlists.length(); pi++) {
                            JSONObject p = playlists.optJSONObject(pi);
                            if (p != null) {
                                String pFp = DialogUtils.playlistKey(p);
                                try (LiveCatalogCache tmp = new LiveCatalogCache(browserActivity15, pFp)) {
                                    String catId = tmp.getCategoryIdForChannel(lastChId);
                                    if (catId != null) {
                                        selectedPlaylistId = p.optString("id");
                                        channelCatId = catId;
                                        break;
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                    // The channel's own category is used only when no real category was
                    // remembered, so an explicit choice wins over the lookup.
                    if (channelCatId != null && (lastChCatId == null || lastChCatId.isEmpty() || "*".equals(lastChCatId))) {
                        lastChCatId = channelCatId;
                    }
                    int targetIndex = -1;
                    JSONObject targetPlaylist = null;
                    for (int pj = 0; pj < playlists.length(); pj++) {
                        JSONObject p2 = playlists.optJSONObject(pj);
                        // With no selected id this takes the first entry that is a JSON object;
                        // otherwise it takes the first entry whose id matches.
                        if (p2 != null && (selectedPlaylistId == null || selectedPlaylistId.equals(p2.optString("id")))) {
                            targetPlaylist = p2;
                            targetIndex = pj;
                            break;
                        }
                    }
                    // An unknown id falls back to entry 0; if that entry is not an object, the
                    // null check below shows state 3.
                    if (targetPlaylist == null && playlists.length() > 0) {
                        targetPlaylist = playlists.optJSONObject(0);
                        targetIndex = 0;
                    }
                    if (targetPlaylist == null) {
                        browserActivity15.runOnUiThread(new ActivityUpdateTask(browserActivity15, (byte) 3));
                        return;
                    }
                    String targetFp = DialogUtils.playlistKey(targetPlaylist);
                    // Set again from the object actually found, so later steps use the id of the
                    // playlist that is shown and not a stale saved id.
                    selectedPlaylistId = targetPlaylist.optString("id");
                    // Unnamed playlists get a one-based label, so index 0 shows as "Playlist 1".
                    String targetPlaylistName = targetPlaylist.optString("name", "Playlist " + (targetIndex + 1));
                    ChannelGroup firstEntry = null;
                    try (LiveCatalogCache targetDb = new LiveCatalogCache(browserActivity15, targetFp)) {
                        if (targetDb.hasChannels()) {
                            ArrayList categories = targetDb.getCategories();
                            if (!categories.isEmpty()) {
                                ArrayList items = new ArrayList();
                                // Fills up to 100 channels in order: favorites when that was the
                                // last category, otherwise the remembered category, then the first
                                // real category with channels, then the "*" list. Example: if the
                                // remembered category is now empty, the loop below picks the first
                                // non-empty one.
                                if ("#favorites".equals(lastChCatId)) {
                                    items = targetDb.getChannelsForKeys(selectedPlaylistId, browserActivity15.getSharedPreferences("favorites", 0).getStringSet("live", Collections.EMPTY_SET));
                                } else if (!(lastChCatId == null || lastChCatId.isEmpty() || "*".equals(lastChCatId))) {
                                    items = targetDb.getChannels(100, lastChCatId);
                                }
                                if (items.isEmpty()) {
                                    for (Object o : categories) {
                                        CatalogEntry2 c2 = (CatalogEntry2) o;
                                        // "*" and "#favorites" are skipped because they are not
                                        // real categories.
                                        if (!("*".equals(c2.id) || "#favorites".equals(c2.id))) {
                                            items = targetDb.getChannels(100, c2.id);
                                            if (!items.isEmpty()) {
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (items.isEmpty()) {
                                    items = targetDb.getChannels(100, "*");
                                }
                                // Only the target playlist gets channel rows here, so the first
                                // screen can draw without loading every playlist.
                                firstEntry = new ChannelGroup(targetPlaylist, targetPlaylistName, categories, items);
                            }
                        }
                    } catch (Exception e5) {
                        Log.w("TvStartup", "Error fast-hydrating target playlist " + targetPlaylistName, e5);
                    }
                    ArrayList initialEntries = new ArrayList();
                    if (firstEntry != null) {
                        initialEntries.add(firstEntry);
                    }
                    for (int i2 = 0; i2 < playlists.length(); i2++) {
                        // The target is skipped only when it was fully built; otherwise it is
                        // tried again as a categories-only entry like the others.
                        if (i2 != targetIndex || firstEntry == null) {
                            JSONObject p3 = playlists.optJSONObject(i2);
                            if (p3 != null) {
                                String pFp3 = DialogUtils.playlistKey(p3);
                                String pName = p3.optString("name", "Playlist " + (i2 + 1));
                                try (LiveCatalogCache pDb2 = new LiveCatalogCache(browserActivity15, pFp3)) {
                                    if (pDb2.hasChannels()) {
                                        ArrayList cats = pDb2.getCategories();
                                        if (!cats.isEmpty()) {
                                            // Secondary entries get empty channel lists; their
                                            // channels are loaded later.
                                            initialEntries.add(new ChannelGroup(p3, pName, cats, new ArrayList()));
                                        }
                                    }
                                } catch (Exception e2) {
                                    Log.w("TvStartup", "Error hydrating secondary playlist " + pName, e2);
                                }
                            }
                        }
                    }
                    // The static cache gets a copy made after sorting, so it holds the same order
                    // as the list passed to the UI task.
                    if (!initialEntries.isEmpty()) {
                        Collections.sort(initialEntries, new SortComparator((byte) 4));
                        BrowserActivity.cachedPlaylists = new ArrayList(initialEntries);
                        browserActivity15.runOnUiThread(new DispatchRunnable4(browserActivity15, initialEntries, selectedPlaylistId, (byte) 4));
                    } else if (firstEntry == null) {
                        browserActivity15.runOnUiThread(new ActivityUpdateTask(browserActivity15, (byte) 3));
                        return;
                    }
                    // The guide prefill only runs when the first playlist actually has channel
                    // rows.
                    boolean hasCats = firstEntry != null && !firstEntry.channels.isEmpty();
                    if (hasCats) {
                        // Prefill the now-playing cache for the first visible channels
                        try {
                            EpgDatabase epgCacheDb1 = browserActivity15.getDatabaseFor(targetPlaylist);
                            long nowMs = BrowserActivity.slotStartTime(0);
                            // At most the first 20 channels, and both EPG id and name are sent as
                            // keys, so a program can be matched by either. Example: 8 channels
                            // give 8 lookups; 50 give 20.
                            int queryCount = Math.min(20, firstEntry.channels.size());
                            ArrayList keys = new ArrayList();
                            for (int k = 0; k < queryCount; k++) {
                                MediaItem2 channel = (MediaItem2) firstEntry.channels.get(k);
                                if (channel.epgId != null && !channel.epgId.isEmpty()) {
                                    keys.add(channel.epgId);
                                }
                                if (channel.name != null && !channel.name.isEmpty()) {
                                    keys.add(channel.name);
                                }
                            }
                            HashMap batchNowPrograms = epgCacheDb1.loadProgramsForChannels(nowMs, keys);
                            int i3 = 0;
                            while (i3 < queryCount) {
                                MediaItem2 channel2 = (MediaItem2) firstEntry.channels.get(i3);
                                // The memory cache is keyed by channel id, the key the guide rows
                                // read, even when the program was found by EPG id or name.
                                String memKey = BrowserActivity.cacheKey(0, channel2.id);
                                EpgDatabase.RowPrograms nowProgram = null;
                                if (channel2.epgId != null) {
                                    // Lookups use lowercase keys with Locale.ROOT, so the EPG id
                                    // is tried first and the name only when the id gives nothing.
                                    nowProgram = (EpgDatabase.RowPrograms) batchNowPrograms.get(channel2.epgId.toLowerCase(Locale.ROOT));
                                }
                                if (nowProgram == null && channel2.name != null) {
                                    nowProgram = (EpgDatabase.RowPrograms) batchNowPrograms.get(channel2.name.toLowerCase(Locale.ROOT));
                                }
                                if (nowProgram != null) {
                                    browserActivity15.programInfoCache.put(memKey, ProgramInfo.fromRow(nowProgram));
                                } else {
                                    // Channels without a match still get an entry, so the first
                                    // rows show a placeholder instead of loading one by one.
                                    browserActivity15.programInfoCache.put(memKey, new ProgramInfo("No information", null, 2 * 60, 0));
                                }
                                i3++;
                            }
                            browserActivity15.runOnUiThread(new ActivityUpdateTask(browserActivity15, (byte) 4));
                        } catch (Exception e3) {
                        }
                    }
                    JSONObject activePlaylist = browserActivity15.activePlaylist != null ? browserActivity15.activePlaylist.config : null;
                    if (activePlaylist != null) {
                        // Only the active playlist's sync gets a callback; every other loaded
                        // playlist syncs without one.
                        EpgSync.startSync(browserActivity15, activePlaylist, null, new BrowserCallback(browserActivity15, (byte) 1));
                    }
                    for (Object o : initialEntries) {
                        ChannelGroup entry = (ChannelGroup) o;
                        // The playlist is compared by reference, so only the same config object is
                        // skipped as the active one.
                        if (!(entry == null || entry.playlist == null || entry.playlist == activePlaylist)) {
                            EpgSync.startSync(browserActivity15, entry.playlist, null, null);
                        }
                    }
                    // Rebuilds the caches in the background after the first screen has been handed
                    // to the UI.
                    browserActivity15.backgroundExecutor.execute(new BrowserTask(browserActivity15, (byte) 8));
                    if (PlayerEngines.isStartupUpdateEnabled(browserActivity15)) {
                        ((ExecutorService) AppExecutors.getInstance().networkIo).execute(new BrowserTask(browserActivity15, (byte) 22));
                        return;
                    } else {
                        Log.i("TvStartup", "checkPlaylistsOnStartup: Auto-update disabled in Settings");
                        return;
                    }
                } catch (Throwable t2) {
                    Log.e("TvStartup", "hydrateFrame1FromLocalDb error", t2);
                    browserActivity15.runOnUiThread(new ActivityUpdateTask(browserActivity15, (byte) 3));
                    return;
                }
            case 18:
                BrowserActivity browserActivity16 = this.activity;
                ArrayList arrayList19 = BrowserActivity.cachedPlaylists;
                browserActivity16.rebuildCategoryList();
                return;
            case 19:
                BrowserActivity browserActivity17 = this.activity;
                ArrayList arrayList20 = BrowserActivity.cachedPlaylists;
                browserActivity17.showCreateGroupDialog(null);
                return;
            case 20:
                BrowserActivity browserActivity18 = this.activity;
                ArrayList arrayList21 = BrowserActivity.cachedPlaylists;
                // The "type" extra of "live" tells the groups screen which kind of groups to
                // manage.
                Intent intent = new Intent(browserActivity18, ManageGroupsActivity.class);
                intent.putExtra("type", "live");
                browserActivity18.startActivity(intent);
                browserActivity18.overridePendingTransition(R.anim.slide_in_right, 0);
                return;
            case 21:
                BrowserActivity browserActivity19 = this.activity;
                ArrayList arrayList22 = BrowserActivity.cachedPlaylists;
                View t1 = browserActivity19.findViewById(R.id.guide_time_now);
                View t2_half = browserActivity19.findViewById(R.id.guide_time_next);
                View t3 = browserActivity19.findViewById(R.id.guide_time_2);
                View t4 = browserActivity19.findViewById(R.id.guide_time_3);
                // The now indicator moves across a two-hour window starting at the current half hour
                if (t1 == null || t1.getWidth() <= 0) {
                    int timeColumnWidth = browserActivity19.dpToPx(490);
                    // Kept at least 1 so a container narrower than the time column cannot give a
                    // zero or negative width.
                    int maxLineWidth = Math.max(1, browserActivity19.guideContainer.getWidth() - timeColumnWidth);
                    long currentTime = System.currentTimeMillis();
                    // The expression reduces to the ms since the last half-hour mark, divided by a
                    // two-hour span. Example: 15 minutes past the mark gives 900000 / 7200000 =
                    // 0.125, so the marker sits one eighth of the way along; the value stays
                    // between 0 and 0.25.
                    float percentage = ((float) (currentTime - (currentTime - currentTime % 1800000L))) / 7200000.0f;
                    float progressPercentage = Math.max(0.0f, Math.min(1.0f, percentage));
                    browserActivity19.guideNowMarker.setTranslationX(((float) timeColumnWidth) + (((float) maxLineWidth) * progressPercentage));
                    return;
                }
                int[] lineLoc = new int[2];
                int[] containerLoc = new int[2];
                t1.getLocationOnScreen(lineLoc);
                browserActivity19.guideContainer.getLocationOnScreen(containerLoc);
                // The header's X position relative to the guide container, since the marker's
                // translation is measured inside that container.
                int startX = lineLoc[0] - containerLoc[0];
                // Sums the four header widths to get the full two-hour span; a missing header
                // counts as the first header's width.
                int totalChars = ((t1.getWidth() + (t2_half != null ? t2_half.getWidth() : t1.getWidth())) + (t3 != null ? t3.getWidth() : t1.getWidth())) + (t4 != null ? t4.getWidth() : t1.getWidth());
                long now2 = System.currentTimeMillis();
                float progress = ((float) (now2 - (now2 - now2 % 1800000L))) / 7200000.0f;
                float val = Math.max(0.0f, Math.min(1.0f, progress));
                browserActivity19.guideNowMarker.setTranslationX(((float) startX) + (((float) totalChars) * val));
                return;
            case 22:
                Activity mActivity = this.activity;
                ArrayList arrayList23 = BrowserActivity.cachedPlaylists;
                try {
                    // Waits 1.5 s before updating, then checks again that the activity is still
                    // alive, because it may have closed during the wait.
                    Thread.sleep(1500);
                } catch (InterruptedException interruptedException) {
                }
                if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    PlaylistUpdater.startPlaylistUpdate(mActivity, false, null);
                    return;
                }
                return;
            case 23:
                BrowserActivity browserActivity20 = this.activity;
                ArrayList arrayList24 = BrowserActivity.cachedPlaylists;
                browserActivity20.updateSidebarSelection();
                return;
            case 24:
                BrowserActivity browserActivity21 = this.activity;
                ArrayList arrayList25 = BrowserActivity.cachedPlaylists;
                if (!browserActivity21.isFinishing() && !browserActivity21.isDestroyed()) {
                    ((ExecutorService) AppExecutors.getInstance().diskIo).execute(new BrowserTask(browserActivity21, (byte) 17));
                    return;
                }
                return;
            case 25:
                resumeRefresh();
                return;
            case 26:
                refreshSelection();
                return;
            case 27:
                openSelectedItem();
                return;
            case 28:
                setFlagAndRefresh();
                return;
            default:
                BrowserActivity browserActivity22 = this.activity;
                ArrayList arrayList26 = BrowserActivity.cachedPlaylists;
                // The default branch takes every code not listed, including any unknown one; the
                // flag is set before the past guide opens, like the other long-press helpers.
                browserActivity22.catchupLongPressed = true;
                browserActivity22.showPastEpg();
                return;
        }
    }
}
