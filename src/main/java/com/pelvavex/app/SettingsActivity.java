/*
 * Runs a two-pane settings screen for D-pad navigation. A left column of seven category buttons
 * chooses which right-hand panel is visible, and each panel holds focusable rows whose current
 * values are read from preferences and helper classes and drawn as tinted pill or badge labels.
 * onCreate looks up every view, wires click, focus and key listeners, registers with
 * PlaylistUpdater, shows the playlists category and then runs both refresh methods. The playlists
 * panel is rebuilt from the stored playlist list, with count and sync tasks run on a cached thread
 * pool, and progress is shown by updatePlaylistProgress and markPlaylistUpdated, which find rows
 * by their displayed name. While that panel is shown, a task is posted on the main handler 30
 * seconds out and cancelled on pause, on destroy, or when another category is shown.
 */
package com.pelvavex.app;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvavex.app.dvr.DvrManager;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActivityKeyListener;
import unnamed.AppUtils;
import unnamed.DispatchRunnable3;
import unnamed.ClickAction;
import unnamed.ClickDispatcher;
import unnamed.DialogClickListener2;
import unnamed.DialogUtils;
import unnamed.FocusChangeHandler2;
import unnamed.FocusHighlightListener;
import unnamed.HudToast;
import unnamed.LiveCatalogCache;
import unnamed.PlaybackStatus;
import unnamed.PlayerEngines;
import unnamed.PlaylistCountsTask;
import unnamed.DispatchRunnable4;
import unnamed.PlaylistUpdater;
import unnamed.ScreenKeyListener;
import unnamed.ScrollIntoViewTask;
import unnamed.SettingsCallback;
import unnamed.SettingsClickListener;
import unnamed.SettingsFocusListener;
import unnamed.SettingsOptionClickListener;
import unnamed.SubtitleUtils;
import unnamed.ThemeDrawables;
import unnamed.UiHelpers;

public final class SettingsActivity extends Activity {
    /**
     * Index of the playlists category. Showing it starts a sync pass and the delayed refresh task,
     * and onCreate shows it first.
     */
    public static final int DEFAULT_CATEGORY = 0;
    /**
     * Each setting has a row view that takes focus, clicks and keys and, for most settings, a
     * TextView showing its value as a pill or badge. All are looked up in onCreate and stay null
     * when the layout lacks the id, which is why most uses check for null.
     */
    public TextView audioLangValue;
    public View audioLangRow;
    public TextView audioOutputValue;
    public View audioOutputRow;
    public TextView autoplayValue;
    public View autoplayRow;
    public TextView aspectValue;
    public View aspectRow;
    public TextView avTunnelingValue;
    public View avTunnelingRow;
    public TextView bufferSizeValue;
    public View bufferSizeRow;
    public View checkUpdatesRow;
    public TextView checkUpdatesSubtitle;
    public TextView checkUpdatesBadge;
    public TextView channelNumbersValue;
    public View channelNumbersRow;
    public TextView clearAllValue;
    public View clearAllRow;
    public TextView clearAllSubtitle;
    public TextView clearImagesValue;
    public View clearImagesRow;
    public TextView clearImagesSubtitle;
    public TextView clockFormatValue;
    public View clockFormatRow;
    public TextView deviceCodeText;
    public TextView dvrAutoDeleteValue;
    public View dvrAutoDeleteRow;
    public TextView dvrStorageSubtitle;
    public TextView dvrStorageValue;
    public View dvrStorageRow;
    public View dvrManagerRow;
    public TextView focusColorValue;
    public View focusColorRow;
    public TextView forceEpgBadge;
    public TextView forceEpgSubtitle;
    public View forceEpgRow;
    public View frameRateRow;
    public TextView frameRateValue;
    public TextView hideInactiveValue;
    public View hideInactiveRow;
    /**
     * Only hudText is styled here; it takes the focus accent color in onCreate and on each full
     * refresh.
     */
    public View hudToast;
    public TextView hudText;
    public View intervalRow;
    public TextView intervalValue;
    public TextView liveEngineValue;
    public View liveEngineRow;
    public TextView osdTimeoutValue;
    public View osdTimeoutRow;
    public TextView playlistBadge;
    /**
     * Holds one inflated item per stored playlist and is rebuilt wholesale by rebuildPlaylistList.
     * Progress and completion updates search its children by the text of each item's name view.
     */
    public LinearLayout playlistContainer;
    public View playlistPanelRow;
    public View playlistUpdateAllRow;
    public TextView playlistUpdateAllBadge;
    public TextView playlistUpdateAllSubtitle;
    public View playlistStartupUpdateRow;
    public TextView playlistStartupUpdateValue;
    public TextView resumeValue;
    public View resumeRow;
    public View signOutRow;
    public TextView signOutBadge;
    public TextView streamFormatValue;
    public View streamFormatRow;
    public TextView subtitleBgValue;
    public View subtitleBgRow;
    public View subtitleAutoDeleteRow;
    public TextView subtitleAutoDeleteValue;
    public TextView subtitleCacheSummary;
    public View subtitleClearCacheRow;
    public TextView subtitleClearCacheBtn;
    public TextView subtitleColorValue;
    public View subtitleColorRow;
    public TextView subtitleLangValue;
    public View subtitleLangRow;
    public TextView subtitleSizeValue;
    public View subtitleSizeRow;
    public TextView syncBadge;
    public TextView syncSubtitle;
    public View syncPanelRow;
    public TextView uiScaleValue;
    public View uiScaleRow;
    public TextView userAgentValue;
    public View userAgentRow;
    public TextView vodEngineValue;
    public View vodEngineRow;
    /**
     * The four category arrays are parallel and indexed 0 to 6 in the order playlists, guide,
     * playback, recordings, appearance, subtitles, account, as built in onCreate.
     */
    public View[] categoryViews;
    public ImageView[] categoryIcons;
    public TextView[] categoryTitles;
    public View[] categoryPanels;
    /**
     * Both scroll containers are made non-focusable in onCreate, and detailScroll is reset to the
     * top on each category change.
     */
    public ScrollView categoryScroll;
    public ScrollView detailScroll;
    /**
     * A cached pool starts threads on demand, so the per-playlist count tasks and sync tasks can
     * run side by side. onDestroy shuts it down.
     */
    public final ExecutorService executor;
    /**
     * Main-looper handler that carries the delayed refreshTask.
     */
    public final Handler handler;
    /**
     * Posted 30 seconds out by showCategory and onResume while the playlists category is selected.
     * It is removed on pause, on destroy and when any other category is shown.
     */
    public final DispatchRunnable3 refreshTask;
    /**
     * Index into the category arrays. It is read by onBackPressed, updateCategoryStyles and
     * onResume.
     */
    public int selectedCategory;
    /**
     * Added to PlaylistUpdater's listeners in onCreate and removed from them in onDestroy.
     */
    public final SettingsCallback settingsListener;
    /**
     * A single key listener shared by every setting row and every playlist item.
     */
    public final ScreenKeyListener rowKeyListener;

    /**
     * Runs before onCreate, so only non-view state is built here. Every view field stays null
     * until onCreate looks it up.
     */
    public SettingsActivity() {
        // Main-looper handler that is created but never kept
        new Handler(Looper.getMainLooper());
        executor = Executors.newCachedThreadPool();
        handler = new Handler(Looper.getMainLooper());
        refreshTask = new DispatchRunnable3(this, (byte) 2);
        selectedCategory = 0;
        settingsListener = new SettingsCallback(this, (byte) 0);
        rowKeyListener = new ScreenKeyListener(this, (byte) 3);
    }

    /**
     * Walks up the parent chain from view and reports whether viewGroup is view itself or one of
     * its ancestors. The walk ends with false at the first parent that is not a View, such as the
     * window root, and a null view also gives false. For example, a row inside the playback panel
     * returns true for that panel and false for every other panel.
     */
    public static boolean isWithin(View view, View viewGroup) {
        if (view == null) {
            return false;
        }
        if (view == viewGroup) {
            return true;
        }
        ViewParent parent = view.getParent();
        return parent instanceof View && isWithin((View) parent, viewGroup);
    }

    /**
     * Converts density-independent pixels to physical pixels, rounding to the nearest whole pixel.
     * At a density of 2.0, dp(1) gives 2 and dp(999) gives 1998. The badge and pill code uses
     * dp(999) as a corner radius far larger than any label, which gives fully rounded ends.
     */
    public final int dp(int dp) {
        return Math.round((float) dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Depth-first search, in child order, for the first view that is both focusable and VISIBLE. A
     * matching child is returned before its own children are looked at. A child that fails the
     * test is still searched if it is a ViewGroup. Visibility is tested only on each candidate and
     * not on its ancestors. Returns null when nothing in the subtree qualifies.
     */
    public static View findFocusableChild(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.isFocusable() && child.getVisibility() == View.VISIBLE) return child;
            if (child instanceof ViewGroup) {
                View found = findFocusableChild((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Gives a badge TextView a rounded background and a text color in one of three looks, with red
     * taking priority over focused and focused over plain. A null text keeps the badge's current
     * words so that only the look changes, and a null badge does nothing. Each call builds a new
     * GradientDrawable.
     */
    public final void styleBadge(TextView badge, String text, boolean isFocused, boolean isRed) {
        if (badge == null) return;
        if (text != null) {
            badge.setText(text);
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(dp(999));
        // Red look: the accent red at alpha 38 of 255 for the fill and 102 for the outline, which
        // is roughly 15% and 40% opacity, with solid red text.
        if (isRed) {
            int redColor = getResources().getColor(R.color.ui_accent_red);
            int r = Color.red(redColor);
            int g = Color.green(redColor);
            int b = Color.blue(redColor);
            gradientDrawable.setColor(Color.argb(38, r, g, b));
            gradientDrawable.setStroke(dp(1), Color.argb(102, r, g, b));
            badge.setTextColor(getColor(R.color.ui_accent_red));
        } else if (isFocused) {
            int accentColor = ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)];
            gradientDrawable.setColor(accentColor);
            gradientDrawable.setStroke(dp(1), Color.argb(255, 255, 255, 255));
            badge.setTextColor(Color.parseColor("#121216"));
        } else {
            gradientDrawable.setColor(Color.argb(26, 255, 255, 255));
            gradientDrawable.setStroke(dp(1), Color.argb(38, 255, 255, 255));
            badge.setTextColor(getResources().getColor(R.color.ui_text_primary));
        }
        badge.setBackground(gradientDrawable);
    }

    /**
     * Sets a setting's value text and draws it as a pill. When isActive is true the pill is tinted
     * with accentColor; otherwise it is a muted white pill with secondary text. Callers pass true
     * for multi-choice settings and the on/off state for toggles, so an OFF toggle such as
     * autoplay looks dimmer than an ON one.
     */
    public final void styleValue(TextView tv, String text, int accentColor, boolean isActive) {
        if(tv == null) {
            return;
        }
        tv.setText(text);
        GradientDrawable pill = new GradientDrawable();
        pill.setCornerRadius(dp(999));
        if(isActive) {
            int r = Color.red(accentColor);
            int g = Color.green(accentColor);
            int b = Color.blue(accentColor);
            // An alpha of 45 for the fill and 130 for the outline keeps the accent as a tint
            // behind primary-colored text.
            pill.setColor(Color.argb(45, r, g, b));
            pill.setStroke(dp(1), Color.argb(130, r, g, b));
            tv.setTextColor(getResources().getColor(R.color.ui_text_primary));
        } else {
            pill.setColor(Color.argb(20, 255, 255, 255));
            pill.setStroke(dp(1), Color.argb(26, 255, 255, 255));
            tv.setTextColor(getResources().getColor(R.color.ui_text_secondary));
        }
        tv.setBackground(pill);
    }

    /**
     * Fills a playlist row's status badge and its detail line from a PlaybackStatus. Either view
     * may be null, and a null view is skipped. Both views turn red when the playlist counts as
     * expired.
     */
    public final void bindPlaylistStatus(TextView statusBadge, TextView statusDetails, PlaybackStatus status) {
        // The playlist counts as expired when status.enabled is true or when status.status equals
        // "Expired" ignoring case. Either condition alone is enough.
        boolean isExpired = status.enabled || "Expired".equalsIgnoreCase(status.status);
        if(statusBadge != null) {
            String badgeText;
            // Badge text falls back in this order: Expired, then the status text when it is
            // non-empty, then Active.
            if(isExpired) {
                badgeText = "Expired";
            } else if(status.status != null && !status.status.isEmpty()) {
                badgeText = status.status;
            } else {
                badgeText = "Active";
            }
            statusBadge.setText(badgeText);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(dp(999));
            if(isExpired) {
                int red = getColor(R.color.ui_accent_red);
                int r = Color.red(red);
                int g = Color.green(red);
                int b = Color.blue(red);
                bg.setColor(Color.argb(38, r, g, b));
                bg.setStroke(dp(1), Color.argb(102, r, g, b));
                statusBadge.setTextColor(getColor(R.color.ui_accent_red));
            } else {
                int accent = ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)];
                int r = Color.red(accent);
                int g = Color.green(accent);
                int b = Color.blue(accent);
                bg.setColor(Color.argb(30, r, g, b));
                bg.setStroke(dp(1), Color.argb(110, r, g, b));
                statusBadge.setTextColor(accent);
            }
            statusBadge.setBackground(bg);
        }
        if(statusDetails != null) {
            String expiryInfo;
            // status.detail supplies the expiry text. A null or empty value, or a lone em dash,
            // gives the Checking placeholder instead.
            if(status.detail != null && !status.detail.isEmpty() && !"—".equals(status.detail)) {
                String expiryDate = status.detail;
                if(isExpired) {
                    expiryInfo = UiHelpers.concat("Expired on ", expiryDate);
                } else {
                    expiryInfo = UiHelpers.concat("Expires: ", expiryDate);
                }
            } else {
                expiryInfo = "Expires: Checking…";
            }
            String connInfo;
            // status.row is used as the connection limit and status.column as the in-use count. A
            // positive limit shows the count, clamped at zero, against the limit, and adds "in
            // use" only when the count is above zero. A limit of 0 reads Unlimited, and any
            // negative limit shows Checking. For example, column -1 with row 2 clamps the count to
            // 0 and drops the suffix.
            if(status.row > 0) {
                int active = Math.max(0, status.column);
                connInfo = UiHelpers.startBuilder(active, "Connections: ", " / ")
                        .append(status.row)
                        .append(active > 0 ? " in use" : "")
                        .toString();
            } else if(status.row == 0) {
                connInfo = "Connections: Unlimited";
            } else {
                connInfo = "Connections: Checking…";
            }
            // The expiry part and the connection part are joined on one line by a spaced bullet.
            statusDetails.setText(new StringBuilder(expiryInfo)
                    .append("  •  ")
                    .append(connInfo)
                    .toString());
            statusDetails.setTextColor(isExpired ?
                    getColor(R.color.ui_accent_red) :
                    getColor(R.color.ui_text_secondary));
        }
    }

    /**
     * Posts ScrollIntoViewTask to the view's message queue, so the scroll runs after pending
     * layout instead of immediately. Does nothing when the view or detailScroll is missing.
     */
    public final void scrollIntoView(View view) {
        if(view == null || detailScroll == null) {
            return;
        }
        view.post(new ScrollIntoViewTask(this, view, (byte) 1));
    }

    /**
     * Returns every playlist row whose name text equals playlistName to its idle state. The badge
     * reads UPDATE in the row's current focus look, the Last updated line shows the current time
     * in the secondary color, and the progress bar is hidden. Matching uses the exact displayed
     * name, so rows that share a name all change, and playlistName must not be null.
     */
    public final void markPlaylistUpdated(String playlistName) {
        if(playlistContainer == null) {
            return;
        }
        for(int i = 0; i < playlistContainer.getChildCount(); i++) {
            View child = playlistContainer.getChildAt(i);
            if(child == null) {
                continue;
            }
            TextView nameView = (TextView) child.findViewById(R.id.item_playlist_name);
            if(nameView == null || !playlistName.equals(nameView.getText().toString())) {
                continue;
            }
            TextView badge = (TextView) child.findViewById(R.id.item_playlist_badge);
            TextView updatedView = (TextView) child.findViewById(R.id.item_playlist_updated);
            View progressBar = (ProgressBar) child.findViewById(R.id.item_playlist_progress_bar);
            if(badge != null) {
                styleBadge(badge, "UPDATE", child.hasFocus(), false);
            }
            if(updatedView != null) {
                updatedView.setText("Last updated: " + AppUtils.formatTimestamp(System.currentTimeMillis()));
                updatedView.setTextColor(getColor(R.color.ui_text_secondary));
            }
            if(progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Queues one DispatchRunnable4 per stored playlist on the executor, passing the playlist JSON
     * and its name, or an empty string when the name is absent. Entries that are not JSON objects
     * are skipped. Returns at once while playlistContainer is unset, so nothing is queued before
     * onCreate has found the panel. Both callers start it only when PlaylistUpdater.updating is
     * false.
     */
    public final void syncAllPlaylists() {
        if(playlistContainer == null) {
            return;
        }
        JSONArray playlists = DialogUtils.loadPlaylists(this);
        for(int i = 0; i < playlists.length(); i++) {
            JSONObject pl = playlists.optJSONObject(i);
            if(pl == null) {
                continue;
            }
            String playlistName = pl.optString("name", "");
            executor.execute(new DispatchRunnable4(this, pl, playlistName, (byte) 19));
        }
    }

    /**
     * Lighter refresh, run after the full refresh in onCreate and on every window focus change. It
     * re-reads the playlist and playback values, repaints each setting row's background for its
     * focus state and restyles the categories. It does not rebuild the playlist list.
     */
    public final void refreshSettingsValues() {
        // The focus color is read once and shared by every value styled below.
        int focusColor = ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)];
        if(playlistStartupUpdateValue != null) {
            boolean enabled = PlayerEngines.isStartupUpdateEnabled(this);
            styleValue(playlistStartupUpdateValue, enabled ? "ON" : "OFF", focusColor, enabled);
        }
        if(intervalValue != null) {
            int minutes = PlayerEngines.getPlaylistIntervalMinutes(this);
            // Maps the stored minutes to a label through the parallel intervalValues and
            // intervalLabels arrays. A value that is not in intervalValues falls back to 24 HOURS.
            // For example, if 360 sits at index 2, intervalLabels[2] is shown.
            String label = "24 HOURS";
            for(int i = 0; i < PlayerEngines.intervalValues.length; i++) {
                if(PlayerEngines.intervalValues[i] == minutes) {
                    label = PlayerEngines.intervalLabels[i];
                    break;
                }
            }
            styleValue(intervalValue, label, focusColor, true);
        }
        if(hideInactiveValue != null) {
            boolean enabled = PlayerEngines.isHideInactiveEnabled(this);
            styleValue(hideInactiveValue, enabled ? "ON" : "OFF", focusColor, enabled);
        }
        if(playlistBadge != null) {
            styleBadge(playlistBadge, "REORDER", false, false);
        }
        if(playlistUpdateAllBadge != null) {
            // While PlaylistUpdater.updating is set, the badge reads SYNCING… and the Last updated
            // subtitle is left as it is.
            String badgeText = PlaylistUpdater.updating ? "SYNCING…" : "UPDATE";
            styleBadge(playlistUpdateAllBadge, badgeText, false, false);
        }
        if(playlistUpdateAllSubtitle != null && !PlaylistUpdater.updating) {
            String timestamp = AppUtils.formatTimestamp(PlayerEngines.getLastPlaylistSyncTime(this));
            playlistUpdateAllSubtitle.setText("Last updated: " + timestamp);
        }
        if(streamFormatValue != null) {
            int idx = PlayerEngines.getStreamFormatIndex(this);
            // A stored index outside the labels array shows the fallback text instead of throwing.
            // The buffer size and frame rate values below are guarded the same way.
            String format = (idx >= 0 && idx < PlayerEngines.streamFormatLabels.length) ?
                    PlayerEngines.streamFormatLabels[idx] :
                    "AUTO (FALLBACK)";
            styleValue(streamFormatValue, format, focusColor, true);
        }
        if(bufferSizeValue != null) {
            int idx = PlayerEngines.getBufferSizeIndex(this);
            String bufferSize = (idx >= 0 && idx < PlayerEngines.bufferSizeLabels.length) ?
                    PlayerEngines.bufferSizeLabels[idx] :
                    "AUTO (ADAPTIVE)";
            styleValue(bufferSizeValue, bufferSize, focusColor, true);
        }
        if(frameRateValue != null) {
            // Frame-rate matching counts as active for any index other than 0, so index 0 is drawn
            // as the dim pill.
            boolean isActive = PlayerEngines.getFrameRateIndex(this) != 0;
            int idx = PlayerEngines.getFrameRateIndex(this);
            String frameRate = (idx >= 0 && idx < PlayerEngines.frameRateLabels.length) ?
                    PlayerEngines.frameRateLabels[idx] :
                    "OFF";
            styleValue(frameRateValue, frameRate, focusColor, isActive);
        }
        if(avTunnelingValue != null) {
            int mode = PlayerEngines.getAvTunnelingMode(this);
            // The tunneling pill is dimmed only when the stored mode is 2. Its label text comes
            // directly from PlayerEngines.
            styleValue(avTunnelingValue, PlayerEngines.getAvTunnelingLabel(this), focusColor, mode != 2);
        }
        if(userAgentValue != null) {
            styleValue(userAgentValue, PlayerEngines.getUserAgent(this), focusColor, true);
        }
        if(audioLangValue != null) {
            styleValue(audioLangValue, PlayerEngines.getDefaultAudioLang(this), focusColor, true);
        }
        // These are the same 37 rows, in the same order, that get focus and key wiring in
        // onCreate. A new setting row has to be added to both lists.
        View[] allRows = new View[] {playlistUpdateAllRow, playlistStartupUpdateRow, intervalRow, hideInactiveRow, playlistPanelRow, liveEngineRow, vodEngineRow, streamFormatRow, bufferSizeRow, frameRateRow, avTunnelingRow, userAgentRow, audioOutputRow, aspectRow, resumeRow, autoplayRow, dvrStorageRow, dvrAutoDeleteRow, dvrManagerRow, uiScaleRow, focusColorRow, channelNumbersRow, clockFormatRow, osdTimeoutRow, audioLangRow, subtitleSizeRow, subtitleLangRow, subtitleColorRow, subtitleBgRow, subtitleAutoDeleteRow, subtitleClearCacheRow, syncPanelRow, forceEpgRow, checkUpdatesRow, clearImagesRow, clearAllRow, signOutRow};
        for(View row : allRows) {
            if(row != null) {
                // A row gets the overlay background only while it holds focus and the window
                // itself has focus. When a dialog takes window focus, every row falls back to the
                // tooltip background.
                row.setBackground(hasWindowFocus() && row.hasFocus() ?
                        ThemeDrawables.createOverlayDrawable(this) :
                        ThemeDrawables.createTooltipDrawable(this));
            }
        }
        updateCategoryStyles();
    }

    /**
     * Full refresh. It recolors the focus-tinted text, restyles every value and badge across all
     * seven panels from current preferences, rebuilds the playlist list and computes the storage
     * figures. onCreate calls it once, before refreshSettingsValues.
     */
    public final void refreshSettings() {
        int focusColor = ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)];
        if(deviceCodeText != null) {
            deviceCodeText.setTextColor(focusColor);
        }
        if(hudText != null) {
            hudText.setTextColor(focusColor);
        }
        int liveIdx = PlayerEngines.getLiveEngineIndex(this);
        // Only engine indexes 0 and 1 are looked up in engineLabels, and any other stored value
        // shows the fallback label. liveEngineValue and vodEngineValue are passed without a null
        // check, which styleValue tolerates.
        styleValue(liveEngineValue, liveIdx >= 0 && liveIdx < 2 ? PlayerEngines.engineLabels[liveIdx] : "EXOPLAYER", focusColor, true);
        int vodIdx = PlayerEngines.getVodEngineIndex(this);
        styleValue(vodEngineValue, vodIdx >= 0 && vodIdx < 2 ? PlayerEngines.engineLabels[vodIdx] : "EXOPLAYER", focusColor, true);
        if(streamFormatValue != null) {
            int idx = PlayerEngines.getStreamFormatIndex(this);
            String format = (idx >= 0 && idx < PlayerEngines.streamFormatLabels.length) ?
                    PlayerEngines.streamFormatLabels[idx] :
                    "AUTO (FALLBACK)";
            styleValue(streamFormatValue, format, focusColor, true);
        }
        int bufferIdx = PlayerEngines.getBufferSizeIndex(this);
        String bufferSize = (bufferIdx >= 0 && bufferIdx < PlayerEngines.bufferSizeLabels.length) ?
                PlayerEngines.bufferSizeLabels[bufferIdx] :
                "AUTO (ADAPTIVE)";
        styleValue(bufferSizeValue, bufferSize, focusColor, true);
        if(frameRateValue != null) {
            boolean isActive = PlayerEngines.getFrameRateIndex(this) != 0;
            int idx = PlayerEngines.getFrameRateIndex(this);
            String frameRate = (idx >= 0 && idx < PlayerEngines.frameRateLabels.length) ?
                    PlayerEngines.frameRateLabels[idx] :
                    "OFF";
            styleValue(frameRateValue, frameRate, focusColor, isActive);
        }
        if(avTunnelingValue != null) {
            int mode = PlayerEngines.getAvTunnelingMode(this);
            styleValue(avTunnelingValue, PlayerEngines.getAvTunnelingLabel(this), focusColor, mode != 2);
        }
        if(userAgentValue != null) {
            styleValue(userAgentValue, PlayerEngines.getUserAgent(this), focusColor, true);
        }
        if(avTunnelingValue != null) {
            int mode = PlayerEngines.getAvTunnelingMode(this);
            styleValue(avTunnelingValue, PlayerEngines.getAvTunnelingLabel(this), focusColor, mode != 2);
        }
        if(userAgentValue != null) {
            styleValue(userAgentValue, PlayerEngines.getUserAgent(this), focusColor, true);
        }
        // The audio output row is shown only when the live or VOD engine index is 1. Its value is
        // restyled only while the row is visible, so a hidden row keeps its last text.
        boolean needsAudioOutput = PlayerEngines.getLiveEngineIndex(this) == 1 ||
                PlayerEngines.getVodEngineIndex(this) == 1;
        if(audioOutputRow != null) {
            audioOutputRow.setVisibility(needsAudioOutput ? View.VISIBLE : View.GONE);
        }
        if(audioOutputValue != null && needsAudioOutput) {
            int idx = PlayerEngines.getAudioOutputIndex(this);
            String audioOutput = (idx >= 0 && idx < PlayerEngines.audioOutputLabels.length) ?
                    PlayerEngines.audioOutputLabels[idx] :
                    "STEREO";
            styleValue(audioOutputValue, audioOutput, focusColor, true);
        }
        // Aspect ratio, clock format, OSD timeout and the two subtitle styles are read directly
        // from the playback_settings preferences. When a key was never written, the defaults are
        // 0, 0, 5 seconds, 0 and 0.
        int aspectIdx = getSharedPreferences("playback_settings", MODE_PRIVATE).getInt("default_aspect_ratio", 0);
        String aspect = (aspectIdx >= 0 && aspectIdx < PlayerEngines.aspectLabels.length) ?
                PlayerEngines.aspectLabels[aspectIdx] :
                "AUTO (ADAPTIVE)";
        styleValue(aspectValue, aspect, focusColor, true);
        int resumeIdx = PlayerEngines.getVodResumeIndex(this);
        String resume = (resumeIdx >= 0 && resumeIdx < PlayerEngines.vodResumeLabels.length) ?
                PlayerEngines.vodResumeLabels[resumeIdx] :
                "AUTO";
        styleValue(resumeValue, resume, focusColor, true);
        boolean autoplay = PlayerEngines.isAutoplayNext(this);
        styleValue(autoplayValue, autoplay ? "ON" : "OFF", focusColor, autoplay);
        refreshDvrStorage(focusColor);
        int uiScaleIdx = PlayerEngines.getUiScaleIndex(this);
        String uiScale = (uiScaleIdx >= 0 && uiScaleIdx < PlayerEngines.uiScaleLabels.length) ?
                PlayerEngines.uiScaleLabels[uiScaleIdx] :
                "NORMAL (BALANCED)";
        styleValue(uiScaleValue, uiScale, focusColor, true);
        styleValue(focusColorValue, ThemeDrawables.colorNames[ThemeDrawables.getFocusColorIndex(this)].toUpperCase(), focusColor, true);
        boolean channelNumbers = PlayerEngines.isChannelNumbersEnabled(this);
        styleValue(channelNumbersValue, channelNumbers ? "ON" : "OFF", focusColor, channelNumbers);
        int clockIdx = getSharedPreferences("playback_settings", MODE_PRIVATE).getInt("clock_format", 0);
        String clockFormat = (clockIdx >= 0 && clockIdx < PlayerEngines.clockFormatLabels.length) ?
                PlayerEngines.clockFormatLabels[clockIdx] :
                "12-HOUR";
        styleValue(clockFormatValue, clockFormat, focusColor, true);
        int timeout = getSharedPreferences("playback_settings", MODE_PRIVATE).getInt("osd_timeout_seconds", 5);
        // A stored timeout that is not found in osdTimeoutValues shows 5S, which matches the
        // 5-second default.
        String osdTimeout = "5S";
        for(int i = 0; i < PlayerEngines.osdTimeoutValues.length; i++) {
            if(PlayerEngines.osdTimeoutValues[i] == timeout) {
                osdTimeout = PlayerEngines.osdTimeoutLabels[i];
                break;
            }
        }
        styleValue(osdTimeoutValue, osdTimeout, focusColor, true);
        if(audioLangValue != null) {
            styleValue(audioLangValue, PlayerEngines.getDefaultAudioLang(this), focusColor, true);
        }
        styleValue(subtitleSizeValue, PlayerEngines.getSubtitleSizeLabel(this), focusColor, true);
        if(subtitleLangValue != null) {
            styleValue(subtitleLangValue, AppUtils.getSubtitleLanguageLabel(this), focusColor, true);
        }
        if(subtitleColorValue != null) {
            int colorIdx = getSharedPreferences("playback_settings", MODE_PRIVATE)
                    .getInt("subtitle_color_style", 0);
            // Indexes 0 to 3 pick from this fixed list, and any index of 4 or more falls back to
            // WHITE.
            String[] colorNames = {"WHITE", "YELLOW", "CYAN", "GREEN"};
            String color = colorIdx < colorNames.length ? colorNames[colorIdx] : "WHITE";
            styleValue(subtitleColorValue, color, focusColor, true);
        }
        if(subtitleBgValue != null) {
            int bgIdx = getSharedPreferences("playback_settings", MODE_PRIVATE)
                    .getInt("subtitle_background_style", 0);
            // The background style uses the same scheme: an index of 4 or more shows BLACK BOX.
            String[] bgNames = {"BLACK BOX", "SHADOW", "SLATE", "NONE"};
            String bg = bgIdx < bgNames.length ? bgNames[bgIdx] : "BLACK BOX";
            styleValue(subtitleBgValue, bg, focusColor, true);
        }
        refreshCacheSummary(focusColor);
        // The device code comes from the provision JSON saved in the session preferences. A
        // non-blank device.code is shown as it is. Otherwise device.id is stripped to letters and
        // digits and uppercased, and an id of at least eight characters is shown as the first
        // four, a dash and the next four: ab-12cd34ef becomes AB12CD34EF and then AB12-CD34. A
        // shorter non-empty id is shown whole, and any parse failure leaves UNAVAILABLE.
        if(deviceCodeText != null) {
            String code = "UNAVAILABLE";
            try {
                String provisionStr = getSharedPreferences("session", MODE_PRIVATE)
                        .getString("provision", "");
                JSONObject provision = new JSONObject(provisionStr);
                JSONObject device = provision.optJSONObject("device");
                if(device != null) {
                    String deviceCode = device.optString("code", "").trim();
                    if(!deviceCode.isEmpty()) {
                        code = deviceCode;
                    } else {
                        String deviceId = device.optString("id", "")
                                .replace("-", "")
                                .replaceAll("[^A-Za-z0-9]", "")
                                .toUpperCase(Locale.ROOT);
                        if(deviceId.length() >= 8) {
                            code = deviceId.substring(0, 4) + "-" + deviceId.substring(4, 8);
                        } else if(!deviceId.isEmpty()) {
                            code = deviceId;
                        }
                    }
                }
            } catch(Exception ignored) {
            }
            deviceCodeText.setText(code);
        }
        if(playlistStartupUpdateValue != null) {
            boolean startup = PlayerEngines.isStartupUpdateEnabled(this);
            styleValue(playlistStartupUpdateValue, startup ? "ON" : "OFF", focusColor, startup);
        }
        if(intervalValue != null) {
            int minutes = PlayerEngines.getPlaylistIntervalMinutes(this);
            String intervalLabel = "24 HOURS";
            for(int i = 0; i < PlayerEngines.intervalValues.length; i++) {
                if(PlayerEngines.intervalValues[i] == minutes) {
                    intervalLabel = PlayerEngines.intervalLabels[i];
                    break;
                }
            }
            styleValue(intervalValue, intervalLabel, focusColor, true);
        }
        if(hideInactiveValue != null) {
            boolean hideInactive = PlayerEngines.isHideInactiveEnabled(this);
            styleValue(hideInactiveValue, hideInactive ? "ON" : "OFF", focusColor, hideInactive);
        }
        if(playlistBadge != null) {
            styleBadge(playlistBadge, "REORDER", false, false);
        }
        if(playlistUpdateAllBadge != null) {
            styleBadge(playlistUpdateAllBadge, "UPDATE", false, false);
        }
        // Unlike refreshSettingsValues, this writes the Last updated time even while a sync is
        // running.
        if(playlistUpdateAllSubtitle != null) {
            ExecutorService updaterExecutor = PlaylistUpdater.executor;
            playlistUpdateAllSubtitle.setText("Last updated: " + AppUtils.formatTimestamp(PlayerEngines.getLastPlaylistSyncTime(this)));
        }
        // Every full refresh rebuilds the playlist rows and starts a new count task for each of
        // them.
        rebuildPlaylistList();
        styleBadge(syncBadge, "SYNC", false, false);
        styleBadge(forceEpgBadge, "REFRESH", false, false);
        styleBadge(checkUpdatesBadge, "CHECK", false, false);
        // setText comes before append, so a repeated refresh replaces the two-line text instead of
        // stacking the attribution notice.
        if(checkUpdatesSubtitle != null) {
            checkUpdatesSubtitle.setText("TV+ v0.1.6 (Build 7) • Check panel for new versions");
        }
        if(checkUpdatesSubtitle != null) {
            checkUpdatesSubtitle.append("\nThis product uses the TMDB API but is not endorsed or certified by TMDB.");
        }
        // The image cache size is read once and reused for its badge, its subtitle and the total.
        // Database and catalog sizes are added to it to make the total shown on the red WIPE row.
        long imageCacheBytes = PlayerEngines.getImageCacheBytes(this);
        styleBadge(clearImagesValue, PlayerEngines.formatBytes(imageCacheBytes), false, false);
        if(clearImagesSubtitle != null) {
            clearImagesSubtitle.setText("Currently using " + PlayerEngines.formatBytes(imageCacheBytes) + " of disk space");
        }
        long totalBytes = PlayerEngines.getDatabaseBytes(this) + imageCacheBytes + PlayerEngines.getCatalogBytes(this);
        styleBadge(clearAllValue, "WIPE", false, true);
        if(clearAllSubtitle != null) {
            clearAllSubtitle.setText("Total storage: " + PlayerEngines.formatBytes(totalBytes)
                    + " (Database: " + PlayerEngines.formatBytes(PlayerEngines.getDatabaseBytes(this))
                    + ", Catalogs: " + PlayerEngines.formatBytes(PlayerEngines.getCatalogBytes(this)) + ")");
        }
        styleBadge(signOutBadge, "SIGN OUT", false, true);
        updateCategoryStyles();
    }

    /**
     * Shows the DVR storage choice and its details from DvrManager. EXTERNAL selects the
     * external-drive label, and any other value shows INTERNAL. The subtitle gives the location
     * title with free space in brackets, then the path on a second line. The auto-delete toggle is
     * nested inside this block, so it is refreshed only when dvrStorageValue exists.
     */
    public final void refreshDvrStorage(int focusColor) {
        if(dvrStorageValue != null) {
            DvrManager manager = DvrManager.get(this);
            String storageType = PlayerEngines.getStorageType(this);
            DvrManager.StorageInfo info = manager.getStorageInfo(storageType);
            boolean isExternal = "EXTERNAL".equals(storageType);
            styleValue(dvrStorageValue, isExternal ? "EXTERNAL DRIVE" : "INTERNAL", focusColor, true);
            if(dvrStorageSubtitle != null) {
                String infoText = info.title + " (" + info.getFormattedAvailable() + ")\n" + info.path;
                dvrStorageSubtitle.setText(infoText);
            }
            if(dvrAutoDeleteValue != null) {
                boolean autoDelete = getSharedPreferences("playback_settings", MODE_PRIVATE)
                        .getBoolean("dvr_auto_delete_watched", false);
                styleValue(dvrAutoDeleteValue, autoDelete ? "ON" : "OFF", focusColor, autoDelete);
            }
        }
    }

    /**
     * Discards and re-inflates every playlist row from the stored playlist list, then restores
     * focus. Each row is tagged with its title, so the focused view's String tag is saved before
     * the rows are removed and looked up again afterwards. With duplicate titles, the first match
     * takes focus. An empty list shows a single placeholder line instead of rows.
     */
    public final void rebuildPlaylistList() {
        if(playlistContainer == null) {
            return;
        }
        // Capture currently focused tag
        String focusedTag = null;
        View focused = getCurrentFocus();
        if(focused != null && focused.getTag() instanceof String) {
            focusedTag = (String) focused.getTag();
        }
        // Removing the rows also discards any progress shown on them. The new rows start with an
        // UPDATE badge and a hidden bar until updatePlaylistProgress reaches them.
        playlistContainer.removeAllViews();
        JSONArray playlists = DialogUtils.loadPlaylists(this);
        if(playlists.length() == 0) {
            TextView emptyView = new TextView(this);
            emptyView.setText("No playlists assigned");
            emptyView.setTextColor(getColor(R.color.ui_text_secondary));
            emptyView.setTextSize(13.0f);
            // This padding is in raw pixels, unlike the dp-based badge sizes.
            emptyView.setPadding(0, 16, 0, 16);
            playlistContainer.addView(emptyView);
            return;
        }
        for(int i = 0; i < playlists.length(); i++) {
            JSONObject pl = playlists.optJSONObject(i);
            if(pl == null) continue;

            // A missing name becomes Playlist followed by the 1-based position, so the third entry
            // without a name shows Playlist 3.
            String title = pl.optString("name", "Playlist " + (i + 1));
            String playlistId = pl.optString("id");
            String catalogPath = DialogUtils.playlistKey(pl);
            View item = getLayoutInflater().inflate(R.layout.item_setting_playlist, playlistContainer, false);
            TextView titleView = (TextView) item.findViewById(R.id.item_playlist_name);
            TextView statusView = (TextView) item.findViewById(R.id.item_playlist_status);
            TextView usernameView = (TextView) item.findViewById(R.id.item_playlist_user);
            TextView countsView = (TextView) item.findViewById(R.id.item_playlist_counts);
            TextView detailsView = (TextView) item.findViewById(R.id.item_playlist_details);
            TextView badgeView = (TextView) item.findViewById(R.id.item_playlist_badge);

            // titleView and countsView are used without a null check, so item_setting_playlist
            // must contain them.
            titleView.setText(title);
            String username = pl.optString("username", "").trim();
            if(usernameView != null) {
                if(!username.isEmpty()) {
                    usernameView.setText("User: " + username);
                    usernameView.setVisibility(View.VISIBLE);
                } else {
                    usernameView.setVisibility(View.GONE);
                }
            }
            countsView.setText("Loading counts…");
            // The status is bound now from DialogUtils. PlaylistCountsTask below is given the same
            // status and detail views along with the counts view.
            PlaybackStatus status = DialogUtils.getPlaylistStatus(this, playlistId);
            bindPlaylistStatus(statusView, detailsView, status);
            TextView updatedView = (TextView) item.findViewById(R.id.item_playlist_updated);
            View progressBar = (ProgressBar) item.findViewById(R.id.item_playlist_progress_bar);
            // The last sync time is looked up under sync_time_ plus the playlist id in
            // playlist_account_cache. A value of 0 or less means none was recorded.
            long syncTime = getSharedPreferences("playlist_account_cache", MODE_PRIVATE)
                    .getLong("sync_time_" + playlistId, 0L);
            if(syncTime <= 0L) {
                syncTime = 0L;
                // Fall back to the catalog's own sync timestamp and remember it
                if(catalogPath != null && !catalogPath.isEmpty()) {
                    // Fallback: open the playlist's catalog and take its own last sync time. A
                    // positive time is recorded through DialogUtils.recordSync, so later rebuilds
                    // find it in preferences. try-with-resources closes the catalog, and any
                    // failure leaves the time at 0.
                    try(LiveCatalogCache catalog = new LiveCatalogCache(this, catalogPath)) {
                        syncTime = catalog.getLastSyncTimestamp();
                        if(syncTime > 0L) {
                            DialogUtils.recordSync(this, playlistId, syncTime);
                        } else {
                            syncTime = 0L;
                        }
                    } catch(Exception ignored) {
                        syncTime = 0L;
                    }
                }
            }
            if(updatedView != null) {
                updatedView.setText("Last updated: " + AppUtils.formatTimestamp(syncTime));
            }
            if(progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // The save-and-restore of focus around this loop relies on this title tag.
            item.setTag(title);
            styleBadge(badgeView, "UPDATE", false, false);
            // Each row gets its own click and focus listeners, but the key listener is shared. The
            // click listener receives the title and JSON, the focus listener receives the row and
            // its badge, and keys go to rowKeyListener.
            item.setOnClickListener(new DialogClickListener2(this, title, pl));
            item.setOnFocusChangeListener(new FocusHighlightListener(this, item, badgeView, (byte) 2));
            item.setOnKeyListener(rowKeyListener);
            playlistContainer.addView(item);
            // Counts load off the main thread. The row is already in the container when the task
            // is queued, and the counts view shows Loading counts… until that text is changed.
            executor.execute(new PlaylistCountsTask(this, catalogPath, countsView, pl, statusView, detailsView));
        }
        // Restore focus
        if(focusedTag != null) {
            View toFocus = playlistContainer.findViewWithTag(focusedTag);
            if(toFocus != null) {
                toFocus.requestFocus();
            }
        }
    }

    /**
     * Shows the subtitle auto-delete policy and a summary of the files in the subtitles folder of
     * the app cache. Policy 1 reads 24 HOURS, 7 reads 7 DAYS and any other value reads OFF, with 1
     * used when the key is unset.
     */
    public final void refreshCacheSummary(int focusColor) {
        if(subtitleAutoDeleteValue != null) {
            int policy = getSharedPreferences("playback_settings", MODE_PRIVATE)
                    .getInt("subtitle_auto_delete_policy", 1);
            String policyText = policy == 1 ? "24 HOURS" : (policy == 7 ? "7 DAYS" : "OFF");
            styleValue(subtitleAutoDeleteValue, policyText, focusColor, true);
        }
        if(subtitleCacheSummary != null) {
            Handler subtitleHandler = SubtitleUtils.MAIN_HANDLER;
            File countDir = new File(getCacheDir(), "subtitles");
            File[] countedFiles;
            int fileCount;
            // The count includes every entry in the folder, subfolders too, while the byte total
            // below adds only regular files. A missing folder or a failed listing counts as zero
            // files.
            if(countDir.exists() && countDir.isDirectory() && (countedFiles = countDir.listFiles()) != null) {
                fileCount = countedFiles.length;
            } else {
                fileCount = 0;
            }
            long totalBytes = 0L;
            File cacheDir = new File(getCacheDir(), "subtitles");
            if(cacheDir.exists() && cacheDir.isDirectory()) {
                File[] files = cacheDir.listFiles();
                if(files != null) {
                    for(File file : files) {
                        if(file.isFile()) {
                            totalBytes += file.length();
                        }
                    }
                }
            }
            String cacheText;
            if(fileCount == 0) {
                cacheText = "0 files cached (0 KB)";
            } else {
                // Sizes under 1024 KB print in KB with one decimal, and larger sizes print in MB
                // with two. Locale.US keeps the decimal mark a point. For example, three files
                // totalling 1,572,864 bytes give 1536 KB and so "3 files cached (1.50 MB)", while
                // one 512-byte file gives "1 file cached (0.5 KB)".
                double kb = totalBytes / 1024.0;
                if(kb < 1024.0) {
                    cacheText = String.format(Locale.US, "%d %s cached (%.1f KB)",
                            fileCount, fileCount == 1 ? "file" : "files", kb);
                } else {
                    double mb = kb / 1024.0;
                    cacheText = String.format(Locale.US, "%d %s cached (%.2f MB)",
                            fileCount, fileCount == 1 ? "file" : "files", mb);
                }
            }
            subtitleCacheSummary.setText(cacheText);
        }
        if(subtitleClearCacheBtn != null) {
            styleBadge(subtitleClearCacheBtn, "CLEAR", false, false);
        }
    }

    /**
     * Makes the panel at index the visible one and records index in selectedCategory. When
     * focusFirst is true, index must be 0 to 6, because the panel array is read directly. Choosing
     * the playlists category starts a sync pass when none is running and posts refreshTask 30
     * seconds out; choosing any other category cancels that task.
     */
    public final void showCategory(int index, boolean focusFirst) {
        selectedCategory = index;
        if(index == DEFAULT_CATEGORY) {
            // Removing the task before posting it keeps at most one refreshTask pending, however
            // often the category is selected again.
            handler.removeCallbacks(refreshTask);
            if(!PlaylistUpdater.updating) {
                syncAllPlaylists();
            }
            handler.postDelayed(refreshTask, 30_000L);
        } else {
            handler.removeCallbacks(refreshTask);
        }
        // Show/hide panels
        for(int i = 0; i < categoryPanels.length; i++) {
            if(categoryPanels[i] != null) {
                categoryPanels[i].setVisibility(i == index ?
                        View.VISIBLE :
                        View.GONE);
            }
        }
        updateCategoryStyles();
        // Scroll to top for new panel
        if(detailScroll != null) {
            // Each switch scrolls the detail pane back to the top.
            detailScroll.scrollTo(0, 0);
        }
        // Focus first interactive child in the shown panel
        if(focusFirst && categoryPanels[index] instanceof ViewGroup) {
            // With focusFirst, focus moves to the first focusable, visible view in the new panel.
            // onCreate passes false and focuses the category button instead.
            View target = findFocusableChild((ViewGroup) categoryPanels[index]);
            if(target != null) {
                target.requestFocus();
            }
        }
    }

    /**
     * Back pressed while focus is inside the current panel moves focus to that panel's category
     * button and stops there. Only Back pressed with focus outside the panel, such as in the
     * category column, reaches the default handling.
     */
    @Override
    public final void onBackPressed() {
        View focused = getCurrentFocus();
        if(focused != null && categoryPanels != null && selectedCategory < categoryPanels.length) {
            View panel = categoryPanels[selectedCategory];
            if(panel != null && isWithin(focused, panel) && categoryViews != null) {
                View categoryBtn = categoryViews[selectedCategory];
                if(categoryBtn != null) {
                    categoryBtn.requestFocus();
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    /**
     * Views are looked up before any listener wiring or refresh touches them, and the refreshes
     * run last. Rows used below without a null check must exist in activity_settings.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSharedPreferences("playback_settings", MODE_PRIVATE);
        categoryScroll = (ScrollView) findViewById(R.id.settings_cat_scroll);
        detailScroll = (ScrollView) findViewById(R.id.settings_detail_scroll);
        if(categoryScroll != null) {
            categoryScroll.setFocusable(false);
        }
        if(detailScroll != null) {
            detailScroll.setFocusable(false);
        }
        // Category buttons (left nav)
        categoryViews = new View[] {findViewById(R.id.cat_playlists), findViewById(R.id.cat_guide), findViewById(R.id.cat_playback), findViewById(R.id.cat_recordings), findViewById(R.id.cat_appearance), findViewById(R.id.cat_subtitles), findViewById(R.id.cat_account)};
        categoryIcons = new ImageView[] {(ImageView) findViewById(R.id.cat_playlists_icon), (ImageView) findViewById(R.id.cat_guide_icon), (ImageView) findViewById(R.id.cat_playback_icon), (ImageView) findViewById(R.id.cat_recordings_icon), (ImageView) findViewById(R.id.cat_appearance_icon), (ImageView) findViewById(R.id.cat_subtitles_icon), (ImageView) findViewById(R.id.cat_account_icon)};
        categoryTitles = new TextView[] {(TextView) findViewById(R.id.cat_playlists_title), (TextView) findViewById(R.id.cat_guide_title), (TextView) findViewById(R.id.cat_playback_title), (TextView) findViewById(R.id.cat_recordings_title), (TextView) findViewById(R.id.cat_appearance_title), (TextView) findViewById(R.id.cat_subtitles_title), (TextView) findViewById(R.id.cat_account_title)};
        // Content panels (right)
        categoryPanels = new View[] {findViewById(R.id.panel_playlists), findViewById(R.id.panel_guide), findViewById(R.id.panel_playback), findViewById(R.id.panel_recordings), findViewById(R.id.panel_appearance), findViewById(R.id.panel_subtitles), findViewById(R.id.panel_account)};
        // Playlists panel
        playlistUpdateAllRow = findViewById(R.id.setting_update_all_playlists);
        playlistUpdateAllBadge = (TextView) findViewById(R.id.update_all_playlists_badge);
        playlistUpdateAllSubtitle = (TextView) findViewById(R.id.update_all_playlists_subtitle);
        playlistStartupUpdateRow = findViewById(R.id.setting_playlist_startup_update);
        playlistStartupUpdateValue = (TextView) findViewById(R.id.playlist_startup_update_value);
        intervalRow = findViewById(R.id.setting_playlist_interval);
        intervalValue = (TextView) findViewById(R.id.playlist_interval_value);
        hideInactiveRow = findViewById(R.id.setting_hide_inactive_playlists);
        hideInactiveValue = (TextView) findViewById(R.id.hide_inactive_playlists_value);
        playlistPanelRow = findViewById(R.id.setting_reorder_playlists);
        playlistBadge = (TextView) findViewById(R.id.reorder_playlists_badge);
        playlistContainer = (LinearLayout) findViewById(R.id.playlist_items_container);
        // Playback panel
        liveEngineValue = (TextView) findViewById(R.id.live_engine_value);
        vodEngineValue = (TextView) findViewById(R.id.vod_engine_value);
        streamFormatValue = (TextView) findViewById(R.id.stream_format_value);
        bufferSizeValue = (TextView) findViewById(R.id.buffer_size_value);
        frameRateValue = (TextView) findViewById(R.id.auto_frame_rate_value);
        avTunnelingValue = (TextView) findViewById(R.id.av_tunneling_value);
        userAgentValue = (TextView) findViewById(R.id.user_agent_value);
        audioOutputValue = (TextView) findViewById(R.id.audio_output_value);
        TextView audioOutputSubtitle = (TextView) findViewById(R.id.audio_output_subtitle);
        aspectValue = (TextView) findViewById(R.id.default_aspect_value);
        resumeValue = (TextView) findViewById(R.id.vod_resume_value);
        autoplayValue = (TextView) findViewById(R.id.autoplay_next_value);
        // Appearance panel
        focusColorValue = (TextView) findViewById(R.id.focus_color_value);
        uiScaleValue = (TextView) findViewById(R.id.ui_scale_value);
        channelNumbersValue = (TextView) findViewById(R.id.channel_numbers_value);
        clockFormatValue = (TextView) findViewById(R.id.clock_format_value);
        osdTimeoutValue = (TextView) findViewById(R.id.osd_timeout_value);
        // Subtitles panel
        audioLangValue = (TextView) findViewById(R.id.default_audio_lang_value);
        subtitleSizeValue = (TextView) findViewById(R.id.subtitle_size_value);
        subtitleLangValue = (TextView) findViewById(R.id.subtitle_language_value);
        subtitleColorValue = (TextView) findViewById(R.id.subtitle_color_value);
        subtitleBgValue = (TextView) findViewById(R.id.subtitle_bg_value);
        forceEpgBadge = (TextView) findViewById(R.id.force_epg_badge);
        forceEpgSubtitle = (TextView) findViewById(R.id.force_epg_subtitle);
        clearImagesValue = (TextView) findViewById(R.id.clear_images_value);
        clearImagesSubtitle = (TextView) findViewById(R.id.clear_images_subtitle);
        clearAllValue = (TextView) findViewById(R.id.clear_all_value);
        clearAllSubtitle = (TextView) findViewById(R.id.clear_all_subtitle);
        syncBadge = (TextView) findViewById(R.id.sync_panel_badge);
        syncSubtitle = (TextView) findViewById(R.id.sync_panel_subtitle);
        signOutBadge = (TextView) findViewById(R.id.sign_out_badge);
        deviceCodeText = (TextView) findViewById(R.id.account_device_code_text);
        if(deviceCodeText != null) {
            deviceCodeText.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]);
        }
        hudToast = findViewById(R.id.settings_hud_toast);
        hudText = (TextView) findViewById(R.id.settings_hud_text);
        if(hudText != null) {
            hudText.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]);
        }
        liveEngineRow = findViewById(R.id.setting_live_engine);
        vodEngineRow = findViewById(R.id.setting_vod_engine);
        streamFormatRow = findViewById(R.id.setting_stream_format);
        bufferSizeRow = findViewById(R.id.setting_buffer_size);
        frameRateRow = findViewById(R.id.setting_auto_frame_rate);
        avTunnelingRow = findViewById(R.id.setting_av_tunneling);
        userAgentRow = findViewById(R.id.setting_user_agent);
        audioOutputRow = findViewById(R.id.setting_audio_output);
        aspectRow = findViewById(R.id.setting_default_aspect);
        resumeRow = findViewById(R.id.setting_vod_resume);
        autoplayRow = findViewById(R.id.setting_autoplay_next);
        focusColorRow = findViewById(R.id.setting_focus_color);
        uiScaleRow = findViewById(R.id.setting_ui_scale);
        channelNumbersRow = findViewById(R.id.setting_channel_numbers);
        clockFormatRow = findViewById(R.id.setting_clock_format);
        osdTimeoutRow = findViewById(R.id.setting_osd_timeout);
        audioLangRow = findViewById(R.id.setting_default_audio_lang);
        subtitleSizeRow = findViewById(R.id.setting_subtitle_size);
        subtitleLangRow = findViewById(R.id.setting_subtitle_language);
        subtitleColorRow = findViewById(R.id.setting_subtitle_color);
        subtitleBgRow = findViewById(R.id.setting_subtitle_bg);
        subtitleAutoDeleteRow = findViewById(R.id.setting_subtitle_auto_delete);
        subtitleAutoDeleteValue = (TextView) findViewById(R.id.subtitle_auto_delete_val);
        subtitleClearCacheRow = findViewById(R.id.setting_subtitle_clear_cache);
        subtitleCacheSummary = (TextView) findViewById(R.id.subtitle_cache_summary);
        subtitleClearCacheBtn = (TextView) findViewById(R.id.subtitle_clear_cache_btn);

        // Recordings & DVR panel
        dvrStorageRow = findViewById(R.id.setting_dvr_storage);
        dvrStorageSubtitle = (TextView) findViewById(R.id.dvr_storage_subtitle);
        dvrStorageValue = (TextView) findViewById(R.id.dvr_storage_value);
        dvrAutoDeleteRow = findViewById(R.id.setting_dvr_auto_delete_watched);
        dvrAutoDeleteValue = (TextView) findViewById(R.id.dvr_auto_delete_watched_value);
        dvrManagerRow = findViewById(R.id.setting_dvr_open_manager);

        // Guide panel
        syncPanelRow = findViewById(R.id.setting_sync_panel);
        forceEpgRow = findViewById(R.id.setting_force_epg);
        // Account panel
        checkUpdatesRow = findViewById(R.id.setting_check_updates);
        checkUpdatesSubtitle = (TextView) findViewById(R.id.check_updates_subtitle);
        checkUpdatesBadge = (TextView) findViewById(R.id.check_updates_badge);
        clearImagesRow = findViewById(R.id.setting_clear_images);
        clearAllRow = findViewById(R.id.setting_clear_all);
        signOutRow = findViewById(R.id.setting_sign_out);
        // Each category button gets focus, click and key listeners built with its own index.
        for(int i = 0; i < categoryViews.length; i++) {
            final int idx = i;
            View categoryView = categoryViews[idx];
            if(categoryView != null) {
                categoryView.setOnFocusChangeListener(new FocusChangeHandler2(this, idx, (byte) 2));
                categoryView.setOnClickListener(new ClickDispatcher(this, idx, (byte) 4));
                categoryView.setOnKeyListener(new ActivityKeyListener(this, idx, (byte) 3));
            }
        }
        if(playlistUpdateAllRow != null) {
            playlistUpdateAllRow.setOnClickListener(new SettingsOptionClickListener(this, (byte) 3));
        }
        if(playlistStartupUpdateRow != null) {
            playlistStartupUpdateRow.setOnClickListener(new SettingsClickListener(this, (byte) 7));
        }
        if(intervalRow != null) {
            intervalRow.setOnClickListener(new SettingsClickListener(this, (byte) 18));
        }
        if(hideInactiveRow != null) {
            hideInactiveRow.setOnClickListener(new SettingsClickListener(this, (byte) 26));
        }
        if(playlistPanelRow != null) {
            playlistPanelRow.setOnClickListener(new SettingsClickListener(this, (byte) 27));
        }
        // These rows, and several further down, are used without a null check, so the layout must
        // provide them.
        liveEngineRow.setOnClickListener(new SettingsClickListener(this, (byte) 28));
        vodEngineRow.setOnClickListener(new SettingsClickListener(this, (byte) 29));
        if(streamFormatRow != null) {
            streamFormatRow.setOnClickListener(new SettingsOptionClickListener(this, (byte) 0));
        }
        bufferSizeRow.setOnClickListener(new SettingsOptionClickListener(this, (byte) 1));
        if(frameRateRow != null) {
            frameRateRow.setOnClickListener(new SettingsOptionClickListener(this, (byte) 2));
        }
        if(avTunnelingRow != null) {
            avTunnelingRow.setOnClickListener(new SettingsOptionClickListener(this, (byte) 4));
        }
        if(userAgentRow != null) {
            userAgentRow.setOnClickListener(new SettingsOptionClickListener(this, (byte) 5));
        }
        if(audioOutputRow != null) {
            audioOutputRow.setOnClickListener(new SettingsOptionClickListener(this, (byte) 6));
        }
        aspectRow.setOnClickListener(new SettingsClickListener(this, (byte) 0));
        resumeRow.setOnClickListener(new SettingsClickListener(this, (byte) 1));
        autoplayRow.setOnClickListener(new SettingsClickListener(this, (byte) 2));
        focusColorRow.setOnClickListener(new SettingsClickListener(this, (byte) 3));
        if(uiScaleRow != null) {
            uiScaleRow.setOnClickListener(new SettingsClickListener(this, (byte) 4));
        }
        channelNumbersRow.setOnClickListener(new SettingsClickListener(this, (byte) 5));
        clockFormatRow.setOnClickListener(new SettingsClickListener(this, (byte) 6));
        osdTimeoutRow.setOnClickListener(new SettingsClickListener(this, (byte) 8));
        if(audioLangRow != null) {
            audioLangRow.setOnClickListener(new SettingsClickListener(this, (byte) 9));
        }
        subtitleSizeRow.setOnClickListener(new SettingsClickListener(this, (byte) 10));
        if(subtitleLangRow != null) {
            subtitleLangRow.setOnClickListener(new SettingsClickListener(this, (byte) 11));
        }
        if(subtitleColorRow != null) {
            subtitleColorRow.setOnClickListener(new SettingsClickListener(this, (byte) 12));
        }
        if(subtitleBgRow != null) {
            subtitleBgRow.setOnClickListener(new SettingsClickListener(this, (byte) 13));
        }
        if(subtitleAutoDeleteRow != null) {
            subtitleAutoDeleteRow.setOnClickListener(new SettingsClickListener(this, (byte) 14));
        }
        if(subtitleClearCacheRow != null) {
            subtitleClearCacheRow.setOnClickListener(new SettingsClickListener(this, (byte) 15));
        }

        // DVR settings listeners
        if(dvrStorageRow != null) {
            dvrStorageRow.setOnClickListener(new SettingsClickListener(this, (byte) 16));
        }
        if(dvrAutoDeleteRow != null) {
            dvrAutoDeleteRow.setOnClickListener(new SettingsClickListener(this, (byte) 17));
        }
        if(dvrManagerRow != null) {
            dvrManagerRow.setOnClickListener(new SettingsClickListener(this, (byte) 19));
        }

        syncPanelRow.setOnClickListener(new SettingsClickListener(this, (byte) 20));
        forceEpgRow.setOnClickListener(new SettingsClickListener(this, (byte) 21));
        if(checkUpdatesRow != null) {
            checkUpdatesRow.setOnClickListener(new SettingsClickListener(this, (byte) 22));
        }
        clearImagesRow.setOnClickListener(new SettingsClickListener(this, (byte) 23));
        clearAllRow.setOnClickListener(new SettingsClickListener(this, (byte) 24));
        signOutRow.setOnClickListener(new SettingsClickListener(this, (byte) 25));
        SettingsFocusListener focusListener = new SettingsFocusListener(this, (byte) 0);
        View[] allRows = new View[] {playlistUpdateAllRow, playlistStartupUpdateRow, intervalRow, hideInactiveRow, playlistPanelRow, liveEngineRow, vodEngineRow, streamFormatRow, bufferSizeRow, frameRateRow, avTunnelingRow, userAgentRow, audioOutputRow, aspectRow, resumeRow, autoplayRow, dvrStorageRow, dvrAutoDeleteRow, dvrManagerRow, uiScaleRow, focusColorRow, channelNumbersRow, clockFormatRow, osdTimeoutRow, audioLangRow, subtitleSizeRow, subtitleLangRow, subtitleColorRow, subtitleBgRow, subtitleAutoDeleteRow, subtitleClearCacheRow, syncPanelRow, forceEpgRow, checkUpdatesRow, clearImagesRow, clearAllRow, signOutRow};
        // The shared focus listener and rowKeyListener go on every setting row that exists.
        for(View row : allRows) {
            if(row != null) {
                row.setOnFocusChangeListener(focusListener);
                row.setOnKeyListener(rowKeyListener);
            }
        }
        // These two rows then get their own focus listeners. This has to come after the loop,
        // because a view keeps only the focus-change listener set last.
        if(playlistUpdateAllRow != null) {
            playlistUpdateAllRow.setOnFocusChangeListener(new SettingsFocusListener(this, (byte) 1));
        }
        if(playlistPanelRow != null) {
            playlistPanelRow.setOnFocusChangeListener(new SettingsFocusListener(this, (byte) 2));
        }
        // Paired with the removal from PlaylistUpdater.listeners in onDestroy.
        PlaylistUpdater.addListener(settingsListener);
        // Shows the playlists panel without moving focus into it, which also starts a sync pass
        // and the delayed refresh. Focus goes to the first category button at the end.
        showCategory(DEFAULT_CATEGORY, false);
        refreshSettings();
        refreshSettingsValues();
        if(categoryViews != null && categoryViews.length > 0 &&
                categoryViews[0] != null) {
            categoryViews[0].requestFocus();
        }
    }

    /**
     * Cancels the pending refresh, unregisters from PlaylistUpdater and calls shutdownNow.
     * shutdownNow tries to stop running count and sync tasks by interrupting them and drops any
     * queued ones.
     */
    @Override
    public final void onDestroy() {
        handler.removeCallbacks(refreshTask);
        if(settingsListener != null) {
            PlaylistUpdater.listeners.remove(settingsListener);
        } else {
            ExecutorService updaterExecutor = PlaylistUpdater.executor;
        }
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Stops the delayed refresh while the screen is not in front. onResume posts it again when the
     * playlists category is selected.
     */
    @Override
    public final void onPause() {
        handler.removeCallbacks(refreshTask);
        super.onPause();
    }

    /**
     * On first launch this also runs right after onCreate, repeating the cancel, sync and post
     * step from showCategory. The PlaylistUpdater.updating check is the only guard against queuing
     * a second sync pass.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if(selectedCategory == DEFAULT_CATEGORY) {
            handler.removeCallbacks(refreshTask);
            if(!PlaylistUpdater.updating) {
                syncAllPlaylists();
            }
            handler.postDelayed(refreshTask, 30_000L);
        }
    }

    /**
     * The focused looks depend on hasWindowFocus, so categories and rows are restyled whenever the
     * window gains or loses focus, for example when a dialog opens or closes. The null checks
     * cover calls that arrive before onCreate has built the arrays.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(categoryViews != null) {
            updateCategoryStyles();
        }
        if(categoryPanels != null) {
            refreshSettingsValues();
        }
    }

    /**
     * Lists the playlists as numbered choices such as "1. News" and "2. Sports" in a dialog titled
     * Select Playlist to Move, and hands the parallel names and ids arrays to ClickAction. With
     * fewer than two playlists, a HUD message is shown instead. An entry that is not a JSON object
     * still gets a numbered placeholder name and an empty id, so both arrays stay aligned with the
     * list positions.
     */
    public final void showReorderDialog() {
        JSONArray playlists = DialogUtils.loadPlaylists(this);
        if(playlists.length() <= 1) {
            HudToast.showCategoryHud(this, "At least two playlists are needed to reorder");
            return;
        }
        String[] names = new String[playlists.length()];
        String[] ids = new String[playlists.length()];
        for(int i = 0; i < playlists.length(); i++) {
            JSONObject pl = playlists.optJSONObject(i);
            String name = pl != null ? pl.optString("name", "Playlist " + (i + 1))
                    : "Playlist " + (i + 1);
            names[i] = (i + 1) + ". " + name;
            ids[i] = pl != null ? pl.optString("id") : "";
        }
        UiHelpers.setNegativeButtonAndShow(UiHelpers.createTitledBuilder(this, R.style.AppDialogTheme, "Select Playlist to Move").setItems(names, new ClickAction(this, ids, names, (byte) 13)), "Done", null, 0);
    }

    /**
     * Gives each category button one of three looks. A focused button, with window focus, uses the
     * overlay background and a focus-colored icon and title. The selected but unfocused category
     * uses the dialog background with a primary icon and title. All others use the tooltip
     * background with a secondary icon. Focus wins over selection, and categoryViews must already
     * be set by onCreate.
     */
    public final void updateCategoryStyles() {
        int focusColor = ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)];
        for(int i = 0; i < categoryViews.length; i++) {
            View v = categoryViews[i];
            if(v == null) {
                continue;
            }
            boolean isSelected = i == selectedCategory;
            boolean hasFocus = hasWindowFocus() && v.hasFocus();
            if(hasFocus) {
                v.setBackground(ThemeDrawables.createOverlayDrawable(this));
                if(categoryIcons != null && i < categoryIcons.length && categoryIcons[i] != null) {
                    categoryIcons[i].setColorFilter(focusColor);
                }
                if(categoryTitles != null && i < categoryTitles.length && categoryTitles[i] != null) {
                    categoryTitles[i].setTextColor(focusColor);
                }
            } else if(isSelected) {
                v.setBackground(ThemeDrawables.createDialogBackground(this));
                if(categoryIcons != null && i < categoryIcons.length && categoryIcons[i] != null) {
                    categoryIcons[i].setColorFilter(getColor(R.color.ui_text_primary));
                }
                if(categoryTitles != null && i < categoryTitles.length && categoryTitles[i] != null) {
                    categoryTitles[i].setTextColor(getColor(R.color.ui_text_primary));
                }
            } else {
                v.setBackground(ThemeDrawables.createTooltipDrawable(this));
                if(categoryIcons != null && i < categoryIcons.length && categoryIcons[i] != null) {
                    categoryIcons[i].setColorFilter(getColor(R.color.ui_text_secondary));
                }
                if(categoryTitles != null && i < categoryTitles.length && categoryTitles[i] != null) {
                    categoryTitles[i].setTextColor(getColor(R.color.ui_text_primary));
                }
            }
        }
    }

    /**
     * Shows progress on the row whose name text equals playlistName. With progress 40 and phase
     * CATALOG, the badge reads CATALOG 40% and the status line reads "Updating catalog… 40%"; any
     * other phase label reads as EPG. The progress bar is shown, tinted with the focus color and
     * set to progress. While a sync runs, other rows still showing UPDATE switch to QUEUED and
     * hide their bars, and rows with any other badge text are left alone.
     */
    public final void updatePlaylistProgress(int progress, String playlistName, String phaseLabel) {
        if(playlistContainer == null) {
            return;
        }
        for(int i = 0; i < playlistContainer.getChildCount(); i++) {
            View child = playlistContainer.getChildAt(i);
            if(child == null) {
                continue;
            }
            TextView nameView = (TextView) child.findViewById(R.id.item_playlist_name);
            if(nameView != null && playlistName.equals(nameView.getText().toString())) {
                TextView badgeView = (TextView) child.findViewById(R.id.item_playlist_badge);
                TextView updatedView = (TextView) child.findViewById(R.id.item_playlist_updated);
                ProgressBar progressBar = (ProgressBar) child.findViewById(R.id.item_playlist_progress_bar);
                String badgeText = phaseLabel + " " + progress + "%";
                if(badgeView != null) {
                    styleBadge(badgeView, badgeText, child.hasFocus(), false);
                }
                if(updatedView != null) {
                    String stage = "CATALOG".equalsIgnoreCase(phaseLabel) ?
                            "catalog" :
                            "EPG";
                    updatedView.setText("Updating " + stage + "… " + progress + "%");
                    updatedView.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]);
                }
                if(progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgressTintList(ColorStateList.valueOf(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]));
                    progressBar.setProgress(progress);
                }
            } else if(PlaylistUpdater.updating) {
                TextView badgeView = (TextView) child.findViewById(R.id.item_playlist_badge);
                View progressBar = (ProgressBar) child.findViewById(R.id.item_playlist_progress_bar);
                if(badgeView != null && "UPDATE".equals(badgeView.getText().toString())) {
                    styleBadge(badgeView, "QUEUED", child.hasFocus(), false);
                }
                if(progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
