/*
 * Shows a series detail screen for D-pad navigation: it reads the series from intent extras, wires
 * up the action buttons and focus order, then starts a background loader using the active playlist
 * account. loadSeasons turns a season-keyed JSON object into the ordered seasons list of
 * StringGroup entries holding Episode items, and findResumeTarget, selectSeason, showEpisodeInfo
 * and playEpisode all index into that list. Playback progress lives in the "playback_progress"
 * preferences under per-episode "pos_", "dur_" and "watched_" keys, plus a per-series
 * "series_last_id_" key; those values drive the card progress bars, the play/resume label and the
 * episode picked on resume. playEpisode builds the stream URL from the playlist's server URL and
 * credentials, and launches PlayerActivity with the rest of the season queued as upcoming
 * episodes. Static helpers fetch text and downsampled bitmaps over HTTP.
 */
package com.pelvavex.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionCallback;
import unnamed.AppExecutors;
import unnamed.DialogClickListener2;
import unnamed.DialogUtils;
import unnamed.DpadKeyListener;
import unnamed.Episode;
import unnamed.EpgClickListener;
import unnamed.EpisodeFocusListener;
import unnamed.CastLookup;
import unnamed.KeyActionListener;
import unnamed.PlaylistItem;
import unnamed.PosterImageLoader;
import unnamed.PostedAction;
import unnamed.AppUtils;
import unnamed.Preconditions;
import unnamed.ReminderManager;
import unnamed.SearchIndex;
import unnamed.SeriesDetailClickListener;
import unnamed.SeriesDetailFocusListener;
import unnamed.SeriesDetailLoader;
import unnamed.SeriesDialogClickListener;
import unnamed.SeriesKeyListener;
import unnamed.Slot;
import unnamed.SortComparator;
import unnamed.StringGroup;
import unnamed.TaskDispatcher;
import unnamed.ThemeDrawables;
import unnamed.UiHelpers;

public final class SeriesDetailActivity extends Activity {
    public static final int INITIAL_INDEX = 0;
    public String unusedNote = null;

    // ── Views ──────────────────────────────────────────────────────────────────
    public ScrollView detailScroll;
    public TextView   statusText;
    public HorizontalScrollView seasonScroll;
    public HorizontalScrollView episodeScroll;
    public LinearLayout seasonTabs;
    public LinearLayout episodeRow;
    public TextView   episodeTitleView;
    public TextView   episodeMetaView;
    public TextView   episodePlotView;
    public TextView   episodeDirectorView;
    public TextView   episodeCastView;
    public TextView   playButton;
    public TextView   trailerButton;
    public ImageView  posterImage;
    public LinearLayout castLayout;
    public View         castScroll;
    public ProgressBar progressBar;
    public JSONObject providerConfig;
    /**
     * One StringGroup per season key, in the order loadSeasons sorted them; positions here are the
     * season indices used by selectedSeasonIndex, seasonEpisodeViews and Slot.start.
     */
    public final ArrayList seasons = new ArrayList<>();
    /**
     * Season tab views, cast to TextView in refreshSeasonTabs; position i is styled as season i.
     */
    public final ArrayList seasonTabViews = new ArrayList();
    /**
     * Card views of the season currently on screen; position i matches item i of that season's
     * episode list.
     */
    public final ArrayList episodeViews = new ArrayList();   // current season card views
    /**
     * Only cleared when a season is built from scratch, so after a cached season is restored it
     * still holds the art views of the last season built.
     */
    public final ArrayList episodeCardImages = new ArrayList<>(); // one ImageView per card

    /**
     * Used by loadImage for poster downloads; onDestroy shuts it down, after which loadImage
     * submits nothing.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(5);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Callback posted on mainHandler, if any; onDestroy removes it so it cannot run on a destroyed
     * activity.
     */
    public PostedAction pendingTask = null;
    public TextView favoriteButton;
    public TextView reminderButton;
    /**
     * Keyed by season index, holding the List<View> of cards built for that season; selectSeason
     * fills it on first build and reuses it afterwards, and onDestroy empties it.
     */
    public final SparseArray seasonEpisodeViews  = new SparseArray(); // season index → view list

    public String seriesGenre = "";
    public String seriesId    = "";
    public String seriesName  = "";
    public String seriesCover = "";
    public String defaultPlot     = "";
    public String defaultDirector = "";
    public String defaultCast     = "";
    /**
     * Both ids are forwarded to the player only when non-empty.
     */
    public String tmdbId = "";
    public String imdbId = "";
    public int selectedSeasonIndex  = 0;
    public Episode selectedEpisode;
    /**
     * Can point past the end of episodeViews, so every reader clamps it or checks it against the
     * list size.
     */
    public int selectedEpisodeIndex = 0;
    public View         similarSection = null;
    public LinearLayout similarRow     = null;
    public final ArrayList<PlaylistItem> similarEntries = new ArrayList<>();
    public final ArrayList castItems = new ArrayList<>();

    /**
     * Chooses one of three states from the saved position, duration and watched flag: watched
     * shows the label, a known duration with more than 5 s played shows a tinted bar, and anything
     * else hides both.
     */
    public final void updateProgressViews(String id, TextView watchedLbl, ProgressBar prog) {
        SharedPreferences progPrefs = getSharedPreferences("playback_progress", MODE_PRIVATE);
        long pos = getSavedPosition(id);
        long dur = progPrefs.getLong("dur_" + id, 0L);
        boolean watched = isWatched(id);

        if (watched) {
            watchedLbl.setVisibility(View.VISIBLE);
            prog.setVisibility(View.GONE);
        } else if (dur > 0 && pos > 5000) {
            watchedLbl.setVisibility(View.GONE);
            prog.setVisibility(View.VISIBLE);
            int[] palette = ThemeDrawables.palette;
            int focusIdx = ThemeDrawables.getFocusColorIndex(this);
            prog.setProgressTintList(ColorStateList.valueOf(palette[focusIdx]));
            // Percent is clamped to 1..100; e.g. 600000 ms of 2400000 gives 25, 6000 of 10000000
            // rounds down to 0 and shows as 1, and a position past the duration shows 100.
            prog.setProgress((int) Math.min(100L, Math.max(1L, (pos * 100) / dur)));
        } else {
            watchedLbl.setVisibility(View.GONE);
            prog.setVisibility(View.GONE);
        }
    }

    // ── Activity lifecycle ──────────────────────────────────────────────────────

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_detail);

        // Each value falls back to an alternate extra name, so callers passing "id", "title",
        // "posterUrl" or "poster" also work; seriesId can still end up null, which the favourite
        // and reminder helpers check for.
        seriesId    = getIntent().getStringExtra("seriesId");
        if (seriesId == null) seriesId = getIntent().getStringExtra("id");
        seriesName  = getIntent().getStringExtra("seriesName");
        if (seriesName == null) seriesName = getIntent().getStringExtra("title");
        
        seriesCover = getIntent().getStringExtra("seriesCover");
        if (seriesCover == null) seriesCover = getIntent().getStringExtra("posterUrl");
        if (seriesCover == null) seriesCover = getIntent().getStringExtra("poster");
        
        seriesGenre = getIntent().getStringExtra("seriesGenre");

        // Later code calls isEmpty on genre and cover and shows the name as the title, so nulls
        // are replaced here.
        if (seriesGenre == null) seriesGenre = "";
        if (seriesCover == null) seriesCover = "";
        if (seriesName  == null) seriesName  = "Series Details";

        detailScroll = findViewById(R.id.series_detail_scroll); // cache root ScrollView

        ((TextView) findViewById(R.id.detail_title)).setText(seriesName);
        statusText    = findViewById(R.id.detail_status);
        progressBar = findViewById(R.id.detail_progress);
        // The spinner takes the accent colour from the palette entry chosen by getFocusColorIndex.
        if (progressBar != null) {
            int[] palette = ThemeDrawables.palette;
            progressBar.setIndeterminateTintList(
                    android.content.res.ColorStateList.valueOf(palette[ThemeDrawables.getFocusColorIndex(SeriesDetailActivity.this)]));
        }
        seasonScroll  = findViewById(R.id.season_scroll);
        episodeScroll = findViewById(R.id.episode_scroll);
        seasonTabs    = findViewById(R.id.season_tabs);
        episodeRow    = findViewById(R.id.episode_row);
        episodeTitleView      = findViewById(R.id.episode_title);
        episodeMetaView       = findViewById(R.id.episode_meta);
        episodePlotView       = findViewById(R.id.episode_plot);
        episodeDirectorView   = findViewById(R.id.episode_director);
        episodeCastView       = findViewById(R.id.episode_cast);   
        playButton            = findViewById(R.id.episode_play);
        trailerButton         = findViewById(R.id.series_detail_trailer);
        posterImage           = findViewById(R.id.episode_art);
        castScroll            = findViewById(R.id.series_cast_scroll);
        castLayout            = findViewById(R.id.series_cast_layout);
        similarSection        = findViewById(R.id.series_detail_similar_section);
        similarRow            = findViewById(R.id.series_similar_row);
        HorizontalScrollView similarScroll =
        findViewById(R.id.series_similar_scroll);
        TextView similarLabel = findViewById(R.id.series_detail_similar_label);

        if (similarLabel != null)
            similarLabel.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(SeriesDetailActivity.this)]);

        // ── Apply user-chosen accent to loading spinner ─────────────
        ProgressBar spinner = findViewById(R.id.detail_progress);
        if (spinner != null) {
            int[] palette = ThemeDrawables.palette;
            spinner.setIndeterminateTintList(
                    android.content.res.ColorStateList.valueOf(palette[ThemeDrawables.getFocusColorIndex(SeriesDetailActivity.this)]));
        }

        // The poster is cached under "show_bg_" plus the series id; episode cards built later copy
        // this drawable as a placeholder if it has arrived by then.
        if (!seriesCover.isEmpty()) loadImage("show_bg_" + seriesId, seriesCover, posterImage);

        // Shared focus listener for the trailer and reminder buttons
        View.OnFocusChangeListener deFocus = new SeriesDetailFocusListener(SeriesDetailActivity.this, (byte) 0);

        // PLAY button: accent drawable with dark text
        playButton.setBackground(ThemeDrawables.createAccentButtonDrawable(SeriesDetailActivity.this));
        playButton.setTextColor(0xFF121216);
        playButton.setOnFocusChangeListener(new SeriesDetailFocusListener(SeriesDetailActivity.this, (byte) 1));
        // This click listener only holds until a season is shown, because selectSeason replaces it
        // with another SeriesDetailClickListener.
        playButton.setOnClickListener(new SeriesDetailClickListener(SeriesDetailActivity.this, (byte) 3));

        if (trailerButton != null) {
            trailerButton.setBackground(ThemeDrawables.createCardDrawable(SeriesDetailActivity.this, 20));
            trailerButton.setOnFocusChangeListener(deFocus);
            trailerButton.setOnClickListener(new SeriesDetailClickListener(SeriesDetailActivity.this, (byte) 4));
        }

        // Favorite / Reminder buttons
        favoriteButton = findViewById(R.id.series_detail_fav);
        if (favoriteButton != null) {
            favoriteButton.setBackground(ThemeDrawables.createCardDrawable(SeriesDetailActivity.this, 20));
            favoriteButton.setOnFocusChangeListener(new SeriesDetailFocusListener(SeriesDetailActivity.this, (byte) 2));
            favoriteButton.setOnClickListener(new SeriesDetailClickListener(SeriesDetailActivity.this, (byte) 5));
            // Called after the listeners are set, so the label and colour match the stored
            // watchlist state when the screen opens.
            refreshFavoriteLabel();
        }

        reminderButton = findViewById(R.id.series_detail_reminder);
        if (reminderButton != null) {
            reminderButton.setBackground(ThemeDrawables.createCardDrawable(SeriesDetailActivity.this, 20));
            reminderButton.setOnFocusChangeListener(deFocus);
            reminderButton.setOnClickListener(new SeriesDetailClickListener(SeriesDetailActivity.this, (byte) 1));
            // Reads the scheduled reminders now, so the label is right before any click.
            updateReminderButton();
        }

        // Description: ghost button
        if (episodePlotView != null) {
            episodePlotView.setBackground(ThemeDrawables.createGhostButtonDrawable(SeriesDetailActivity.this));
            episodePlotView.setOnClickListener(new SeriesDetailClickListener(SeriesDetailActivity.this, (byte) 2));
            episodePlotView.setOnKeyListener(new DpadKeyListener(SeriesDetailActivity.this, (byte) 0));
        }

        // Shared D-pad key listener for the action buttons
        View.OnKeyListener dpadStop = new DpadKeyListener(SeriesDetailActivity.this, (byte) 1);
        playButton.setOnKeyListener(dpadStop);
        if (trailerButton != null) trailerButton.setOnKeyListener(dpadStop);
        // Shared D-pad listener for the action row; the plot view above uses its own variant.
        favoriteButton.setOnKeyListener(dpadStop);
        if (reminderButton != null) reminderButton.setOnKeyListener(dpadStop);

        // Must run after all action buttons are looked up, since it reads the trailer's visibility
        // and sets ids on every button.
        updateFocusChain();

        // getActivePlaylist can throw; any exception hides the spinner, shows the message and
        // leaves the loader unstarted, so seasons stays empty.
        try {
            providerConfig = DialogUtils.getActivePlaylist(SeriesDetailActivity.this);
            ((ExecutorService) AppExecutors.getInstance().executor).execute(new SeriesDetailLoader(SeriesDetailActivity.this, (byte) 0));
        } catch (Exception missingConfig) {
            progressBar.setVisibility(View.GONE);
            statusText.setText("Account provisioning is missing.");
        }
    }

    @Override
    public final void onDestroy() {
        // Order matters: stop the pending callback, drop cached card views, then interrupt image
        // tasks before the activity is torn down.
        if (pendingTask != null) { mainHandler.removeCallbacks(pendingTask); pendingTask = null; }
        seasonEpisodeViews.clear();
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        // Progress and watchlist state may have changed while another screen was in front, so
        // labels, card bars and the resume target are recomputed.
        super.onResume();
        refreshFavoriteLabel();
        updateReminderButton();
        // Before seasons are loaded there are no cards or episodes to update.
        if (!seasons.isEmpty()) {
            refreshEpisodeProgress();
            Slot target = findResumeTarget();
            if (target != null && target.value != null) {
                Episode resumeEpisode = target.value;
                // In the returned Slot, start is the season index, end the episode index and value
                // the episode itself.
                if (target.start != selectedSeasonIndex) {
                    // ── Different season: switch tab, then update bottom panel once loaded ──
                    selectSeason(target.start, target.end, false);
                    refreshSeasonTabs();
                } else {
                    // ── Same season: update bottom panel and scroll card strip ─────────────────────────
                    selectedEpisodeIndex = target.end;
                    showEpisodeInfo(resumeEpisode);
                    updatePlayLabel(resumeEpisode);
                    // The resume index can exceed the card list if the views are out of step with
                    // the season's items.
                    if (selectedEpisodeIndex < episodeViews.size()) {
                        scrollEpisodeIntoView(
                            (View) episodeViews.get(selectedEpisodeIndex));
                    }
                }
            } else if (selectedEpisode != null) {
                updatePlayLabel(selectedEpisode);
            }
        }
    }

    // ── D-pad / back ───────────────────────────────────────────────────────────
    @Override public final void onBackPressed() {
        // Back from the similar row returns focus to the episode actions
        if (similarRow != null && similarRow.hasFocus()) {
            if (playButton != null) playButton.requestFocus();
            else if (!episodeViews.isEmpty()) ((View) episodeViews.get(Math.max(0, Math.min(selectedEpisodeIndex, episodeViews.size() - 1)))).requestFocus();
            // Scrolls back to the top so the refocused action row is visible.
            if (detailScroll != null) detailScroll.smoothScrollTo(0, 0);
            return;
        }
        finish();
    }
    // ── helpers ───────────────────────────────────────────────────────────────

    @SuppressWarnings("null")
    public final void updateFocusChain() {
        // With a visible trailer the row runs Play, Trailer, Favourite, Reminder; otherwise Play
        // goes straight to Favourite. Edge buttons point at themselves (Play on the left, Reminder
        // or Favourite on the right) so the D-pad cannot move focus out of the row sideways.
        boolean hasTrailer = trailerButton != null && trailerButton.getVisibility() == View.VISIBLE;
        int rightOfPlay = hasTrailer ? R.id.series_detail_trailer : R.id.series_detail_fav;
        playButton.setNextFocusLeftId(R.id.episode_play);
        playButton.setNextFocusRightId(rightOfPlay);
        if (trailerButton != null) {
            trailerButton.setNextFocusLeftId(R.id.episode_play);
            trailerButton.setNextFocusRightId(R.id.series_detail_fav);
        }
        int leftOfFav = hasTrailer ? R.id.series_detail_trailer : R.id.episode_play;
        favoriteButton.setNextFocusLeftId(leftOfFav);
        if (reminderButton != null) {
            favoriteButton.setNextFocusRightId(R.id.series_detail_reminder);
            reminderButton.setNextFocusLeftId(R.id.series_detail_fav);
            reminderButton.setNextFocusRightId(R.id.series_detail_reminder);
        } else {
            favoriteButton.setNextFocusRightId(R.id.series_detail_fav);
        }
    }

    /**
     * Focus wins over selection: a focused tab gets the card style with white text, the selected
     * unfocused tab gets an accent-outlined pill, and the rest get the idle background.
     */
    public final void refreshSeasonTabs() {
        for (int i = 0; i < seasonTabViews.size(); i++) {
            View tab = (View) seasonTabViews.get(i);
            if (tab.hasFocus()) {
                tab.setBackground(ThemeDrawables.createCardDrawable(SeriesDetailActivity.this, 15));
                ((TextView) tab).setTextColor(Color.WHITE);
            } else if (i == selectedSeasonIndex) {
                // Outlined pill marks the active season while it is not focused
                GradientDrawable bg = new GradientDrawable();
                bg.setShape(GradientDrawable.RECTANGLE);
                bg.setCornerRadius(getResources().getDimension(R.dimen.ui_radius_pill));
                bg.setColor(getColor(R.color.ui_surface_button));
                // The outline is 1.5 dp in pixels; e.g. density 2.0 gives a 3 px stroke.
                bg.setStroke(Math.round(1.5f * getResources().getDisplayMetrics().density),
                        ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(SeriesDetailActivity.this)]);
                tab.setBackground(bg);
                ((TextView) tab).setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(SeriesDetailActivity.this)]);
            } else {
                tab.setBackgroundResource(R.drawable.ui_tab_season_idle);
                ((TextView) tab).setTextColor(getResources().getColor(R.color.ui_text_secondary));
            }
        }
    }

    /** Scrolls episode strip so newly-focused card is fully visible. */
    public final void scrollEpisodeIntoView(View target) {
        int currentScroll = episodeScroll.getScrollX();
        int targetLeft    = target.getLeft();
        int targetRight   = target.getRight();
        int viewportWidth = episodeScroll.getWidth();

        // Width is zero before the first layout, so the scroll view is asked to bring the card's
        // rectangle on screen instead of computing offsets.
        if (viewportWidth <= 0) {
            Rect r = new Rect();
            target.getDrawingRect(r);
            episodeScroll.requestChildRectangleOnScreen(target, r, false);
            return;
        }

        int padding = dpToPx(48);

        if (targetLeft - padding < currentScroll) {
            episodeScroll.smoothScrollTo(
                Math.max(0, targetLeft - padding), 0);
        } else if (targetRight + padding > currentScroll + viewportWidth) {
            episodeScroll.smoothScrollTo(
                targetRight + padding - viewportWidth, 0);
        }
    }

    /** Scrolls season tab strip so newly-focused tab is fully visible. */
    public final void scrollSeasonIntoView(View target) {
        int currentScroll = seasonScroll.getScrollX();
        int targetLeft    = target.getLeft();
        int targetRight   = target.getRight();
        int viewportWidth = seasonScroll.getWidth();

        if (viewportWidth <= 0) {
            // Not laid out yet: let the scroll view bring the tab on screen
            Rect r = new Rect();
            target.getDrawingRect(r);
            seasonScroll.requestChildRectangleOnScreen(target, r, false);
            return;
        }

        // Tabs use a smaller 32 dp margin; e.g. density 1.5 gives 48 px.
        int padding = dpToPx(32);

        if (targetLeft - padding < currentScroll) {
            // Target is hidden off the left edge — scroll left
            seasonScroll.smoothScrollTo(Math.max(0, targetLeft - padding), 0);
        } else if (targetRight + padding > currentScroll + viewportWidth) {
            // Target is hidden off the right edge — scroll right
            seasonScroll.smoothScrollTo(targetRight + padding - viewportWidth, 0);
        }
        // else: fully visible, no change
    }

    public final int dpToPx(int dp) {
        // Rounds to the nearest pixel; e.g. 48 dp at density 1.5 is 72 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    // ── "Then" sequential resume helper ───────────────────────────────────

    /**
     * Returns the episode that should receive focus next according to Then-logic:
     *
     * 1. If the most-recently-played episode has saved position → resume it.
     * 2. If it was finished (watched flag set)                  → advance to next episode.
     * 3. If no recent episode found, scan ALL episodes for any that have
     *    a saved position > 5 s and were NOT finished (= in-progress).
     * 4. If any episode is finished, pick the first unwatched episode.
     * 5. Fallback → episode 1 of season "1"; without one, of the season after a leading
     *    specials season ("0" or "Specials"), else of the first season.
     */
    public final Slot findResumeTarget() {
        // Null only when no seasons are loaded; callers also check the Slot's episode, which can
        // be null.
        if (seasons.isEmpty()) return null;

        SharedPreferences progPrefs = getSharedPreferences("playback_progress", MODE_PRIVATE);
        // The last-played episode id is stored per series, so each series resumes on its own.
        String lastId = progPrefs.getString("series_last_id_" + seriesId, null);

        // Step 1 – honour the explicit most-recently-played episode
        if (lastId != null && !lastId.isEmpty()) {
            for (int si = 0; si < seasons.size(); si++) {
                StringGroup sg = (StringGroup) seasons.get(si);
                for (int ei = 0; ei < sg.items.size(); ei++) {
                    Episode ep = (Episode) sg.items.get(ei);
                    if (lastId.equals(ep.id)) {
                        boolean watched  = isWatched(ep.id);
                        long savedPos    = getSavedPosition(ep.id);
                        // The 5000 ms threshold is the same one updatePlayLabel and
                        // updateProgressViews use, so the label, bar and resume choice agree.
                        if (savedPos > 5000 && !watched) {
                            // Mid-episode → resume here
                            return new Slot(si, ei, ep);
                        }
                        if (watched) {
                            // Finished → advance to next episode
                            if (ei + 1 < sg.items.size()) {
                                return new Slot(si, ei + 1, (Episode) sg.items.get(ei + 1));
                            }
                            // End of season → first episode of next season
                            if (si + 1 < seasons.size()) {
                                StringGroup nsg = (StringGroup) seasons.get(si + 1);
                                if (!nsg.items.isEmpty()) {
                                    return new Slot(si + 1, 0, (Episode) nsg.items.get(0));
                                }
                            }
                        }
                        // Reached when the last-played episode has 5 s or less saved, or was
                        // watched but has no next episode (last of the final season, or the next
                        // season is empty); the same episode is returned.
                        return new Slot(si, ei, ep);
                    }
                }
            }
        }

        // Step 3 – scan all episodes for any that are in-progress (pos > 5 s, not finished)
        for (int si = 0; si < seasons.size(); si++) {
            StringGroup sg = (StringGroup) seasons.get(si);
            for (int ei = 0; ei < sg.items.size(); ei++) {
                Episode ep = (Episode) sg.items.get(ei);
                long pos = getSavedPosition(ep.id);
                if (pos > 5000 && !isWatched(ep.id)) {
                    return new Slot(si, ei, ep);
                }
            }
        }

        // Step 4 – some episodes are finished → pick the first unwatched one
        boolean anyWatched = false;
        // The outer loop stops once any watched episode is found; this only decides whether step 4
        // runs.
        for (int si = 0; si < seasons.size() && !anyWatched; si++) {
            StringGroup sg = (StringGroup) seasons.get(si);
            for (int ei = 0; ei < sg.items.size(); ei++) {
                if (isWatched(((Episode) sg.items.get(ei)).id)) {
                    anyWatched = true;
                    break;
                }
            }
        }
        // If every episode is watched, nothing is returned here and the fallback below applies.
        if (anyWatched) {
            // Find the first unwatched episode across all seasons
            for (int si = 0; si < seasons.size(); si++) {
                StringGroup sg = (StringGroup) seasons.get(si);
                for (int ei = 0; ei < sg.items.size(); ei++) {
                    Episode ep = (Episode) sg.items.get(ei);
                    if (!isWatched(ep.id)) {
                        return new Slot(si, ei, ep);
                    }
                }
            }
        }

        // Step 5 – fallback: first episode of season "1"
        int fallbackIdx = 0;
        // Seasons are matched by exact name, so "01" or "Season 1" do not count as "1".
        for (int si = 0; si < seasons.size(); si++) {
            if ("1".equals(((StringGroup) seasons.get(si)).name)) { fallbackIdx = si; break; }
        }
        // No season "1" past the first and the first season holds specials → use the season after it
        if (fallbackIdx == 0 && seasons.size() > 1) {
            String sn = ((StringGroup) seasons.get(0)).name;
            if ("0".equals(sn) || "specials".equalsIgnoreCase(sn)) {
                fallbackIdx = 1;
            }
        }
        StringGroup fallbackSeason = (StringGroup) seasons.get(fallbackIdx);
        if (!fallbackSeason.items.isEmpty()) {
            return new Slot(fallbackIdx, 0, (Episode) fallbackSeason.items.get(0));
        }
        // Ultimate fallback: first season, first episode
        return new Slot(0, 0, !((StringGroup) seasons.get(0)).items.isEmpty() ? (Episode) ((StringGroup) seasons.get(0)).items.get(0) : null);
    }

    // ── progress helpers ───────────────────────────────────────────────────────

    /**
     * Switches the displayed season, loading its episode cards (or restoring them
     * from the per-season cache) and setting {@code selectedEpisodeIndex}.
     * An out-of-range episode index selects the first unwatched episode.
     *
     * @param seasonIndex         season to switch to
     * @param episodeIndex        episode to select
     * @param requestSeasonFocus  move focus to the selected episode card
     */
    public final void selectSeason(int seasonIndex, int episodeIndex, boolean requestSeasonFocus) {
        // Out-of-range indices are ignored and leave the current season and views untouched.
        if (seasonIndex < 0 || seasonIndex >= seasons.size()) return;
        selectedSeasonIndex = seasonIndex;
        // Replaces the click listener set in onCreate, so once a season is shown Play uses this
        // variant.
        playButton.setOnClickListener(new SeriesDetailClickListener(SeriesDetailActivity.this, (byte) 0));

        StringGroup group = (StringGroup) seasons.get(seasonIndex);
        ArrayList items = group.items;
        if (episodeIndex >= 0 && episodeIndex < items.size()) {
            selectedEpisodeIndex = episodeIndex;
        } else {
            // Stays 0 when all episodes are watched; e.g. index -1 with episodes 1 and 2 watched
            // and 3 not selects index 2.
            int firstUnwatched = 0;
            for (int j = 0; j < items.size(); j++) {
                Episode ep = (Episode) items.get(j);
                if (!isWatched(ep.id)) { firstUnwatched = j; break; }
            }
            selectedEpisodeIndex = firstUnwatched;
        }

        // ── Cache hit: reuse already-built views for this season ──────────────
        List cached = (List) seasonEpisodeViews.get(seasonIndex);
        if (cached != null && !cached.isEmpty()) {
            episodeRow.removeAllViews();
            episodeViews.clear();
            episodeViews.addAll(cached);
            // A View can only have one parent, so each cached card is detached first; adding it
            // while still attached would throw IllegalStateException.
            for (View ov : (List<View>) cached) {
                if (ov.getParent() != null) ((ViewGroup) ov.getParent()).removeView(ov);
                episodeRow.addView(ov);
            }
            // Refresh progress indicators (watched state may have changed)
            refreshEpisodeProgress();

            // ── Update panel to the selected episode ───────────────────────────
            if (!items.isEmpty()) {
                // Index is clamped into the item list before showing the panel, as the selected
                // index may be stale.
                showEpisodeInfo((Episode) items.get(Math.max(0, Math.min(selectedEpisodeIndex, items.size() - 1))));
                if (requestSeasonFocus && selectedEpisodeIndex < episodeViews.size()) {
                    ((View) episodeViews.get(selectedEpisodeIndex)).requestFocus();
                } else if (selectedEpisodeIndex < episodeViews.size()) {
                    scrollEpisodeIntoView((View) episodeViews.get(selectedEpisodeIndex));
                }
            }
            refreshSeasonTabs();
            return;
        }

        // ── Cache miss: build views for the first time ────────────────────
        episodeRow.removeAllViews();
        episodeViews.clear();
        episodeCardImages.clear();
           // Collects this season's cards for the cache entry stored after the loop.
           ArrayList<View> newSeasonViews = new ArrayList();
        
        for (int i = 0; i < items.size(); i++) {
            final Episode episode = (Episode) items.get(i);
            View card = getLayoutInflater().inflate(R.layout.item_episode_card, episodeRow, false);
            TextView cardTitle    = card.findViewById(R.id.episode_card_title);
            TextView cardDuration = card.findViewById(R.id.episode_card_duration);
            TextView cardWatched  = card.findViewById(R.id.episode_card_watched);
            ProgressBar cardProgress = card.findViewById(R.id.episode_card_progress);
            ImageView cardArt     = card.findViewById(R.id.episode_card_art);

            int    epNum  = episode.num;
            String epCover = episode.cover;
            final String epId    = episode.id;

            // Card title is the position-based number and the title, e.g. "3. Pilot".
            cardTitle.setText(epNum + ". " + episode.title);
            cardDuration.setText(formatDuration(episode.duration));

            // ── Watched / progress ──────────────────────────────
            updateProgressViews(epId, cardWatched, cardProgress);

            // ── Image — use episode's own cover if available ───────────────────
            if (posterImage != null && posterImage.getDrawable() != null) {
                cardArt.setImageDrawable(posterImage.getDrawable());
            }
            episodeCardImages.add(cardArt);
            // Uses the episode cover when set, otherwise the series cover; loadSeasons already
            // falls back to the series cover, so this mainly covers an empty episode cover.
            String finalCover = (epCover != null && !epCover.isEmpty())
                    ? epCover : seriesCover;
            if (finalCover != null && !finalCover.isEmpty()) {
                // The episode id is passed as the load key, so each card's image is keyed
                // separately.
                PosterImageLoader.getInstance(SeriesDetailActivity.this).load(epId, finalCover,
                        cardArt, null, null);
            }

            // ── Card background and focus / click / key listeners ────
            card.setBackgroundResource(R.drawable.ui_poster_idle);
            // The focus, click and key listeners all receive the card's index and episode, tying
            // each card to its position in the season.
            card.setOnFocusChangeListener(new EpisodeFocusListener(SeriesDetailActivity.this, i, episode, cardTitle));
            card.setOnClickListener(new EpgClickListener(SeriesDetailActivity.this, i, episode));
            card.setOnKeyListener(new SeriesKeyListener(SeriesDetailActivity.this, i, episode, (byte) 1));
            episodeRow.addView(card);
            episodeViews.add(card);
            newSeasonViews.add(card);
        }

        // Store views in cache so we can instantly restore them on future switches
        seasonEpisodeViews.put(seasonIndex, newSeasonViews);
        // ── Update info panel for the currently-selected episode ──────────────
        if (!items.isEmpty()) {
            // Index clamped as on the cache path.
            showEpisodeInfo((Episode) items.get(Math.max(0, Math.min(selectedEpisodeIndex, items.size() - 1))));
            // showEpisodeInfo intentionally does NOT call selectSeason → no loop.
            if (requestSeasonFocus && selectedEpisodeIndex < episodeViews.size()) {
                // Jump focus to the chosen episode card.
                ((View) episodeViews.get(selectedEpisodeIndex)).requestFocus();
            } else if (selectedEpisodeIndex < episodeViews.size()) {
                // No focus requested — pre-scroll strip so the selected card is visible
                scrollEpisodeIntoView((View) episodeViews.get(selectedEpisodeIndex));
            }
        }

        refreshSeasonTabs();
    }

    /**
     * Populates the info panel for the given episode of the current
     * {@link #selectedSeasonIndex}.
     * Does NOT trigger {@link #selectSeason(int,int,boolean)} → no infinite loop.
     */
    public final void showEpisodeInfo(Episode ep) {
        // Guards against being called before seasons load or with a stale season index.
        if (selectedSeasonIndex < 0 || selectedSeasonIndex >= seasons.size()) return;
        selectedEpisode = ep;
        String sNum = ((StringGroup) seasons.get(selectedSeasonIndex)).name;
        String epTitle = ep.title;
        String epPlot = ep.plot;
        String epCast = ep.cast;
        String epDir = ep.director;
        String epRating = ep.rating;
        String epRelease = ep.releaseDate;
        int epNum = ep.num;

        // Heading uses the season name and the episode number; e.g. season "2", episode 5 gives
        // "S2:E5 — Title".
        episodeTitleView.setText("S" + sNum + ":E" + epNum + " — " + epTitle);

        ArrayList<String> meta = new ArrayList();
        // Episode fields come from optString in loadSeasons, so isEmpty is called on them without
        // null checks.
        if (!epRelease.isEmpty()) meta.add(epRelease);
        String epDuration = formatDuration(ep.duration);
        if (!epDuration.isEmpty())   meta.add(epDuration);
        if (!epRating.isEmpty())   meta.add("★ " + epRating);
        // Genre is added unless it is empty or the "All" placeholder.
        if (seriesGenre != null && !seriesGenre.isEmpty() && !seriesGenre.equalsIgnoreCase("All"))
            meta.add(seriesGenre);
        
        // Dynamic quality check (4K Dolby Vision or HD)
        String checkName = (seriesName == null ? "" : seriesName) + " " + (seriesGenre == null ? "" : seriesGenre);
        if (SearchIndex.isDolbyVision(seriesName, "", seriesGenre, "")) {
            meta.add("4K Dolby Vision");
        } else if (checkName.toUpperCase(java.util.Locale.ROOT).contains("4K") || checkName.toUpperCase(java.util.Locale.ROOT).contains("UHD") || checkName.toUpperCase(java.util.Locale.ROOT).contains("2160")) {
            meta.add("4K UHD");
        } else {
            meta.add("HD");
        }
        // Parts are joined with a spaced bullet, e.g. "2021-05-01  •  45 min  •  ★ 8.1  •  HD".
        episodeMetaView.setText(TextUtils.join("  •  ", meta));

        // Prefer episode-level info; fall back to series-level defaults
        String dir  = epDir.isEmpty()  ? defaultDirector : epDir;
        String cast = epCast.isEmpty() ? defaultCast     : epCast;
        // Director line
        DialogUtils.bindCastAndDirector(null, episodeDirectorView, "", dir);
        // Cast is shown as the profile row below, not as plain text.
        if (episodeCastView != null) episodeCastView.setVisibility(android.view.View.GONE);
        // Cast profiles row
        if (castLayout != null && cast != null && !cast.trim().isEmpty()) {
            ViewGroup castGroup = castLayout;
            if (castGroup != null) {
                if (cast.trim().isEmpty()) {
                    castGroup.removeAllViews();
                } else {
                    // Hands the cast string to CastLookup with an ActionCallback bound to the cast
                    // row.
                    CastLookup.loadBitmapAsync(this, cast, new ActionCallback(this, castGroup, (byte) 0));
                }
            }
            if (castScroll != null) castScroll.setVisibility(android.view.View.VISIBLE);
        } else {
            if (castScroll != null) castScroll.setVisibility(android.view.View.GONE);
        }
        // Plot falls back from episode to series default to fixed placeholder text.
        if (epPlot.isEmpty()) epPlot = defaultPlot;
        episodePlotView.setText(epPlot.isEmpty() ? "No description available." : epPlot);
        // Keeps the play button label in step with the episode shown.
        updatePlayLabel(ep);

        
    }

    /** Shows the share sheet with series name + current episode info. */
    public final void shareEpisode() {
        // Uses the same episode-then-series fallback as showEpisodeInfo and passes the values to
        // DialogUtils.showInfoDialog.
        String title = seriesName + (selectedEpisode != null ? " - " + selectedEpisode.title : "");
        String metaStr = episodeMetaView != null ? episodeMetaView.getText().toString() : "";
        String plot = (selectedEpisode != null && !selectedEpisode.plot.isEmpty())
                ? selectedEpisode.plot : defaultPlot;
        String cast = (selectedEpisode != null && !selectedEpisode.cast.isEmpty())
                ? selectedEpisode.cast : defaultCast;
        String dir  = (selectedEpisode != null && !selectedEpisode.director.isEmpty())
                ? selectedEpisode.director : defaultDirector;
        DialogUtils.showInfoDialog(SeriesDetailActivity.this, title, metaStr, dir, cast, plot);
    }

    /** Lets the user choose one of the sources of an item carried by several playlists. */
    public final void showSourcePicker(PlaylistItem item) {
        // With zero or one source the item opens directly; the picker only appears for two or
        // more, and not while the activity is finishing.
        ArrayList sources = item.children;
        if (sources.size() > 1) {
            if (!isFinishing()) {
                if (sources.size() <= 1) {
                    AppUtils.openPlaylistItem(this, item);
                    return;
                }
                Dialog dialog = new Dialog(this, R.style.AppDialogTheme);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_source_picker);
                if (dialog.getWindow() != null) {
                    // Transparent window background, so only the layout's own background shows.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                TextView pickerTitle = dialog.findViewById(R.id.picker_title);
                TextView pickerSubtitle = dialog.findViewById(R.id.picker_subtitle);
                TextView headerTag = dialog.findViewById(R.id.picker_header_tag);
                if (headerTag != null) {
                    headerTag.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]);
                }
                ViewGroup sourceList = (LinearLayout) dialog.findViewById(R.id.picker_sources_list);
                if (pickerTitle != null) {
                    pickerTitle.setText(item.name);
                }
                if (pickerSubtitle != null) {
                    // LinkedHashSet drops duplicate names and keeps first-seen order; e.g. sources
                    // from playlists A, A and B read "3 streams available across 2 playlists", and
                    // sources without a playlist name are not counted.
                    Set playlists = new LinkedHashSet<>();
                    for (int i = 0; i < sources.size(); i++) {
                        PlaylistItem source = (PlaylistItem) sources.get(i);
                        String playlist = source.playlist;
                        if (playlist != null && !playlist.isEmpty()) {
                            playlists.add(source.playlist);
                        }
                    }
                    pickerSubtitle.setText(sources.size() + " streams available across " + playlists.size() + " playlists");
                }
                View firstRow = null;
                if (sourceList != null) {
                    sourceList.removeAllViews();
                    for (int i = 0; i < sources.size(); i++) {
                        PlaylistItem source = (PlaylistItem) sources.get(i);
                        View row = LayoutInflater.from(this).inflate(R.layout.item_dialog_source, sourceList, false);
                        TextView badge = row.findViewById(R.id.source_playlist_badge);
                        TextView resLabel = row.findViewById(R.id.source_res_label);
                        TextView detailText = row.findViewById(R.id.source_detail_text);
                        if (badge != null) {
                            String playlist = source.playlist;
                            badge.setText(playlist != null && !playlist.isEmpty() ? source.playlist : "Playlist");
                        }
                        if (resLabel != null) {
                            // Resolution comes from the source name, with "1080p" when none can be
                            // found.
                            String res = Preconditions.resolutionLabel(source.name);
                            if (res.isEmpty()) {
                                res = "1080p";
                            }
                            resLabel.setText(res);
                            resLabel.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]);
                        }
                        if (detailText != null) {
                            detailText.setText(source.name);
                        }
                        // Each row's click and key listeners get the dialog and their own source.
                        row.setOnClickListener(new DialogClickListener2(dialog, this, source, (byte) 7));
                        row.setOnKeyListener(new KeyActionListener(dialog, this, source, (byte) 3));
                        sourceList.addView(row);
                        if (i == 0) {
                            firstRow = row;
                        }
                    }
                }
                // Focus is requested after show so the D-pad starts on the first source row.
                dialog.show();
                if (firstRow != null) {
                    firstRow.requestFocus();
                }
            }
            return;
        }
        AppUtils.openPlaylistItem(this, item);
    }

    /**
     * Pairs card i with item i, stopping at the shorter of the two lists, and reapplies watched
     * and progress state to each card.
     */
    public final void refreshEpisodeProgress() {
        if (selectedSeasonIndex < seasons.size()) {
            StringGroup group = (StringGroup) seasons.get(selectedSeasonIndex);
            ArrayList items = group.items;
            for (int i = 0; i < episodeViews.size() && i < items.size(); i++) {
                View card = (View) episodeViews.get(i);
                Episode episode = (Episode) items.get(i);
                TextView cardWatched  = card.findViewById(R.id.episode_card_watched);
                ProgressBar cardProgress = card.findViewById(R.id.episode_card_progress);
                updateProgressViews(episode.id, cardWatched, cardProgress);
            }
        }
    }

    // ── image loading ────────────────────────────────────────────────────────

    public final void loadImage(String key, String url, ImageView target) {
        // The tag is set even when no download is started, because the url is empty or the
        // activity is closing.
        target.setTag(key);
        if (url != null && !url.isEmpty()) {
            if (!executor.isShutdown() && !isFinishing() && !isDestroyed()) {
                executor.submit(new TaskDispatcher(this, url, target, key, (byte) 10));
            }
        }
    }

    // ── duration helpers ───────────────────────────────────────────────────────────
    public static String formatDuration(String raw) {
        // An all-digit value is read as seconds and shown in whole minutes; e.g. "2700" gives "45
        // min" and "59" gives "0 min". "0", non-numeric text like "00:45:00", and digit strings
        // too long for a long (whose parse error is caught) are returned trimmed but unchanged.
        if (raw == null || raw.trim().isEmpty()) return "";
        raw = raw.trim();
        try {
            if (raw.matches("^\\d+$")) {
                long secs = Long.parseLong(raw);
                if (secs > 0) return (secs / 60) + " min";
            }
        } catch (Exception ignored) {}
        return raw;
    }

    public static String formatTime(long ms) {
        // Hours appear only when non-zero; e.g. 3725000 ms gives "1:02:05" and 65000 ms gives
        // "1:05".
        long totalSeconds = ms / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0)
            return String.format(java.util.Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        return String.format(java.util.Locale.US, "%d:%02d", minutes, seconds);
    }

    // ── season-loader ──────────────────────────────────────────────────

    public final void loadSeasons(JSONObject episodes) throws JSONException {
        // Appends to seasons without clearing it, one StringGroup per key in the order given by
        // SortComparator.
        if (episodes == null) return;
        ArrayList keys = new ArrayList();
        Iterator<String> it = episodes.keys();
        while (it.hasNext()) keys.add((String) it.next());
        keys.sort(new SortComparator((byte) 18));

        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.get(i);
            StringGroup sg = new StringGroup(key);
            // A key whose value is not an array still adds a season, with no episodes.
            JSONArray arr = episodes.optJSONArray(key);
            if (arr != null) {
                for (int j = 0; j < arr.length(); j++) {
                    // A non-object element throws JSONException, which leaves this method; seasons
                    // already added stay in the list.
                    JSONObject obj = arr.getJSONObject(j);
                    JSONObject info = obj.optJSONObject("info");

                    // ── Episode cover: backdrop, else movie_image, else cover_big ──
                    String coverUrl = seriesCover; // series poster as last resort
                    if (info != null) {
                        // Cover priority is backdrop_path, then movie_image, then cover_big, then
                        // the series cover.
                        coverUrl = pickBackdrop(info, info.optString("movie_image", info.optString("cover_big", coverUrl)));
                    }

                    // Episode numbers come from array position, so the first entry is always 1
                    // regardless of any number in the JSON.
                    int num = j + 1;
                    String title = obj.optString("title", "Episode " + num);
                    String ext = obj.optString("container_extension", "mp4");

                    String epPlot = info != null ? info.optString("plot",      defaultPlot)     : defaultPlot;
                    String epDuration = info != null ? info.optString("duration_secs", "")          : "";
                    // "duration" overrides "duration_secs" when both are present.
                    if (info != null) epDuration = info.optString("duration", epDuration);
                    String epRating = info != null ? info.optString("rating",     "")               : "";
                    String epRelease = "";
                    if (info != null) epRelease = info.optString("releaseDate", epRelease);
                    // The lowercase "releasedate" key wins over "releaseDate" when both exist.
                    if (info != null) epRelease = info.optString("releasedate", epRelease);
                    String epDirector = info != null ? info.optString("director",   defaultDirector) : defaultDirector;
                    String epCast = defaultCast;
                    if (info != null) epCast = info.optString("actors", epCast);
                    // "cast" wins over "actors"; with neither, the series default is kept.
                    if (info != null) epCast = info.optString("cast", epCast);

                    // A missing id becomes an empty string, which then keys that episode's
                    // progress entries.
                    Episode episode = new Episode(obj.optString("id"), title, num, ext, coverUrl, epPlot, epDuration, epRating, epRelease, epDirector, epCast);
                    sg.items.add(episode);
                }
            }
            seasons.add(sg);
        }
    }

    // ── "Then" sequential resume dialog ────────────────────────────────────────

    public final void onEpisodeSelected(Episode episode) {
        // Behaviour index 1 asks before resuming, 2 always starts over, and any other value plays
        // with the saved position; with index 1 and nothing to resume, the episode plays directly.
        long savedPos = getSavedPosition(episode.id);
        boolean isWatched   = isWatched(episode.id);
        int behavior   = Preconditions.getVodResumeIndex(this);

        if (behavior == 1 && savedPos > 5000 && !isWatched) {
            AlertDialog dialog = new AlertDialog.Builder(SeriesDetailActivity.this, R.style.AppDialogTheme)
                    .setTitle("Resume Episode?")
                    .setMessage("Resume \"" + episode.title + "\" from " + formatTime(savedPos) + " or restart from beginning?")
                    .setPositiveButton("Resume (" + formatTime(savedPos) + ")", new SeriesDialogClickListener(SeriesDetailActivity.this, episode, (byte) 0))
                    .setNeutralButton("Start Over", new SeriesDialogClickListener(SeriesDetailActivity.this, episode, (byte) 1))
                    .setNegativeButton("Cancel", null)
                    .create();
            DialogUtils.showDialog(dialog, false);
        } else if (behavior == 2) {
            playEpisode(episode, true);
        } else {
            playEpisode(episode, false);
        }
    }

    // ── Launch episode in PlayerActivity ────────────────────────────────────────────

    public final void playEpisode(Episode episode, boolean fromStart) {
        try {
            // Trailing slashes are stripped so the path does not get a double slash; a missing key
            // throws JSONException and a null config throws a NullPointerException, both caught
            // below.
            String baseUrl = providerConfig.getString("serverUrl").replaceAll("/+$", "");
            String username = providerConfig.getString("username");
            String password = providerConfig.getString("password");
            // Username and password are URL-encoded into the path:
            // base/series/user/password/id.extension.
            String streamUrl = baseUrl + "/series/" + Uri.encode(username) + "/" + Uri.encode(password) + "/" + episode.id + "." + episode.extension;

            Intent intent = new Intent(SeriesDetailActivity.this, PlayerActivity.class);
            intent.putExtra("streamUrl",     streamUrl);
            intent.putExtra("channelName",   seriesName + " — " + episode.title);
            intent.putExtra("contentId",     episode.id);
            intent.putExtra("isSeries",      true);
            intent.putExtra("seriesId",      seriesId);
          
            // Playlist name and id of the provider
            if (providerConfig != null) {
                intent.putExtra("playlistName", providerConfig.optString("name", ""));
                intent.putExtra("playlistId", providerConfig.optString("id", ""));
            } 
            intent.putExtra("seriesCover",   seriesCover);
            intent.putExtra("seriesName",    seriesName);
            intent.putExtra("episodeTitle",    episode.title);
            intent.putExtra("episodeNum",      episode.num);

            if (tmdbId != null && !tmdbId.isEmpty()) {
                intent.putExtra("tmdbId", tmdbId);
            }
            if (imdbId != null && !imdbId.isEmpty()) {
                intent.putExtra("imdbId", imdbId);
            }
            int startIdx = selectedSeasonIndex;
            ArrayList sGroups = seasons;
            StringGroup sGroup = null;
            // Prefers the selected season when it holds the episode, and otherwise scans all
            // seasons for it.
            if (startIdx >= 0 && startIdx < sGroups.size() && ((StringGroup) sGroups.get(selectedSeasonIndex)).items.contains(episode)) {
                sGroup = (StringGroup) sGroups.get(selectedSeasonIndex);
            } else {
                int count = sGroups.size();
                for (int i = 0; i < count; i++) {
                    StringGroup g = (StringGroup) sGroups.get(i);
                    if (g.items.contains(episode)) {
                        sGroup = g;
                        break;
                    }
                }
            }
            if (sGroup != null) {
                String sNum = sGroup.name;
                ArrayList items = sGroup.items;
                intent.putExtra("seasonNum",       sNum);
                int idx = items.indexOf(episode);
                // Next-episode extras are only added when another episode follows in the same
                // season; the queue never crosses into the next season.
                if (idx >= 0 && idx + 1 < items.size()) {
                    Episode epObj = (Episode) items.get(idx + 1);
                    String epUserEnc = Uri.encode(providerConfig.getString("username"));
                    String epPassEnc = Uri.encode(providerConfig.getString("password"));
                    String nextUrl = baseUrl + "/series/" + epUserEnc + "/" + epPassEnc + "/" + epObj.id + "." + epObj.extension;
                    intent.putExtra("nextStreamUrl",   nextUrl);
                    intent.putExtra("nextContentId",   epObj.id);
                    intent.putExtra("nextChannelName", seriesName + " — " + epObj.title);
                    intent.putExtra("nextEpisodeTitle",  epObj.title);
                    intent.putExtra("nextEpisodeNum",    epObj.num);
                    JSONArray upcomingArr = new JSONArray();
                    // Every remaining episode of the season is queued, each with id, number,
                    // title, stream URL and season name.
                    for (int j = idx + 1; j < items.size(); j++) {
                        Episode epUp = (Episode) items.get(j);
                        String upUser = Uri.encode(providerConfig.getString("username"));
                        String upPass = Uri.encode(providerConfig.getString("password"));
                        String upUrl = baseUrl + "/series/" + upUser + "/" + upPass + "/" + epUp.id + "." + epUp.extension;
                        JSONObject upObj = new JSONObject();
                        upObj.put("id",        epUp.id);
                        upObj.put("num",        epUp.num);
                        upObj.put("title",      epUp.title);
                        upObj.put("streamUrl",  upUrl);
                        upObj.put("seasonNum",  sNum);
                        upcomingArr.put(upObj);
                    }
                    intent.putExtra("upcomingEpisodesJson", upcomingArr.toString());
                }
            }
            // Starting over also clears the saved position and watched flag, so labels and
            // progress bars show a fresh start on return.
            if (fromStart) {
                intent.putExtra("startPositionMs", 0L);
                getSharedPreferences("playback_progress", MODE_PRIVATE)
                    .edit()
                         .putLong("pos_" + episode.id, 0L)
                    .putBoolean("watched_" + episode.id, false)
                    .apply();
            } else {
                long savedPos = getSavedPosition(episode.id);
                boolean watched   = isWatched(episode.id);
                // Without this extra the player gets no start position; one is only passed for
                // more than 5 s played and not watched.
                if (savedPos > 5000 && !watched)
                    intent.putExtra("startPositionMs", savedPos);
            }
            startActivity(intent);
        } catch (Exception error) {
            // Any failure while building the intent or launching leaves the user on this screen
            // with a message.
            progressBar.setVisibility(View.GONE);
            statusText.setText("Unable to open episode.");
        }
    }

    public final void refreshFavoriteLabel() {
        if (favoriteButton == null || seriesId == null) return;
        boolean isFav = Preconditions.isFavorite(this, seriesId);
        // Empty star for "Add to Watchlist", filled star once favourited.
        favoriteButton.setText(!isFav ? "\u2606  Add to Watchlist" : "\u2605  In Watchlist");
        // The colour depends on focus as well as favourite state, so the current focus is passed
        // in.
        updateFavoriteColor(favoriteButton.hasFocus());  // sync colour with focus
    }

    public final void updatePlayLabel(Episode episode) {
        if (episode == null) {
            playButton.setText("▶  PLAY");
            return;
        }
        String epId = episode.id;
        long savedPos = getSavedPosition(epId);
        boolean watched = isWatched(epId);
        // The tag uses the selected season's name, falling back to "1" when no valid season is
        // selected.
        String sNum = (selectedSeasonIndex >= 0 && selectedSeasonIndex < seasons.size())
                ? ((StringGroup) seasons.get(selectedSeasonIndex)).name : "1";
        String tag = "S" + sNum + ":E" + episode.num;
        // E.g. season "2", episode 4 with 754000 ms saved reads "▶  RESUME  S2:E4  (12:34)".
        if (savedPos > 5000 && !watched) {
            playButton.setText("▶  RESUME  " + tag + "  (" + formatTime(savedPos) + ")");
        } else {
            playButton.setText("▶  PLAY  " + tag);
        }
    }

    public final long getSavedPosition(String epId) {
        // Returns 0 when no position has been saved for the episode.
        return getSharedPreferences("playback_progress", MODE_PRIVATE).getLong("pos_" + epId, 0L);
    }

    public final boolean isWatched(String epId) {
        return getSharedPreferences("playback_progress", MODE_PRIVATE).getBoolean("watched_" + epId, false);
    }

    /** Recolors the favourite button based on current focus + saved state.
     *  Focused  → primary text colour
     *  Unfocused → accent colour if favourited, primary text colour if not */
    public final void updateFavoriteColor(boolean focused) {
        if (favoriteButton == null || seriesId == null) return;
        // Focused text always uses the primary colour; unfocused text is accent-coloured only when
        // favourited.
        boolean isFav = Preconditions.isFavorite(this, seriesId);
        if (focused) {
            favoriteButton.setTextColor(getResources().getColor(R.color.ui_text_primary));
        } else {
            favoriteButton.setTextColor(isFav ? ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(SeriesDetailActivity.this)] : getResources().getColor(R.color.ui_text_primary));
        }
    }

    public final void updateReminderButton() {
        // Reminders are looked up by "vod_series_" plus the series id in the manager's scheduled
        // ids; an empty id is skipped.
        if (reminderButton == null || seriesId == null || seriesId.isEmpty()) return;
        ReminderManager mgr = ReminderManager.getInstance(this);
        String remId = "vod_series_" + seriesId;
        boolean hasReminder = mgr.scheduledIds.contains(remId);
        reminderButton.setText(hasReminder ? "⏰  Reminder Set" : "⏰  Remind Me");
        if (hasReminder)
            reminderButton.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(SeriesDetailActivity.this)]);
        else
            reminderButton.setTextColor(getColor(R.color.ui_text_primary));
    }

    // ── network helpers ──────────────────────────────────────────────────────
    
    public static String fetchText(String url) throws IOException {
        // Timeouts are 12 s to connect and 90 s to read.
        HttpURLConnection c = (HttpURLConnection) URI.create(url).toURL().openConnection();
        c.setConnectTimeout(12000);
        c.setReadTimeout(90000);
        int code = c.getResponseCode();
        // On a non-2xx status the error body is read and then discarded by the throw below; a
        // missing stream throws at once with the status code.
        InputStream in = (code >= 200 && code < 300) ? c.getInputStream() : c.getErrorStream();
        if (in == null) throw new IOException(UiHelpers.appendInt(code, "provider HTTP "));
        String response;
        try (InputStream input = in) {
            try (ByteArrayOutputStream o = new ByteArrayOutputStream()) {
                byte[] buf = new byte[16384];
                int n;
                while ((n = input.read(buf)) >= 0) o.write(buf, 0, n);
                // The body is always decoded as UTF-8, whatever charset the response declares.
                response = o.toString(StandardCharsets.UTF_8.name());
            }
        }
        // Only a 2xx response returns its body; any other status throws after reading it.
        if (code < 200 || code >= 300) throw new IOException(UiHelpers.appendInt(code, "provider HTTP "));
        return response;
    }

    public static String pickBackdrop(JSONObject info, String fallback) {
        // backdrop_path may be an array (first entry used) or a string; an empty array, empty
        // string or other type returns the fallback.
        Object raw = info.opt("backdrop_path");
        if (raw instanceof JSONArray) {
            JSONArray arr = (JSONArray) raw;
            if (arr.length() > 0) return arr.optString(0, fallback);
        }
        if (raw instanceof String) {
            String s = (String) raw;
            if (!s.isEmpty()) return s;
        }
        return fallback;
    }

    public static Bitmap downloadBitmap(String url) {
        // Returns null on an empty URL, a non-2xx status, an empty body or any exception.
        if (url == null || url.isEmpty()) return null;
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) URI.create(url).toURL().openConnection();
            c.setConnectTimeout(8000);
            c.setReadTimeout(15000);
            int code = c.getResponseCode();
            if (code < 200 || code >= 300) return null;
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int len;
                while ((len = in.read(chunk)) != -1) buffer.write(chunk, 0, len);
                byte[] bytes = buffer.toByteArray();
                if (bytes.length == 0) return null;

                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                // First pass reads only the image size, without allocating pixels.
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
                int sampleSize = 1;
                // Doubles the sample size while the halved size divided by it still covers
                // 1920x1080. E.g. 7680x4320 gives 4 (1920x1080), 3840x2160 gives 2, and 2000x1000
                // stays at 1 because its halved height falls short.
                if (opts.outWidth > 1920 || opts.outHeight > 1080) {
                    int half = opts.outWidth / 2;
                    int halfH = opts.outHeight / 2;
                    while (half / sampleSize >= 1920 && halfH / sampleSize >= 1080) sampleSize *= 2;
                }
                opts.inSampleSize = Math.max(1, sampleSize);
                opts.inJustDecodeBounds = false;
                // RGB_565 uses 2 bytes per pixel and drops alpha, halving memory against
                // ARGB_8888.
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            }
        } catch (Exception e) {
            return null;
        } finally {
            // The connection is released on every path, including the early null returns.
            if (c != null) c.disconnect();
        }
    }
}
