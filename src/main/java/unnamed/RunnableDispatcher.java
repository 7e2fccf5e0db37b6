/*
 * Runs one of many small deferred tasks, chosen by a byte code, on a single target object that
 * each case casts to the type it expects. The constructor stores the target and the code, and run
 * switches on the code. Some cases forward the target to a static helper or a callback of the
 * media library. Others prune on-disk image caches, restart the app after a revoked session,
 * rebuild cast indexes, clean storage, or fetch, match and merge sports schedules before handing
 * them to the UI thread. A target of the wrong type makes run throw ClassCastException, and any
 * code outside 0 to 27 falls to the default case, which treats the target as a View.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.video.SurfaceHolderFrameWriter;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.audio.AudioCapabilitiesReceiver;
import androidx.media3.exoplayer.audio.AudioTrackAudioOutput;
import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.media3.exoplayer.hls.HlsSampleStreamWrapper;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;
import androidx.media3.exoplayer.source.preload.PreCacheHelper;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.video.PlaybackVideoGraphWrapper;
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;
import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.PlayerControlView;
import androidx.media3.ui.PlayerView;

import com.pelvavex.app.MainActivity;
import com.pelvavex.app.PanelTvApplication;
import com.pelvavex.app.RecordingsActivity;
import com.pelvavex.app.SettingsActivity;
import com.pelvavex.app.SportsCenterActivity;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Both fields are final and run keeps all of its working values in locals, so one instance can be
 * posted or executed more than once with the same effect each time.
 */
public final class RunnableDispatcher implements Runnable {
    /**
     * Selects the branch in run; codes 0 to 27 have their own cases and every other value reaches
     * the default case.
     */
    public final byte type;
    /**
     * The object the chosen case works on; its runtime type must match the cast used by that case.
     */
    public final Object target;

    /**
     * The target comes first and the code second, so callers must pass the byte last.
     */
    public RunnableDispatcher(Object target, byte type) {
        this.type = type;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Shared byte counter for the two cache-pruning cases; it is a local, so each call to run
        // starts again from zero.
        long totalSize = 0L;
        Object obj = this.target;
        // Each case returns on its own, so no case falls through into the next.
        switch (this.type) {
            case 0:
                AdsMediaSource.d((AdsMediaSource) obj);
                return;
            case 1:
                AudioCapabilitiesReceiver.a((AudioCapabilitiesReceiver) obj);
                return;
            case 2:
                AudioTrackAudioOutput.b((ListenerSet) obj);
                return;
            case 3:
                ((ItemsCallback) obj).onItemsLoaded(Collections.emptyList());
                return;
            case 4:
                ((ListListener) obj).onListUpdated(Collections.emptyList());
                return;
            case 5:
                DefaultAnalyticsCollector.R((DefaultAnalyticsCollector) obj);
                return;
            case 6:
                DefaultAudioSink.b((DefaultAudioSink) obj);
                return;
            case 7:
                DefaultPreloadManager.k((DefaultPreloadManager) obj);
                return;
            case 8:
                DefaultTimeBar.b((DefaultTimeBar) obj);
                return;
            case 9:
                DefaultTrackSelector.c((DefaultTrackSelector) obj);
                return;
            case 10:
                ((HlsSampleStreamWrapper.Callback) obj).onPrepared();
                return;
            case 11: {
                // Prunes the logo cache and then clears the loader's started flag. The finally
                // block clears the flag on every exit path, including the early returns inside the
                // loop and a swallowed exception, so the flag never stays set after this run.
                ChannelLogoLoader channelLogoLoader = (ChannelLogoLoader) obj;
                File cacheDir = (File) channelLogoLoader.logoDir;
                AtomicBoolean pruning = (AtomicBoolean) channelLogoLoader.started;
                try {
                    if (cacheDir != null && cacheDir.exists()) {
                        // Only files that the filter accepts count toward the total and can be
                        // deleted; other files in the directory are left alone.
                        File[] cachedFiles = cacheDir.listFiles(new CatalogFileFilter((byte) 4));
                        // listFiles returns null when the path cannot be listed, and an empty
                        // array means nothing to prune; both skip straight to the finally block.
                        if (cachedFiles != null && cachedFiles.length != 0) {
                            for (File cachedFile : cachedFiles) {
                                totalSize += cachedFile.length();
                            }
                            // Above 50 MB, delete files in sorted order until at most 40 MB remain
                            if (totalSize > 52428800L) {
                                // Worked example: 55 MB across files sorted with 6 MB, 6 MB and 6
                                // MB first gives 55 to 49 to 43 to 37 MB, and the check at the top
                                // of the next pass stops it there. The limits are 50 × 1024 × 1024
                                // and 40 × 1024 × 1024 bytes.
                                Arrays.sort(cachedFiles, new SortComparator((byte) 12));
                                for (File cachedFile : cachedFiles) {
                                    if (totalSize <= 41943040L) {
                                        return;
                                    }
                                    // The length is read before deleting because a deleted file
                                    // reports a length of zero.
                                    long length = cachedFile.length();
                                    // A failed delete leaves the total unchanged, so the loop
                                    // moves on and tries the next file instead.
                                    if (cachedFile.delete()) {
                                        totalSize -= length;
                                    }
                                }
                                // Reached when every file has been tried and the total is still
                                // above the lower limit, for example when deletes keep failing.
                                return;
                            }
                        }
                    }
                } catch (Exception ignored) {
                } finally {
                    pruning.set(false);
                }
                return;
            }
            case 12:
                ((ShellNavigator) obj).refreshSelection();
                return;
            case 13: {
                PanelTvApplication panelTvApplication = (PanelTvApplication) obj;
                // The current activity is captured before the restart, so the screen that was in
                // front is the one finished afterward, even if the field changes as MainActivity
                // comes up.
                Activity activity = panelTvApplication.currentActivity;
                // NEW_TASK is needed to start an activity from the application context, and
                // CLEAR_TASK drops the existing back stack, so MainActivity becomes the only
                // screen. The boolean extra lets it know that the session was revoked.
                panelTvApplication.startActivity(new Intent(panelTvApplication, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("session_revoked", true));
                if (activity != null) {
                    // A null activity means nothing is in front, and the restart alone is enough.
                    activity.finish();
                }
                return;
            }
            case 14:
                PlaybackVideoGraphWrapper.b((PlaybackVideoGraphWrapper) obj);
                return;
            case 15:
                PlayerControlView.b((PlayerControlView) obj);
                return;
            case 16:
                ((PlayerView) obj).invalidate();
                return;
            case 17: {
                // Prunes the poster cache, which is held in the loader's cardContainer field as a
                // File. Unlike the logo case, every file counts, there is no existence check, and
                // there is no flag to clear.
                PosterImageLoader posterImageLoader = (PosterImageLoader) obj;
                try {
                    File[] cachedFiles = ((File) posterImageLoader.cardContainer).listFiles();
                    // A missing or unreadable directory gives null from listFiles, and then
                    // nothing is pruned.
                    if (cachedFiles != null) {
                        for (File cachedFile : cachedFiles) {
                            totalSize += cachedFile.length();
                        }
                        // Above 120 MB, delete files in sorted order until at most 90 MB remain
                        if (totalSize > 125829120L) {
                            // Worked example: 130 MB with the first sorted files of 20, 15 and 10
                            // MB goes 130 to 110 to 95 to 85 MB. Three files are deleted because
                            // 95 MB is still above 94371840 bytes (90 × 1024 × 1024). The trigger
                            // is 125829120 bytes (120 × 1024 × 1024).
                            Arrays.sort(cachedFiles, new SortComparator((byte) 15));
                            for (File cachedFile : cachedFiles) {
                                if (totalSize <= 94371840L) {
                                    return;
                                }
                                // As in the logo case, the size is taken before delete, and a
                                // failed delete keeps the total as it was.
                                long length = cachedFile.length();
                                if (cachedFile.delete()) {
                                    totalSize -= length;
                                }
                            }
                            return;
                        }
                    }
                } catch (Exception ignored) {
                }
                return;
            }
            case 18:
                PreCacheHelper.a((PreCacheHelper) obj);
                return;
            case 19: {
                RecordingsActivity recordingsActivity = (RecordingsActivity) obj;
                // Refreshes the recordings screen directly on whatever thread runs this task.
                recordingsActivity.refreshList();
                return;
            }
            case 20: {
                SearchIndex searchIndex = (SearchIndex) obj;
                // After an index refresh every movie and series database builds its cast index.
                // Each database has its own try, so one that throws does not stop the rest.
                // Iterating a CopyOnWriteArrayList walks a snapshot, so sources replaced
                // meanwhile cause no ConcurrentModificationException.
                for (ResultHolder resultHolder : (CopyOnWriteArrayList<ResultHolder>) searchIndex.movieSources) {
                    try {
                        resultHolder.item.rebuildCastIndex();
                    } catch (Exception ignored) {
                    }
                }
                for (ProgramRef programRef : (CopyOnWriteArrayList<ProgramRef>) searchIndex.seriesSources) {
                    try {
                        programRef.source.rebuildCastIndex();
                    } catch (Exception ignored) {
                    }
                }
                return;
            }
            case 21: {
                SettingsActivity settingsActivity = (SettingsActivity) obj;
                // The cache summary is redrawn with the palette color at the activity's focus
                // index, then a HUD message reports that the subtitle files are gone.
                settingsActivity.refreshCacheSummary(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(settingsActivity)]);
                HudToast.showCategoryHud(settingsActivity, "Downloaded subtitle files deleted");
                return;
            }
            case 22: {
                // The callback only carries the settings activity, whose playlist list is rebuilt.
                SettingsActivity settingsActivity = ((SettingsCallback) obj).activity;
                settingsActivity.rebuildPlaylistList();
                return;
            }
            case 23:
                SphericalGLSurfaceView.a((SphericalGLSurfaceView) obj);
                return;
            case 24: {
                SportsCenterActivity sportsCenterActivity = (SportsCenterActivity) obj;
                // loadLiveCatalog runs before the category map and channel list are read, so the
                // matching below uses whatever it leaves in them.
                sportsCenterActivity.loadLiveCatalog();
                HashMap categoryNames = sportsCenterActivity.categoryNamesById;
                ArrayList channels = sportsCenterActivity.channels;
                // One timestamp serves both the cache age check and the time stored with a fresh
                // cache entry.
                long now = System.currentTimeMillis();
                HashMap cache = ScheduleApi.cache;
                // The schedule cache uses the single key "All" for the combined result of every
                // feed.
                TimedItems cached = (TimedItems) cache.get("All");
                ArrayList<MatchupItem> matchups;
                // Scoreboards are reused for ten minutes before being fetched again
                if (cached != null && now - cached.timestamp < 600000L) {
                    // The cached list is copied, so the cached list itself is not reordered, but
                    // the items are the same objects and the channel-linking below changes them in
                    // place.
                    matchups = new ArrayList<>(cached.items);
                } else {
                    ArrayList<ScoreboardFeed> feeds = new ArrayList<>();
                    DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
                    Calendar calendar = Calendar.getInstance();
                    dateFormat.format(calendar.getTime());
                    // Each add moves one more day ahead, so day1 to day5 are one to five days
                    // after today; DAY_OF_YEAR carries over month and year ends, so each string
                    // stays a valid yyyyMMdd date.
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    String day1 = dateFormat.format(calendar.getTime());
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    String day2 = dateFormat.format(calendar.getTime());
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    String day3 = dateFormat.format(calendar.getTime());
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    String day4 = dateFormat.format(calendar.getTime());
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    String day5 = dateFormat.format(calendar.getTime());
                    // Each feed pairs a sport code used for channel matching and dedupe with a
                    // league label and a scoreboard URL. URLs without a dates parameter leave the
                    // day to the service, and dated ones ask for a specific later day.
                    feeds.add(new ScoreboardFeed("NFL", "NFL FOOTBALL", "https://site.api.espn.com/apis/site/v2/sports/football/nfl/scoreboard"));
                    feeds.add(new ScoreboardFeed("CFB", "COLLEGE FOOTBALL", "https://site.api.espn.com/apis/site/v2/sports/football/college-football/scoreboard"));
                    feeds.add(new ScoreboardFeed("NBA", "NBA BASKETBALL", "https://site.api.espn.com/apis/site/v2/sports/basketball/nba/scoreboard"));
                    feeds.add(new ScoreboardFeed("NBA", "NBA BASKETBALL", UiHelpers.concat("https://site.api.espn.com/apis/site/v2/sports/basketball/nba/scoreboard?dates=", day1)));
                    feeds.add(new ScoreboardFeed("NBA", "NBA BASKETBALL", UiHelpers.concat("https://site.api.espn.com/apis/site/v2/sports/basketball/nba/scoreboard?dates=", day2)));
                    feeds.add(new ScoreboardFeed("NBA", "NBA BASKETBALL", UiHelpers.concat("https://site.api.espn.com/apis/site/v2/sports/basketball/nba/scoreboard?dates=", day3)));
                    feeds.add(new ScoreboardFeed("NBA", "NBA BASKETBALL", UiHelpers.concat("https://site.api.espn.com/apis/site/v2/sports/basketball/nba/scoreboard?dates=", day4)));
                    feeds.add(new ScoreboardFeed("CBB", "COLLEGE BASKETBALL", "https://site.api.espn.com/apis/site/v2/sports/basketball/mens-college-basketball/scoreboard"));
                    feeds.add(new ScoreboardFeed("CBB", "COLLEGE BASKETBALL", UiHelpers.concat("https://site.api.espn.com/apis/site/v2/sports/basketball/mens-college-basketball/scoreboard?dates=", day1)));
                    feeds.add(new ScoreboardFeed("CBB", "COLLEGE BASKETBALL", UiHelpers.concat("https://site.api.espn.com/apis/site/v2/sports/basketball/mens-college-basketball/scoreboard?dates=", day2)));
                    feeds.add(new ScoreboardFeed("NHL", "NHL HOCKEY", "https://site.api.espn.com/apis/site/v2/sports/hockey/nhl/scoreboard"));
                    feeds.add(new ScoreboardFeed("NHL", "NHL HOCKEY", UiHelpers.concat("https://site.api.espn.com/apis/site/v2/sports/hockey/nhl/scoreboard?dates=", day1)));
                    feeds.add(new ScoreboardFeed("NHL", "NHL HOCKEY", UiHelpers.concat("https://site.api.espn.com/apis/site/v2/sports/hockey/nhl/scoreboard?dates=", day2)));
                    feeds.add(new ScoreboardFeed("NHL", "NHL HOCKEY", UiHelpers.concat("https://site.api.espn.com/apis/site/v2/sports/hockey/nhl/scoreboard?dates=", day3)));
                    feeds.add(new ScoreboardFeed("Soccer", "PREMIER LEAGUE", "https://site.api.espn.com/apis/site/v2/sports/soccer/eng.1/scoreboard"));
                    feeds.add(new ScoreboardFeed("Soccer", "PREMIER LEAGUE", UiHelpers.concat("https://site.api.espn.com/apis/site/v2/sports/soccer/eng.1/scoreboard?dates=", day1)));
                    feeds.add(new ScoreboardFeed("Soccer", "PREMIER LEAGUE", UiHelpers.concat("https://site.api.espn.com/apis/site/v2/sports/soccer/eng.1/scoreboard?dates=", day2)));
                    feeds.add(new ScoreboardFeed("Soccer", "PREMIER LEAGUE", UiHelpers.concat("https://site.api.espn.com/apis/site/v2/sports/soccer/eng.1/scoreboard?dates=", day3)));
                    feeds.add(new ScoreboardFeed("Soccer", "PREMIER LEAGUE", UiHelpers.concat("https://site.api.espn.com/apis/site/v2/sports/soccer/eng.1/scoreboard?dates=", day4)));
                    feeds.add(new ScoreboardFeed("Soccer", "PREMIER LEAGUE", UiHelpers.concat("https://site.api.espn.com/apis/site/v2/sports/soccer/eng.1/scoreboard?dates=", day5)));
                    feeds.add(new ScoreboardFeed("Soccer", "CHAMPIONS LEAGUE", "https://site.api.espn.com/apis/site/v2/sports/soccer/uefa.champions/scoreboard"));
                    feeds.add(new ScoreboardFeed("Soccer", "EUROPA LEAGUE", "https://site.api.espn.com/apis/site/v2/sports/soccer/uefa.europa/scoreboard"));
                    feeds.add(new ScoreboardFeed("Soccer", "LA LIGA", "https://site.api.espn.com/apis/site/v2/sports/soccer/esp.1/scoreboard"));
                    feeds.add(new ScoreboardFeed("Soccer", "LA LIGA", UiHelpers.concat("https://site.api.espn.com/apis/site/v2/sports/soccer/esp.1/scoreboard?dates=", day3)));
                    feeds.add(new ScoreboardFeed("Soccer", "LA LIGA", UiHelpers.concat("https://site.api.espn.com/apis/site/v2/sports/soccer/esp.1/scoreboard?dates=", day4)));
                    feeds.add(new ScoreboardFeed("Soccer", "SERIE A", "https://site.api.espn.com/apis/site/v2/sports/soccer/ita.1/scoreboard"));
                    feeds.add(new ScoreboardFeed("Soccer", "SERIE A", UiHelpers.concat("https://site.api.espn.com/apis/site/v2/sports/soccer/ita.1/scoreboard?dates=", day3)));
                    feeds.add(new ScoreboardFeed("Soccer", "SERIE A", UiHelpers.concat("https://site.api.espn.com/apis/site/v2/sports/soccer/ita.1/scoreboard?dates=", day4)));
                    feeds.add(new ScoreboardFeed("Soccer", "BUNDESLIGA", "https://site.api.espn.com/apis/site/v2/sports/soccer/ger.1/scoreboard"));
                    feeds.add(new ScoreboardFeed("Soccer", "BUNDESLIGA", UiHelpers.concat("https://site.api.espn.com/apis/site/v2/sports/soccer/ger.1/scoreboard?dates=", day3)));
                    feeds.add(new ScoreboardFeed("Soccer", "MLS SOCCER", "https://site.api.espn.com/apis/site/v2/sports/soccer/usa.1/scoreboard"));
                    feeds.add(new ScoreboardFeed("F1", "FORMULA 1", "https://site.api.espn.com/apis/site/v2/sports/racing/f1/scoreboard"));
                    feeds.add(new ScoreboardFeed("Combat", "UFC", "https://site.api.espn.com/apis/site/v2/sports/mma/ufc/scoreboard"));
                    feeds.add(new ScoreboardFeed("MLB", "MLB BASEBALL", "https://site.api.espn.com/apis/site/v2/sports/baseball/mlb/scoreboard"));
                    // Worker threads add results at the same time, so the list is wrapped to
                    // synchronize each add.
                    List<MatchupItem> fetched = Collections.synchronizedList(new ArrayList<>());
                    // The 34 feeds run at most eight at a time; the rest wait in the pool's queue.
                    ExecutorService executor = Executors.newFixedThreadPool(8);
                    ArrayList<Future<?>> futures = new ArrayList<>();
                    for (ScoreboardFeed feed : feeds) {
                        // Each task receives its feed and the shared result list; nothing here
                        // reads a return value from the futures.
                        futures.add(executor.submit(new DispatchRunnable2(feed, fetched, (byte) 13)));
                    }
                    // Each feed gets at most five seconds once its turn comes
                    for (Future<?> future : futures) {
                        try {
                            // The waits are sequential, so the whole loop can take up to 34 × 5
                            // seconds. A timed-out task is not cancelled and keeps running, and
                            // failures are swallowed, so a feed that fails simply adds nothing.
                            future.get(5L, TimeUnit.SECONDS);
                        } catch (Exception ignored) {
                        }
                    }
                    // shutdown lets queued and running tasks finish but accepts no new ones, so
                    // the pool's threads end on their own afterward.
                    executor.shutdown();
                    // Keep one matchup per sport, title and start hour
                    HashMap<String, MatchupItem> unique = new HashMap<>();
                    // The list is copied first because late tasks may still be adding to it; the
                    // copy fixes which results take part in this pass.
                    for (MatchupItem item : new ArrayList<>(fetched)) {
                        // Worked example: start times of 7200 and 9000 seconds both give hour 2
                        // and share a key, while 10800 gives hour 3. The first item seen wins, and
                        // that order depends on which fetches finished first.
                        String key = new StringBuilder(item.sport).append("::").append(item.title).append("::").append(item.startSeconds / 3600L).toString();
                        if (!unique.containsKey(key)) {
                            unique.put(key, item);
                        }
                    }
                    matchups = new ArrayList<>(unique.values());
                    // The merged list is sorted once before caching, so reused entries come back
                    // already ordered.
                    Collections.sort(matchups, new SortComparator((byte) 9));
                    // The freshly fetched list replaces the previous entry along with the time of
                    // this run.
                    cache.put("All", new TimedItems(now, matchups));
                }
                // Link each matchup to the first channel of its sport whose name contains one of its keywords
                for (MatchupItem item : matchups) {
                    String[] keywords = item.keywords;
                    String sport = item.sport;
                    // Items without keywords never get a channel link.
                    if (keywords.length > 0) {
                        channelLoop:
                        for (Object channel : channels) {
                            ChannelEntry channelEntry = (ChannelEntry) channel;
                            // Each channel's category name is mapped to a league; a null result
                            // means the channel belongs to no league and is skipped.
                            String channelSport = SportsCenterActivity.classifyLeague((String) categoryNames.get(channelEntry.categoryId));
                            // A matchup whose sport is "All" can link to a channel of any
                            // classified league.
                            if (channelSport != null && (channelSport.equalsIgnoreCase(sport) || "All".equalsIgnoreCase(sport))) {
                                // The channel name is lowercased, but the keywords are not, so a
                                // keyword only matches if it is already lowercase.
                                String channelName = channelEntry.name.toLowerCase(Locale.ROOT);
                                for (String keyword : item.keywords) {
                                    // Keywords of three characters or fewer are ignored, so a bare
                                    // "nfl" never links a channel on its own.
                                    if (keyword.length() > 3 && channelName.contains(keyword)) {
                                        item.channelId = channelEntry.id;
                                        // The check stops the suffix from being appended again
                                        // when cached items, already tagged on an earlier run, are
                                        // linked once more.
                                        if (!item.detail.contains("Stream Ready")) {
                                            item.detail = item.detail.concat("  ·  ⚡ Stream Ready");
                                        }
                                        // The labeled break ends the search over all channels, so
                                        // the first matching channel in list order wins.
                                        break channelLoop;
                                    }
                                }
                            }
                        }
                    }
                }
                // Turn pay-per-view and fight channels that announce an event into matchups of their own
                ArrayList<MatchupItem> ppvEvents = new ArrayList<>();
                for (Object channel : channels) {
                    ChannelEntry channelEntry = (ChannelEntry) channel;
                    String categoryId = channelEntry.categoryId;
                    String channelName = channelEntry.name;
                    String categoryName = (String) categoryNames.get(categoryId);
                    // Channels whose category has no name in the map are skipped.
                    if (categoryName == null) {
                        continue;
                    }
                    String upperCategory = categoryName.toUpperCase(Locale.ROOT);
                    if (upperCategory.contains("PAY-PER VIEW") || upperCategory.contains("PPV") || upperCategory.contains("FIGHT") || upperCategory.contains("WWE") || upperCategory.contains("AEW")) {
                        String upperName = channelName.toUpperCase(Locale.ROOT);
                        String trimmedName = channelName.trim();
                        // Placeholder feeds (no event, off air, offline, test), names starting
                        // with "00" and names shorter than five characters are rejected. The name
                        // must also mention a versus, fight or wrestling show.
                        if (!upperName.contains("NO EVENT") && !upperName.contains("OFF AIR") && !upperName.contains("OFFLINE") && !upperName.contains("TEST FEED") && !trimmedName.startsWith("00") && trimmedName.length() >= 5 && (upperName.contains("VS") || upperName.contains("UFC") || upperName.contains("WRESTLE") || upperName.contains("RAW") || upperName.contains("SMACKDOWN") || upperName.contains("COLLISION") || upperName.contains("DYNAMITE") || upperName.contains("FIGHT"))) {
                            // Worked example: "LIVE EVENT 12 - 8pm UFC 300 (English) HD" loses
                            // "LIVE EVENT 12 - 8pm " to the first pattern, then "(English)", then
                            // the trailing " HD", which leaves "UFC 300". The remaining patterns
                            // strip colon or pipe prefixes, region tags and trailing dots.
                            String eventTitle = channelName.trim().replaceAll("^(?i)LIVE\\s+EVENT\\s+[0-9]{1,3}\\s*-\\s*(?:[0-9]{1,2}(?:am|pm)\\s+)?", "").replaceAll("^(?i)EVENT\\s+[0-9]{1,3}\\s*[:|-]\\s*", "").replaceAll("^[A-Za-z0-9+ ]+\\s*[0-9]{1,3}\\s*[:|]\\s*", "").replaceAll("^[A-Za-z0-9+ ]+\\s*[:|]\\s*", "").replaceAll("\\s*\\((?:English|Spanish|UHD|4K|FHD|HD|Sky Sports|Lightning Broadcast|Red Wings Broadcast)\\)", "").replaceAll("\\s*-\\s*(?:English|Spanish|Sky Sports).*$", "").replaceAll("^(?:US:|UK:|CA:|US\\s+|UK\\s+|CA\\s+)\\s*", "").replaceAll("\\s*(?:FHD|HD|UHD|4K|HEVC|H\\.265)\\s*$", "").replaceAll("\\.+$", "").trim();
                            String categoryKey = categoryName.toUpperCase(Locale.ROOT);
                            String titleText = eventTitle != null ? eventTitle : "";
                            // Title and channel name together let the text decide the league when
                            // the category alone does not.
                            String combinedText = (titleText + " " + channelName).toUpperCase(Locale.ROOT);
                            // The first true test wins, so the order matters: "NBA TEAMS" is
                            // tested before plain NBA, WNBA is kept out of NBA, and a "PPV"
                            // category named "UFC 300 Main Card" falls through to "UFC". When
                            // nothing matches, the category name itself is used with characters
                            // other than letters, digits, space, &, + and - removed.
                            String league = categoryKey.contains("PREMIER LEAGUE") || categoryKey.contains("EPL") ? "PREMIER LEAGUE" : (categoryKey.contains("CHAMPIONS LEAGUE") || categoryKey.contains("UCL")) ? "CHAMPIONS LEAGUE" : categoryKey.contains("EUROPA") ? "EUROPA LEAGUE" : (categoryKey.contains("LA LIGA") || categoryKey.contains("LALIGA")) ? "LA LIGA" : categoryKey.contains("SERIE A") ? "SERIE A" : categoryKey.contains("BUNDESLIGA") ? "BUNDESLIGA" : (categoryKey.contains("LIGUE1") || categoryKey.contains("LIGUE 1")) ? "LIGUE 1" : categoryKey.contains("SPFL") ? "SPFL" : categoryKey.contains("MLS") ? "MLS SOCCER" : categoryKey.contains("NWSL") ? "NWSL" : categoryKey.contains("FA CUP") ? "FA CUP" : categoryKey.contains("NFL GAME PASS") ? "NFL GAME PASS" : categoryKey.contains("NFL TEAMS") ? "NFL TEAMS" : categoryKey.contains("NCAAF") ? "COLLEGE FOOTBALL" : categoryKey.contains("FLO FOOTBALL") ? "FLO FOOTBALL" : categoryKey.contains("NFL") ? "NFL FOOTBALL" : categoryKey.contains("NBA TEAMS") ? "NBA TEAMS" : (categoryKey.contains("NBA") && !categoryKey.contains("WNBA")) ? "NBA BASKETBALL" : categoryKey.contains("WNBA") ? "WNBA" : categoryKey.contains("EUROLEAGUE") ? "EUROLEAGUE" : categoryKey.contains("FIBA") ? "FIBA" : (categoryKey.contains("NCAA MEN") || categoryKey.contains("NCAA WOMEN")) ? "COLLEGE BASKETBALL" : (categoryKey.contains("APPLE TV F1") || categoryKey.contains("F1 TV") || combinedText.contains("FORMULA 1") || combinedText.contains("F1")) ? "FORMULA 1" : categoryKey.contains("DIRTVISION") ? "DIRTVISION" : categoryKey.contains("FLO RACING") ? "FLO RACING" : (categoryKey.contains("24/7 MOTOR") || combinedText.contains("NASCAR") || combinedText.contains("INDYCAR")) ? "MOTORSPORT" : categoryKey.contains("MLB TEAMS") ? "MLB TEAMS" : categoryKey.contains("MLB") ? "MLB BASEBALL" : categoryKey.contains("MILB") ? "MILB BASEBALL" : categoryKey.contains("NCAA BASEBALL") ? "COLLEGE BASEBALL" : categoryKey.contains("NHL TEAMS") ? "NHL TEAMS" : (categoryKey.contains("NHL GAME PASS") || categoryKey.contains("NHL CENTER ICE") || categoryKey.contains("NHL")) ? "NHL HOCKEY" : categoryKey.contains("AHL") ? "AHL HOCKEY" : (categoryKey.contains("OHL") || categoryKey.contains("WHL") || categoryKey.contains("QMJHL")) ? "JUNIOR HOCKEY" : combinedText.contains("UFC") ? "UFC" : combinedText.contains("BOXING") ? "BOXING" : (combinedText.contains("AEW") || combinedText.contains("WWE") || combinedText.contains("WRESTLING")) ? "WRESTLING" : (combinedText.contains("PFL") || combinedText.contains("MMA")) ? "MMA" : categoryKey.contains("PAY-PER VIEW") ? "LIVE PPV" : (categoryKey.contains("FIGHT CLUB") || categoryKey.contains("TRILLER")) ? "COMBAT SPORTS" : !categoryName.isEmpty() ? categoryName.replaceAll("[^a-zA-Z0-9 &+\\-]", "").trim().toUpperCase(Locale.ROOT) : "LIVE SPORTS";
                            // The stripped category name can end up empty, for example when it
                            // holds only symbols, so a generic label stands in.
                            if (league.isEmpty()) {
                                league = "LIVE SPORTS";
                            }
                            // "LIVE" or "NOW" anywhere in the name marks the event as live, which
                            // picks the live label over the PPV one.
                            boolean live = upperName.contains("LIVE") || upperName.contains("NOW");
                            // Each event is built with sport "Combat", the league and cleaned
                            // title, and a detail text made from the channel name with region,
                            // league and quality tags stripped. The channel id is attached at
                            // once, so it needs no keyword matching. Both keywords are lowercased.
                            ppvEvents.add(new MatchupItem("Combat", league, eventTitle, live ? "● LIVE EVENT" : "⏰ PPV EVENT", UiHelpers.appendBoth(new StringBuilder("PPV Feed  ·  "), channelName.trim().replaceAll("^(?:NFL Teams Backup|NFL Teams):\\s*", "").replaceAll("^(?:US:|UK:|CA:|US\\s+|UK\\s+|CA\\s+)\\s*", "").replaceAll("^(?:NHL:|NBA:|MLB:|NFL:)\\s*", "").replaceAll("\\s*(?:FHD|HD|UHD|4K|HEVC|H\\.265|1080|720)\\s*$", "").replaceAll("\\.+$", "").trim(), "  ·  ⚡ Stream Ready"), "", live, "PPV", new String[]{eventTitle.toLowerCase(Locale.ROOT), channelName.toLowerCase(Locale.ROOT)}, channelEntry.id, 0L));
                        }
                    }
                }
                // Schedule items go in first, so on a duplicate key below they win over
                // channel-derived events.
                ArrayList<MatchupItem> allItems = new ArrayList<>(matchups);
                allItems.addAll(ppvEvents);
                // Keep one entry per sport, title and status
                HashMap<String, MatchupItem> deduplicated = new HashMap<>();
                for (MatchupItem item : allItems) {
                    // Unlike the fetch dedupe, this key uses status instead of start hour, so a
                    // live and an upcoming entry with the same title both survive.
                    String key = new StringBuilder(item.sport).append("::").append(item.title).append("::").append(item.status).toString();
                    if (!deduplicated.containsKey(key)) {
                        deduplicated.put(key, item);
                    }
                }
                final ArrayList<MatchupItem> sortedItems = new ArrayList<>(deduplicated.values());
                // Sorted here because HashMap values come back in no useful order.
                Collections.sort(sortedItems, new SortComparator((byte) 20));
                // The finished list is posted with runOnUiThread, since views may only be changed
                // on the UI thread.
                sportsCenterActivity.runOnUiThread(new UiTask(sportsCenterActivity, sortedItems, (byte) 14));
                return;
            }
            case 25: {
                Context context = (Context) obj;
                try {
                    // Storage cleaning is skipped while a playlist update is in progress.
                    if (!PlaylistUpdater.updating) {
                        Log.i("StorageHygiene", StorageCleaner.cleanStorage(context).summary());
                    }
                } catch (Throwable th) {
                    // Throwable is caught so that errors as well as exceptions are logged rather
                    // than ending the thread.
                    Log.e("StorageHygiene", "Storage hygiene encountered error", th);
                } finally {
                    // The running flag is cleared on every path, including a skipped or failed
                    // clean, so a later clean can start.
                    StorageCleaner.running.set(false);
                }
                return;
            }
            case 26:
                SurfaceHolderFrameWriter.f((SurfaceHolderFrameWriter) obj);
                return;
            case 27:
                ((SurfaceHolderFrameWriter.Listener) obj).onEnded();
                return;
            default: {
                // Every unlisted code lands here and needs a View target. The view is detached
                // from its parent when that parent is a ViewGroup; otherwise nothing happens.
                View view = (View) obj;
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                return;
            }
        }
    }
}
