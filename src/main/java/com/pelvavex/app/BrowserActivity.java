/*
 * Runs the live-TV browser screen: a sidebar, a category list with a header row per playlist, a
 * channel list with guide cells, a preview player, and slide-in panels for a channel's future or
 * past guide and its actions. Playlists (ChannelGroup) sit in `playlists`; setActivePlaylist
 * copies one into categoryRows and the channel indexes, rebuildCategoryList flattens every
 * playlist into categoryItems, and selectCategory fills visibleChannels from LiveCatalogCache or
 * the in-memory list. Guide data is fetched in batches keyed by cacheKey, with pendingKeys
 * removing duplicates and guideGeneration marking the newest request. playChannel hands a queue to
 * LiveChannelManager and opens PlayerActivity, and the lifecycle methods use launchingPlayer and
 * PlaybackManager.isReady to keep or release the shared preview player.
 */
package com.pelvavex.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.pelvavex.app.dvr.DvrManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ItemPickerListener;
import unnamed.ActivityKeyListener;
import unnamed.ActivityMessageTask;
import unnamed.ActivityUpdateTask;
import unnamed.AppExecutors;
import unnamed.BackgroundLoadRunnable;
import unnamed.BrowserCallback;
import unnamed.BrowserClickListener;
import unnamed.BrowserFocusListener;
import unnamed.BrowserPlaylistCallback;
import unnamed.BrowserScrollListener;
import unnamed.BrowserTask;
import unnamed.CatalogEntry2;
import unnamed.DismissListener2;
import unnamed.CategoryManager;
import unnamed.ChangeListener;
import unnamed.ChannelEntry;
import unnamed.ChannelGroup;
import unnamed.ChannelGuideTask;
import unnamed.ChannelLogoLoader;
import unnamed.BrowserUpdateTask;
import unnamed.CustomGroup;
import unnamed.DialogDismissListener;
import unnamed.DialogKeyListener;
import unnamed.DialogUtils;
import unnamed.DismissHandler;
import unnamed.DispatchRunnable2;
import unnamed.ChannelMapper;
import unnamed.ReminderManager;
import unnamed.EpgLoadTask;
import unnamed.EpgUpdater;
import unnamed.CodecDispatcher;
import unnamed.GroupActionRunnable;
import unnamed.GroupDialogClickListener2;
import unnamed.GroupEntry;
import unnamed.GuideRowAdapter;
import unnamed.GuideViewHolder;
import unnamed.HudToast;
import unnamed.ItemClickHandler;
import unnamed.ItemLongClickListener;
import unnamed.ItemViews;
import unnamed.KeyEventHandler;
import unnamed.LayoutChangeListener;
import unnamed.LayoutChangeListener2;
import unnamed.ListScrollRunnable;
import unnamed.LiveCatalogCache;
import unnamed.LiveChannelManager;
import unnamed.MediaItem2;
import unnamed.NamedThreadFactory;
import unnamed.TaskRunnable;
import unnamed.PeriodicRefreshTask;
import unnamed.PlaybackManager;
import unnamed.PlayerEventListener2;
import unnamed.PlaybackStatus;
import unnamed.PlaylistUpdater;
import unnamed.AppUtils;
import unnamed.Preconditions;
import unnamed.UiUpdateTask;
import unnamed.ProgramInfo;
import unnamed.ProvisionReceiver;
import unnamed.SelectionListener;
import unnamed.SelectionRestoreTask;
import unnamed.PosterImageLoader;
import unnamed.UiTask;
import unnamed.SyncProgressListener;
import unnamed.ThemeDrawables;
import unnamed.UiHelpers;

/**
 * The DvrListener callback is registered with DvrManager in onCreate and removed in onDestroy;
 * onDvrUpdated only hops to the UI thread. Nearly all fields are public so the small listener and
 * task classes built with `this` and a byte selector can read and write the screen's state
 * directly, which means any change to a field's meaning must be checked against those classes too.
 */
public final class BrowserActivity extends Activity implements DvrManager.DvrListener {
    /**
     * Static snapshot of the loaded playlists that outlives the activity. updatePlaylist replaces
     * the whole list instead of mutating it, so a reader holding the old reference keeps a
     * consistent list; onCreate copies it into `playlists` and shows the catalog as cached when it
     * is non-empty.
     */
    public static volatile ArrayList cachedPlaylists;
    /**
     * Zero-padded three-digit strings for 0 to 999, filled once in the static block, so channel 7
     * reads "007" without formatting at bind time.
     */
    public static final String[] paddedNumbers = new String[1000];
    /**
     * Two-thread pool shared by every instance, created in the static block; it is never shut down
     * here, unlike backgroundExecutor, so catalog rebuilds and playlist work queued on it outlive
     * a destroyed activity.
     */
    public static final ExecutorService sharedExecutor;
    /**
     * Maps a channel id to a ten-slot array of its interned guide keys; see cacheKey. Initial
     * capacity 2048 so a large catalog does not force early rehashing.
     */
    public static final ConcurrentHashMap keyCache;

    /**
     * Posted on keyHandler 400 ms after the first BACK down; it is removed on BACK up, on a
     * detected long press and at the start of playCurrentChannel, so it only runs when none of
     * those happen first.
     */
    public BrowserTask longPressTask;
    public ChannelLogoLoader logoLoader;
    public BrowserTask categoryPrefetchTask;
    public ReminderManager reminderManager;
    /**
     * Set before posting the scroll adjustment; while it stays true scheduleAdjustScroll posts
     * nothing, so bursts of calls queue a single ActivityUpdateTask.
     */
    public boolean scrollAdjustPending;
    public int textPrimaryColor;
    public ActivityUpdateTask selectionUpdateTask;
    public int textSecondaryColor;
    public View epgSidePanel;
    public int textMutedColor;
    public TextView epgSideIcon;
    public int accentColor;
    public TextView epgSideTitle;
    /**
     * Guide metrics in pixels and text sizes in sp, all recomputed by updateLayoutMetrics from the
     * layout mode (compact, default or large).
     */
    public int guideCellHeightPx;
    public TextView epgSideSubtitle;
    public int guideLabelWidthPx;
    public TextView epgSideHint;
    public int guideLogoWidthPx;
    public TextView epgSideEmpty;
    public int guideLogoHeightPx;
    public ProgressBar epgSideProgress;
    public GroupActionRunnable pendingSelectionTask;
    public int guideGapPx;
    public ListView epgSideList;
    public int guideWidthPx;
    public TextView epgSideClose;
    public float guideChannelNameTextSize;
    public GuideRowAdapter epgAdapter;
    public float guideSubTextSize;
    public boolean showChannelNumbers;
    public MediaItem2 epgChannel;
    public int layoutMode;
    /**
     * Incremented by each loadChannelInfo, and the new value is handed to that call's EpgTask, so
     * the field always holds the id of the newest info request. Volatile because the value is read
     * from worker threads.
     */
    public volatile int infoRequestId;
    public ProgressBar browserProgress;
    public GuideRowAdapter categoryAdapter;
    public GuideRowAdapter channelAdapter;
    public View channelContextPanel;
    public ImageView ctxChannelLogo;
    public TextView ctxChannelName;
    /**
     * Bumped on a playlist switch, a category selection and a guide time shift, and passed to each
     * prefetch batch, so the latest batch carries the current value. Volatile for reads from
     * background loaders.
     */
    public volatile int guideGeneration;
    public TextView ctxChannelCategory;
    /**
     * How many half-hour slots ahead the guide shows, clamped to 0..8 by shiftGuideTime and reset
     * to 0 when another category is chosen; 0 is the only value that shows the now marker.
     */
    public int guideTimeOffset;
    public TextView ctxActionFavorite;
    public TextView ctxActionAddToGroup;
    /**
     * Fallback provider config used whenever a channel or playlist has no config of its own.
     */
    public JSONObject activeProvisionJson;
    public TextView ctxActionRemoveFromGroup;
    public EpgDatabase activeDatabase;
    public TextView ctxActionReminder;
    public TextView ctxActionRecord;
    public TextView ctxActionBlock;
    public TextView ctxActionHide;
    public View sidebarDrawer;
    public TextView ctxActionFutureEpg;
    /**
     * Playlist whose categories and channels currently fill categoryRows and allChannels; only
     * setActivePlaylist and the restore paths in onCreate change it.
     */
    public ChannelGroup activePlaylist;
    public View sidebarRail;
    public TextView ctxActionPastEpg;
    /**
     * True while a caller rebuilds the category list itself; rebuildCategoryList then skips
     * auto-selecting the first row when the selected key disappeared.
     */
    public boolean rebuildingCategories;
    public View categoryPanel;
    public TextView ctxActionPlay;
    public ListView categoryList;
    public TextView pinnedPlaylistHeader;
    public TextView ctxActionMultiview;
    public int categoryFocusIndex;
    public View guideHeaderSpacer;
    public TextView ctxClose;
    public View liveCategorySelector;
    public View guideCategoryGridSpacer;
    /**
     * Fixed order of the context panel's buttons; moveFocusAlongButtons walks this array and each
     * button's key listener is built with its index here, so reordering it changes D-pad
     * navigation.
     */
    public TextView[] ctxButtons;
    public ListView channelList;
    public View liveContent;
    public MediaItem2 contextChannel;
    public View guideContainer;
    public View guideNowMarker;
    /**
     * Incremented by every scrollToChannel call and captured by the posted ChannelGuideTask, so
     * the field holds the token of the latest scroll request.
     */
    public int scrollToken;
    public PlayerView previewPlayer;
    public TextView previewLabel;
    public View guideSelector;
    public ExoPlayer previewExoPlayer;
    public BrowserTask guideRefreshTask;
    public TextView statusText;
    public MediaItem2 currentChannel;
    public TextView selectedChannelTitle;
    public BrowserTask previewStartTask;
    public TextView selectedProgramTitle;
    /**
     * Changed whenever a preview starts or is released; tasks created with an older value no
     * longer match it.
     */
    public int playbackToken;
    public PosterImageLoader stateCard;
    public boolean previewReady;
    public boolean previewRecovering;
    public BrowserTask scrollSettleTask;
    /**
     * Set when the user has explicitly started playback, so displayCatalog and onResume move focus
     * to the channel list instead of treating the start as a fresh visit; onStop clears it when
     * the player is not being opened.
     */
    public boolean skipAutoPreview;
    /**
     * Set just before startActivity for PlayerActivity. While true, releasePreview does nothing
     * and onStop only detaches the view, so the stream keeps running for the full-screen player;
     * onResume resets it.
     */
    public boolean launchingPlayer;
    public AlertDialog categoryDialog;
    public ActivityMessageTask provisionCheckTask;
    /**
     * Marks that the current BACK press already triggered playback, so its matching key-up must
     * not also act as a normal back press.
     */
    public boolean longPressConsumed;
    /*
     * Key state of the list key handlers (KeyEventHandler): held and repeating directions, the
     * long-press flags of select, right (future EPG) and left (catch-up), and the tasks armed for
     * the hold timeouts.
     */
    public boolean leftHeld;
    public boolean rightHeld;
    public long leftDownTime;
    public long lastRightKeyTime;
    public boolean rightPressed;
    public boolean rightRepeating;
    public boolean leftRepeating;
    public boolean selectLongPressed;
    public boolean futureLongPressed;
    public boolean catchupLongPressed;
    public boolean enterLongPressed;
    public boolean navRepeating;
    public BrowserTask rightRepeatTask;
    public BrowserTask leftRepeatTask;
    public BrowserTask selectTask;
    public BrowserTask futureTask;
    public BrowserTask catchupTask;
    /** Set when a catch-up programme is started from the EPG panel, with the channel it came from. */
    public boolean catchupPlayback;
    public MediaItem2 lastCatchupChannel;
    /** Counts category-list selections, so a posted restore task only acts for the newest one. */
    public int selectionGeneration;
    public BrowserTask focusRestoreTask;
    /**
     * Category entries of the active playlist as delivered in ChannelGroup.categories, used by
     * resolveCategoryName as the last lookup and by onResume to decide whether the list needs
     * rebuilding.
     */
    public final ArrayList categoryRows = new ArrayList<>();
    /**
     * Flattened rows the category list shows: a header per playlist followed by its favorites,
     * custom groups and provider categories. Rows are matched by CatalogEntry2.key, which has the
     * form "playlistId::categoryId" for every row but headers.
     */
    public final ArrayList categoryItems = new ArrayList<>();
    /**
     * Channels of the active playlist, plus any extra channels updatePlaylist pulled from the
     * cache. channelsById and channelIds must be kept in step with it, which rebuildChannelIndex
     * does in one pass.
     */
    public final ArrayList allChannels = new ArrayList<>();
    /**
     * Channels of the selected category in display order; it backs channelAdapter, so every change
     * must be followed by notifyDataSetChanged on the UI thread.
     */
    public final ArrayList visibleChannels = new ArrayList<>();
    public final HashMap channelsById = new HashMap<>();
    public final HashSet channelIds = new HashSet<>();
    /**
     * All playlists loaded for the account, in display order; rebuildCaches copies it under its
     * own lock before reading it off the UI thread.
     */
    public final ArrayList playlists = new ArrayList<>();
    public int selectedChannelIndex = 0;
    public volatile boolean uiBusy = false;
    public final ProvisionReceiver provisionReceiver = new ProvisionReceiver(this);
    /**
     * Four separate main-looper handlers so each concern can be cleared on its own: previewHandler
     * is emptied before every preview change, keyHandler holds the long-press task, and all four
     * are emptied in onDestroy.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public final Handler delayHandler = new Handler(Looper.getMainLooper());
    public final Handler previewHandler = new Handler(Looper.getMainLooper());
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds both bare channel ids and "playlistId::channelId" keys, since isFavorite checks both
     * forms. onStart reloads a copy of the "live" set from preferences, so edits made on other
     * screens show up when the user returns.
     */
    public HashSet favoriteKeys = new HashSet<>();
    /**
     * Guide info per cacheKey(offset, channelId). It is cleared only when the active playlist
     * changes id, so entries from earlier categories remain usable.
     */
    public final ConcurrentHashMap programInfoCache = new ConcurrentHashMap<>();
    /**
     * Concurrent set of keys whose guide lookup is queued or running; Set.add returning false is
     * what stops prefetchEpgBatch from queueing a second lookup for the same key.
     */
    public final ConcurrentHashMap.KeySetView pendingKeys = ConcurrentHashMap.newKeySet();
    /**
     * CatalogEntry2.key of the selected row, for example "p1::12", not the bare provider category
     * id; an empty string means nothing was selected yet.
     */
    public String selectedCategoryId = "";
    public final ConcurrentHashMap databasesByKey = new ConcurrentHashMap<>();
    /**
     * Playlist ids whose section is collapsed to its header, persisted under "collapsed" in the
     * "live_playlist_sections" preferences.
     */
    public final HashSet collapsedSections = new HashSet<>();
    public int categoryScrollAnchor = -1;
    /**
     * Channel id of the stream the preview player holds; the empty string means no preview is
     * active.
     */
    public String activePreviewChannelId = "";
    /**
     * Per-activity pool of four threads for guide and info lookups; onDestroy calls shutdownNow,
     * and prefetchEpgBatch checks isShutdown before submitting.
     */
    public final ExecutorService backgroundExecutor = Executors.newFixedThreadPool(4, new NamedThreadFactory((byte) 1));
    /**
     * Run once synchronously in onCreate; idleRefresher is the second instance, posted two hours
     * (7,200,000 ms) after each resume and removed in onPause and onDestroy.
     */
    public final PeriodicRefreshTask initialRefresh = new PeriodicRefreshTask(this, (byte) 0);
    public final ArrayList epgListings = new ArrayList<>();
    /**
     * Incremented by every loadEpgFor call and passed to its EpgLoadTask, so the field identifies
     * the newest side-panel load.
     */
    public int epgRequestId = 0;
    public long epgPanelOpenedAt = 0L;
    /**
     * At most one of catchupMode and futureMode is true: showFutureEpg and showPastEpg each set
     * one and clear the other, and hideEpgPanel clears both.
     */
    public boolean catchupMode = false;
    public boolean futureMode = false;
    /**
     * True while the side panel slides out. hideEpgPanel ignores calls while it is set, and BACK
     * is swallowed meanwhile so a quick second press does not leave the screen.
     */
    public boolean panelDismissing = false;
    /**
     * Wall-clock time of the first BACK press in the sidebar; a second press within 2.5 s closes
     * the app.
     */
    public long lastBackPressMillis = 0L;
    public long lastInteractionMillis = 0L;
    /**
     * Uptime when the screen was last resumed from the player. BACK events in the next 650 ms are
     * ignored, and displayCatalog uses the same window to keep focus on the channel list.
     */
    public long lastResumeMillis = 0L;
    public final Handler keyHandler = new Handler(Looper.getMainLooper());
    public boolean previewStarted = false;
    public boolean epgPrefetched = false;
    public boolean sidebarExpanded = false;
    public boolean setupInProgress = false;
    public boolean epgLoaded = false;
    public boolean providerExpired = false;
    public boolean tvFocusLocked = false;
    public final ChangeListener changeListener = new ChangeListener(this, (byte) 0);
    public final BrowserPlaylistCallback playlistCallback = new BrowserPlaylistCallback(this);
    public final Handler idleHandler = new Handler(Looper.getMainLooper());
    public final PeriodicRefreshTask idleRefresher = new PeriodicRefreshTask(this, (byte) 1);
    /**
     * Sentinel -999 means no scroll position has been recorded; preloadChannelBatch resets it on
     * every reload.
     */
    public int lastScrollIndex = -999;
    public final PlayerEventListener2 previewListener = new PlayerEventListener2(this);

    static {
        // Builds the padded number table once per process; with Locale.US the digits stay ASCII
        // whatever the device locale.
        for (int i = 0; i < 1000; i++) {
            paddedNumbers[i] = String.format(Locale.US, "%03d", Integer.valueOf(i));
        }
        // NamedThreadFactory with selector 0 here and 1 for backgroundExecutor, so the two pools
        // get different thread settings.
        sharedExecutor = Executors.newFixedThreadPool(2, new NamedThreadFactory((byte) 0));
        keyCache = new ConcurrentHashMap<>(2048);
    }

    /** Builds a "channelId:offset" key, interning the common offsets per channel. */
    public static String cacheKey(int timeOffset, String channelId) {
        // A null id is not cached, because the per-channel map cannot hold a null key.
        if (channelId == null) {
            return UiHelpers.appendInt(timeOffset, ":");
        }
        // Slot = offset + 2, so offsets -2 through 7 are cached. For example offset 0 on channel
        // "42" uses slot 2 and returns the same "42:0" string on every call, while offset 8 maps
        // to slot 10 and builds a fresh string each time.
        int slot = timeOffset + 2;
        if (slot >= 0 && slot < 10) {
            ConcurrentHashMap map = keyCache;
            String[] keys = (String[]) map.get(channelId);
            // The first request for a channel creates its ten-slot array; later requests fill the
            // remaining slots lazily.
            if (keys == null) {
                keys = new String[10];
                map.put(channelId, keys);
            }
            String key = keys[slot];
            if (key == null) {
                return keys[slot] = new StringBuilder(channelId).append(":").append(timeOffset).toString();
            }
            return key;
        }
        return new StringBuilder(channelId).append(":").append(timeOffset).toString();
    }

    /**
     * Returns epoch seconds: now is rounded down to a 1800-second boundary and slotIndex half
     * hours are added. At 10:47:12, slot 0 gives 10:30:00 and slot 2 gives 11:30:00.
     */
    public static long slotStartTime(int slotIndex) {
        long nowSeconds = System.currentTimeMillis() / 1000L;
        return slotIndex * 1800L + (nowSeconds - nowSeconds % 1800L);
    }

    /**
     * Treats null, blank, a lone hyphen, the dash strings listed here and the two no-information
     * phrases (case-insensitive) as no title, so callers fall back to their own empty text.
     */
    public static boolean isValidProgramTitle(String title) {
        if (title == null) {
            return false;
        }
        String trimmed = title.trim();
        return !trimmed.isEmpty() && !"-".equals(trimmed) && !"\u2014".equals(trimmed)
                && !"\u00e2\u20ac\u201d".equals(trimmed)
                && !"No information".equalsIgnoreCase(trimmed)
                && !"No program information".equalsIgnoreCase(trimmed);
    }

    /**
     * Tries three readings in order: a positive number under timestampKey, then the same value as
     * text, then dateKey as "yyyy-MM-dd HH:mm:ss" in UTC. A null object, or input none of them can
     * parse, gives 0, which callers must treat as unknown.
     */
    public static long parseEpochSeconds(JSONObject object, String timestampKey, String dateKey) {
        if (object != null) {
            long timestamp = object.optLong(timestampKey, 0L);
            // Zero and negative values are not accepted here and fall through to the text and date
            // readings.
            if (timestamp > 0L) {
                return timestamp;
            }
            String rawTimestamp = object.optString(timestampKey, "");
            if (!rawTimestamp.isEmpty()) {
                try {
                    return Long.parseLong(rawTimestamp);
                } catch (Exception e) {
                }
            }
            String dateText = object.optString(dateKey, "");
            if (!dateText.isEmpty()) {
                try {
                    // A new SimpleDateFormat on each call, because the class keeps mutable state
                    // and must not be shared between threads.
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = format.parse(dateText);
                    if (date != null) {
                        return date.getTime() / 1000L;
                    }
                } catch (Exception e) {
                }
            }
        }
        return 0L;
    }

    /**
     * Joins a playlist and a category into a row key: "p1" and "12" give "p1::12". displayCatalog
     * and onResume split saved keys on the first "::", so a category id containing "::" stays
     * whole.
     */
    public static String composeKey(String playlistId, String categoryId) {
        return playlistId + "::" + categoryId;
    }

    /**
     * Null or empty input gives ""; text that is not valid Base64 is returned unchanged instead of
     * throwing, so a plain-text field passes through as it is.
     */
    public static String decodeBase64(String encoded) {
        if (encoded != null && !encoded.isEmpty()) {
            try {
                return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
            } catch (Exception e) {
                return encoded;
            }
        }
        return "";
    }

    /**
     * Returns "" for null, empty and the placeholder texts listed here, so the caller shows
     * nothing instead of a stale placeholder.
     */
    public static String cleanDisplayText(String value) {
        if (value != null && !value.isEmpty() && !"No program information".equals(value)
                && !"Loading guide\u2026".equals(value) && !"\u2014".equals(value)) {
            return value;
        }
        return "";
    }

    /**
     * A 2xx status returns the body. Any other status still has its body read, but the method ends
     * with CodecDispatcher.failState, which throws IllegalStateException.
     */
    public static String httpGet(String url) throws IOException {
        // Connect timeout 12 s and read timeout 60 s; the read limit is generous because guide
        // tables can be large.
        HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
        connection.setConnectTimeout(12000);
        connection.setReadTimeout(60000);
        connection.setRequestProperty("Accept", "application/json");
        int responseCode = connection.getResponseCode();
        InputStream inputStream;
        if (responseCode >= 200 && responseCode < 300) {
            inputStream = connection.getInputStream();
        } else {
            // getErrorStream may return null when the server sent no body, hence the null check in
            // the read loop, which then yields an empty body.
            inputStream = connection.getErrorStream();
        }
        String body;
        try (InputStream stream = inputStream; ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            // Reads in 16 KiB chunks until end of stream; the try-with-resources closes the stream
            // even when decoding fails.
            byte[] buffer = new byte[16384];
            int read;
            while (stream != null && (read = stream.read(buffer)) >= 0) {
                output.write(buffer, 0, read);
            }
            body = output.toString(StandardCharsets.UTF_8.name());
        }
        if (responseCode >= 200 && responseCode < 300) {
            return body;
        }
        CodecDispatcher.failState(UiHelpers.appendInt(responseCode, "provider HTTP "));
        return null;
    }

    /**
     * A null provision falls back to the active playlist's config, then to activeProvisionJson.
     * There is one EpgDatabase per database name, created on first request and closed in onDestroy.
     */
    public final EpgDatabase getDatabaseFor(JSONObject provision) {
        // Resolves the provision to use before taking the key, because DialogUtils.playlistKey
        // needs a config to name the database.
        if (provision == null) {
            ChannelGroup playlist = this.activePlaylist;
            if (playlist != null) {
                provision = playlist.config;
                if (provision == null) {
                    provision = activeProvisionJson;
                }
            } else {
                provision = activeProvisionJson;
            }
        }
        String dbName = DialogUtils.playlistKey(provision);
        ChannelMapper factory = new ChannelMapper(this);
        // ChannelMapper serves as the computeIfAbsent function, so a second caller for the same
        // name gets the instance the first one created.
        return (EpgDatabase) databasesByKey.computeIfAbsent(dbName, factory);
    }

    /** Shows the playlist header of the selected row pinned on top while its own row is scrolled away. */
    public final void updateStickyCategoryHeader(int position) {
        // The position argument is a fallback only: it is replaced by the first visible row, then
        // by the selected row, then by the checked row, in that order.
        if (pinnedPlaylistHeader == null) {
            return;
        }
        ArrayList items = this.categoryItems;
        if (items == null || items.isEmpty()) {
            return;
        }
        if (categoryList != null) {
            position = categoryList.getFirstVisiblePosition();
        }
        int selected = categoryList != null ? categoryList.getSelectedItemPosition() : -1;
        if (selected < 0 && categoryList != null) {
            selected = categoryList.getCheckedItemPosition();
        }
        if (selected >= 0) {
            position = selected;
        }
        if (position < 0 || position >= items.size()) {
            pinnedPlaylistHeader.setVisibility(View.GONE);
            return;
        }
        String playlistId = ((CatalogEntry2) items.get(position)).playlistId;
        if (playlistId == null || playlistId.isEmpty()) {
            pinnedPlaylistHeader.setVisibility(View.GONE);
            return;
        }
        // Finds the header that owns the row by playlistId; the pinned copy is hidden when the row
        // has no playlist or the header no longer exists.
        int headerIndex = -1;
        CatalogEntry2 header = null;
        for (int k = 0; k < items.size(); k++) {
            CatalogEntry2 entry = (CatalogEntry2) items.get(k);
            if (entry.isHeader && playlistId.equals(entry.playlistId)) {
                headerIndex = k;
                header = entry;
                break;
            }
        }
        if (headerIndex < 0 || header == null) {
            pinnedPlaylistHeader.setVisibility(View.GONE);
            return;
        }
        if (categoryList != null) {
            int first = categoryList.getFirstVisiblePosition();
            int last = categoryList.getLastVisiblePosition();
            // While the real header row is on screen with its bottom edge below the list's top,
            // the pinned copy would duplicate it, so it is hidden.
            if (headerIndex >= first && headerIndex <= last) {
                View headerView = categoryList.getChildAt(headerIndex - first);
                if (headerView != null && headerView.getBottom() > 0) {
                    pinnedPlaylistHeader.setVisibility(View.GONE);
                    return;
                }
            }
        }
        boolean collapsed = collapsedSections.contains(header.playlistId);
        // ▸ marks a collapsed section and ▾ an expanded one, matching the toggle done by
        // toggleCategoryCollapsed.
        pinnedPlaylistHeader.setText(new StringBuilder(collapsed ? "\u25b8  " : "\u25be  ").append(header.title).toString());
        pinnedPlaylistHeader.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the provider's player_api.php with action get_short_epg for up to 300 listings of this
     * channel. Trailing slashes are trimmed from serverUrl and the credentials are URL-encoded; a
     * missing epg_listings array gives an empty one. Network and JSON errors propagate to the
     * caller.
     */
    public final JSONArray fetchShortEpg(MediaItem2 channel) throws IOException, JSONException {
        JSONObject provider = findProviderForChannel(channel);
        if (provider == null) {
            return new JSONArray();
        }
        String serverUrl = provider.getString("serverUrl").replaceAll("/+$", "");
        String query = "username=" + Uri.encode(provider.getString("username")) + "&password="
                + Uri.encode(provider.getString("password"));
        JSONArray listings = new JSONObject(httpGet(serverUrl + "/player_api.php?" + query
                + "&action=get_short_epg&stream_id=" + channel.id + "&limit=300")).optJSONArray("epg_listings");
        return listings == null ? new JSONArray() : listings;
    }

    /**
     * Only rows currently on screen can be restyled; rows off screen get their style when the
     * adapter binds them again.
     */
    public final void styleCategoryRow(int position, boolean focused) {
        if (categoryList == null || position < 0) {
            return;
        }
        int childIndex = position - categoryList.getFirstVisiblePosition();
        if (childIndex < 0 || childIndex >= categoryList.getChildCount()) {
            return;
        }
        View child = categoryList.getChildAt(childIndex);
        if (!(child instanceof TextView)) {
            return;
        }
        ArrayList items = this.categoryItems;
        if (position >= items.size()) {
            return;
        }
        CatalogEntry2 entry = (CatalogEntry2) items.get(position);
        int selectedBackground = R.drawable.ui_row_selected;
        // Header rows: when the focused header is in a focused list in a focused window it is
        // drawn transparent in the primary colour; otherwise it gets the selected background and
        // accent text.
        if (entry.isHeader) {
            boolean active = hasWindowFocus() && categoryList.hasFocus() && focused;
            child.setBackgroundResource(active ? android.R.color.transparent : selectedBackground);
            ((TextView) child).setTextColor(active ? textPrimaryColor : accentColor);
            return;
        }
        boolean isActive = entry.key.equals(selectedCategoryId);
        // While the list itself has focus, every category row stays transparent; the selected
        // background only marks the active row once focus has moved away, and primary text is used
        // when the row is focused or active.
        if (hasWindowFocus() && categoryList.hasFocus()) {
            child.setBackgroundResource(android.R.color.transparent);
        } else {
            child.setBackgroundResource(isActive ? selectedBackground : android.R.color.transparent);
        }
        ((TextView) child).setTextColor(getResources().getColor(!focused && !isActive
                ? R.color.ui_text_secondary : R.color.ui_text_primary));
    }

    /**
     * Tries get_simple_data_table first and falls back to fetchShortEpg when that call fails or
     * returns no listings. All errors are swallowed, so callers always receive an array, possibly
     * empty.
     */
    public final JSONArray fetchEpgListings(MediaItem2 channel) {
        JSONObject provider = findProviderForChannel(channel);
        if (provider == null) {
            return new JSONArray();
        }
        try {
            String serverUrl = provider.getString("serverUrl").replaceAll("/+$", "");
            String query = "username=" + Uri.encode(provider.getString("username")) + "&password="
                    + Uri.encode(provider.getString("password"));
            String tableData = httpGet(serverUrl + "/player_api.php?" + query
                    + "&action=get_simple_data_table&stream_id=" + channel.id);
            if (tableData != null && !tableData.trim().isEmpty()) {
                JSONArray listings = new JSONObject(tableData).optJSONArray("epg_listings");
                if (listings != null && listings.length() > 0) {
                    return listings;
                }
            }
        } catch (Exception e) {
        }
        try {
            return fetchShortEpg(channel);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * Rows without a GuideViewHolder tag are skipped. The channel number is tinted only while
     * visible (channel numbers can be switched off), and the checked row keeps its selected
     * background only while the list lacks focus.
     */
    public final void styleChannelItem(int position, boolean focused) {
        if (channelList == null || position < 0) {
            return;
        }
        int childIndex = position - channelList.getFirstVisiblePosition();
        if (childIndex < 0 || childIndex >= channelList.getChildCount()) {
            return;
        }
        View child = channelList.getChildAt(childIndex);
        if (child != null && child.getTag() instanceof GuideViewHolder) {
            GuideViewHolder holder = (GuideViewHolder) child.getTag();
            TextView numberView = holder.channelNumView;
            if (numberView != null && numberView.getVisibility() == View.VISIBLE) {
                holder.channelNumView.setTextColor(focused ? accentColor : textMutedColor);
            }
            TextView titleView = holder.channelNameView;
            if (titleView != null) {
                titleView.setTextColor(getResources().getColor(focused
                        ? R.color.ui_text_primary : R.color.ui_text_secondary));
            }
            child.setBackgroundResource(!channelList.hasFocus() && position == channelList.getCheckedItemPosition()
                    ? R.drawable.ui_row_selected : android.R.color.transparent);
        }
    }

    /**
     * Looks for the playlist whose channelIds contains the channel, then falls back to the active
     * playlist's config, then to activeProvisionJson, which may still be null.
     */
    public final JSONObject findProviderForChannel(MediaItem2 channel) {
        if (channel != null) {
            String channelId = channel.id;
            if (channelId != null) {
                ArrayList list = this.playlists;
                for (int k = 0; k < list.size(); k++) {
                    ChannelGroup playlist = (ChannelGroup) list.get(k);
                    if (playlist != null) {
                        JSONObject config = playlist.config;
                        if (config != null && playlist.channelIds.contains(channelId)) {
                            return config;
                        }
                    }
                }
            }
        }
        ChannelGroup active = this.activePlaylist;
        if (active != null && active.config != null) {
            return active.config;
        }
        return activeProvisionJson;
    }

    /**
     * Prefers the D-pad selection and falls back to the checked row; -1 means neither exists or
     * the list is not built yet.
     */
    public final int getSelectedChannelPosition() {
        if (channelList == null) {
            return -1;
        }
        int selected = channelList.getSelectedItemPosition();
        if (selected < 0) {
            return channelList.getCheckedItemPosition();
        }
        return selected;
    }

    /**
     * Row height in dp per layout mode: 40 compact (0), 58 large (2), 48 otherwise.
     * updateLayoutMetrics uses the same table for guide cells, so both must change together.
     */
    public final int getRowHeightDp() {
        int mode = Preconditions.layoutModeFor(this);
        if (mode == 0) {
            return 40;
        }
        if (mode == 2) {
            return 58;
        }
        return 48;
    }

    /** Top offset that keeps the given row centred unless the list is near its ends. */
    public final int computeScrollOffset(int position) {
        // Each row takes its height plus one divider. The count is cast to long so count times
        // step cannot overflow an int on very long lists.
        int rowHeight = dpToPx(getRowHeightDp());
        int step = Math.max(0, channelList.getDividerHeight()) + rowHeight;
        int viewportHeight = channelList.getHeight();
        int count = channelAdapter != null ? channelAdapter.getCount() : 0;
        if (viewportHeight > 0 && count > 0) {
            // When the whole list fits in the viewport no centring is needed, so the row sits at
            // its natural offset.
            if ((long) count * step - channelList.getDividerHeight() <= viewportHeight) {
                return Math.max(0, position * step);
            }
            int available = viewportHeight - rowHeight;
            int centered = Math.max(0, available / 2);
            int natural = Math.max(0, position * step);
            // Clamps between keeping the last row at the bottom and centring. Example with 48 px
            // rows, no divider, a 480 px viewport and 100 channels: available 432, centred 216.
            // Row 2 gives min(216, 96) = 96, row 50 gives 216, and row 99 gives 432 because 432 -
            // 0 × 48 beats 216, so the last row rests at the bottom.
            return Math.max(available - Math.max(0, count - 1 - position) * step, Math.min(centered, natural));
        }
        // Returns 0 until the list has been measured or when it has no rows.
        return 0;
    }

    /**
     * A null channel or an empty favorites set means no match; otherwise the bare id is checked
     * first, then the playlist-scoped key from favoriteKey.
     */
    public final boolean isFavorite(MediaItem2 channel) {
        if (channel != null) {
            HashSet keys = favoriteKeys;
            if (keys != null && !keys.isEmpty()) {
                if (favoriteKeys.contains(channel.id)) {
                    return true;
                }
                return favoriteKeys.contains(favoriteKey(channel));
            }
        }
        return false;
    }

    /**
     * Searches forward from the current row for the next header and wraps to the first header at
     * or before it. With headers at 0, 5 and 12, row 7 jumps to 12 and row 14 wraps to 0.
     */
    public final void jumpToNextPlaylistHeader() {
        ArrayList items = this.categoryItems;
        if (items.isEmpty()) {
            return;
        }
        int current = categoryList.getSelectedItemPosition();
        if (current < 0) {
            current = categoryList.getCheckedItemPosition();
        }
        if (current < 0) {
            current = 0;
        }
        int next = -1;
        for (int k = current + 1; k < items.size(); k++) {
            if (((CatalogEntry2) items.get(k)).isHeader) {
                next = k;
                break;
            }
        }
        if (next < 0) {
            for (int k = 0; k <= current && k < items.size(); k++) {
                if (((CatalogEntry2) items.get(k)).isHeader) {
                    next = k;
                    break;
                }
            }
        }
        if (next < 0) {
            return;
        }
        categoryList.setItemChecked(next, true);
        categoryList.setSelectionFromTop(next, 0);
        categoryList.requestFocus();
        categoryAdapter.notifyDataSetChanged();
    }

    public final void loadEpgFor(MediaItem2 channel, boolean pastPrograms) {
        if (channel == null) {
            return;
        }
        // The new request id lets EpgLoadTask results be matched against epgRequestId; the old
        // listings are cleared first so a different channel's rows never show while loading.
        int requestId = ++epgRequestId;
        String channelId = channel.id;
        epgListings.clear();
        BaseAdapter adapter = epgAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        View empty = epgSideEmpty;
        if (empty != null) {
            empty.setVisibility(View.GONE);
        }
        View progress = epgSideProgress;
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        // Now is read once on the UI thread and passed to the task, so every listing in one load
        // is split into past and upcoming against the same instant.
        long nowSeconds = System.currentTimeMillis() / 1000L;
        ((ExecutorService) AppExecutors.getInstance().io)
                .execute(new EpgLoadTask(this, requestId, pastPrograms, channel, nowSeconds, channelId));
    }

    /**
     * Copies are passed because visibleChannels changes on the UI thread while the batches run.
     * The first 12 channels go in a quick batch and the rest up to 60 in a second one: 40 channels
     * give batches 0-11 and 12-39, and rows beyond 60 are not prefetched here.
     */
    public final void preloadChannelBatch(int generation) {
        int timeOffset = guideTimeOffset;
        lastScrollIndex = -999;
        ArrayList channels = this.visibleChannels;
        if (channels.isEmpty()) {
            return;
        }
        int quickLimit = Math.min(12, channels.size());
        prefetchEpgBatch(new ArrayList<>(channels.subList(0, quickLimit)), timeOffset, generation);
        if (channels.size() > quickLimit) {
            int backgroundLimit = Math.min(60, channels.size());
            prefetchEpgBatch(new ArrayList<>(channels.subList(quickLimit, backgroundLimit)), timeOffset, generation);
        }
        channelAdapter.notifyDataSetChanged();
    }

    /**
     * With no current row a forward move starts at -1 so it lands on row 0, and a backward move
     * starts at count so it lands on the last row. Moves are clamped, not wrapped: on 10 rows, +1
     * from row 9 stays on 9 and changes nothing.
     */
    public final void moveCategorySelection(int delta) {
        int count = categoryAdapter != null ? categoryAdapter.getCount() : 0;
        if (count == 0) {
            return;
        }
        int current = categoryList.getSelectedItemPosition();
        if (current < 0) {
            current = categoryList.getCheckedItemPosition();
        }
        if (current < 0) {
            current = delta > 0 ? -1 : count;
        }
        int next = Math.max(0, Math.min(count - 1, delta + current));
        if (next != current) {
            categoryList.setItemChecked(next, true);
            categoryList.setSelection(next);
            categoryList.setSelectionFromTop(next, 0);
            // The list is repositioned before the sticky header is refreshed, because that method
            // reads the first visible row.
            updateStickyCategoryHeader(categoryList.getFirstVisiblePosition());
            categoryList.post(new ActivityUpdateTask(this, (byte) 6));
        }
    }

    /**
     * Called when a background update finishes for one playlist. Unknown ids are ignored. The
     * playlist is replaced in `playlists` and cachedPlaylists, and the channel list on screen is
     * refreshed only when it belongs to the active playlist.
     */
    public final void updatePlaylist(JSONObject config, ArrayList categories, ArrayList channels) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        String playlistId = config.optString("id");
        ChannelGroup old = findPlaylistById(playlistId);
        if (old == null) {
            return;
        }
        int index = playlists.indexOf(old);
        ChannelGroup updated = new ChannelGroup(config, old.name, categories, channels);
        if (index >= 0) {
            playlists.set(index, updated);
            // A fresh copy is published and BrowserTask 6 queued on sharedExecutor, so readers of
            // the static snapshot see the updated playlist.
            cachedPlaylists = new ArrayList<>(playlists);
            sharedExecutor.execute(new BrowserTask(this, (byte) 6));
        }
        ChannelGroup active = this.activePlaylist;
        if (active == null || !active.id.equals(playlistId)) {
            return;
        }
        this.activePlaylist = updated;
        categoryRows.clear();
        categoryRows.addAll(categories);
        rebuildChannelIndex(channels);
        rebuildCategoryList();
        categoryAdapter.notifyDataSetChanged();
        ArrayList all = this.allChannels;
        ArrayList visible = this.visibleChannels;
        CatalogEntry2 category = findCategoryById(selectedCategoryId);
        if (category != null) {
            boolean custom = category.isCustom;
            String categoryId = category.categoryId;
            ChannelGroup owner = findPlaylistById(category.playlistId);
            if (owner == null) {
                owner = this.activePlaylist;
            }
            // Remembers the channel under the cursor so the selection can be restored after the
            // list is rebuilt; indexOf matches it by equals.
            int selected = channelList.getSelectedItemPosition();
            MediaItem2 previous = selected >= 0 && selected < visible.size()
                    ? (MediaItem2) visible.get(selected) : null;
            visible.clear();
            CategoryManager manager = CategoryManager.getInstance(this);
            int size = all.size();
            // Filters allChannels for the selected row: "*" takes all, "#favorites" takes
            // favourites, custom groups use CategoryManager membership, and other rows compare the
            // channel's categoryId.
            for (int k = 0; k < size; k++) {
                MediaItem2 channel = (MediaItem2) all.get(k);
                if ("*".equals(categoryId)) {
                    visible.add(channel);
                } else if ("#favorites".equals(categoryId) && isFavorite(channel)) {
                    visible.add(channel);
                } else if (custom) {
                    if (manager.containsItem(categoryId, channel.id)) {
                        visible.add(channel);
                    }
                } else if (categoryId.equals(channel.categoryId)) {
                    visible.add(channel);
                }
            }
            // When nothing matched in memory, the playlist's LiveCatalogCache is queried with the
            // same rules, capped at 100 channels for "*" and 500 for a provider category.
            if (visible.isEmpty() && owner != null) {
                String dbName = DialogUtils.playlistKey(owner.config);
                try (LiveCatalogCache cache = new LiveCatalogCache(this, dbName)) {
                    ArrayList extra;
                    if ("*".equals(categoryId)) {
                        extra = cache.getChannels(100, "*");
                    } else if ("#favorites".equals(categoryId)) {
                        extra = cache.getChannelsForKeys(owner.id, favoriteKeys);
                    } else if (custom) {
                        CustomGroup group = manager.getCustomGroup(categoryId);
                        ArrayList ids = group != null ? group.channelIds : null;
                        extra = ids != null && !ids.isEmpty() ? cache.getChannelsByIds(ids) : null;
                    } else {
                        extra = cache.getChannels(500, categoryId);
                    }
                    if (extra != null && !extra.isEmpty()) {
                        visible.addAll(extra);
                        for (int k = 0; k < extra.size(); k++) {
                            MediaItem2 channel = (MediaItem2) extra.get(k);
                            if (channel != null) {
                                String channelId = channel.id;
                                // channelIds.add returns false for ids already present, so each
                                // extra channel joins allChannels and channelsById only once.
                                if (channelId != null && channelIds.add(channelId)) {
                                    all.add(channel);
                                    channelsById.put(channelId, channel);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            channelAdapter.notifyDataSetChanged();
            if (previous != null) {
                int newIndex = visible.indexOf(previous);
                if (newIndex >= 0) {
                    channelList.setSelection(newIndex);
                    channelList.setItemChecked(newIndex, true);
                }
            }
        }
        TextView status = this.statusText;
        if (status != null) {
            status.setText(allChannels.size() + " channels \u00b7 updated");
        }
    }

    /**
     * Header rows get no menu, and a menu that is already showing blocks a second one. labels and
     * actions are filled in step, so the entry at index i runs the action at index i; custom
     * groups get rename and delete on top of the create, manage and cancel entries.
     */
    public final void showCategoryMenu(CatalogEntry2 category) {
        if (category == null || category.isHeader) {
            return;
        }
        Dialog existing = this.categoryDialog;
        if (existing != null && existing.isShowing()) {
            return;
        }
        CategoryManager.getInstance(this, "live");
        ArrayList labels = new ArrayList<>();
        ArrayList actions = new ArrayList<>();
        if (category.isCustom) {
            labels.add("\u270f Rename Group");
            actions.add(new GroupActionRunnable(this, category, (byte) 1));
            labels.add("\ud83d\uddd1 Delete Group");
            actions.add(new GroupActionRunnable(this, category, (byte) 2));
        }
        labels.add("\u2795 Create Custom Group");
        actions.add(new BrowserTask(this, (byte) 19));
        labels.add("\u2699 Manage All Groups");
        actions.add(new BrowserTask(this, (byte) 20));
        labels.add("Cancel");
        actions.add(new TaskRunnable((byte) 0));
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppDialogTheme)
                .setTitle("Category: " + category.title)
                .setItems((CharSequence[]) labels.toArray(new String[0]), new ItemPickerListener(actions, (byte) 0))
                .create();
        this.categoryDialog = dialog;
        dialog.setOnDismissListener(new DismissListener2(this, (byte) 0));
        DialogUtils.showWithSelection(dialog, 0);
        showDialogWithFocus(dialog);
    }

    /**
     * The panel is inflated from its ViewStub on first use; once inflated the stub is gone and the
     * view is found by id, and the views are looked up and wired only on that first call.
     */
    public final void showChannelContextPanel(MediaItem2 channel) {
        this.contextChannel = channel;
        hideEpgPanel();
        if (channelContextPanel == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.channel_context_panel_stub);
            if (stub != null) {
                channelContextPanel = stub.inflate();
            } else {
                channelContextPanel = findViewById(R.id.channel_context_panel);
            }
            if (channelContextPanel != null) {
                ctxChannelLogo = (ImageView) findViewById(R.id.ctx_channel_logo);
                ctxChannelName = (TextView) findViewById(R.id.ctx_channel_name);
                ctxChannelCategory = (TextView) findViewById(R.id.ctx_channel_category);
                ctxActionFavorite = (TextView) findViewById(R.id.ctx_action_favorite);
                ctxActionAddToGroup = (TextView) findViewById(R.id.ctx_action_add_to_group);
                ctxActionRemoveFromGroup = (TextView) findViewById(R.id.ctx_action_remove_from_group);
                ctxActionReminder = (TextView) findViewById(R.id.ctx_action_reminder);
                ctxActionRecord = (TextView) findViewById(R.id.ctx_action_record);
                ctxActionBlock = (TextView) findViewById(R.id.ctx_action_block);
                ctxActionHide = (TextView) findViewById(R.id.ctx_action_hide);
                ctxActionFutureEpg = (TextView) findViewById(R.id.ctx_action_future_epg);
                ctxActionPastEpg = (TextView) findViewById(R.id.ctx_action_past_epg);
                ctxActionPlay = (TextView) findViewById(R.id.ctx_action_play);
                ctxActionMultiview = (TextView) findViewById(R.id.ctx_action_multiview);
                ctxClose = (TextView) findViewById(R.id.ctx_close);
                ctxButtons = new TextView[]{
                        ctxActionFavorite,
                        ctxActionAddToGroup,
                        ctxActionRemoveFromGroup,
                        ctxActionReminder,
                        ctxActionRecord,
                        ctxActionBlock,
                        ctxActionHide,
                        ctxActionFutureEpg,
                        ctxActionPastEpg,
                        ctxActionPlay,
                        ctxActionMultiview,
                        ctxClose
                };
                // Each button gets its array index in ActivityKeyListener, and
                // moveFocusAlongButtons relies on that index.
                for (int k = 0; k < ctxButtons.length; k++) {
                    View button = ctxButtons[k];
                    if (button != null) {
                        button.setBackground(ThemeDrawables.createCardDrawable(this, 10.0F));
                        button.setOnKeyListener(new ActivityKeyListener(this, k, (byte) 0));
                    }
                }
                if (ctxActionFavorite != null) {
                    ctxActionFavorite.setOnClickListener(new BrowserClickListener(this, (byte) 15));
                }
                if (ctxActionAddToGroup != null) {
                    ctxActionAddToGroup.setOnClickListener(new BrowserClickListener(this, (byte) 16));
                }
                if (ctxActionRemoveFromGroup != null) {
                    ctxActionRemoveFromGroup.setOnClickListener(new BrowserClickListener(this, (byte) 18));
                }
                if (ctxActionReminder != null) {
                    ctxActionReminder.setOnClickListener(new BrowserClickListener(this, (byte) 19));
                }
                if (ctxActionRecord != null) {
                    ctxActionRecord.setOnClickListener(new BrowserClickListener(this, (byte) 20));
                }
                if (ctxActionBlock != null) {
                    ctxActionBlock.setOnClickListener(new BrowserClickListener(this, (byte) 21));
                }
                if (ctxActionHide != null) {
                    ctxActionHide.setOnClickListener(new BrowserClickListener(this, (byte) 22));
                }
                if (ctxActionFutureEpg != null) {
                    ctxActionFutureEpg.setOnClickListener(new BrowserClickListener(this, (byte) 23));
                }
                if (ctxActionPastEpg != null) {
                    ctxActionPastEpg.setOnClickListener(new BrowserClickListener(this, (byte) 24));
                }
                if (ctxActionPlay != null) {
                    ctxActionPlay.setOnClickListener(new BrowserClickListener(this, (byte) 12));
                }
                if (ctxActionMultiview != null) {
                    ctxActionMultiview.setOnClickListener(new BrowserClickListener(this, (byte) 13));
                }
                if (ctxClose != null) {
                    ctxClose.setOnClickListener(new BrowserClickListener(this, (byte) 14));
                }
            }
        }
        if (channelContextPanel == null) {
            return;
        }
        ImageView logo = ctxChannelLogo;
        if (logo != null) {
            if (channel != null) {
                String iconUrl = channel.iconUrl;
                // Logos load through logoLoader with the channel id; a blank URL clears the image
                // so the previous channel's logo does not stay.
                if (iconUrl != null && !iconUrl.trim().isEmpty()) {
                    logoLoader.display(iconUrl.trim(), logo, channel.id);
                } else {
                    logo.setImageDrawable(null);
                }
            } else {
                logo.setImageDrawable(null);
            }
        }
        if (ctxChannelName != null) {
            ctxChannelName.setText(channel.name);
        }
        if (ctxChannelCategory != null) {
            // Shows the selected row's name when one is set, otherwise the channel's own category,
            // resolved through resolveCategoryName.
            ctxChannelCategory.setText(resolveCategoryName(selectedCategoryId.isEmpty()
                    ? channel.categoryId : selectedCategoryId));
        }
        if (ctxActionFavorite != null) {
            boolean favorite = isFavorite(channel);
            ctxActionFavorite.setText(favorite ? "\u2605  Remove from Favorites" : "\u2605  Add to Favorites");
        }
        if (ctxActionRemoveFromGroup != null) {
            CategoryManager manager = CategoryManager.getInstance(this);
            CatalogEntry2 category = findCategoryById(selectedCategoryId);
            // Remove from group is offered only inside a custom group that actually contains the
            // channel; past EPG only for channels with catch-up.
            boolean showRemove = category != null && category.isCustom
                    && manager.containsItem(category.categoryId, channel.id);
            ctxActionRemoveFromGroup.setVisibility(showRemove ? View.VISIBLE : View.GONE);
        }
        if (ctxActionAddToGroup != null) {
            ctxActionAddToGroup.setVisibility(View.VISIBLE);
        }
        if (ctxActionPastEpg != null) {
            ctxActionPastEpg.setVisibility(channel.hasCatchup ? View.VISIBLE : View.GONE);
        }
        channelContextPanel.setVisibility(View.VISIBLE);
        if (ctxActionFavorite != null) {
            ctxActionFavorite.requestFocus();
        }
    }

    /**
     * Falls back from the selected to the checked row and then to row 0; an empty list ends the
     * call.
     */
    public final void showFutureEpg() {
        int position = channelList.getSelectedItemPosition();
        if (position < 0) {
            position = channelList.getCheckedItemPosition();
        }
        ArrayList visible = this.visibleChannels;
        if (position < 0 && !visible.isEmpty()) {
            position = 0;
        }
        if (position < 0 || position >= visible.size()) {
            return;
        }
        MediaItem2 channel = (MediaItem2) visible.get(position);
        epgChannel = channel;
        // The opening time is stored on the uptime clock, which does not jump when the wall clock
        // is changed.
        epgPanelOpenedAt = SystemClock.uptimeMillis();
        futureMode = true;
        catchupMode = false;
        hideChannelContextPanel();
        ensureEpgPanel();
        if (epgSidePanel == null) {
            return;
        }
        if (epgSideIcon != null) {
            epgSideIcon.setText("\ud83d\udcc5");
        }
        if (epgSideTitle != null) {
            epgSideTitle.setText("Future EPG Schedule");
        }
        // The number shown is the row's position in visibleChannels plus one, not a provider
        // channel number: row 4 shows "5 · " before the name.
        String prefix = Preconditions.isChannelNumbersEnabled(this) ? (position + 1) + " \u00b7 " : "";
        if (epgSideSubtitle != null) {
            epgSideSubtitle.setText(new StringBuilder(prefix).append(channel.name).toString());
        }
        if (epgSideHint != null) {
            epgSideHint.setText("Browse upcoming programs for this channel");
        }
        panelDismissing = false;
        // false asks EpgLoadTask for upcoming programmes; showPastEpg passes true.
        loadEpgFor(channel, false);
        slideInEpgPanel();
        if (epgSideClose != null) {
            epgSideClose.requestFocus();
        }
    }

    public final void showPastEpg() {
        int position = channelList.getSelectedItemPosition();
        if (position < 0) {
            position = channelList.getCheckedItemPosition();
        }
        ArrayList visible = this.visibleChannels;
        if (position < 0 && !visible.isEmpty()) {
            position = 0;
        }
        if (position < 0 || position >= visible.size()) {
            return;
        }
        MediaItem2 channel = (MediaItem2) visible.get(position);
        epgChannel = channel;
        epgPanelOpenedAt = SystemClock.uptimeMillis();
        catchupMode = true;
        futureMode = false;
        hideChannelContextPanel();
        ensureEpgPanel();
        if (epgSidePanel == null) {
            return;
        }
        if (epgSideIcon != null) {
            epgSideIcon.setText("\u23ea");
        }
        if (epgSideTitle != null) {
            epgSideTitle.setText("Catchup & Past Programs");
        }
        String prefix = Preconditions.isChannelNumbersEnabled(this) ? (position + 1) + " \u00b7 " : "";
        if (epgSideSubtitle != null) {
            epgSideSubtitle.setText(new StringBuilder(prefix).append(channel.name).toString());
        }
        if (epgSideHint != null) {
            boolean catchup = channel.hasCatchup;
            int days = channel.catchupDays;
            // The archive length is shown with singular or plural wording, so 1 gives "1 day
            // archive" and 7 gives "7 days archive".
            epgSideHint.setText(catchup
                    ? new StringBuilder("Select a past program to play catchup (").append(days)
                            .append(days == 1 ? " day archive)" : " days archive)").toString()
                    : "Past programs (Catchup not supported for this channel)");
        }
        panelDismissing = false;
        loadEpgFor(channel, true);
        slideInEpgPanel();
        if (epgSideClose != null) {
            epgSideClose.requestFocus();
        }
    }

    private void slideInEpgPanel() {
        View panel = epgSidePanel;
        if (panel == null) {
            return;
        }
        // Cancelling first stops a running slide-out, whose end action would otherwise still run.
        panel.animate().cancel();
        // A hidden panel slides in from 410 dp to the right over 180 ms; one already visible snaps
        // to 0 so a reopen does not replay the slide.
        if (epgSidePanel.getVisibility() != View.VISIBLE) {
            epgSidePanel.setVisibility(View.VISIBLE);
            epgSidePanel.setTranslationX(dpToPx(410));
            epgSidePanel.animate().translationX(0.0F).setDuration(180L)
                    .setInterpolator(new DecelerateInterpolator()).start();
        } else {
            epgSidePanel.setTranslationX(0.0F);
        }
    }

    public final void openSidebarDrawer() {
        sidebarRail.setVisibility(View.GONE);
        setCategoryPanelVisible(true);
        // Content keeps the same 308 dp start margin with the rail or with the open drawer.
        setContentMargin(308);
        sidebarDrawer.setVisibility(View.VISIBLE);
        updateSidebarSelection();
        findViewById(R.id.nav_live).requestFocus();
    }

    /** Builds the play queue for the channel's category and launches the full-screen player. */
    public final void playChannel(MediaItem2 channel) {
        if (channel == null) {
            return;
        }
        try {
            String categoryId = channel.categoryId;
            String channelId = channel.id;
            ChannelGroup active = this.activePlaylist;
            ChannelGroup owner;
            // The owning playlist is the active one when it contains the channel, otherwise any
            // playlist holding it, and as a last resort the active one.
            if (active != null && active.containsChannel(channelId)) {
                owner = this.activePlaylist;
            } else {
                owner = findPlaylistContaining(channelId);
            }
            if (owner == null) {
                owner = this.activePlaylist;
            }
            ArrayList visible = this.visibleChannels;
            List queue = visible;
            // When the channel is in the visible list, that list and the selected row's key become
            // the player's queue as they are.
            int index = queue != null ? visible.indexOf(channel) : -1;
            String queueCategoryKey = this.selectedCategoryId;
            String categoryTitle;
            // Otherwise the queue is rebuilt from the owner's channels in the same category,
            // falling back to all of its channels, with an id search when equals finds no match.
            if (index < 0 && owner != null) {
                ArrayList ownerChannels = owner.channels;
                queue = ownerChannels;
                ArrayList sameCategory = new ArrayList<>();
                for (int k = 0; k < ownerChannels.size(); k++) {
                    MediaItem2 item = (MediaItem2) ownerChannels.get(k);
                    String itemCategory = item.categoryId;
                    if (itemCategory != null && itemCategory.equals(categoryId)) {
                        sameCategory.add(item);
                    }
                }
                if (!sameCategory.isEmpty()) {
                    queue = sameCategory;
                }
                index = queue.indexOf(channel);
                if (index < 0) {
                    for (int k = 0; k < queue.size(); k++) {
                        if (channelId.equals(((MediaItem2) queue.get(k)).id)) {
                            index = k;
                            break;
                        }
                    }
                }
                queueCategoryKey = composeKey(owner.id, categoryId);
                categoryTitle = "";
                ArrayList ownerCategories = owner.categories;
                for (int k = 0; k < ownerCategories.size(); k++) {
                    CatalogEntry2 entry = (CatalogEntry2) ownerCategories.get(k);
                    if (entry.key.equals(categoryId)) {
                        categoryTitle = entry.title;
                        break;
                    }
                }
            } else if ("#favorites".equals(queueCategoryKey)) {
                categoryTitle = "\u2605 Favorites";
            } else if ("*".equals(this.selectedCategoryId)) {
                categoryTitle = "All channels";
            } else {
                categoryTitle = "";
                ArrayList items = this.categoryItems;
                if (items != null) {
                    for (int k = 0; k < items.size(); k++) {
                        CatalogEntry2 entry = (CatalogEntry2) items.get(k);
                        if (entry.key.equals(this.selectedCategoryId)) {
                            categoryTitle = entry.title;
                            break;
                        }
                    }
                }
            }
            // A channel missing from the queue starts the player at index 0.
            int startIndex = index < 0 ? 0 : index;
            if (queue == null) {
                queue = Collections.EMPTY_LIST;
            }
            JSONObject config = owner != null ? owner.config : null;
            if (config == null) {
                config = activeProvisionJson;
            }
            String playlistJsonId = config == null ? "" : config.optString("id");
            // The saved playlist definition wins over the in-memory config, which in turn falls
            // back to activeProvisionJson; a missing serverUrl, username or password throws and
            // ends in the error text.
            JSONObject provision = DialogUtils.findPlaylist(this, playlistJsonId);
            if (provision == null) {
                if (owner != null) {
                    provision = owner.config;
                    if (provision == null) {
                        provision = activeProvisionJson;
                    }
                } else {
                    provision = activeProvisionJson;
                }
            }
            String serverUrl = provision.getString("serverUrl");
            String username = provision.getString("username");
            String password = provision.getString("password");
            // Stream URLs take the form server/live/user/password/ followed by the channel id and
            // the configured suffix; trailing slashes on the server are trimmed and the
            // credentials URL-encoded.
            String baseUrl = serverUrl.replaceAll("/+$", "") + "/live/" + Uri.encode(username) + "/"
                    + Uri.encode(password) + "/";
            String playlistId;
            if (owner != null) {
                playlistId = owner.id;
            } else {
                ChannelGroup current = this.activePlaylist;
                playlistId = current != null ? current.id : "";
            }
            String suffix = Preconditions.streamSuffix(this);
            ArrayList entries = new ArrayList<>(queue.size());
            int k = 0;
            while (k < queue.size()) {
                MediaItem2 item = (MediaItem2) queue.get(k);
                k++;
                // k is incremented before the entry is built, so queue numbers start at 1.
                entries.add(new ChannelEntry(item.id, item.name, item.categoryId, item.iconUrl, item.epgId, k,
                        item.hasCatchup, item.catchupDays, playlistId, baseUrl + item.id + suffix));
            }
            // The playback choice is saved before the player starts, so a later restore in
            // onResume or displayCatalog can find the channel even if the player exits at once.
            LiveChannelManager.savePlayback(this, channelId, queueCategoryKey, playlistId);
            skipAutoPreview = true;
            this.currentChannel = channel;
            LiveChannelManager manager = LiveChannelManager.instance;
            manager.restoreState(entries, startIndex, queueCategoryKey, categoryTitle, serverUrl, username, password);
            // An empty shared catalog means the player's other lists are not ready, so a rebuild
            // is queued.
            if (manager.catalog.isEmpty()) {
                sharedExecutor.execute(new BrowserTask(this, (byte) 8));
            }
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra("streamUrl", baseUrl + channelId + suffix);
            intent.putExtra("channelName", channel.name);
            intent.putExtra("isLive", true);
            intent.putExtra("channelId", channelId);
            intent.putExtra("categoryId", queueCategoryKey);
            intent.putExtra("playlistId", playlistId);
            String epgId = channel.epgId;
            intent.putExtra("epgId", epgId == null ? "" : epgId);
            String iconUrl = channel.iconUrl;
            intent.putExtra("iconUrl", iconUrl != null ? iconUrl : "");
            // The preview keeps streaming for the player unless engine index 1 is chosen or
            // PlayerActivity requires exclusive playback for this channel; releasePreview must run
            // before launchingPlayer is set, or it would return without releasing.
            if (Preconditions.getLiveEngineIndex(this) != 1 && !PlayerActivity.requiresExclusivePlayback(this, channelId)) {
                startPreview(channel);
            } else {
                releasePreview();
            }
            // Set before startActivity so the onStop that follows detaches the preview without
            // releasing it.
            launchingPlayer = true;
            startActivity(intent);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            browserProgress.setVisibility(View.GONE);
            statusText.setText("Unable to open channel.");
        }
    }

    /**
     * Moves the guide selector to the row's offset.
     */
    public final void animateGuideTranslation(int offset, boolean animate) {
        View selector = this.guideSelector;
        if (selector == null) {
            return;
        }
        float current = selector.getTranslationY();
        float target = offset;
        float distance = Math.abs(target - current);
        int rowHeight = dpToPx(getRowHeightDp());
        // Only short moves of up to 2.5 rows animate, over 90 ms. With 48 px rows a 96 px move
        // animates while a 200 px jump snaps, as do hidden selectors.
        if (animate && guideSelector.getVisibility() == View.VISIBLE && distance > 0.0F && distance <= rowHeight * 2.5F) {
            guideSelector.animate().translationY(target).setDuration(90L)
                    .setInterpolator(new DecelerateInterpolator(1.5F)).start();
            return;
        }
        guideSelector.animate().cancel();
        guideSelector.setTranslationY(target);
    }

    /**
     * The now marker exists only for the current slot; its placement is posted to guideContainer
     * so it runs after layout.
     */
    public final void updateNowMarker() {
        if (guideContainer != null && guideNowMarker != null) {
            guideNowMarker.setVisibility(guideTimeOffset == 0 ? View.VISIBLE : View.GONE);
            if (guideTimeOffset == 0) {
                guideContainer.post(new BrowserTask(this, (byte) 21));
            }
        }
    }

    /** Keeps a muted preview of the channel running while the full-screen player opens. */
    public final void startPreview(MediaItem2 channel) {
        // Any pending preview callbacks are dropped even when no channel is given.
        previewHandler.removeCallbacksAndMessages(null);
        if (channel == null) {
            return;
        }
        String channelId = channel.id;
        // The same channel already previewing is only muted, not restarted.
        if (previewExoPlayer != null && channelId.equals(activePreviewChannelId)) {
            previewExoPlayer.setVolume(0.0F);
            return;
        }
        String url = "";
        try {
            // A URL that cannot be built stays "", and then no player is requested.
            url = buildStreamUrl(channel);
        } catch (Exception e) {
        }
        if (!url.isEmpty()) {
            PlaybackManager manager = PlaybackManager.INSTANCE;
            ExoPlayer player;
            // PlaybackManager.INSTANCE is locked around play, the same lock onResume takes when
            // reading sourceLabel.
            synchronized (manager) {
                player = manager.play(this, channelId, url, false);
            }
            previewExoPlayer = player;
            activePreviewChannelId = channelId;
            if (player != null) {
                player.setVolume(0.0F);
            }
        }
    }

    /**
     * A null playlist is ignored. Both flags are computed before the fields are overwritten,
     * because they compare the old values with the new ones.
     */
    public final void setActivePlaylist(ChannelGroup playlist) {
        if (playlist == null) {
            return;
        }
        ChannelGroup previous = this.activePlaylist;
        // The provider counts as changed unless the same playlist object with the same config
        // object is set again.
        boolean providerChanged = !(previous == playlist && activeProvisionJson == playlist.config);
        // Only a real switch between ids, with a previous provider known, clears the guide cache
        // and pending keys and bumps guideGeneration; the first assignment at startup keeps the
        // cache.
        boolean playlistChanged = previous != null && activeProvisionJson != null
                && !Objects.equals(previous.id, playlist.id);
        this.activePlaylist = playlist;
        activeProvisionJson = playlist.config;
        DialogUtils.setActivePlaylist(this, playlist.id);
        categoryRows.clear();
        categoryRows.addAll(playlist.categories);
        rebuildChannelIndex(playlist.channels);
        if (playlistChanged) {
            programInfoCache.clear();
            pendingKeys.clear();
            guideGeneration++;
        }
        if (providerChanged) {
            activeDatabase = getDatabaseFor(playlist.config);
        }
    }

    /**
     * Rebuilds categoryItems from every playlist.
     */
    public final void rebuildCategoryList() {
        CategoryManager manager = CategoryManager.getInstance(this);
        ArrayList items = this.categoryItems;
        items.clear();
        boolean hideExpired = Preconditions.isHideInactiveEnabled(this);
        ArrayList list = this.playlists;
        for (int p = 0; p < list.size(); p++) {
            ChannelGroup playlist = (ChannelGroup) list.get(p);
            if (hideExpired) {
                PlaybackStatus status = DialogUtils.getPlaylistStatus(this, playlist.id);
                if (status.enabled || "Expired".equalsIgnoreCase(status.status)
                        || "Disabled".equalsIgnoreCase(status.status)) {
                    continue;
                }
            }
            String playlistId = playlist.id;
            String playlistName = playlist.name;
            // Each playlist starts with a header whose key is "@playlist:" plus its id; a
            // collapsed section shows only this header.
            items.add(new CatalogEntry2(UiHelpers.concat("@playlist:", playlistId), playlistName, false, playlistId, "", true));
            if (collapsedSections.contains(playlistId)) {
                continue;
            }
            // Then favorites, the custom groups not hidden for this playlist, and the provider
            // categories except "*" and "#favorites". The same custom groups appear under every
            // playlist, each with its own hidden flag per playlist key.
            items.add(new CatalogEntry2(composeKey(playlistId, "#favorites"), "\u2605 Favorites", false, playlistId,
                    "#favorites", false));
            ArrayList groups = manager.getCustomGroups();
            for (int k = 0; k < groups.size(); k++) {
                CustomGroup group = (CustomGroup) groups.get(k);
                if (!manager.isHidden(composeKey(playlistId, group.id))) {
                    String groupId = group.id;
                    String title = "\u2605 " + group.name;
                    items.add(new CatalogEntry2(composeKey(playlistId, groupId), title, true, playlistId, groupId, false));
                }
            }
            ArrayList categories = playlist.categories;
            for (int k = 0; k < categories.size(); k++) {
                CatalogEntry2 category = (CatalogEntry2) categories.get(k);
                String categoryKey = category.key;
                if (!"*".equals(categoryKey) && !"#favorites".equals(categoryKey)
                        && !manager.isHidden(composeKey(playlistId, categoryKey))) {
                    String title = category.title;
                    items.add(new CatalogEntry2(composeKey(playlistId, categoryKey), title, false, playlistId,
                            categoryKey, false));
                }
            }
        }
        BaseAdapter adapter = categoryAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // If the selected key is still a non-header row, the selection is kept; otherwise the
        // first non-header row is selected, unless rebuildingCategories is set.
        for (int k = 0; k < items.size(); k++) {
            CatalogEntry2 entry = (CatalogEntry2) items.get(k);
            if (!entry.isHeader && entry.key.equals(selectedCategoryId)) {
                return;
            }
        }
        if (!this.rebuildingCategories) {
            int first = indexOfFirstVisibleCategory();
            if (first >= 0) {
                selectCategoryRow(first);
                selectCategory(((CatalogEntry2) items.get(first)).key);
            }
        }
    }

    /**
     * The cell at currentIndex is the programme on air: it gets the now background (focused or
     * not), primary colour and bold type; every other cell gets the next style.
     */
    public final void styleGuideCell(TextView view, int index, int currentIndex, boolean focused) {
        if (view == null) {
            return;
        }
        boolean current = index == currentIndex;
        if (current) {
            view.setBackgroundResource(focused ? R.drawable.ui_epg_now_focused : R.drawable.ui_epg_now);
        } else {
            view.setBackgroundResource(R.drawable.ui_epg_next);
        }
        view.setTextColor(current ? textPrimaryColor : textSecondaryColor);
        view.setTypeface(view.getTypeface(), current ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * BrowserTask 2 is posted on the category list right away and also runs through DismissHandler
     * when the dialog closes.
     */
    public final void showDialogWithFocus(AlertDialog dialog) {
        BrowserTask focusTask = new BrowserTask(this, (byte) 2);
        dialog.setOnDismissListener(new DismissHandler(this, focusTask));
        View list = this.categoryList;
        if (list != null) {
            list.post(focusTask);
        }
    }

    public final void updateSidebarSelection() {
        if (sidebarDrawer == null) {
            return;
        }
        View navSearch = findViewById(R.id.nav_search);
        View navLive = findViewById(R.id.nav_live);
        View navMovies = findViewById(R.id.nav_movies);
        View navShows = findViewById(R.id.nav_shows);
        View navSports = findViewById(R.id.nav_sports);
        View navRecordings = findViewById(R.id.nav_recordings);
        View navSettings = findViewById(R.id.nav_settings);
        if (navSearch != null) {
            AppUtils.setNavSelected(navSearch, false);
        }
        // Live is always marked selected on this screen; optional entries are null-checked because
        // not every layout has them.
        AppUtils.setNavSelected(navLive, true);
        AppUtils.setNavSelected(navMovies, false);
        AppUtils.setNavSelected(navShows, false);
        if (navSports != null) {
            AppUtils.setNavSelected(navSports, false);
        }
        if (navRecordings != null) {
            AppUtils.setNavSelected(navRecordings, false);
        }
        AppUtils.setNavSelected(navSettings, false);
        styleSidebarItem(findViewById(R.id.sidebar_search), false);
        styleSidebarItem(findViewById(R.id.sidebar_nav_tv), true);
        styleSidebarItem(findViewById(R.id.sidebar_nav_movies), false);
        styleSidebarItem(findViewById(R.id.sidebar_nav_shows), false);
        styleSidebarItem(findViewById(R.id.sidebar_nav_sports), false);
        styleSidebarItem(findViewById(R.id.sidebar_nav_recordings), false);
        styleSidebarItem(findViewById(R.id.sidebar_nav_settings), false);
    }

    /**
     * While the full-screen player is opening, releasing is skipped, because the shared player
     * keeps serving the stream.
     */
    public final void releasePreview() {
        if (launchingPlayer) {
            return;
        }
        // A new token stops earlier delayed preview tasks from matching.
        playbackToken++;
        previewReady = false;
        if (previewExoPlayer != null) {
            View view = this.previewPlayer;
            if (view != null) {
                view.setKeepScreenOn(false);
                // The view is detached before release so the surface is not left bound to a
                // released player.
                PlaybackManager.INSTANCE.detachView(this.previewPlayer);
            }
            PlaybackManager.INSTANCE.release();
            previewExoPlayer = null;
            activePreviewChannelId = "";
        }
    }

    /**
     * The accent comes from the palette slot chosen in settings; onResume calls this only when
     * that colour changed.
     */
    public final void applyTheme() {
        int[] palette = ThemeDrawables.palette;
        accentColor = palette[ThemeDrawables.getFocusColorIndex(this)];
        View railPlus = findViewById(R.id.brand_accent_plus_rail);
        if (railPlus instanceof TextView) {
            ((TextView) railPlus).setTextColor(accentColor);
        }
        View drawerPlus = findViewById(R.id.brand_accent_plus_drawer);
        if (drawerPlus instanceof TextView) {
            ((TextView) drawerPlus).setTextColor(accentColor);
        }
        TextView guideTitleTag = (TextView) findViewById(R.id.live_guide_title_tag);
        if (guideTitleTag != null) {
            guideTitleTag.setTextColor(accentColor);
        }
        ProgressBar progress = (ProgressBar) findViewById(R.id.browser_progress);
        if (progress != null) {
            progress.setIndeterminateTintList(ColorStateList.valueOf(palette[ThemeDrawables.getFocusColorIndex(this)]));
        }
        if (epgSideSubtitle != null) {
            epgSideSubtitle.setTextColor(accentColor);
        }
        if (epgSideProgress != null) {
            epgSideProgress.setIndeterminateTintList(ColorStateList.valueOf(palette[ThemeDrawables.getFocusColorIndex(this)]));
        }
        if (liveCategorySelector != null) {
            liveCategorySelector.setBackground(ThemeDrawables.createOutlinedDrawable(this, 14.0F));
        }
        if (guideSelector != null) {
            guideSelector.setBackground(ThemeDrawables.createOutlinedDrawable(this, 14.0F));
        }
        View marker = this.guideNowMarker;
        if (marker != null) {
            int color = palette[ThemeDrawables.getFocusColorIndex(this)];
            GradientDrawable line = new GradientDrawable();
            line.setShape(GradientDrawable.RECTANGLE);
            line.setColor(color);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(color);
            // Builds the now marker: a vertical line inset 3 dp on both sides with an 8 dp dot
            // centred on top, both in the accent colour.
            LayerDrawable layers = new LayerDrawable(new Drawable[]{line, dot});
            int lineInset = Math.round(ThemeDrawables.toPixels(this, 3.0F));
            int dotSize = Math.round(ThemeDrawables.toPixels(this, 8.0F));
            layers.setLayerInset(0, lineInset, 0, lineInset, 0);
            layers.setLayerGravity(1, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            layers.setLayerSize(1, dotSize, dotSize);
            marker.setBackground(layers);
        }
        if (pinnedPlaylistHeader != null) {
            pinnedPlaylistHeader.setTextColor(accentColor);
        }
        if (sidebarRail != null) {
            AppUtils.styleFocusRing(sidebarRail);
        }
        if (sidebarDrawer != null) {
            AppUtils.styleFocusRing(sidebarDrawer);
        }
        // Adapters are refreshed at the end because the row styles read accentColor at bind time.
        updateSidebarSelection();
        updateGuideTimes();
        if (channelAdapter != null) {
            channelAdapter.notifyDataSetChanged();
        }
        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows cached info for the current slot (offset 0) at once, or blanks it, then always queues
     * a fresh lookup with a new request id. The channel must not be null.
     */
    public final void loadChannelInfo(MediaItem2 channel) {
        int requestId = ++infoRequestId;
        ProgramInfo info = (ProgramInfo) programInfoCache.get(cacheKey(0, channel.id));
        TextView programView = this.selectedProgramTitle;
        if (info != null) {
            programView.setText(buildProgramSpannable(info.title, "", info.secondTitle));
        } else {
            programView.setText("");
        }
        backgroundExecutor.submit(new EpgTask(this, channel, requestId));
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only BACK is intercepted; every other key goes to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Both down and up events are ignored for 650 ms after returning from the player, so
            // the BACK press that closed the player does not also act here.
            if (SystemClock.uptimeMillis() - lastResumeMillis < 650L) {
                return true;
            }
            View panel = epgSidePanel;
            // While the side panel is open or sliding out, BACK closes it on key-up only and
            // swallows the down event, so one press closes exactly one layer.
            if (panel != null && panel.getVisibility() == View.VISIBLE || panelDismissing) {
                if (event.getAction() == KeyEvent.ACTION_UP && !panelDismissing) {
                    hideEpgPanel();
                }
                return true;
            }
            View contextPanel = channelContextPanel;
            if (contextPanel != null && contextPanel.getVisibility() == View.VISIBLE) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    hideChannelContextPanel();
                }
                return true;
            }
            Handler handler = this.keyHandler;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // A repeat or a long-press flag on a down event counts as a long press: playback
                // starts once and longPressConsumed blocks further repeats.
                if ((event.getRepeatCount() > 0 || (event.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0)
                        && !longPressConsumed) {
                    longPressConsumed = true;
                    if (longPressTask != null) {
                        handler.removeCallbacks(longPressTask);
                    }
                    playCurrentChannel();
                    return true;
                }
                // The first down event arms the 400 ms task and calls startTracking, which lets
                // the framework deliver onKeyLongPress.
                if (event.getRepeatCount() == 0) {
                    longPressConsumed = false;
                    if (longPressTask != null) {
                        handler.removeCallbacks(longPressTask);
                    }
                    handler.postDelayed(longPressTask = new BrowserTask(this, (byte) 13), 400L);
                    event.startTracking();
                }
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (longPressTask != null) {
                    handler.removeCallbacks(longPressTask);
                }
                // The key-up ending a long press is swallowed; a short press reaches onBackPressed
                // here, not through the default dispatch.
                if (longPressConsumed) {
                    longPressConsumed = false;
                    return true;
                }
                onBackPressed();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Logo size is 36×28 dp compact, 42×36 dp default, and keeps its 48×40 dp start values in
     * large mode.
     */
    public final void updateLayoutMetrics() {
        int mode = Preconditions.layoutModeFor(this);
        layoutMode = mode;
        int logoWidthDp = 48;
        int logoHeightDp = 40;
        // Per mode (compact 0, large 2, default otherwise): cell 40/58/48 dp, label 32/48/40 dp,
        // channel name 11/14/12 sp, sub text 10/13/11 sp, title 17/22/19 sp, programme
        // 12.5/15.5/14 sp.
        int cellHeightDp = mode == 0 ? 40 : mode == 2 ? 58 : 48;
        int labelWidthDp = mode == 0 ? 32 : mode == 2 ? 48 : 40;
        float programTextSize = 14.0F;
        float subTextSize = 11.0F;
        guideChannelNameTextSize = mode == 0 ? 11.0F : mode == 2 ? 14.0F : 12.0F;
        if (mode == 0) {
            subTextSize = 10.0F;
        } else if (mode == 2) {
            subTextSize = 13.0F;
        }
        guideSubTextSize = subTextSize;
        // Channel logo width 36/42/48 dp and height 28/36/40 dp. Mode 2 keeps the initial values.
        if (mode == 0) {
            logoWidthDp = 36;
        } else if (mode != 2) {
            logoWidthDp = 42;
        }
        if (mode == 0) {
            logoHeightDp = 28;
        } else if (mode != 2) {
            logoHeightDp = 36;
        }
        guideCellHeightPx = dpToPx(cellHeightDp);
        guideLabelWidthPx = dpToPx(labelWidthDp);
        guideLogoWidthPx = dpToPx(logoWidthDp);
        guideLogoHeightPx = dpToPx(logoHeightDp);
        guideGapPx = dpToPx(4);
        guideWidthPx = dpToPx(150);
        int currentMode = layoutMode;
        if (selectedChannelTitle != null) {
            selectedChannelTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    currentMode == 0 ? 17.0F : currentMode == 2 ? 22.0F : 19.0F);
        }
        if (selectedProgramTitle != null) {
            if (currentMode == 0) {
                programTextSize = 12.5F;
            } else if (currentMode == 2) {
                programTextSize = 15.5F;
            }
            selectedProgramTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, programTextSize);
        }
        int targetHeight = dpToPx(getRowHeightDp());
        if (liveCategorySelector != null) {
            ViewGroup.LayoutParams params = liveCategorySelector.getLayoutParams();
            // Layout params are set only when the height changed, since each set triggers a new
            // layout pass.
            if (params != null && params.height != targetHeight) {
                params.height = targetHeight;
                liveCategorySelector.setLayoutParams(params);
            }
        }
        if (guideSelector != null) {
            ViewGroup.LayoutParams params = guideSelector.getLayoutParams();
            if (params != null && params.height != targetHeight) {
                params.height = targetHeight;
                guideSelector.setLayoutParams(params);
            }
        }
    }

    /**
     * Coalesces requests: the first posts an ActivityUpdateTask and sets the flag, and later calls
     * do nothing while it stays set.
     */
    public final void scheduleAdjustScroll() {
        if (channelList != null && !scrollAdjustPending) {
            scrollAdjustPending = true;
            channelList.post(new ActivityUpdateTask(this, (byte) 5));
        }
    }

    /**
     * Builds the player's group list from a snapshot. Unlike rebuildCategoryList it keeps
     * collapsed and inactive playlists, skips null playlists and categories, and always adds
     * favorites; hidden groups and categories are still left out.
     */
    public final ArrayList buildCategoryEntries(ArrayList playlistSnapshot) {
        ArrayList entries = new ArrayList<>();
        CategoryManager manager = CategoryManager.getInstance(this);
        for (int p = 0; p < playlistSnapshot.size(); p++) {
            ChannelGroup playlist = (ChannelGroup) playlistSnapshot.get(p);
            if (playlist == null) {
                continue;
            }
            String playlistId = playlist.id;
            entries.add(new GroupEntry(UiHelpers.concat("@playlist:", playlistId), playlist.name));
            entries.add(new GroupEntry(composeKey(playlistId, "#favorites"), "\u2605 Favorites"));
            ArrayList groups = manager.getCustomGroups();
            for (int k = 0; k < groups.size(); k++) {
                CustomGroup group = (CustomGroup) groups.get(k);
                String key = composeKey(playlistId, group.id);
                if (!manager.isHidden(key)) {
                    entries.add(new GroupEntry(key, "\u2605 " + group.name));
                }
            }
            ArrayList categories = playlist.categories;
            for (int k = 0; k < categories.size(); k++) {
                CatalogEntry2 category = (CatalogEntry2) categories.get(k);
                if (category != null) {
                    String categoryKey = category.key;
                    if (!"*".equals(categoryKey) && !"#favorites".equals(categoryKey)) {
                        String key = composeKey(playlistId, categoryKey);
                        if (!manager.isHidden(key)) {
                            entries.add(new GroupEntry(key, category.title));
                        }
                    }
                }
            }
        }
        return entries;
    }

    /**
     * The selector moves at once while the list scroll is posted with a new token, so the posted
     * task can tell whether a newer scroll was requested since.
     */
    public final void scrollToChannel(int position) {
        if (channelList != null && position >= 0) {
            int offset = computeScrollOffset(position);
            animateGuideTranslation(offset, true);
            int token = ++scrollToken;
            channelList.post(new ChannelGuideTask(this, token, position, offset));
        }
    }

    /**
     * Header rows cannot be selected; negative or out-of-range positions are ignored.
     */
    public final void selectCategoryRow(int position) {
        if (position < 0) {
            return;
        }
        ArrayList items = this.categoryItems;
        if (position >= items.size() || ((CatalogEntry2) items.get(position)).isHeader) {
            return;
        }
        categoryList.setItemChecked(position, true);
        int offset;
        // A row right after its header is placed one row height down, so the header stays visible
        // above it; with 48 dp rows, row 4 under a header at 3 is placed 48 dp from the top.
        if (position > 0 && ((CatalogEntry2) items.get(position - 1)).isHeader) {
            offset = dpToPx(getRowHeightDp());
        } else {
            offset = 0;
        }
        categoryList.setSelectionFromTop(position, offset);
        if (offset > 0) {
            // The same position and offset are posted again after layout, because the list may not
            // keep an offset set before it is measured.
            categoryList.post(new SelectionRestoreTask(this, position, offset, (byte) 1));
        }
        categoryList.post(new BrowserTask(this, (byte) 16));
    }

    /**
     * Once setup has completed it is never needed again. With no saved playlists nothing can be
     * synced, so false.
     */
    public final boolean needsInitialSetup() {
        if (getSharedPreferences("session", MODE_PRIVATE).getBoolean("initial_setup_completed", false)) {
            return false;
        }
        try {
            JSONArray array = DialogUtils.loadPlaylists(this);
            if (array.length() == 0) {
                return false;
            }
            for (int k = 0; k < array.length(); k++) {
                JSONObject object = array.optJSONObject(k);
                if (object != null) {
                    String dbName = DialogUtils.playlistKey(object);
                    try (LiveCatalogCache cache = new LiveCatalogCache(this, dbName)) {
                        // An empty cache moves on to the next playlist; the first playlist with
                        // cached channels records setup as completed and ends the check with
                        // false, so true means every saved playlist's cache is empty.
                        if (cache.countChannels() <= 0) {
                            continue;
                        }
                        getSharedPreferences("session", MODE_PRIVATE).edit()
                                .putBoolean("initial_setup_completed", true).apply();
                    }
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checked row first, then the selected row, the reverse of most other lookups here, so an
     * item-level action applies to the row last chosen.
     */
    public final CatalogEntry2 getCheckedCategory() {
        int position = categoryList.getCheckedItemPosition();
        if (position < 0) {
            position = categoryList.getSelectedItemPosition();
        }
        if (position >= 0 && position < categoryItems.size()) {
            return (CatalogEntry2) categoryItems.get(position);
        }
        return null;
    }

    public final void hideChannelContextPanel() {
        if (channelContextPanel != null) {
            channelContextPanel.setVisibility(View.GONE);
        }
        contextChannel = null;
        if (channelList != null) {
            channelList.requestFocus();
        }
    }

    /**
     * Both guide spacers are hidden whatever the argument.
     */
    public final void setCategoryPanelVisible(boolean visible) {
        if (categoryPanel != null) {
            categoryPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (guideHeaderSpacer != null) {
            guideHeaderSpacer.setVisibility(View.GONE);
        }
        if (guideCategoryGridSpacer != null) {
            guideCategoryGridSpacer.setVisibility(View.GONE);
        }
    }

    public final void hideEpgPanel() {
        if (panelDismissing) {
            return;
        }
        // Set before the animation starts so repeated calls and BACK events wait for the slide to
        // finish.
        panelDismissing = true;
        catchupMode = false;
        futureMode = false;
        View panel = epgSidePanel;
        if (panel != null && panel.getVisibility() == View.VISIBLE) {
            epgSidePanel.animate().cancel();
            // Slides 410 dp to the right over 150 ms; the end action BrowserTask 0 follows the
            // slide. A panel that is not visible clears the flag at once, since no end action will
            // run.
            epgSidePanel.animate().translationX(dpToPx(410)).setDuration(150L)
                    .setInterpolator(new AccelerateInterpolator())
                    .withEndAction(new BrowserTask(this, (byte) 0)).start();
        } else {
            panelDismissing = false;
        }
        if (channelList != null) {
            channelList.requestFocus();
        }
    }

    /**
     * Records the index even when the list is missing or the position is negative, so later
     * restores can still use it.
     */
    public final void scrollChannelList(int position, int offset) {
        this.selectedChannelIndex = position;
        ListView list = this.channelList;
        if (list != null && position >= 0) {
            list.setSelectionFromTop(position, offset);
            this.channelList.setItemChecked(position, true);
        }
    }

    public final void closeSidebarDrawer() {
        lastInteractionMillis = SystemClock.uptimeMillis();
        sidebarExpanded = false;
        sidebarDrawer.setVisibility(View.GONE);
        showSidebarRail();
        categoryList.requestFocus();
    }

    /**
     * Null channels stay in allChannels as given, but only entries with a non-null id reach the id
     * map and set.
     */
    public final void rebuildChannelIndex(ArrayList channels) {
        allChannels.clear();
        channelsById.clear();
        channelIds.clear();
        allChannels.addAll(channels);
        for (int k = 0; k < channels.size(); k++) {
            MediaItem2 channel = (MediaItem2) channels.get(k);
            if (channel != null) {
                String channelId = channel.id;
                if (channelId != null) {
                    channelsById.put(channelId, channel);
                    channelIds.add(channelId);
                }
            }
        }
    }

    /**
     * Only an actual change updates the layout params; then BrowserTask 14 is posted on the guide
     * so it runs after the new layout.
     */
    public final void setContentMargin(int marginDp) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) liveContent.getLayoutParams();
        int marginPx = dpToPx(marginDp);
        if (params.getMarginStart() != marginPx) {
            params.setMarginStart(marginPx);
            liveContent.setLayoutParams(params);
            guideContainer.post(new BrowserTask(this, (byte) 14));
        }
    }

    /** Shows the loaded catalog and restores the last used playlist, category and channel. */
    public final void displayCatalog(boolean fromCache) {
        // The flag stops rebuildCategoryList from auto-selecting, because the saved selection is
        // restored below.
        this.rebuildingCategories = true;
        rebuildCategoryList();
        this.rebuildingCategories = false;
        LiveChannelManager manager = LiveChannelManager.instance;
        int catalogSize;
        // The shared channel count is read under the manager's lock; a count that differs from
        // allChannels, or an empty manager, queues a catalog rebuild.
        synchronized (manager) {
            catalogSize = manager.channels.size();
        }
        if (catalogSize != allChannels.size() || !manager.hasChannels()) {
            sharedExecutor.execute(new BrowserTask(this, (byte) 8));
        }
        categoryAdapter.notifyDataSetChanged();
        browserProgress.setVisibility(View.GONE);
        statusText.setText(new StringBuilder().append(allChannels.size()).append(" channels")
                .append(fromCache ? " \u00b7 cached" : " \u00b7 updated").toString());
        ArrayList items = this.categoryItems;
        if (items.isEmpty()) {
            return;
        }
        String savedCategory = getSharedPreferences("playback_settings", MODE_PRIVATE).getString("last_category_id", null);
        String lastChannelId = LiveChannelManager.getLastChannelId(this);
        String playlistId = getSharedPreferences("playback_settings", MODE_PRIVATE).getString("last_playlist_id", null);
        String categoryId;
        // A saved key like "p1::12" gives playlist "p1" (when no playlist was saved) and category
        // "12"; split keeps everything after the first "::".
        if (savedCategory != null && savedCategory.contains("::")) {
            String[] parts = savedCategory.split("::", 2);
            if ((playlistId == null || playlistId.isEmpty()) && parts.length > 0) {
                playlistId = parts[0];
            }
            categoryId = parts.length > 1 ? parts[1] : savedCategory;
        } else {
            categoryId = savedCategory;
        }
        // When the playlist or category is unknown, or is "*", the last channel's own category is
        // looked up in each playlist's cache, and the first hit decides both.
        if (lastChannelId != null && !lastChannelId.isEmpty()
                && (playlistId == null || playlistId.isEmpty() || categoryId == null || categoryId.isEmpty()
                        || "*".equals(categoryId))) {
            ArrayList list = this.playlists;
            for (int k = 0; k < list.size(); k++) {
                ChannelGroup playlist = (ChannelGroup) list.get(k);
                if (playlist == null || playlist.config == null) {
                    continue;
                }
                try (LiveCatalogCache cache = new LiveCatalogCache(this, DialogUtils.playlistKey(playlist.config))) {
                    String resolved = cache.getCategoryIdForChannel(lastChannelId);
                    if (resolved != null && !resolved.isEmpty()) {
                        playlistId = playlist.id;
                        categoryId = resolved;
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }
        if (playlistId != null && !playlistId.isEmpty()) {
            ChannelGroup target = findPlaylistById(playlistId);
            if (target != null && target != activePlaylist) {
                setActivePlaylist(target);
            }
        }
        int channelIndex = -1;
        int targetIndex = -1;
        // Up to four passes pick the row: the saved category within the saved playlist; the
        // category in any playlist, switching to that playlist; the saved playlist's first row;
        // then the active playlist's first row, passing over favorites while none exist, or the
        // first non-header row.
        if (categoryId != null && !categoryId.isEmpty() && !"*".equals(categoryId)) {
            for (int k = 0; k < items.size(); k++) {
                CatalogEntry2 entry = (CatalogEntry2) items.get(k);
                if (!entry.isHeader && (playlistId == null || playlistId.isEmpty() || playlistId.equals(entry.playlistId))
                        && (entry.key.equals(savedCategory) || categoryId.equals(entry.categoryId)
                                || categoryId.equals(entry.key))) {
                    targetIndex = k;
                    break;
                }
            }
        }
        if (targetIndex < 0 && categoryId != null && !categoryId.isEmpty() && !"*".equals(categoryId)) {
            for (int k = 0; k < items.size(); k++) {
                CatalogEntry2 entry = (CatalogEntry2) items.get(k);
                if (!entry.isHeader && (categoryId.equals(entry.categoryId) || categoryId.equals(entry.key))) {
                    ChannelGroup owner = findPlaylistById(entry.playlistId);
                    if (owner != null && owner != activePlaylist) {
                        setActivePlaylist(owner);
                    }
                    targetIndex = k;
                    break;
                }
            }
        }
        if (targetIndex < 0 && playlistId != null && !playlistId.isEmpty()) {
            for (int k = 0; k < items.size(); k++) {
                CatalogEntry2 entry = (CatalogEntry2) items.get(k);
                if (!entry.isHeader && playlistId.equals(entry.playlistId)) {
                    targetIndex = k;
                    break;
                }
            }
        }
        if (targetIndex < 0) {
            for (int k = 0; k < items.size(); k++) {
                CatalogEntry2 entry = (CatalogEntry2) items.get(k);
                if (!entry.isHeader && entry.playlistId.equals(activePlaylist.id)
                        && (!"#favorites".equals(entry.categoryId) || !favoriteKeys.isEmpty())) {
                    targetIndex = k;
                    break;
                }
            }
            if (targetIndex < 0) {
                targetIndex = indexOfFirstVisibleCategory();
            }
        }
        // With no selectable row at all, the list is just focused at the top.
        if (targetIndex < 0) {
            this.categoryList.setSelection(0);
            this.categoryList.requestFocus();
            return;
        }
        selectCategoryRow(targetIndex);
        selectCategory(((CatalogEntry2) items.get(targetIndex)).key);
        ArrayList visible = this.visibleChannels;
        // The last channel is selected only if the new category contains it.
        if (lastChannelId != null && !visible.isEmpty()) {
            for (int k = 0; k < visible.size(); k++) {
                if (lastChannelId.equals(((MediaItem2) visible.get(k)).id)) {
                    channelIndex = k;
                    break;
                }
            }
            if (channelIndex >= 0) {
                this.channelList.setSelection(channelIndex);
                this.channelList.setItemChecked(channelIndex, true);
                selectedChannelTitle.setText(((MediaItem2) visible.get(channelIndex)).name);
                loadChannelInfo((MediaItem2) visible.get(channelIndex));
            }
        }
        // A normal start puts focus on the categories. Within 650 ms of returning from the player,
        // or after playback was chosen, focus goes to the channel list.
        if (!launchingPlayer && !skipAutoPreview && SystemClock.uptimeMillis() - lastResumeMillis >= 650L) {
            this.categoryList.requestFocus();
            ListView list = this.categoryList;
            list.post(new ListScrollRunnable(list, (byte) 1));
        } else if (!visible.isEmpty()) {
            this.channelList.requestFocus();
            ListView list = this.channelList;
            list.post(new ListScrollRunnable(list, (byte) 1));
        }
        Log.i("TvStartup",
                UiHelpers.startBuilder(channelIndex, "displayCatalog: hasAutoStarted=false, autoStart=false, chanIdx=",
                        ", visibleSize=").append(visible.size()).toString());
    }

    /**
     * Focus wins over selection: a focused item is primary, the selected one uses the accent and
     * others are muted, and icons get the same tint.
     */
    public final void styleSidebarItem(View view, boolean selected) {
        if (view instanceof TextView) {
            TextView item = (TextView) view;
            int color;
            if (item.hasFocus()) {
                color = getColor(R.color.ui_text_primary);
            } else if (selected) {
                color = accentColor;
            } else {
                color = getColor(R.color.text_muted);
            }
            item.setTextColor(color);
            item.setCompoundDrawableTintList(ColorStateList.valueOf(color));
            item.setBackground(ThemeDrawables.createTileDrawable(this));
        }
    }

    /**
     * Rounds to the nearest pixel: 48 dp at density 2.0 gives 96 px, and 45 dp at 1.5 gives 67.5,
     * rounded to 68.
     */
    public final int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Clamped to 0..8 half hours ahead. At offset 8 a further +1 changes nothing, so no work is
     * done.
     */
    public final void shiftGuideTime(int delta) {
        int next = Math.max(0, Math.min(8, guideTimeOffset + delta));
        if (next != guideTimeOffset) {
            guideTimeOffset = next;
            updateGuideTimes();
            updateNowMarker();
            channelAdapter.notifyDataSetChanged();
            if (!visibleChannels.isEmpty()) {
                // A new generation is passed with the reload, so guide lookups for the earlier
                // offset carry an older value.
                preloadChannelBatch(++guideGeneration);
            }
        }
    }

    /**
     * Builds the panel once, inflating its ViewStub or taking the view already in the layout, and
     * wires the list and close button on that first call only.
     */
    public final void ensureEpgPanel() {
        if (epgSidePanel != null) {
            return;
        }
        ViewStub stub = (ViewStub) findViewById(R.id.epg_side_panel_stub);
        if (stub != null) {
            epgSidePanel = stub.inflate();
        } else {
            epgSidePanel = findViewById(R.id.epg_side_panel);
        }
        if (epgSidePanel == null) {
            return;
        }
        epgSideIcon = (TextView) findViewById(R.id.epg_side_icon);
        epgSideTitle = (TextView) findViewById(R.id.epg_side_title);
        epgSideSubtitle = (TextView) findViewById(R.id.epg_side_subtitle);
        epgSideHint = (TextView) findViewById(R.id.epg_side_hint);
        epgSideEmpty = (TextView) findViewById(R.id.epg_side_empty);
        epgSideProgress = (ProgressBar) findViewById(R.id.epg_side_progress);
        epgSideList = (ListView) findViewById(R.id.epg_side_list);
        epgSideClose = (TextView) findViewById(R.id.epg_side_close);
        if (epgSideSubtitle != null) {
            epgSideSubtitle.setTextColor(accentColor);
        }
        if (epgSideProgress != null) {
            epgSideProgress.setIndeterminateTintList(ColorStateList.valueOf(
                    ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]));
        }
        // Adapter selector 1 shows the side-panel listings; 0 and 2 drive the category and channel
        // lists in onCreate.
        GuideRowAdapter adapter = epgAdapter = new GuideRowAdapter(this, (byte) 1);
        if (epgSideList != null) {
            epgSideList.setAdapter(adapter);
            epgSideList.setOnItemSelectedListener(new SelectionListener(new BrowserCallback(this, (byte) 2), (byte) 0));
            epgSideList.setOnFocusChangeListener(new BrowserFocusListener(this, (byte) 3));
            epgSideList.setOnItemClickListener(new ItemClickHandler(this, (byte) 0));
            epgSideList.setOnKeyListener(new KeyEventHandler(this, (byte) 0));
        }
        if (epgSideClose != null) {
            epgSideClose.setBackgroundResource(R.drawable.ui_button_neutral);
            epgSideClose.setOnClickListener(new BrowserClickListener(this, (byte) 0));
            epgSideClose.setOnKeyListener(new KeyEventHandler(this, (byte) 1));
        }
        if (epgSideSubtitle != null) {
            epgSideSubtitle.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]);
        }
        if (epgSideProgress != null) {
            epgSideProgress.setIndeterminateTintList(ColorStateList.valueOf(
                    ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]));
        }
        if (epgSideClose != null) {
            epgSideClose.setBackground(ThemeDrawables.createCardDrawable(this, 16.0F));
        }
    }

    /**
     * Unknown keys and header rows are ignored. Calling again with the selected key still reloads
     * the channels, which onResume relies on.
     */
    public final void selectCategory(String categoryKey) {
        CatalogEntry2 category = findCategoryById(categoryKey);
        if (category == null || category.isHeader) {
            return;
        }
        ChannelGroup owner = findPlaylistById(category.playlistId);
        // A row from another playlist makes that playlist active first, so the channel indexes and
        // database match it.
        if (owner != null && owner != activePlaylist) {
            setActivePlaylist(owner);
        }
        // The guide time resets only when a different row is chosen.
        if (!categoryKey.equals(this.selectedCategoryId)) {
            this.selectedCategoryId = categoryKey;
            guideTimeOffset = 0;
            updateGuideTimes();
            updateNowMarker();
        }
        // Every selection bumps the generation and clears pending keys, so this category's
        // channels can be queued again.
        guideGeneration++;
        pendingKeys.clear();
        ArrayList visible = this.visibleChannels;
        visible.clear();
        CategoryManager manager = CategoryManager.getInstance(this);
        // The row's own playlist names the cache; DialogUtils.currentPlaylistKey is used only when
        // that playlist is missing.
        String dbName = owner != null ? DialogUtils.playlistKey(owner.config) : DialogUtils.currentPlaylistKey(this);
        try (LiveCatalogCache cache = new LiveCatalogCache(this, dbName)) {
            List channels;
            if ("*".equals(category.categoryId)) {
                channels = cache.getChannelsByCategory("*");
            } else if ("#favorites".equals(category.categoryId)) {
                channels = cache.getChannelsForKeys(owner != null ? owner.id : "", favoriteKeys);
            } else if (category.isCustom) {
                CustomGroup group = manager.getCustomGroup(category.categoryId);
                ArrayList ids = group != null ? group.channelIds : null;
                if (ids != null && !ids.isEmpty()) {
                    channels = cache.getChannelsByIds(ids);
                } else {
                    channels = new ArrayList<>();
                }
            } else {
                channels = cache.getChannelsByCategory(category.categoryId);
            }
            if (!channels.isEmpty()) {
                visible.addAll(channels);
            }
        } catch (Exception e) {
        }
        // An empty or failing cache read falls back to filtering allChannels with the same rules
        // as updatePlaylist.
        if (visible.isEmpty()) {
            ArrayList all = this.allChannels;
            for (int k = 0; k < all.size(); k++) {
                MediaItem2 channel = (MediaItem2) all.get(k);
                if ("*".equals(category.categoryId)) {
                    visible.add(channel);
                } else if ("#favorites".equals(category.categoryId) && isFavorite(channel)) {
                    visible.add(channel);
                } else if (category.isCustom) {
                    if (manager.containsItem(category.categoryId, channel.id)) {
                        visible.add(channel);
                    }
                } else if (category.categoryId.equals(channel.categoryId)) {
                    visible.add(channel);
                }
            }
        }
        if (statusText != null) {
            statusText.setText(visible.size() + " channels \u00b7 cached");
        }
        selectedChannelTitle.setText(visible.isEmpty() ? "No channels in this category" : ((MediaItem2) visible.get(0)).name);
        if (stateCard != null) {
            if (visible.isEmpty()) {
                // An empty favorites row gets a hint on how to add favorites; other empty rows
                // suggest another category or unhiding groups.
                if ("#favorites".equals(category.categoryId)) {
                    stateCard.showContent("[ FAVORITES ]", "No Favorite Channels",
                            "Long-press OK or MENU on any channel to add it to favorites.",
                            R.drawable.ic_vod_fav_outline);
                } else {
                    stateCard.showContent("[ LIVE TV ]", "No Channels in This Category",
                            "Select another category or unhide groups in Manage Groups.",
                            R.drawable.ic_nav_tv);
                }
            } else {
                stateCard.hideCard();
            }
        }
        // A non-empty list shows its first channel's info, prefetches guide data with the new
        // generation and scrolls to the top.
        if (!visible.isEmpty()) {
            loadChannelInfo((MediaItem2) visible.get(0));
            preloadChannelBatch(guideGeneration);
            scrollChannelList(0, 0);
            if (channelList != null) {
                channelList.post(new ActivityUpdateTask(this, (byte) 1));
            }
        }
        channelAdapter.notifyDataSetChanged();
        Handler handler = this.mainHandler;
        ArrayList items = this.categoryItems;
        if (items != null && !items.isEmpty()) {
            if (pendingSelectionTask != null) {
                handler.removeCallbacks(pendingSelectionTask);
            }
            // The follow-up runs 250 ms later and replaces any one still pending, so quick moves
            // through the list trigger it only for the last row.
            handler.postDelayed(pendingSelectionTask = new GroupActionRunnable(this, category, (byte) 3), 250L);
        }
    }

    @Override
    public final void onBackPressed() {
        View panel = epgSidePanel;
        // BACK closes layers in order: the side panel, then the context panel, then sidebar
        // handling.
        if (panel != null && panel.getVisibility() == View.VISIBLE || panelDismissing) {
            hideEpgPanel();
            return;
        }
        View contextPanel = channelContextPanel;
        if (contextPanel != null && contextPanel.getVisibility() == View.VISIBLE) {
            hideChannelContextPanel();
            return;
        }
        boolean sidebarActive = sidebarDrawer != null && sidebarDrawer.getVisibility() == View.VISIBLE
                || sidebarDrawer != null && sidebarDrawer.hasFocus()
                || sidebarRail != null && sidebarRail.hasFocus();
        // Outside the sidebar, the first BACK brings back a hidden rail and the next opens the
        // drawer; screens without a rail use the default back action.
        if (!sidebarActive) {
            if (sidebarRail != null && sidebarRail.getVisibility() != View.VISIBLE) {
                showSidebarRail();
                categoryList.requestFocus();
                return;
            }
            if (sidebarRail != null) {
                openSidebarDrawer();
                return;
            }
            super.onBackPressed();
            return;
        }
        long now = System.currentTimeMillis();
        // In the sidebar, a second BACK within 2.5 s closes every activity of the task; the first
        // only shows a hint.
        if (now - lastBackPressMillis < 2500L) {
            finishAffinity();
            return;
        }
        lastBackPressMillis = now;
        HudToast.showCategoryHud(this, "Press BACK again to exit");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        long startTime = SystemClock.elapsedRealtime();
        Log.i("TvStartup", "BrowserActivity.onCreate start: " + startTime);
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        Log.i("TvStartup", "BrowserActivity.onCreate super took: " + (SystemClock.elapsedRealtime() - startTime) + "ms");
        SharedPreferences session = getSharedPreferences("session", MODE_PRIVATE);
        // No device token, or a login-preview or revoked-session extra, sends the user to
        // MainActivity with this intent's extras, and this screen finishes.
        if (session.getString("deviceToken", "").isEmpty()
                || getIntent().getBooleanExtra("preview_login", false)
                || getIntent().getBooleanExtra("session_revoked", false)) {
            Intent intent = new Intent(this, MainActivity.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
            finish();
            return;
        }
        CategoryManager.getInstance(this).addListener(changeListener);
        long layoutStart = SystemClock.elapsedRealtime();
        setContentView(R.layout.activity_browser);
        Log.i("TvStartup", "BrowserActivity.onCreate setContentView took: "
                + (SystemClock.elapsedRealtime() - layoutStart) + "ms");
        collapsedSections.addAll(getSharedPreferences("live_playlist_sections", MODE_PRIVATE)
                .getStringSet("collapsed", Collections.EMPTY_SET));
        // activeProvisionJson is still null here, so getDatabaseFor falls back through its own
        // rules.
        activeDatabase = getDatabaseFor(this.activeProvisionJson);
        showChannelNumbers = Preconditions.isChannelNumbersEnabled(this);
        layoutMode = Preconditions.layoutModeFor(this);
        logoLoader = ChannelLogoLoader.getInstance(this);
        reminderManager = ReminderManager.getInstance(this);
        textPrimaryColor = getColor(R.color.ui_text_primary);
        textSecondaryColor = getColor(R.color.ui_text_secondary);
        textMutedColor = getColor(R.color.ui_text_muted);
        accentColor = ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)];
        DvrManager.get(this).addListener(this);
        // Called before the views are found, which only sets the metric fields; the second call
        // below also sizes the title views.
        updateLayoutMetrics();
        Handler delayed = new Handler(Looper.getMainLooper());
        // Deferred jobs run at 5, 12, 15, 25 and 180 seconds after creation.
        delayed.postDelayed(new BrowserTask(this, (byte) 12), 5000L);
        delayed.postDelayed(new BrowserTask(this, (byte) 7), 15000L);
        delayed.postDelayed(new BrowserTask(this, (byte) 9), 12000L);
        delayed.postDelayed(new BrowserTask(this, (byte) 10), 25000L);
        delayed.postDelayed(new BrowserTask(this, (byte) 11), 180000L);
        categoryList = (ListView) findViewById(R.id.category_list);
        liveCategorySelector = findViewById(R.id.live_category_selector);
        TextView pinned = (TextView) findViewById(R.id.live_pinned_playlist);
        pinnedPlaylistHeader = pinned;
        if (pinned != null) {
            pinned.setOnClickListener(new BrowserClickListener(this, (byte) 5));
        }
        channelList = (ListView) findViewById(R.id.channel_list);
        // The list keeps focus ahead of its rows while items remain focusable, and single choice
        // lets setItemChecked mark one row.
        channelList.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        channelList.setItemsCanFocus(true);
        channelList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        guideSelector = findViewById(R.id.live_guide_selector);
        statusText = (TextView) findViewById(R.id.browser_status);
        selectedChannelTitle = (TextView) findViewById(R.id.selected_channel);
        selectedProgramTitle = (TextView) findViewById(R.id.selected_program);
        updateLayoutMetrics();
        stateCard = new PosterImageLoader(findViewById(R.id.state_card_container));
        guideContainer = findViewById(R.id.guide_grid_container);
        guideNowMarker = findViewById(R.id.guide_now_marker);
        applyTheme();
        previewPlayer = (PlayerView) findViewById(R.id.preview_player);
        previewLabel = (TextView) findViewById(R.id.preview_label);
        View previewCard = findViewById(R.id.preview_card);
        if (previewCard != null) {
            previewCard.setClipToOutline(true);
        }
        if (previewPlayer != null) {
            previewPlayer.setClipToOutline(true);
            previewPlayer.setResizeMode(0);
            previewPlayer.setKeepContentOnPlayerReset(true);
            View surface = previewPlayer.getVideoSurfaceView();
            if (surface != null) {
                surface.setClipToOutline(true);
            }
        }
        sidebarDrawer = findViewById(R.id.sidebar_drawer);
        AppUtils.styleFocusRing(sidebarRail = findViewById(R.id.sidebar_rail));
        AppUtils.styleFocusRing(sidebarDrawer);
        categoryPanel = findViewById(R.id.category_panel);
        guideHeaderSpacer = findViewById(R.id.guide_category_header_spacer);
        guideCategoryGridSpacer = findViewById(R.id.guide_category_grid_spacer);
        liveContent = findViewById(R.id.live_content);
        favoriteKeys = new HashSet<>(getSharedPreferences("favorites", MODE_PRIVATE).getStringSet("live", new HashSet<>()));
        findViewById(R.id.nav_movies).setOnClickListener(new BrowserClickListener(this, (byte) 6));
        findViewById(R.id.nav_shows).setOnClickListener(new BrowserClickListener(this, (byte) 7));
        View navSports = findViewById(R.id.nav_sports);
        if (navSports != null) {
            navSports.setOnClickListener(new BrowserClickListener(this, (byte) 8));
        }
        View navRecordings = findViewById(R.id.nav_recordings);
        if (navRecordings != null) {
            navRecordings.setOnClickListener(new BrowserClickListener(this, (byte) 9));
        }
        View navLive = findViewById(R.id.nav_live);
        View navMovies = findViewById(R.id.nav_movies);
        View navShows = findViewById(R.id.nav_shows);
        View navSettings = findViewById(R.id.nav_settings);
        navSettings.setOnClickListener(new BrowserClickListener(this, (byte) 10));
        navLive.setOnClickListener(new BrowserClickListener(this, (byte) 11));
        BrowserFocusListener navFocus = new BrowserFocusListener(this, (byte) 2);
        navLive.setOnFocusChangeListener(navFocus);
        navMovies.setOnFocusChangeListener(navFocus);
        navShows.setOnFocusChangeListener(navFocus);
        navSettings.setOnFocusChangeListener(navFocus);
        if (navSports != null) {
            navSports.setOnFocusChangeListener(navFocus);
        }
        if (navRecordings != null) {
            navRecordings.setOnFocusChangeListener(navFocus);
        }
        KeyEventHandler navKeys = new KeyEventHandler(this, (byte) 4);
        navLive.setOnKeyListener(navKeys);
        navMovies.setOnKeyListener(navKeys);
        navShows.setOnKeyListener(navKeys);
        navSettings.setOnKeyListener(navKeys);
        if (navSports != null) {
            navSports.setOnKeyListener(navKeys);
        }
        if (navRecordings != null) {
            navRecordings.setOnKeyListener(navKeys);
        }
        View navSearch = findViewById(R.id.nav_search);
        View sidebarSearch = findViewById(R.id.sidebar_search);
        if (navSearch != null) {
            navSearch.setOnClickListener(new BrowserClickListener(this, (byte) 17));
            navSearch.setOnFocusChangeListener(navFocus);
            navSearch.setOnKeyListener(navKeys);
        }
        if (sidebarSearch != null) {
            sidebarSearch.setOnClickListener(new BrowserClickListener(this, (byte) 25));
            sidebarSearch.setOnFocusChangeListener(navFocus);
            sidebarSearch.setOnKeyListener(navKeys);
        }
        View sidebarMovies = findViewById(R.id.sidebar_nav_movies);
        if (sidebarMovies != null) {
            sidebarMovies.setOnClickListener(new BrowserClickListener(this, (byte) 26));
            sidebarMovies.setOnFocusChangeListener(navFocus);
        }
        View sidebarShows = findViewById(R.id.sidebar_nav_shows);
        if (sidebarShows != null) {
            sidebarShows.setOnClickListener(new BrowserClickListener(this, (byte) 1));
            sidebarShows.setOnFocusChangeListener(navFocus);
        }
        View sidebarSports = findViewById(R.id.sidebar_nav_sports);
        if (sidebarSports != null) {
            sidebarSports.setOnClickListener(new BrowserClickListener(this, (byte) 2));
            sidebarSports.setOnFocusChangeListener(navFocus);
        }
        View sidebarRecordings = findViewById(R.id.sidebar_nav_recordings);
        if (sidebarRecordings != null) {
            sidebarRecordings.setOnClickListener(new BrowserClickListener(this, (byte) 3));
            sidebarRecordings.setOnFocusChangeListener(navFocus);
        }
        View sidebarSettings = findViewById(R.id.sidebar_nav_settings);
        if (sidebarSettings != null) {
            sidebarSettings.setOnClickListener(new BrowserClickListener(this, (byte) 4));
            sidebarSettings.setOnFocusChangeListener(navFocus);
        }
        View sidebarTv = findViewById(R.id.sidebar_nav_tv);
        if (sidebarTv != null) {
            sidebarTv.setOnFocusChangeListener(navFocus);
        }
        updateSidebarSelection();
        categoryList.setOnKeyListener(new KeyEventHandler(this, (byte) 2));
        categoryList.setOnItemLongClickListener(new ItemLongClickListener(this, (byte) 0));
        channelList.setOnKeyListener(new KeyEventHandler(this, (byte) 3));
        browserProgress = (ProgressBar) findViewById(R.id.browser_progress);
        categoryAdapter = new GuideRowAdapter(this, (byte) 0);
        channelAdapter = new GuideRowAdapter(this, (byte) 2);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setItemsCanFocus(true);
        categoryList.setVerticalScrollBarEnabled(false);
        ListView categories = this.categoryList;
        categories.setClipToPadding(false);
        categories.addOnLayoutChangeListener(new LayoutChangeListener(this, categories, (byte) 0));
        categoryList.setOnScrollListener(new BrowserScrollListener(this, (byte) 0));
        channelList.setAdapter(channelAdapter);
        channelList.setVerticalScrollBarEnabled(false);
        channelList.addOnLayoutChangeListener(new LayoutChangeListener2(this, (byte) 0));
        channelList.setOnScrollListener(new BrowserScrollListener(this, (byte) 1));
        channelList.setOnFocusChangeListener(new BrowserFocusListener(this, (byte) 0));
        initialRefresh.run();
        categoryList.setOnItemClickListener(new ItemClickHandler(this, (byte) 1));
        categoryList.setOnFocusChangeListener(new BrowserFocusListener(this, (byte) 1));
        categoryList.setOnItemSelectedListener(new SelectionListener(new BrowserCallback(this, (byte) 0), (byte) 0));
        PlaylistUpdater.addListener(playlistCallback);
        // Android 13 (API 33) and up need an explicit export flag for receivers registered at
        // runtime; this broadcast stays inside the app.
        IntentFilter filter = new IntentFilter("com.pelvavex.app.ACTION_PROVISION_UPDATED");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(provisionReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(provisionReceiver, filter);
        }
        try {
            showSidebarRail();
            getSharedPreferences("session", MODE_PRIVATE).getString("provision", "");
            this.activeProvisionJson = DialogUtils.getActivePlaylist(this);
            // First-run setup takes over the screen and returns, and loading starts after setup.
            if (getIntent().getBooleanExtra("first_run_setup", false) || needsInitialSetup()) {
                showInitialSetupDialog();
                return;
            }
            // A snapshot kept from an earlier instance is shown at once: the active playlist is
            // the one holding the last channel, else the provisioned one, else the first.
            if (cachedPlaylists != null && !cachedPlaylists.isEmpty()) {
                playlists.clear();
                playlists.addAll(cachedPlaylists);
                ChannelGroup playlist = findPlaylistContaining(LiveChannelManager.getLastChannelId(this));
                activePlaylist = playlist;
                if (playlist == null) {
                    JSONObject provision = this.activeProvisionJson;
                    playlist = findPlaylistById(provision != null ? provision.optString("id") : "");
                    activePlaylist = playlist;
                }
                if (playlist == null) {
                    playlist = (ChannelGroup) playlists.get(0);
                    activePlaylist = playlist;
                }
                setActivePlaylist(playlist);
                displayCatalog(true);
                // A catalog rebuild is queued, and a startup update runs on the network executor
                // when auto-update is enabled in settings.
                sharedExecutor.execute(new BrowserTask(this, (byte) 8));
                if (!Preconditions.isStartupUpdateEnabled(this)) {
                    Log.i("TvStartup", "checkPlaylistsOnStartup: Auto-update disabled in Settings");
                    return;
                }
                ((ExecutorService) AppExecutors.getInstance().network).execute(new BrowserTask(this, (byte) 22));
                return;
            }
            ((ExecutorService) AppExecutors.getInstance().io).execute(new BrowserTask(this, (byte) 17));
        } catch (Exception e) {
            // Any failure while restoring leaves a sign-in message instead of an empty screen.
            browserProgress.setVisibility(View.GONE);
            statusText.setText("Account provisioning is missing. Sign in again.");
        }
    }

    @Override
    public final void onDestroy() {
        // Callbacks are removed before the preview is released and the executors are stopped, so
        // no queued task runs against torn-down state.
        idleHandler.removeCallbacks(idleRefresher);
        delayHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        previewHandler.removeCallbacksAndMessages(null);
        keyHandler.removeCallbacksAndMessages(null);
        releasePreview();
        // shutdownNow interrupts running guide lookups and drops the queued ones.
        backgroundExecutor.shutdownNow();
        CategoryManager.getInstance(this).listeners.remove(changeListener);
        if (playlistCallback != null) {
            PlaylistUpdater.listeners.remove(playlistCallback);
        }
        // The try covers an early exit from onCreate, which returns before registering, since
        // unregistering an unknown receiver throws IllegalArgumentException.
        try {
            unregisterReceiver(provisionReceiver);
        } catch (Exception e) {
        }
        ConcurrentHashMap databases = this.databasesByKey;
        Iterator iterator = databases.values().iterator();
        while (iterator.hasNext()) {
            // Every database opened through getDatabaseFor is closed, each in its own try so one
            // failure does not keep the rest open.
            SQLiteOpenHelper helper = (EpgDatabase) iterator.next();
            try {
                helper.close();
            } catch (Exception e) {
            }
        }
        databases.clear();
        DvrManager.get(this).removeListener(this);
        super.onDestroy();
    }

    @Override
    public final void onDvrUpdated() {
        // runOnUiThread runs the task at once when already on the main thread and posts it
        // otherwise.
        runOnUiThread(new BrowserTask(this, (byte) 15));
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            startActivity(new Intent(this, SearchActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Delivered because the first BACK down called startTracking; it starts playback only when
        // neither panel is open, otherwise it returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            View panel = epgSidePanel;
            if (panel == null || panel.getVisibility() != View.VISIBLE) {
                View contextPanel = channelContextPanel;
                if (contextPanel == null || contextPanel.getVisibility() != View.VISIBLE) {
                    longPressConsumed = true;
                    if (longPressTask != null) {
                        keyHandler.removeCallbacks(longPressTask);
                    }
                    playCurrentChannel();
                    return true;
                }
            }
            return false;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current, so later reads such as the first-run and dialog extras see the
        // newest intent.
        setIntent(intent);
    }

    @Override
    public final void onPause() {
        idleHandler.removeCallbacks(idleRefresher);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A stored provision is checked again after layout by ActivityMessageTask.
        String provision = getSharedPreferences("session", MODE_PRIVATE).getString("provision", "");
        if (!provision.isEmpty()) {
            findViewById(android.R.id.content).post(new ActivityMessageTask(this, provision, (byte) 0));
        }
        if (ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)] != accentColor) {
            applyTheme();
        }
        showChannelNumbers = Preconditions.isChannelNumbersEnabled(this);
        layoutMode = Preconditions.layoutModeFor(this);
        updateLayoutMetrics();
        // Either flag means the screen is coming back from the player; both are reset at once so
        // the next resume counts as a normal one.
        boolean returningFromPlayer = launchingPlayer || PlaybackManager.isReady;
        launchingPlayer = false;
        PlaybackManager.isReady = false;
        if (returningFromPlayer) {
            lastResumeMillis = SystemClock.uptimeMillis();
            // The category list stops taking focus so focus lands on the restored channel.
            categoryList.clearFocus();
            categoryList.setFocusable(false);
            if (!categoryRows.isEmpty()) {
                rebuildCategoryList();
            }
            HashSet collapsed = this.collapsedSections;
            ArrayList items = this.categoryItems;
            ArrayList visible = this.visibleChannels;
            PlaybackManager playback = PlaybackManager.INSTANCE;
            String lastChannelId;
            // The shared player's sourceLabel is read under its lock; an empty label falls back to
            // the manager's current id, its current channel, then the saved last channel.
            synchronized (playback) {
                lastChannelId = playback.sourceLabel;
            }
            if (lastChannelId.isEmpty()) {
                LiveChannelManager manager = LiveChannelManager.instance;
                if (manager.getCurrentChannelId() != null && !manager.getCurrentChannelId().isEmpty()) {
                    lastChannelId = manager.getCurrentChannelId();
                } else if (manager.getCurrentChannel() != null) {
                    lastChannelId = manager.getCurrentChannel().id;
                } else {
                    lastChannelId = LiveChannelManager.getLastChannelId(this);
                }
            }
            if (lastChannelId != null && !lastChannelId.isEmpty()) {
                int index = -1;
                for (int k = 0; k < visible.size(); k++) {
                    MediaItem2 channel = (MediaItem2) visible.get(k);
                    if (channel != null && lastChannelId.equals(channel.id)) {
                        index = k;
                        break;
                    }
                }
                // The channel is not in the visible list, so its category is worked out again.
                if (index < 0) {
                    String savedCategory = getSharedPreferences("playback_settings", MODE_PRIVATE)
                            .getString("last_category_id", null);
                    String playlistId = getSharedPreferences("playback_settings", MODE_PRIVATE)
                            .getString("last_playlist_id", null);
                    String categoryId;
                    // A favourite channel whose saved row was favorites returns to favorites, with
                    // the playlist taken from the part of the key before "::".
                    if (LiveChannelManager.isFavorite(this, lastChannelId) && savedCategory != null
                            && savedCategory.contains("#favorites")) {
                        if (savedCategory.contains("::")) {
                            playlistId = savedCategory.substring(0, savedCategory.indexOf("::"));
                        }
                        categoryId = "#favorites";
                    } else {
                        categoryId = null;
                    }
                    // Otherwise the saved playlist's cache is searched first, then every playlist,
                    // which also sets playlistId to the one that held the channel.
                    if (categoryId == null || !"#favorites".equals(categoryId)) {
                        JSONArray array = DialogUtils.loadPlaylists(this);
                        if (playlistId != null && !playlistId.isEmpty()) {
                            String found = categoryId;
                            for (int k = 0; k < array.length(); k++) {
                                JSONObject object = array.optJSONObject(k);
                                if (object != null && playlistId.equals(object.optString("id"))) {
                                    try (LiveCatalogCache cache = new LiveCatalogCache(this, DialogUtils.playlistKey(object))) {
                                        String resolved = cache.getCategoryIdForChannel(lastChannelId);
                                        if (resolved != null && !resolved.isEmpty()) {
                                            found = resolved;
                                            break;
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            categoryId = found;
                        }
                        if (categoryId == null) {
                            String found = null;
                            for (int k = 0; k < array.length(); k++) {
                                JSONObject object = array.optJSONObject(k);
                                if (object != null) {
                                    String id = object.optString("id");
                                    try (LiveCatalogCache cache = new LiveCatalogCache(this, DialogUtils.playlistKey(object))) {
                                        String resolved = cache.getCategoryIdForChannel(lastChannelId);
                                        if (resolved != null && !resolved.isEmpty()) {
                                            found = resolved;
                                            playlistId = id;
                                            break;
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            categoryId = found;
                        }
                    }
                    // A collapsed section is expanded and saved, so the target row exists in the
                    // rebuilt list.
                    if (playlistId != null && !playlistId.isEmpty()) {
                        if (this.collapsedSections.contains(playlistId)) {
                            collapsed.remove(playlistId);
                            getSharedPreferences("live_playlist_sections", MODE_PRIVATE).edit()
                                    .putStringSet("collapsed", collapsed).apply();
                            rebuildCategoryList();
                        }
                        ChannelGroup playlist = findPlaylistById(playlistId);
                        if (playlist != null && playlist != activePlaylist) {
                            setActivePlaylist(playlist);
                        }
                    }
                    // Row search in order: favorites in the playlist, a category match in the
                    // playlist by id or composed key, then a category match in any playlist.
                    CatalogEntry2 target = null;
                    if ("#favorites".equals(categoryId)) {
                        for (int k = 0; k < items.size(); k++) {
                            CatalogEntry2 entry = (CatalogEntry2) items.get(k);
                            if (!entry.isHeader && (playlistId == null || entry.playlistId.equals(playlistId))
                                    && "#favorites".equals(entry.categoryId)) {
                                target = entry;
                                break;
                            }
                        }
                    }
                    if (target == null && playlistId != null && categoryId != null) {
                        for (int k = 0; k < items.size(); k++) {
                            CatalogEntry2 entry = (CatalogEntry2) items.get(k);
                            if (!entry.isHeader && entry.playlistId.equals(playlistId)
                                    && (categoryId.equals(entry.categoryId)
                                            || UiHelpers.concat3(playlistId, "::", categoryId).equals(entry.key))) {
                                target = entry;
                                break;
                            }
                        }
                    }
                    if (target == null && categoryId != null) {
                        for (int k = 0; k < items.size(); k++) {
                            CatalogEntry2 entry = (CatalogEntry2) items.get(k);
                            if (!entry.isHeader && (categoryId.equals(entry.categoryId) || categoryId.equals(entry.key))) {
                                target = entry;
                                break;
                            }
                        }
                    }
                    if (target != null) {
                        String targetKey = target.key;
                        if (!target.isHeader) {
                            // The category is reselected only when it changed or the list is
                            // empty, so an intact channel list is not rebuilt.
                            if (!targetKey.equals(selectedCategoryId) || visible.isEmpty()) {
                                selectCategory(targetKey);
                            }
                            int position = items.indexOf(target);
                            if (position >= 0) {
                                categoryList.setItemChecked(position, true);
                                categoryList.setSelection(position);
                            }
                        }
                    }
                    for (int k = 0; k < visible.size(); k++) {
                        MediaItem2 channel = (MediaItem2) visible.get(k);
                        if (channel != null && lastChannelId.equals(channel.id)) {
                            index = k;
                            break;
                        }
                    }
                }
                // When the channel still cannot be found, the shared player is reattached to the
                // preview at full volume and resumed as it is.
                if (index < 0) {
                    skipAutoPreview = true;
                    PlaybackManager manager = PlaybackManager.INSTANCE;
                    if (manager.getPlayer() != null) {
                        PlayerView view = this.previewPlayer;
                        if (view != null) {
                            manager.attachView(view);
                            this.previewPlayer.setResizeMode(0);
                            this.previewPlayer.setKeepScreenOn(true);
                            manager.getPlayer().setVolume(1.0F);
                            manager.getPlayer().play();
                            View label = this.previewLabel;
                            if (label != null) {
                                label.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    MediaItem2 channel = (MediaItem2) visible.get(index);
                    skipAutoPreview = true;
                    currentChannel = channel;
                    hideSidebarForPlayback();
                    categoryList.clearFocus();
                    selectedChannelIndex = index;
                    // The list, selector and title are restored to the channel; the category
                    // selector is made invisible since focus now sits on the channel list.
                    int offset = computeScrollOffset(index);
                    this.channelList.setSelectionFromTop(index, offset);
                    animateGuideTranslation(offset, true);
                    if (guideSelector != null) {
                        guideSelector.setVisibility(View.VISIBLE);
                    }
                    if (liveCategorySelector != null) {
                        liveCategorySelector.setVisibility(View.INVISIBLE);
                    }
                    this.selectedChannelTitle.setText(channel.name);
                    loadChannelInfo(channel);
                    PlayerEventListener2 listener = previewListener;
                    Handler handler = this.previewHandler;
                    handler.removeCallbacksAndMessages(null);
                    PlaybackManager manager = PlaybackManager.INSTANCE;
                    ExoPlayer player = manager.getPlayer();
                    String activeId;
                    synchronized (manager) {
                        activeId = manager.sourceLabel;
                    }
                    String channelId = channel.id;
                    // The running player is reused when it already plays this channel, matched by
                    // the preview id or the player's source label, so returning does not rebuffer.
                    if (player != null && (channelId.equals(activePreviewChannelId) || channelId.equals(activeId))) {
                        previewExoPlayer = player;
                        activePreviewChannelId = channelId;
                        int token = ++playbackToken;
                        previewReady = false;
                        currentChannel = channel;
                        manager.attachView(this.previewPlayer);
                        this.previewPlayer.setResizeMode(0);
                        this.previewPlayer.setKeepScreenOn(true);
                        previewExoPlayer.setVolume(1.0F);
                        previewExoPlayer.removeListener(listener);
                        previewExoPlayer.addListener(listener);
                        boolean playing = previewExoPlayer.isPlaying();
                        TextView label = this.previewLabel;
                        if (playing) {
                            label.setVisibility(View.GONE);
                        } else {
                            label.setText("Loading preview...");
                            this.previewLabel.setVisibility(View.VISIBLE);
                        }
                        int state = previewExoPlayer.getPlaybackState();
                        // An idle, ended or failed player is prepared again before play resumes.
                        if (state == Player.STATE_IDLE || state == Player.STATE_ENDED
                                || previewExoPlayer.getPlayerError() != null) {
                            previewExoPlayer.prepare();
                        }
                        previewExoPlayer.play();
                        // A check runs 3 s later with this token, the player and the channel.
                        handler.postDelayed(new UiUpdateTask(this, token, player, channel, (byte) 1), 3000L);
                    } else {
                        // Any other stream starts a new preview for the channel.
                        startPreviewPlayer(channel, false);
                    }
                    channelAdapter.notifyDataSetChanged();
                    // The selection is applied right away and again at 50 and 150 ms, since layout
                    // after resume can reset the list position.
                    BrowserUpdateTask restoreSelection = new BrowserUpdateTask(this, index, (byte) 0);
                    this.channelList.post(restoreSelection);
                    this.channelList.postDelayed(restoreSelection, 50L);
                    this.channelList.postDelayed(restoreSelection, 150L);
                }
            } else if (PlaybackManager.INSTANCE.getPlayer() != null) {
                PlayerView view = this.previewPlayer;
                if (view != null) {
                    PlaybackManager.INSTANCE.attachView(view);
                }
            }
        } else if (!categoryRows.isEmpty()) {
            rebuildCategoryList();
            selectCategory(selectedCategoryId);
        }
        BaseAdapter adapter = categoryAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (liveCategorySelector != null) {
            liveCategorySelector.setVisibility(categoryList.hasFocus() && !this.categoryItems.isEmpty()
                    ? View.VISIBLE : View.INVISIBLE);
        }
        BaseAdapter channels = channelAdapter;
        if (channels != null) {
            channels.notifyDataSetChanged();
        }
        updateSidebarSelection();
        updateGuideTimes();
        updateNowMarker();
        idleHandler.removeCallbacks(idleRefresher);
        // Restarts the two-hour idle refresh from this resume.
        idleHandler.postDelayed(idleRefresher, 7200000L);
        long lastRefresh = Preconditions.getLastPlaylistSyncTime(this);
        int intervalHours = Preconditions.getUpdateInterval(this);
        // A catch-up refresh runs when the last one is older than the chosen interval. A last
        // refresh of 0 (never refreshed) or a refresh interval setting of 0 skips it.
        if (lastRefresh > 0L && System.currentTimeMillis() - lastRefresh >= intervalHours * 3600000L
                && intervalHours != 0) {
            PlaylistUpdater.startPlaylistUpdate(this, false, null);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        updateSidebarSelection();
        boolean expired = false;
        try {
            String provision = getSharedPreferences("session", MODE_PRIVATE).getString("provision", "");
            if (!provision.isEmpty()) {
                JSONObject object = new JSONObject(provision);
                if (object.has("account")) {
                    String expiresAt = object.getJSONObject("account").optString("expiresAt", "");
                    if (!expiresAt.isEmpty()) {
                        // The expiry date is parsed as midnight in the default time zone, so the
                        // account counts as expired from the start of that day.
                        Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(expiresAt);
                        if (date != null && date.before(new Date())) {
                            expired = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        if (expired) {
            TextView status = this.statusText;
            if (status != null) {
                status.setText("\u26a0 Account Expired \u00b7 Please renew in Settings");
                this.statusText.setTextColor(getColor(R.color.ui_accent_red));
            }
        }
        favoriteKeys = new HashSet<>(getSharedPreferences("favorites", MODE_PRIVATE).getStringSet("live", new HashSet<>()));
        BaseAdapter adapter = channelAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        boolean returningFromPlayer = launchingPlayer || PlaybackManager.isReady;
        String lastChannelId = LiveChannelManager.getLastChannelId(this);
        ArrayList visible = this.visibleChannels;
        // On a normal start the cursor moves to the last played channel when the visible list
        // contains it at another row.
        if (!returningFromPlayer && lastChannelId != null && !visible.isEmpty()) {
            int index = -1;
            for (int k = 0; k < visible.size(); k++) {
                if (lastChannelId.equals(((MediaItem2) visible.get(k)).id)) {
                    index = k;
                    break;
                }
            }
            if (index >= 0 && index != selectedChannelIndex) {
                selectedChannelIndex = index;
                ListView list = this.channelList;
                if (list != null && index >= 0) {
                    list.setSelection(index);
                    this.channelList.setItemChecked(index, true);
                }
                selectedChannelTitle.setText(((MediaItem2) visible.get(index)).name);
                loadChannelInfo((MediaItem2) visible.get(index));
            }
        }
        if (!returningFromPlayer && activeProvisionJson != null) {
            visible.isEmpty();
        }
        // On a normal start the preview stream is released and the label asks for OK instead.
        if (!returningFromPlayer && activeProvisionJson != null) {
            previewHandler.removeCallbacksAndMessages(null);
            if (launchingPlayer) {
                previewLabel.setText("Press OK to play");
                previewLabel.setVisibility(View.VISIBLE);
            } else {
                releasePreview();
                previewLabel.setText("Press OK to play");
                previewLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onStop() {
        previewHandler.removeCallbacksAndMessages(null);
        // When the player is opening, only the view is detached and the stream is kept; otherwise
        // auto preview is allowed again and the preview released.
        if (launchingPlayer) {
            View view = this.previewPlayer;
            if (view != null) {
                view.setKeepScreenOn(false);
                PlaybackManager.INSTANCE.detachView(this.previewPlayer);
            }
            previewReady = false;
        } else {
            skipAutoPreview = false;
            releasePreview();
        }
        super.onStop();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Row styles read hasWindowFocus when bound, so both lists are rebound whenever the window
        // gains or loses focus.
        BaseAdapter adapter = categoryAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        BaseAdapter channels = channelAdapter;
        if (channels != null) {
            channels.notifyDataSetChanged();
        }
    }

    /**
     * Favourite keys are scoped to the active playlist as "playlistId::channelId", or
     * "default::channelId" without one; isFavorite also checks the bare id.
     */
    public final String favoriteKey(MediaItem2 channel) {
        StringBuilder builder = new StringBuilder();
        ChannelGroup active = this.activePlaylist;
        return builder.append(active == null ? "default" : active.id).append("::").append(channel.id).toString();
    }

    /**
     * Hides both sidebars and the category panel and gives the channel list the full width with a
     * zero margin.
     */
    public final void hideSidebarForPlayback() {
        sidebarDrawer.setVisibility(View.GONE);
        sidebarRail.setVisibility(View.GONE);
        setCategoryPanelVisible(false);
        setContentMargin(0);
    }

    /** Queues guide lookups for the channels whose slot is neither cached nor already pending. */
    public final void prefetchEpgBatch(ArrayList channels, int timeOffset, int generation) {
        if (channels.isEmpty()) {
            return;
        }
        ArrayList pending = new ArrayList<>();
        HashSet ids = new HashSet<>();
        ConcurrentHashMap.KeySetView keys = this.pendingKeys;
        // A channel is queued only when its key is missing from the cache and this call wins the
        // add on pendingKeys; keys already pending are left to their running lookup.
        for (int k = 0; k < channels.size(); k++) {
            MediaItem2 channel = (MediaItem2) channels.get(k);
            String channelId = channel.id;
            String epgId = channel.epgId;
            String key = cacheKey(timeOffset, channelId);
            if (!programInfoCache.containsKey(key) && keys.add(key)) {
                pending.add(channel);
                if (epgId != null && !epgId.isEmpty()) {
                    ids.add(epgId);
                }
                if (channelId != null && !channelId.isEmpty()) {
                    ids.add(channelId);
                }
            }
        }
        if (pending.isEmpty()) {
            return;
        }
        ExecutorService service = backgroundExecutor;
        // The batch goes to backgroundExecutor with the offset and generation unless the pool is
        // shut down or the activity is ending.
        if (service != null && !service.isShutdown() && !isFinishing() && !isDestroyed()) {
            service.submit(new BackgroundLoadRunnable(this, timeOffset, pending, generation, channels));
            return;
        }
        // When it cannot be submitted, the keys are removed again so a later call can queue them.
        for (int k = 0; k < pending.size(); k++) {
            keys.remove(cacheKey(timeOffset, ((MediaItem2) pending.get(k)).id));
        }
    }

    /**
     * The rail replaces the drawer, the category panel shows, and the content keeps its 308 dp
     * margin.
     */
    public final void showSidebarRail() {
        sidebarDrawer.setVisibility(View.GONE);
        sidebarRail.setVisibility(View.VISIBLE);
        setCategoryPanelVisible(true);
        updateSidebarSelection();
        setContentMargin(308);
    }

    /**
     * Returns the first playlist with an equal id; a null id matches none.
     */
    public final ChannelGroup findPlaylistById(String playlistId) {
        ArrayList list = this.playlists;
        for (int k = 0; k < list.size(); k++) {
            ChannelGroup playlist = (ChannelGroup) list.get(k);
            if (playlist.id.equals(playlistId)) {
                return playlist;
            }
        }
        return null;
    }

    public final void showCreateGroupDialog(String playlistId) {
        EditText input = new EditText(this);
        input.setHint("e.g. Weekend Sports, Kids TV");
        // Single-line text input with capitalised sentences; the -1/-2 layout params mean
        // match-parent width and wrap-content height inside 32 dp side and 16 dp vertical margins.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        input.setTextColor(getResources().getColor(R.color.ui_text_primary));
        input.setHintTextColor(getResources().getColor(R.color.ui_text_disabled));
        input.setBackgroundResource(R.drawable.bg_subtitle_search_field);
        input.setSingleLine(true);
        input.setPadding(dpToPx(16), 0, dpToPx(16), 0);
        ViewGroup container = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        params.leftMargin = dpToPx(32);
        params.rightMargin = dpToPx(32);
        params.topMargin = dpToPx(16);
        params.bottomMargin = dpToPx(16);
        input.setLayoutParams(params);
        container.addView(input);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppDialogTheme)
                .setTitle("Create Custom Group")
                .setMessage("Enter a name for your custom group:")
                .setView(container)
                .setPositiveButton("Create", new GroupDialogClickListener2(this, input, playlistId, (byte) 0))
                .setNegativeButton("Cancel", null)
                .create();
        DialogUtils.showDialog(dialog, false);
        showDialogWithFocus(dialog);
    }

    /**
     * The active playlist is checked first and then skipped in the loop over the others; null and
     * empty ids give null.
     */
    public final ChannelGroup findPlaylistContaining(String channelId) {
        if (channelId == null || channelId.isEmpty()) {
            return null;
        }
        ChannelGroup active = this.activePlaylist;
        if (active != null && active.containsChannel(channelId)) {
            return this.activePlaylist;
        }
        ArrayList list = this.playlists;
        for (int k = 0; k < list.size(); k++) {
            ChannelGroup playlist = (ChannelGroup) list.get(k);
            if (playlist != this.activePlaylist && playlist != null && playlist.containsChannel(channelId)) {
                return playlist;
            }
        }
        return null;
    }

    /**
     * With no saved playlists, the finish step runs at once and no dialog appears.
     */
    public final void showInitialSetupDialog() {
        BrowserTask onFinished = new BrowserTask(this, (byte) 24);
        if (isFinishing() || isDestroyed()) {
            return;
        }
        JSONArray array = DialogUtils.loadPlaylists(this);
        if (array.length() == 0) {
            onFinished.run();
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_playlist_sync, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // The dialog cannot be cancelled, so it only closes through its own key and button
        // handling.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setDimAmount(0.7F);
            window.setLayout(-2, -2);
        }
        TextView brandPlus = (TextView) view.findViewById(R.id.setup_brand_plus);
        TextView title = (TextView) view.findViewById(R.id.setup_dialog_title);
        TextView accountBadge = (TextView) view.findViewById(R.id.setup_account_badge);
        TextView subtitle = (TextView) view.findViewById(R.id.setup_dialog_subtitle);
        ViewGroup playlistRows = (LinearLayout) view.findViewById(R.id.setup_playlists_list);
        TextView footerNotice = (TextView) view.findViewById(R.id.setup_footer_notice);
        Button startButton = (Button) view.findViewById(R.id.btn_setup_start_watching);
        int accent = ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)];
        if (brandPlus != null) {
            brandPlus.setTextColor(accent);
        }
        if (title != null) {
            title.setText("[ INITIAL SETUP & PLAYLIST SYNC ]");
        }
        if (accountBadge != null) {
            String accountName;
            try {
                String provision = getSharedPreferences("session", MODE_PRIVATE).getString("provision", "");
                if (!provision.isEmpty()) {
                    JSONObject account = new JSONObject(provision).optJSONObject("account");
                    if (account != null) {
                        accountName = account.optString("name", "");
                        if (accountName.isEmpty()) {
                            accountName = "Account";
                        }
                    } else {
                        accountName = "Account";
                    }
                } else {
                    accountName = "Account";
                }
            } catch (Exception e) {
                accountName = "Account";
            }
            accountBadge.setText("ACCOUNT: " + accountName.toUpperCase(Locale.ROOT));
            GradientDrawable badge = new GradientDrawable();
            badge.setShape(GradientDrawable.RECTANGLE);
            badge.setColor(Color.rgb(34, 34, 42));
            badge.setCornerRadius(ThemeDrawables.toPixels(this, 6.0F));
            accountBadge.setBackground(badge);
        }
        if (subtitle != null) {
            subtitle.setText("Downloading your assigned playlists and TV guide. Please wait\u2026");
        }
        ArrayList syncItems = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int k = 0; k < array.length(); k++) {
            JSONObject object = array.optJSONObject(k);
            if (object == null) {
                continue;
            }
            int number = k + 1;
            String name = object.optString("name", "Playlist " + number);
            object.optString("id");
            String dbName = DialogUtils.playlistKey(object);
            View row = inflater.inflate(R.layout.item_playlist_sync, playlistRows, false);
            ItemViews item = new ItemViews();
            item.id = number;
            item.name = name;
            item.detail = dbName;
            item.card = row.findViewById(R.id.pl_item_container);
            item.primaryText = (TextView) row.findViewById(R.id.pl_item_name);
            item.badge = (TextView) row.findViewById(R.id.pl_item_badge);
            item.progressBar = (ProgressBar) row.findViewById(R.id.pl_item_progress_bar);
            item.statusText = (TextView) row.findViewById(R.id.pl_item_metrics);
            item.primaryText.setText(name);
            item.progressBar.setProgressTintList(ColorStateList.valueOf(accent));
            View container = item.card;
            // The first playlist shows as syncing at 0% and the rest as queued, matching the order
            // PlaylistUpdater reports.
            if (k == 0) {
                container.setBackground(ThemeDrawables.createInputDrawable(this));
                item.badge.setText("[ SYNCING \u2022 0% ]");
                GradientDrawable badge = new GradientDrawable();
                badge.setShape(GradientDrawable.RECTANGLE);
                badge.setColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]);
                badge.setCornerRadius(ThemeDrawables.toPixels(this, 6.0F));
                item.badge.setBackground(badge);
                item.badge.setTextColor(-15592938);
                item.statusText.setText("Connecting to server\u2026");
            } else {
                container.setBackground(ThemeDrawables.createCardBorderDrawable(this));
                item.badge.setText("[ QUEUED ]");
                GradientDrawable badge = new GradientDrawable();
                badge.setShape(GradientDrawable.RECTANGLE);
                badge.setColor(Color.rgb(34, 34, 42));
                badge.setCornerRadius(ThemeDrawables.toPixels(this, 6.0F));
                item.badge.setBackground(badge);
                item.badge.setTextColor(getResources().getColor(R.color.ui_text_secondary));
                item.statusText.setText("Waiting in queue\u2026");
            }
            syncItems.add(item);
            playlistRows.addView(row);
        }
        if (startButton != null) {
            startButton.setBackground(ThemeDrawables.createAccentButtonDrawable(this));
            startButton.setTextColor(-15592938);
        }
        Handler handler = new Handler(Looper.getMainLooper());
        // One-element arrays give the progress, key and dismiss listeners shared, mutable state
        // across their constructors.
        boolean[] finished = {false};
        Runnable[] pendingTask = new Runnable[1];
        SyncProgressListener progressListener = new SyncProgressListener(syncItems, this, accent, finished,
                footerNotice, startButton, pendingTask, dialog, onFinished, handler);
        PlaylistUpdater.addListener(progressListener);
        dialog.setOnKeyListener(new DialogKeyListener(finished, this, pendingTask, handler, dialog, onFinished));
        dialog.setOnDismissListener(new DialogDismissListener(progressListener, pendingTask, handler, (byte) 0));
        dialog.show();
        // With the test_completed_dialog extra, every row is shown complete and the finish step
        // runs after 300 ms instead of a real sync.
        if (getIntent() != null && getIntent().getBooleanExtra("test_completed_dialog", false)) {
            for (int k = 0; k < syncItems.size(); k++) {
                ItemViews item = (ItemViews) syncItems.get(k);
                item.progressBar.setProgress(100);
                item.badge.setText("[ \u2713 COMPLETE ]");
                item.badge.setBackground(ThemeDrawables.createUrlChipDrawable(this));
                item.badge.setTextColor(accent);
                item.statusText.setText("All channels and TV Guide loaded");
            }
            handler.postDelayed(new UiTask(progressListener, array, (byte) 3), 300L);
        } else {
            // The real sync starts the playlist update and guide update together.
            PlaylistUpdater.startPlaylistUpdate(this, true, null);
            EpgUpdater.start(this);
        }
    }

    /**
     * Returns the first row whose key equals the given one, headers included; a null key matches
     * none.
     */
    public final CatalogEntry2 findCategoryById(String key) {
        ArrayList items = this.categoryItems;
        for (int k = 0; k < items.size(); k++) {
            CatalogEntry2 entry = (CatalogEntry2) items.get(k);
            if (entry.key.equals(key)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Starts an audible preview that also keeps the screen on.
     */
    public final void startPreviewPlayer(MediaItem2 channel, boolean forceHls) {
        String channelId = channel.id;
        PlayerEventListener2 listener = previewListener;
        try {
            this.currentChannel = channel;
            // A new token and cleared ready and recovering flags mark a fresh attempt.
            playbackToken++;
            previewReady = false;
            previewRecovering = false;
            String url = buildStreamUrl(channel);
            PlaybackManager manager = PlaybackManager.INSTANCE;
            ExoPlayer player = manager.play(this, channelId, url, forceHls);
            previewExoPlayer = player;
            if (player == null) {
                throw new IllegalStateException("Unable to create live player");
            }
            player.setVolume(1.0F);
            manager.attachView(previewPlayer);
            previewPlayer.setResizeMode(0);
            previewPlayer.setKeepScreenOn(true);
            // The listener is removed before being added, so a reused player never ends up with it
            // twice.
            previewExoPlayer.removeListener(listener);
            previewExoPlayer.addListener(listener);
            boolean playing = previewExoPlayer.isPlaying();
            if (playing) {
                previewLabel.setVisibility(View.GONE);
            } else {
                previewLabel.setText("Loading preview...");
                previewLabel.setVisibility(View.VISIBLE);
            }
            activePreviewChannelId = channelId;
        } catch (Exception e) {
            previewLabel.setText("Preview unavailable");
            previewLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the index of the first non-header row, or -1 when only headers exist.
     */
    public final int indexOfFirstVisibleCategory() {
        ArrayList items = this.categoryItems;
        for (int k = 0; k < items.size(); k++) {
            if (!((CatalogEntry2) items.get(k)).isHeader) {
                return k;
            }
        }
        return -1;
    }

    /**
     * Does nothing while PlaylistUpdater is already updating; otherwise each config gets its own
     * DispatchRunnable2 job on the shared pool.
     */
    public final void prefetchPlaylists(List playlistConfigs) {
        if (!PlaylistUpdater.updating) {
            for (JSONObject config : (List<JSONObject>) playlistConfigs) {
                sharedExecutor.execute(new DispatchRunnable2(this, config, (byte) 7));
            }
        }
    }

    /**
     * Walks the button array in the step direction, skipping hidden and disabled buttons. From
     * index 2 with step +1, a hidden button 3 is passed over and 4 gets focus; running off either
     * end gives focus back to the starting button.
     */
    public final void moveFocusAlongButtons(int index, int step) {
        if (ctxButtons == null || step == 0) {
            return;
        }
        for (int k = index + step; k >= 0; k += step) {
            if (k >= ctxButtons.length) {
                break;
            }
            View button = ctxButtons[k];
            if (button != null && button.getVisibility() == View.VISIBLE && button.isEnabled()) {
                button.requestFocus();
                return;
            }
        }
        View current = ctxButtons[index];
        if (current != null) {
            current.requestFocus();
        }
    }

    /**
     * Resolves the provider the same way playChannel does and returns "" for a null channel or
     * when no provision is found. A config missing serverUrl, username or password throws
     * JSONException.
     */
    public final String buildStreamUrl(MediaItem2 channel) throws JSONException {
        if (channel == null) {
            return "";
        }
        String channelId = channel.id;
        ChannelGroup active = this.activePlaylist;
        ChannelGroup owner;
        if (active != null && active.containsChannel(channelId)) {
            owner = this.activePlaylist;
        } else {
            owner = findPlaylistContaining(channelId);
        }
        JSONObject config = owner != null ? owner.config : null;
        if (config == null) {
            config = activeProvisionJson;
        }
        String playlistJsonId = config == null ? "" : config.optString("id");
        JSONObject provision = DialogUtils.findPlaylist(this, playlistJsonId);
        if (provision == null) {
            if (owner != null) {
                provision = owner.config;
                if (provision == null) {
                    provision = activeProvisionJson;
                }
            } else {
                provision = activeProvisionJson;
            }
        }
        if (provision == null) {
            return "";
        }
        // Trailing slashes are trimmed so the "/live/" segment never follows a double slash.
        String serverUrl = provision.getString("serverUrl").replaceAll("/+$", "");
        String suffix = Preconditions.streamSuffix(this);
        return serverUrl + "/live/" + Uri.encode(provision.getString("username")) + "/"
                + Uri.encode(provision.getString("password")) + "/" + channelId + suffix;
    }

    public final CharSequence buildProgramSpannable(String title, String description, String nextTitle) {
        // Null, empty and the no-information title return the title unchanged (or "" for null);
        // others become a bold primary title at 1.15 times size.
        if (title != null && !title.isEmpty() && !"No program information available".equals(title)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(title);
            builder.setSpan(new ForegroundColorSpan(textPrimaryColor), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new RelativeSizeSpan(1.15F), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (description != null && !description.isEmpty()) {
                builder.append("\n");
                int start = builder.length();
                builder.append(description);
                builder.setSpan(new ForegroundColorSpan(textSecondaryColor), start, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (nextTitle != null && !nextTitle.isEmpty() && !"No information".equals(nextTitle)
                    && !"\u2014".equals(nextTitle)) {
                builder.append("\nNext: ");
                // Only "Next: " is bolded; the newline before it stays outside the span.
                int labelStart = builder.length() - 6;
                builder.setSpan(new ForegroundColorSpan(textPrimaryColor), labelStart, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new StyleSpan(Typeface.BOLD), labelStart, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int start = builder.length();
                builder.append(nextTitle);
                builder.setSpan(new ForegroundColorSpan(textSecondaryColor), start, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return builder;
        }
        if (title != null) {
            return title;
        }
        return "";
    }

    /** Rebuilds the channel catalog and group list shared with the player. */
    public final void rebuildCaches() {
        try {
            ArrayList snapshot;
            // Copies the playlists under their lock so the rest of the work reads a stable list
            // off the UI thread.
            synchronized (playlists) {
                snapshot = new ArrayList<>(playlists);
            }
            ArrayList groups = buildCategoryEntries(snapshot);
            ArrayList entries = new ArrayList<>();
            for (int p = 0; p < snapshot.size(); p++) {
                ChannelGroup playlist = (ChannelGroup) snapshot.get(p);
                if (playlist == null) {
                    continue;
                }
                JSONObject config = playlist.config;
                if (config == null) {
                    continue;
                }
                // optString gives "" for missing fields, so a partial config builds a URL instead
                // of throwing.
                String baseUrl = config.optString("serverUrl").replaceAll("/+$", "") + "/live/"
                        + Uri.encode(playlist.config.optString("username")) + "/"
                        + Uri.encode(playlist.config.optString("password")) + "/";
                String suffix = Preconditions.streamSuffix(this);
                for (int k = 0; k < playlist.channels.size(); k++) {
                    MediaItem2 channel = (MediaItem2) playlist.channels.get(k);
                    if (channel != null) {
                        String categoryKey = composeKey(playlist.id, channel.categoryId);
                        // Each playlist numbers its channels from 1 and uses composed category
                        // keys, so entries from different playlists do not collide.
                        entries.add(new ChannelEntry(channel.id, channel.name, categoryKey, channel.iconUrl, channel.epgId,
                                k + 1, channel.hasCatchup, channel.catchupDays, playlist.id, baseUrl + channel.id + suffix));
                    }
                }
            }
            LiveChannelManager manager = LiveChannelManager.instance;
            // Both lists are swapped and reindexed under the manager's lock; an exception before
            // this point leaves the old contents in place.
            synchronized (manager) {
                manager.groups.clear();
                manager.groups.addAll(groups);
                manager.catalog.clear();
                manager.catalog.addAll(entries);
                manager.buildIndexes();
            }
        } catch (Exception e) {
        }
    }

    public final void toggleCategoryCollapsed(String playlistId) {
        HashSet collapsed = this.collapsedSections;
        // add returning false means the id was already collapsed, so it is expanded instead.
        if (!collapsed.add(playlistId)) {
            collapsed.remove(playlistId);
        }
        // A copy is saved because a set returned by SharedPreferences must not be modified in
        // place.
        getSharedPreferences("live_playlist_sections", MODE_PRIVATE).edit()
                .putStringSet("collapsed", new HashSet<>(collapsed)).apply();
        this.rebuildingCategories = true;
        rebuildCategoryList();
        this.rebuildingCategories = false;
        ArrayList items = this.categoryItems;
        // Focus returns to the toggled header, whose position moves when sections above it change.
        for (int k = 0; k < items.size(); k++) {
            CatalogEntry2 entry = (CatalogEntry2) items.get(k);
            if (entry.isHeader && entry.playlistId.equals(playlistId)) {
                categoryList.setItemChecked(k, true);
                categoryList.setSelection(k);
                categoryList.requestFocus();
                break;
            }
        }
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Resolves the channel in order: the current one, the manager's current channel or the saved
     * last id (looked up by id, then in the visible list), then the selected row, then row 0.
     */
    public final void playCurrentChannel() {
        if (longPressTask != null) {
            keyHandler.removeCallbacks(longPressTask);
        }
        MediaItem2 channel = this.currentChannel;
        if (channel == null) {
            ChannelEntry current = LiveChannelManager.instance.getCurrentChannel();
            String channelId = current != null ? current.id : LiveChannelManager.getLastChannelId(this);
            ArrayList visible = this.visibleChannels;
            if (channelId != null && !channelId.isEmpty()) {
                channel = (MediaItem2) channelsById.get(channelId);
                if (channel == null) {
                    for (int k = 0; k < visible.size(); k++) {
                        MediaItem2 item = (MediaItem2) visible.get(k);
                        if (channelId.equals(item.id)) {
                            channel = item;
                            break;
                        }
                    }
                }
            }
            if (channel == null && channelList != null && !visible.isEmpty()) {
                int position = getSelectedChannelPosition();
                if (position >= 0 && position < visible.size()) {
                    channel = (MediaItem2) visible.get(position);
                } else {
                    channel = (MediaItem2) visible.get(0);
                }
            }
        }
        if (channel != null) {
            playChannel(channel);
        }
    }

    /**
     * Special keys resolve to fixed names; other keys are looked up in the shown rows, then in the
     * active playlist's categories, and unknown keys fall back to "Group".
     */
    public final String resolveCategoryName(String key) {
        if ("#favorites".equals(key)) {
            return "\u2605 Favorites";
        }
        if ("*".equals(key)) {
            return "All channels";
        }
        ArrayList items = this.categoryItems;
        for (int k = 0; k < items.size(); k++) {
            CatalogEntry2 entry = (CatalogEntry2) items.get(k);
            if (entry.key.equals(key)) {
                return entry.title;
            }
        }
        ArrayList rows = this.categoryRows;
        for (int k = 0; k < rows.size(); k++) {
            CatalogEntry2 entry = (CatalogEntry2) rows.get(k);
            if (entry.key.equals(key)) {
                return entry.title;
            }
        }
        return "Group";
    }

    public final void updateGuideTimes() {
        long now = System.currentTimeMillis();
        // Wall-clock slot start in milliseconds: at 14:47 the slot begins at 14:30, and offset 2
        // moves the first label to 15:30.
        long slotStart = now - now % 1800000L;
        long base = guideTimeOffset * 1800000L + slotStart;
        String pattern = Preconditions.timeFormatPattern(this);
        DateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        TextView timeNow = (TextView) findViewById(R.id.guide_time_now);
        if (timeNow != null) {
            String text = format.format(new Date(base));
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(text);
            builder.setSpan(new ForegroundColorSpan(accentColor), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // "  NOW" is appended and its last three characters take the accent colour.
            builder.append("  NOW");
            builder.setSpan(new ForegroundColorSpan(accentColor), builder.length() - 3, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeNow.setText(builder);
        }
        TextView timeNext = (TextView) findViewById(R.id.guide_time_next);
        if (timeNext != null) {
            // The following labels step 30, 60 and 90 minutes past the first.
            timeNext.setText(format.format(new Date(1800000L + base)));
        }
        TextView timeSecond = (TextView) findViewById(R.id.guide_time_2);
        if (timeSecond != null) {
            timeSecond.setText(format.format(new Date(3600000L + base)));
        }
        TextView timeThird = (TextView) findViewById(R.id.guide_time_3);
        if (timeThird != null) {
            timeThird.setText(format.format(new Date(base + 5400000L)));
        }
        TextClock headerClock = (TextClock) findViewById(R.id.guide_header_clock);
        if (headerClock != null) {
            // Both clock formats use the pattern from settings, so the header clock matches the
            // guide labels in either 12- or 24-hour mode.
            headerClock.setFormat12Hour(pattern);
            headerClock.setFormat24Hour(pattern);
        }
        TextClock headerDate = (TextClock) findViewById(R.id.guide_header_date);
        if (headerDate != null) {
            headerDate.setFormat12Hour("EEE, MMM d");
            headerDate.setFormat24Hour("EEE, d MMM");
        }
    }
}
