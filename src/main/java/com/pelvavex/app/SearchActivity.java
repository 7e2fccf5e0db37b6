/*
 * Runs a remote-driven search screen over a shared catalogue index. Typed text is debounced
 * through startSearchTask. Each stage the index produces goes to publishResults, which folds
 * same-title entries into one entry with variants and posts the result to the UI thread. There
 * runSearch filters by type and playlist and sorts, and renderResults builds one horizontal card
 * row per type plus a cast row. searchGeneration and heroGeneration are counters bumped on each
 * new run or hero change, so work started for an older state can be recognised. Posters come from
 * a known URL, or from TMDB and provider lookups on posterExecutor, cached in memory and
 * SharedPreferences. A clicked card opens its only source or a source picker, and onDestroy clears
 * the three handlers and shuts the three executors.
 */
package com.pelvavex.app;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionClickListener2;
import unnamed.ActionListener;
import unnamed.ActionRunnable;
import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.BackgroundTask;
import unnamed.ButtonKeyListener;
import unnamed.CastLookup;
import unnamed.DetailLoadTask;
import unnamed.DialogClickListener2;
import unnamed.DialogUtils;
import unnamed.FocusChangeHandler;
import unnamed.FocusChangeHandler3;
import unnamed.FocusChangeListener;
import unnamed.FocusChangeListener2;
import unnamed.KeyActionListener;
import unnamed.LiveChannelManager;
import unnamed.MediaEntry;
import unnamed.MediaEntry2;
import unnamed.PendingFocusGridLayoutManager;
import unnamed.PlaylistItem;
import unnamed.PosterImageLoader;
import unnamed.ReminderManager;
import unnamed.SearchActionRunnable;
import unnamed.SearchActionRunnable2;
import unnamed.SearchClickListener;
import unnamed.SearchCompleteListener;
import unnamed.SearchImageUpdateTask;
import unnamed.SearchIndex;
import unnamed.SearchItemLongClickListener;
import unnamed.SearchKeyListener;
import unnamed.SearchKeyListener2;
import unnamed.SearchKeyListener3;
import unnamed.SearchKeyListener4;
import unnamed.SearchResultAdapter;
import unnamed.SearchResultsAdapter;
import unnamed.SearchResultsUpdater;
import unnamed.SearchTextWatcher;
import unnamed.TaskDispatcher;
import unnamed.ThemeDrawables;

/**
 * Global search over live channels, movies and series of every playlist (SearchIndex), with
 * filter chips, playlist chips, history, sort, actor search and a hero panel for the focused card.
 *
 * MediaEntry fields as SearchIndex fills them: mediaType is 0 live, 1 movie, 2 series; id is the
 * stream id; imageUrl is the poster or icon URL; extensionOrEpgId is the extension (movies) or
 * EPG id (live); detailLabel is the detail line.
 *
 * Extras: "initialQuery" (String), "searchFilter" (int, a filterMode), "multiViewSearchPicker"
 * (boolean: a chosen live channel is returned as the result instead of played).
 */
public final class SearchActivity extends Activity {
    // Read into unused locals by the helpers; the three names are one field.
    public static final int NO_FILTER = 0;
    public static final int DEFAULT_VALUE = NO_FILTER;
    public static final int classInit = NO_FILTER;

    /** Discover chips: genre searches (SearchIndex mode 6). */
    private static final String[] DISCOVER_TERMS = {"Action", "Comedy", "Drama", "Horror", "Thriller",
            "Romance", "Sci-Fi", "Documentary", "Animation", "Family", "Crime", "Adventure", "Fantasy",
            "Mystery", "War"};
    /**
     * A four-digit year from 1900 to 2099 standing as a whole word: "Heat (1995)" yields 1995,
     * while "19955" does not match because \b needs a boundary on both sides.
     */
    private static final Pattern YEAR_PATTERN = Pattern.compile("\\b(19\\d\\d|20\\d\\d)\\b");

    // ── Query input ──
    public EditText searchInput;
    public View clearButton;
    public View micButton;
    public View settingsButton;
    public View inputBox;
    public View focusAnchor;

    // ── Search state ──
    /** Bumped per search run; late results of older runs are dropped. */
    public int searchGeneration = 0;
    /**
     * Compared with the raw input text in renderResults. clearResults resets it to null, so any
     * non-empty text no longer equals it and the next render starts a fresh run.
     */
    public String lastQuery = null;
    /** Playlist id of the selected playlist chip; empty for all playlists. */
    public String selectedQuery = "";
    public String focusedActor = "";
    /** Every entry of the last published result, one per playlist. */
    public final ArrayList allItems = new ArrayList();
    /** The published result with one entry per title, other playlists in its variants. */
    public final ArrayList baseResults = new ArrayList();
    /** baseResults after the filter, playlist and sort. */
    public final ArrayList filteredResults = new ArrayList();
    /**
     * Every card view of the current rows in display order, media and cast cards alike. Focus
     * lookups, badge refreshes and the automatic hero choice scan it, and index 0 is the first
     * card of the first row.
     */
    public final List resultCards = new ArrayList();
    /**
     * One list of card views per row, in row order; a row's position in this list is the rowIndex
     * its cards' key listeners receive.
     */
    public final ArrayList cardRows = new ArrayList();
    public ViewGroup resultsContainer;
    public ScrollView resultsScroll;
    public TextView statusText;
    public View emptyView;
    public View landingLayout;
    public TextView hudToast;
    /** The index has loaded (SearchCompleteListener). */
    public boolean searchFinished = false;
    /**
     * A single worker, so search runs queued here execute one after another and never overlap.
     */
    public final ExecutorService searchExecutor = Executors.newSingleThreadExecutor();
    public final ExecutorService posterExecutor = Executors.newFixedThreadPool(3);
    public final ExecutorService ioExecutor = Executors.newFixedThreadPool(2);
    /**
     * clearResults cancels these two futures with interruption when they are still running.
     */
    public Future detailFuture;
    public Future artFuture;

    // ── Filters, sort, chips ──
    /** 0 all, 1 live, 2 movies, 3 series, 5 actors (the SearchIndex modes). */
    public int filterMode = 0;
    public View filterAllChip;
    public View filterLiveChip;
    public View filterMoviesChip;
    public View filterShowsChip;
    public View filterActorsChip;
    public View allPlaylistsChip;
    /**
     * Read from search_prefs "sort_order" in onCreate. sortResults treats 1 as relevance, 2 as
     * rating, 3 as year, 4 as name, and anything else as quality first.
     */
    public int sortOrder = 0;
    public ViewGroup recentChips;
    public View recentClearAll;
    public View recentHeaderText;
    public View recentSection;
    public ViewGroup discoverChips;
    public ViewGroup playlistChips;
    public RecyclerView suggestionGrid;
    public View suggestionSection;
    /** Person names found for the query (actor search). */
    public final ArrayList<String> suggestionTerms = new ArrayList<>();
    public final Handler voiceHandler = new Handler(Looper.getMainLooper());
    public SearchActionRunnable hideHintTask;
    public boolean hintShown = false;
    /**
     * Carries the debounced search start and the HUD hide task; onDestroy removes everything still
     * queued on it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public TaskDispatcher searchSettings;
    public SearchActionRunnable pendingActionListener;
    private boolean multiViewPicker = false;
    /**
     * The one runnable for a search start. submitSearch and refreshResults remove it before
     * running or posting it again, so at most one delayed start is pending.
     */
    private final SearchActionRunnable2 startSearchTask = new SearchActionRunnable2(this, (byte) 5);
    private final SearchActionRunnable2 hideHudTask = new SearchActionRunnable2(this, (byte) 4);

    // ── Hero panel ──
    public TextView heroTitle;
    public TextView heroTypeTag;
    public TextView heroMeta;
    public TextView heroServersText;
    public TextView heroPlot;
    public ScrollView heroPlotScroll;
    public ImageView heroArtwork;
    public View heroArtworkContainer;
    /**
     * Bumped by showHero and clearHero. The delayed DetailLoadTask receives the value current when
     * it was posted.
     */
    public int heroGeneration = 0;
    public MediaEntry heroItem;
    public Future heroFuture;
    public final Handler heroHandler = new Handler(Looper.getMainLooper());
    /** Query key → time of the last failed plot fetch. */
    public final ConcurrentHashMap heroFetchTimes = new ConcurrentHashMap();
    /**
     * Cancelled by applyHeroStyle, resetHeroScroll and onDestroy, so only one plot animation can
     * be running.
     */
    public ValueAnimator scrollAnimator;
    public View castHeader;
    /**
     * Set by showAllResults and cleared by Back or searchTerm; onBackPressed reads it to close the
     * grid before anything else.
     */
    public boolean expandedOpen = false;
    public RecyclerView expandedGrid;
    public View expandedGridContainer;
    private TextView expandedTitle;

    // ── Posters ──
    public final Map<String, String> posterUrlByKey = new ConcurrentHashMap<>();
    /**
     * First stage of the fallback cache, checked before the two SharedPreferences files in
     * loadFallbackPoster.
     */
    public final Map<String, String> tmdbPosterCache = new ConcurrentHashMap<>();
    /**
     * Keys with a TMDB or provider lookup already queued. Set.add returns false for a key already
     * present, so loadFallbackPoster never queues a second task of the same kind for that key
     * while it stays in the set.
     */
    public final Set<String> tmdbPendingKeys = Collections.synchronizedSet(new HashSet<>());
    public final Set<String> providerPendingKeys = Collections.synchronizedSet(new HashSet<>());

    /**
     * Binds the views, reads the sort order and the intent extras, and wires the listeners. It
     * then builds the chip rows, asks SearchIndex to call back when its data is ready, and either
     * submits the initial query or focuses the input.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        searchInput = findViewById(R.id.search_input);
        clearButton = findViewById(R.id.search_clear);
        micButton = findViewById(R.id.search_mic);
        settingsButton = findViewById(R.id.search_settings);
        inputBox = findViewById(R.id.search_input_box);
        focusAnchor = findViewById(R.id.search_focus_anchor);
        filterAllChip = findViewById(R.id.filter_all);
        filterLiveChip = findViewById(R.id.filter_live);
        filterMoviesChip = findViewById(R.id.filter_movies);
        filterShowsChip = findViewById(R.id.filter_shows);
        filterActorsChip = findViewById(R.id.filter_actors);
        allPlaylistsChip = findViewById(R.id.search_all_playlists_chip);
        playlistChips = findViewById(R.id.search_playlist_chips);
        statusText = findViewById(R.id.search_status);
        landingLayout = findViewById(R.id.search_landing);
        recentSection = findViewById(R.id.search_recent_section);
        recentHeaderText = findViewById(R.id.search_recent_header);
        recentClearAll = findViewById(R.id.search_recent_clear_all);
        recentChips = findViewById(R.id.search_recent_chips);
        discoverChips = findViewById(R.id.search_discover_chips);
        suggestionSection = findViewById(R.id.search_suggestion_section);
        suggestionGrid = findViewById(R.id.search_suggestion_grid);
        resultsScroll = findViewById(R.id.search_results_scroll);
        resultsContainer = findViewById(R.id.search_results_container);
        castHeader = findViewById(R.id.search_cast_header);
        emptyView = findViewById(R.id.search_empty);
        expandedGridContainer = findViewById(R.id.search_expanded_grid_container);
        expandedTitle = findViewById(R.id.search_expanded_title);
        expandedGrid = findViewById(R.id.search_expanded_grid);
        heroArtworkContainer = findViewById(R.id.search_hero_artwork_container);
        heroArtwork = findViewById(R.id.search_hero_artwork);
        heroTypeTag = findViewById(R.id.search_hero_type_tag);
        heroTitle = findViewById(R.id.search_hero_title);
        heroMeta = findViewById(R.id.search_hero_meta);
        heroServersText = findViewById(R.id.search_hero_servers);
        heroPlotScroll = findViewById(R.id.search_hero_plot_scroll);
        heroPlot = findViewById(R.id.search_hero_plot);
        hudToast = findViewById(R.id.search_hud_toast);

        sortOrder = getSharedPreferences("search_prefs", MODE_PRIVATE).getInt("sort_order", 0);
        Intent intent = getIntent();
        multiViewPicker = intent.getBooleanExtra("multiViewSearchPicker", false);
        // This may be overridden just below when the screen runs as a multi-view picker.
        filterMode = intent.getIntExtra("searchFilter", 0);

        // Input row
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.setOnEditorActionListener(new ActionListener(this, (byte) 1));
        searchInput.setOnFocusChangeListener(new FocusChangeHandler3(this, (byte) 3));
        searchInput.setOnKeyListener(new ButtonKeyListener(this, (byte) 4));
        searchInput.setOnClickListener(new SearchClickListener(this, (byte) 4));
        clearButton.setOnClickListener(new SearchClickListener(this, (byte) 5));
        clearButton.setOnKeyListener(new ButtonKeyListener(this, (byte) 5));
        micButton.setOnClickListener(new SearchClickListener(this, (byte) 4));
        micButton.setOnKeyListener(new ButtonKeyListener(this, (byte) 2));
        settingsButton.setOnClickListener(new SearchClickListener(this, (byte) 3));
        settingsButton.setOnKeyListener(new ButtonKeyListener(this, (byte) 3));
        findViewById(R.id.search_submit).setOnClickListener(new SearchClickListener(this, (byte) 1));

        // Filter chips (SearchClickListener's default branch keys on the view id)
        View[] filters = {filterAllChip, filterLiveChip, filterMoviesChip, filterShowsChip, filterActorsChip};
        // Only the All chip gets a ButtonKeyListener. The other four filter chips share
        // SearchKeyListener2 with false, like the playlist chips, while the All playlists chip
        // passes true.
        for (int i = 0; i < filters.length; i++) {
            filters[i].setOnClickListener(new SearchClickListener(this, (byte) 6));
            filters[i].setOnKeyListener(i == 0 ? new ButtonKeyListener(this, (byte) 0) : new SearchKeyListener2(this, false));
        }
        allPlaylistsChip.setOnClickListener(new SearchClickListener(this, (byte) 0));
        allPlaylistsChip.setOnKeyListener(new SearchKeyListener2(this, true));
        recentClearAll.setOnClickListener(new SearchClickListener(this, (byte) 2));
        recentClearAll.setOnKeyListener(new ButtonKeyListener(this, (byte) 1));
        // In picker mode only live channels can be chosen.
        if (multiViewPicker) {
            // Forced after reading the intent extra, so a picker always starts and stays on the
            // live filter with the other type chips hidden.
            filterMode = 1;
            filterAllChip.setVisibility(View.GONE);
            filterMoviesChip.setVisibility(View.GONE);
            filterShowsChip.setVisibility(View.GONE);
            filterActorsChip.setVisibility(View.GONE);
        }

        // The chips are built first because updateFilterChips and updateHeader only colour chips
        // that already exist. updateHeader reads the playlist chips' children and their id tags.
        renderPlaylistChips();
        renderRecentChips();
        renderDiscoverChips();
        if (suggestionSection != null) suggestionSection.setVisibility(View.GONE);
        updateFilterChips();
        updateHeader();

        if (expandedGrid != null) {
            // Set once here; showAllResults and showExpandedCast only swap the adapter.
            expandedGrid.setLayoutManager(new PendingFocusGridLayoutManager(this, this, 5));
        }

        // The index loads every playlist's catalogs once; SearchCompleteListener then renders.
        statusText.setText("Loading library…");
        SearchIndex.getInstance().runWhenReady(getApplicationContext(), new SearchCompleteListener(this));

        // The query is trimmed and submitted. Before the index is ready, submitSearch only shows
        // the loading text and the search waits for the completion listener.
        String initialQuery = intent.getStringExtra("initialQuery");
        if (initialQuery != null && !initialQuery.trim().isEmpty()) {
            setQueryAndSearch(initialQuery.trim());
        } else {
            searchInput.requestFocus();
        }
    }

    /**
     * Removes all queued callbacks first, then interrupts the executors with shutdownNow.
     * loadFallbackPoster checks isShutdown, so later focus changes queue no new poster work.
     */
    @Override
    public final void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        heroHandler.removeCallbacksAndMessages(null);
        voiceHandler.removeCallbacksAndMessages(null);
        if (scrollAnimator != null) scrollAnimator.cancel();
        searchExecutor.shutdownNow();
        posterExecutor.shutdownNow();
        ioExecutor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        // Back closes the expanded grid first, then clears the query, then leaves.
        if (expandedOpen) {
            expandedOpen = false;
            expandedGridContainer.setVisibility(View.GONE);
            // Focus moves back to the first card so it does not stay on a view inside the grid
            // that was just hidden.
            focusFirstResult();
            return;
        }
        // With text typed and focus elsewhere, Back only moves focus to the input and the text
        // stays. A further Back from the input leaves the screen.
        if (searchInput.getText().length() > 0 && !searchInput.hasFocus()) {
            searchInput.requestFocus();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The remote's SEARCH key returns to the input.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            searchInput.requestFocus();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // ── Static helpers ──

    /** A plot worth showing: some text, not a provider placeholder. */
    public static boolean hasSynopsis(String plot) {
        // Must be at least 12 characters after trimming: "Great film." (11) is rejected, and the
        // three placeholder texts are rejected whatever their case.
        if (plot == null) return false;
        String p = plot.trim();
        return p.length() >= 12 && !p.equalsIgnoreCase("No description available.")
                && !p.equalsIgnoreCase("n/a") && !p.equalsIgnoreCase("null");
    }

    /** The query names one of the discover genres ("sci fi" matches "Sci-Fi"). */
    public static boolean isGenre(String query) {
        if (query == null) return false;
        // Lower-cases the text and strips everything but a–z, so "sci fi", "Sci-Fi" and "SCI_FI"
        // all become "scifi". Digits vanish too: "2 Action" compares as "action".
        String q = query.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z]+", "");
        if (q.isEmpty()) return false;
        for (String term : DISCOVER_TERMS) {
            if (term.toLowerCase(Locale.ROOT).replaceAll("[^a-z]+", "").equals(q)) return true;
        }
        // Genre words accepted as genres even though no discover chip shows them.
        return q.equals("sciencefiction") || q.equals("kids") || q.equals("western") || q.equals("music")
                || q.equals("history") || q.equals("sport") || q.equals("sports");
    }

    /** Two to four words of letters (apostrophes, dots and hyphens allowed), not a genre. */
    public static boolean isPersonName(String query) {
        if (query == null) return false;
        String q = query.trim();
        // Needs two to four words that each start with a letter: "Tom Hanks" and "Jean-Luc Picard"
        // pass, "Madonna" (one word) and five-word names fail. A phrase that isGenre recognises is
        // never a name.
        return q.matches("[\\p{L}][\\p{L}'.\\-]*(\\s+[\\p{L}][\\p{L}'.\\-]*){1,3}") && !isGenre(q);
    }

    public static boolean isUsableImageUrl(String url) {
        if (url == null) return false;
        String u = url.trim();
        return (u.startsWith("http://") || u.startsWith("https://")) && u.length() > 12
                && !u.endsWith("/null") && !u.endsWith("/");
    }

    /** Type, playlist and stream id: one key per playable entry. */
    public static String itemKey(MediaEntry entry) {
        // For movie 4512 on playlist pl7 this gives "1:pl7:4512". Unlike the title key in
        // publishResults, it keeps the same title on two playlists apart.
        return entry.mediaType + ":" + entry.playlistId + ":" + entry.id;
    }

    /** The stored year, else a year in the title, else "". */
    public static String extractYear(int year, String title) {
        // Year values outside 1900–2100, such as 0 for unknown, fall through to the title pattern.
        if (year >= 1900 && year <= 2100) return String.valueOf(year);
        if (title != null) {
            Matcher m = YEAR_PATTERN.matcher(title);
            if (m.find()) return m.group(1);
        }
        return "";
    }

    /**
     * A TMDB poster URL for the title: by TMDB id (movie, then tv), by IMDb id, else by a title
     * search (with the year when known). "" when nothing is found.
     */
    public static String fetchTmdbPosterUrl(String tmdbId, String imdbId, String title, String year) {
        try {
            // Each stage runs only while no result with a non-empty poster_path is held, so the
            // first source that yields a poster wins.
            JSONObject found = null;
            if (tmdbId != null && !tmdbId.trim().isEmpty()) {
                found = CastLookup.fetchTmdbJson("https://api.themoviedb.org/3/movie/" + Uri.encode(tmdbId.trim()) + "?language=en-US");
                // A TMDB id that gives no movie poster is tried again as a tv id.
                if (found == null || found.optString("poster_path", "").isEmpty()) {
                    found = CastLookup.fetchTmdbJson("https://api.themoviedb.org/3/tv/" + Uri.encode(tmdbId.trim()) + "?language=en-US");
                }
            }
            if ((found == null || found.optString("poster_path", "").isEmpty()) && imdbId != null && !imdbId.trim().isEmpty()) {
                // The find endpoint returns lists per kind; the first movie match is preferred
                // over the first tv match.
                JSONObject byImdb = CastLookup.fetchTmdbJson("https://api.themoviedb.org/3/find/" + Uri.encode(imdbId.trim()) + "?external_source=imdb_id");
                if (byImdb != null) {
                    JSONArray movies = byImdb.optJSONArray("movie_results");
                    JSONArray shows = byImdb.optJSONArray("tv_results");
                    if (movies != null && movies.length() > 0) found = movies.optJSONObject(0);
                    else if (shows != null && shows.length() > 0) found = shows.optJSONObject(0);
                }
            }
            if ((found == null || found.optString("poster_path", "").isEmpty()) && title != null && !title.trim().isEmpty()) {
                // Quality and year tags are dropped from the title before searching.
                String clean = title.replaceAll("\\[[^]]*]|\\([^)]*\\)", " ").replaceAll("(?i)\\b(4k|uhd|fhd|hd|1080p|720p|hevc|multi|vostfr)\\b", " ").replaceAll("\\s+", " ").trim();
                String url = "https://api.themoviedb.org/3/search/multi?query=" + Uri.encode(clean) + "&include_adult=false&language=en-US&page=1";
                if (year != null && !year.isEmpty()) url += "&year=" + year;
                JSONObject search = CastLookup.fetchTmdbJson(url);
                JSONArray results = search != null ? search.optJSONArray("results") : null;
                if (results != null) {
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject r = results.optJSONObject(i);
                        // Takes the first result that has a poster and is not a person, keeping
                        // the search's own order.
                        if (r != null && !r.optString("poster_path", "").isEmpty() && !"person".equals(r.optString("media_type"))) {
                            found = r;
                            break;
                        }
                    }
                }
            }
            String path = found != null ? found.optString("poster_path", "") : "";
            // A JSON null may be read back as the text "null", so that text counts as no poster.
            if (path.isEmpty() || path.equals("null")) return "";
            return "https://image.tmdb.org/t/p/w342" + path;
        } catch (Exception e) {
            return "";
        }
    }

    /** Hides the card's title fallback once its poster has a drawable. */
    public static void hideFallbackIfLoaded(MediaEntry item, ImageView poster, TextView fallback) {
        if (poster == null || fallback == null) return;
        // A poster tagged with another entry's id counts as not loaded, so its fallback text stays
        // visible. An untagged poster, or a null item, is judged by its drawable alone.
        if (poster.getDrawable() != null && (item == null || item.id.equals(poster.getTag()) || poster.getTag() == null)) {
            fallback.setVisibility(View.GONE);
        } else {
            fallback.setVisibility(View.VISIBLE);
        }
    }

    // ── Input and search run ──

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // getSystemService may return null, so the hide is skipped in that case.
        if (imm != null) imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /** Stores the query in the history, then searches at once. */
    public final void submitSearch() {
        // Blank input is ignored: nothing is stored and no search starts.
        String q = searchInput.getText().toString().trim();
        if (q.isEmpty()) return;
        ArrayList history = SearchIndex.getSearchHistory(this);
        JSONArray stored = new JSONArray();
        stored.put(q);
        // The new query goes first, followed by older queries that differ from it after
        // SearchIndex.normalizeKey, up to 12 entries in all. A repeated search therefore moves to
        // the front instead of appearing twice.
        for (Object old : history) {
            if (stored.length() >= 12) break;
            if (!SearchIndex.normalizeKey((String) old).equals(SearchIndex.normalizeKey(q))) stored.put(old);
        }
        getSharedPreferences("search_prefs", MODE_PRIVATE).edit().putString("history", stored.toString()).apply();
        renderRecentChips();
        hideKeyboard();
        // Removes a start the text watcher may have scheduled, so the run below is not followed by
        // a second one 350 ms later.
        mainHandler.removeCallbacks(startSearchTask);
        // Before the index is ready the search runs from the completion (renderResults).
        if (searchFinished) {
            startSearchTask.run();
        } else {
            statusText.setText("Loading library…");
        }
    }

    /** Puts the text in the input (its watcher schedules the search) and stores it. */
    public final void setQueryAndSearch(String query) {
        // setText fires the text watcher, which schedules a start. submitSearch then removes that
        // start and runs the search at once if the index is ready.
        searchInput.setText(query);
        searchInput.setSelection(searchInput.length());
        submitSearch();
    }

    /** A person's name from the cast cards: search their titles with the actors filter. */
    public final void searchTerm(String term) {
        expandedOpen = false;
        if (expandedGridContainer != null) expandedGridContainer.setVisibility(View.GONE);
        // The filter is set before the text, so the run that setQueryAndSearch starts already uses
        // the actors filter.
        filterMode = 5;
        updateFilterChips();
        setQueryAndSearch(term);
    }

    /** Schedules a search for the current text (short delay while typing). */
    public final void refreshResults() {
        // Each keystroke removes the previous pending start, so only the last change before a 350
        // ms pause runs a search. Empty text runs at once to bring back the landing page without
        // delay.
        mainHandler.removeCallbacks(startSearchTask);
        if (searchInput.getText().toString().trim().isEmpty()) {
            startSearchTask.run();
        } else if (searchFinished) {
            mainHandler.postDelayed(startSearchTask, 350);
        } else {
            statusText.setText("Loading library…");
        }
    }

    /** Clears the query state and shows the landing page. */
    public final void clearResults() {
        // Bumped first, so stages still arriving for the old query no longer match the generation
        // SearchResultsUpdater checks.
        searchGeneration++;
        if (detailFuture != null && !detailFuture.isDone()) detailFuture.cancel(true);
        if (artFuture != null && !artFuture.isDone()) artFuture.cancel(true);
        allItems.clear();
        baseResults.clear();
        suggestionTerms.clear();
        lastQuery = null;
        // baseResults is now empty, so runSearch shows the landing page for empty input and
        // renders no cards if text is still present.
        runSearch();
    }

    /**
     * Called on the worker thread with each stage of a search; the UI thread keeps it only while
     * the generation, filter and text still match (SearchResultsUpdater mode 1). Entries of the
     * same title and type from several playlists become one entry with variants.
     */
    public final void publishResults(String query, int mode, int generation, ArrayList results, boolean append) {
        ArrayList grouped = new ArrayList();
        LinkedHashMap<String, MediaEntry> byTitle = new LinkedHashMap<>();
        for (Object o : results) {
            if (!(o instanceof MediaEntry)) continue;
            MediaEntry entry = (MediaEntry) o;
            // The key joins the type and the normalised name. Two movies named "Heat" from
            // playlists A and B share one key, and B's entry joins the variants of the object kept
            // for A.
            String key = entry.mediaType + "|" + SearchIndex.normalizeKey(entry.name);
            MediaEntry first = byTitle.get(key);
            if (first == null) {
                // The kept object is the one copyWithPlaylist returns, so later matches are added
                // to its variants list and not to the entry passed in.
                MediaEntry copy = entry.copyWithPlaylist(entry.playlistId, entry.playlistName);
                byTitle.put(key, copy);
                grouped.add(copy);
            } else if (!first.variants.contains(entry)) {
                first.variants.add(entry);
            }
        }
        // The grouped list and a new copy of the ungrouped list go to the UI thread, so the
        // worker's own results list is not handed over.
        runOnUiThread(new SearchResultsUpdater(this, generation, mode, query, grouped, new ArrayList(results), append));
    }

    /** Filters baseResults by type and playlist, sorts them and renders the cards. */
    public final void runSearch() {
        String query = searchInput.getText().toString().trim();
        filteredResults.clear();
        // Empty input resets the whole results area and the hero, and leaves baseResults untouched
        // for the next non-empty query.
        if (query.isEmpty()) {
            statusText.setText(searchFinished ? "" : "Loading library…");
            resultsScroll.setVisibility(View.GONE);
            if (emptyView != null) emptyView.setVisibility(View.GONE);
            if (landingLayout != null) landingLayout.setVisibility(View.VISIBLE);
            resultCards.clear();
            cardRows.clear();
            resultsContainer.removeAllViews();
            clearHero();
            return;
        }
        for (Object o : baseResults) {
            MediaEntry entry = (MediaEntry) o;
            // The live filter (1) keeps type 0, movies (2) keeps type 1, and series (3) keeps type
            // 2. Filters 0 and 5 keep every type.
            if (filterMode == 1 && entry.mediaType != 0) continue;
            if (filterMode == 2 && entry.mediaType != 1) continue;
            if (filterMode == 3 && entry.mediaType != 2) continue;
            // The playlist chip is matched against the variants, so a grouped title stays when any
            // of its sources is on the chosen playlist.
            if (!selectedQuery.isEmpty() && !onPlaylist(entry, selectedQuery)) continue;
            filteredResults.add(entry);
        }
        sortResults(filteredResults, query);
        renderResults();
    }

    /** True when the entry or one of its variants comes from the playlist. */
    private static boolean onPlaylist(MediaEntry entry, String playlistId) {
        // Only the variants are checked, not the entry's own playlistId.
        for (MediaEntry v : entry.variants) {
            if (playlistId.equals(v.playlistId)) return true;
        }
        return false;
    }

    /** Sort orders of the settings dialog: quality, relevance, rating, year, name. */
    private void sortResults(ArrayList list, String query) {
        switch (sortOrder) {
            case 1:
                SearchIndex.sortByRelevance(list, query, filterMode);
                break;
            case 2:
                // Highest rating first.
                Collections.sort(list, (a, b) -> Float.compare(((MediaEntry) b).rating, ((MediaEntry) a).rating));
                break;
            case 3:
                // Newest year first; entries with year 0 sort after every positive year.
                Collections.sort(list, (a, b) -> Integer.compare(((MediaEntry) b).year, ((MediaEntry) a).year));
                break;
            case 4:
                // Ascending by name, ignoring case.
                Collections.sort(list, (a, b) -> ((MediaEntry) a).name.compareToIgnoreCase(((MediaEntry) b).name));
                break;
            default:
                // "Best Quality First", the dialog's first choice: quality decides, and the stable
                // sort keeps the relevance order among titles of the same quality.
                SearchIndex.sortByRelevance(list, query, filterMode);
                // Collections.sort is stable. For example, relevance order A, B, C with tiers 3,
                // 1, 3 becomes A, C, B.
                Collections.sort(list, (a, b) -> Integer.compare(((MediaEntry) b).qualityTier, ((MediaEntry) a).qualityTier));
                break;
        }
    }

    /**
     * Builds the result rows: one row per type (live, movies, series) and one of cast names, each
     * up to 14 cards plus a "see all" card.
     */
    public final void renderResults() {
        String query = searchInput.getText().toString().trim();
        // lastQuery holds the text as typed, spaces around it included.
        if (!query.isEmpty() && !searchInput.getText().toString().equals(lastQuery)) {
            // The index finished after the text was typed: run the search now.
            startSearchTask.run();
            return;
        }
        resultsContainer.removeAllViews();
        resultCards.clear();
        cardRows.clear();
        // Landing page and results never show together: empty text shows the landing page and
        // hides the results.
        if (landingLayout != null) landingLayout.setVisibility(query.isEmpty() ? View.VISIBLE : View.GONE);
        if (query.isEmpty()) {
            resultsScroll.setVisibility(View.GONE);
            return;
        }
        resultsScroll.setVisibility(View.VISIBLE);
        ArrayList live = new ArrayList();
        ArrayList movies = new ArrayList();
        ArrayList series = new ArrayList();
        for (Object o : filteredResults) {
            MediaEntry e = (MediaEntry) o;
            (e.mediaType == 0 ? live : e.mediaType == 1 ? movies : series).add(e);
        }
        // The cast row comes first and appears only under the All filter; with the actors filter
        // the person's titles appear instead.
        if (filterMode == 0 && !suggestionTerms.isEmpty()) addCastRow(new ArrayList<>(suggestionTerms));
        addEntryRow("LIVE TV", live, 0);
        addEntryRow("MOVIES", movies, 1);
        addEntryRow("TV SHOWS", series, 2);
        boolean none = resultCards.isEmpty();
        // The empty view waits for the index, so "no results" does not flash while the library is
        // still loading.
        if (emptyView != null) emptyView.setVisibility(none && searchFinished ? View.VISIBLE : View.GONE);
        if (searchFinished || !none) {
            // Grouped count with a comma separator: 1234 shows as "1,234 matches".
            statusText.setText(String.format(Locale.US, "%,d matches", filteredResults.size()));
        }
        // The hero keeps its entry while that entry is still in the filtered list (contains uses
        // equals). Otherwise it moves to the first card, but a cast card carries no entry tag, so
        // then the hero is left as it was.
        if (none) {
            clearHero();
        } else if (heroItem == null || !filteredResults.contains(heroItem)) {
            Object tag = ((View) resultCards.get(0)).getTag(R.id.search_card_root);
            if (tag instanceof MediaEntry) showHero((MediaEntry) tag);
        }
    }

    private TextView addSectionHeader(String text) {
        TextView header = new TextView(this);
        header.setText(text);
        header.setTextSize(11f);
        header.setTypeface(header.getTypeface(), android.graphics.Typeface.BOLD);
        // Headers use the same theme accent as the selected chips.
        header.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]);
        header.setPadding(0, dp(14), 0, dp(6));
        resultsContainer.addView(header);
        return header;
    }

    /**
     * Each row scrolls horizontally on its own inside the vertical results scroll; the returned
     * layout is what cards are added to.
     */
    private LinearLayout addRowContainer() {
        HorizontalScrollView scroll = new HorizontalScrollView(this);
        scroll.setHorizontalScrollBarEnabled(false);
        scroll.setClipToPadding(false);
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(dp(4), dp(6), dp(4), dp(6));
        scroll.addView(row);
        resultsContainer.addView(scroll);
        return row;
    }

    /** Puts card at the end of row, as the next card of rowViews for the key navigation. */
    private void addCard(LinearLayout row, ArrayList rowViews, int rowIndex, View card) {
        // rowViews.size() before the add is the card's column, so each key listener knows its row,
        // its column and the row's other cards.
        card.setOnKeyListener(new SearchKeyListener4(this, rowViews.size(), rowViews, rowIndex));
        row.addView(card);
        rowViews.add(card);
        resultCards.add(card);
    }

    private void addEntryRow(String title, ArrayList entries, int category) {
        if (entries.isEmpty()) return;
        addSectionHeader(title + " (" + entries.size() + ")");
        LinearLayout row = addRowContainer();
        ArrayList rowViews = new ArrayList();
        int rowIndex = cardRows.size();
        cardRows.add(rowViews);
        LayoutInflater inflater = LayoutInflater.from(this);
        // At most 14 cards per row. With 20 movies there are 14 cards plus a "See all\n20" card,
        // which opens the grid titled "ALL MOVIES (20)" with all 20.
        int shown = Math.min(entries.size(), 14);
        for (int i = 0; i < shown; i++) {
            MediaEntry entry = (MediaEntry) entries.get(i);
            View card = inflater.inflate(R.layout.item_search_poster, row, false);
            // Live cards are wider (150 dp) than movie and series posters (112 dp); all cards are
            // 165 dp tall.
            card.setLayoutParams(new LinearLayout.LayoutParams(dp(category == 0 ? 150 : 112), dp(165)));
            ((LinearLayout.LayoutParams) card.getLayoutParams()).setMarginEnd(dp(10));
            bindResultCard(card, entry);
            addCard(row, rowViews, rowIndex, card);
        }
        if (entries.size() > shown) {
            // "See all": opens every entry of this type in the grid.
            View more = inflater.inflate(R.layout.item_search_poster, row, false);
            more.setLayoutParams(new LinearLayout.LayoutParams(dp(112), dp(165)));
            TextView label = more.findViewById(R.id.search_poster_fallback);
            label.setText("See all\n" + entries.size());
            more.findViewById(R.id.search_poster_badge).setVisibility(View.GONE);
            ((TextView) more.findViewById(R.id.search_card_title)).setText(title);
            more.setOnFocusChangeListener(new FocusChangeListener2(this, category == 0 ? 0 : category == 1 ? 1 : 2, entries, (byte) 1));
            final String gridTitle = "ALL " + title + " (" + entries.size() + ")";
            more.setOnClickListener(v -> showAllResults(gridTitle, entries));
            addCard(row, rowViews, rowIndex, more);
        }
    }

    private void addCastRow(ArrayList<String> names) {
        // castHeader is a single view from the layout. It is detached from its previous parent
        // before being added again, because Android allows a view only one parent.
        if (castHeader.getParent() != null) ((ViewGroup) castHeader.getParent()).removeView(castHeader);
        castHeader.setVisibility(View.VISIBLE);
        resultsContainer.addView(castHeader);
        LinearLayout row = addRowContainer();
        ArrayList rowViews = new ArrayList();
        int rowIndex = cardRows.size();
        cardRows.add(rowViews);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Up to 10 name cards, and the "All cast & crew" card is added even when there are fewer
        // names.
        int shown = Math.min(names.size(), 10);
        for (int i = 0; i < shown; i++) {
            String name = names.get(i);
            View card = inflater.inflate(R.layout.item_search_cast, row, false);
            card.setLayoutParams(new LinearLayout.LayoutParams(dp(136), ViewGroup.LayoutParams.WRAP_CONTENT));
            ((LinearLayout.LayoutParams) card.getLayoutParams()).setMarginEnd(dp(10));
            bindActorCard(card, name);
            card.setOnFocusChangeListener(new FocusChangeListener(this, name, card, (ImageView) card.findViewById(R.id.search_cast_photo)));
            card.setOnClickListener(v -> searchTerm(name));
            addCard(row, rowViews, rowIndex, card);
        }
        View all = inflater.inflate(R.layout.item_search_cast, row, false);
        all.setLayoutParams(new LinearLayout.LayoutParams(dp(136), ViewGroup.LayoutParams.WRAP_CONTENT));
        ((TextView) all.findViewById(R.id.search_cast_initials)).setText("+");
        ((TextView) all.findViewById(R.id.search_cast_name)).setText("All cast & crew");
        all.setOnFocusChangeListener(new FocusChangeHandler(this, names, (byte) 1));
        all.setOnClickListener(new ActionClickListener2(this, names, (byte) 4));
        addCard(row, rowViews, rowIndex, all);
    }

    /** The person's name as searched: the alias stored for this query, else "". */
    public final String actorAlias(String query) {
        if (query == null) return "";
        // Lower-cases the query and turns each run of characters outside a–z and 0–9 into "_":
        // "Tom Hanks" becomes "tom_hanks" and "José" becomes "jos_".
        String key = query.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_");
        return getSharedPreferences("actor_name_aliases_v1", MODE_PRIVATE).getString(key, "");
    }

    /**
     * Falls back to the All filter chip when no card exists.
     */
    public final void focusFirstResult() {
        if (!resultCards.isEmpty()) {
            ((View) resultCards.get(0)).requestFocus();
            resultsScroll.post(new SearchActionRunnable2(this, (byte) 0));
        } else if (filterAllChip != null) {
            filterAllChip.requestFocus();
        }
    }

    /** itemKey of the focused media card, null when none has focus. */
    public final String focusedCardKey() {
        // hasFocus is true when the card or any view inside it holds focus. A focused cast card
        // has no entry tag, so the result is null.
        for (Object o : resultCards) {
            View card = (View) o;
            if (card.hasFocus()) {
                Object tag = card.getTag(R.id.search_card_root);
                return tag instanceof MediaEntry ? itemKey((MediaEntry) tag) : null;
            }
        }
        return null;
    }

    /** After a rebuild: focus the card with this key again and restore the scroll offset. */
    public final void focusCardByKey(int scrollY, String key) {
        // Matches by itemKey, not by object, because the rebuild creates new cards. Only the first
        // matching card is used, and the focus step is posted so it runs after the rows just
        // added.
        for (Object o : resultCards) {
            View card = (View) o;
            Object tag = card.getTag(R.id.search_card_root);
            if (tag instanceof MediaEntry && itemKey((MediaEntry) tag).equals(key)) {
                card.post(new ActionRunnable(this, scrollY, card, (byte) 5));
                return;
            }
        }
    }

    /**
     * Rounds to the nearest pixel: with density 1.5, dp(165) gives 248 and dp(14) gives 21.
     */
    public final int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    // ── Chips, history, sort ──

    /** The chip of the current filter is marked selected and accented. */
    public final void updateFilterChips() {
        View[] chips = {filterAllChip, filterLiveChip, filterMoviesChip, filterShowsChip, filterActorsChip};
        // Chip order matches the filter modes, so each chip knows the mode it stands for. Every
        // chip's background is rebuilt here, not only the selected one.
        int[] modes = {0, 1, 2, 3, 5};
        int accent = ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)];
        for (int i = 0; i < chips.length; i++) {
            if (chips[i] == null) continue;
            boolean on = modes[i] == filterMode;
            chips[i].setSelected(on);
            chips[i].setBackground(ThemeDrawables.createCardDrawable(this, 22));
            ((TextView) chips[i]).setTextColor(on ? accent : getColor(R.color.ui_text_primary));
        }
    }

    public final void focusFilterChip() {
        View[] chips = {filterAllChip, filterLiveChip, filterMoviesChip, filterShowsChip, filterActorsChip};
        int[] modes = {0, 1, 2, 3, 5};
        for (int i = 0; i < chips.length; i++) {
            // Hidden chips are skipped; in picker mode only the Live chip is visible and mode 1 is
            // selected. With no match, focus goes to the All playlists chip.
            if (modes[i] == filterMode && chips[i] != null && chips[i].getVisibility() == View.VISIBLE) {
                chips[i].requestFocus();
                return;
            }
        }
        if (allPlaylistsChip != null) allPlaylistsChip.requestFocus();
    }

    /** Marks the selected playlist chip (or "All playlists") and re-filters. */
    public final void updateHeader() {
        int accent = ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)];
        allPlaylistsChip.setBackground(ThemeDrawables.createCardDrawable(this, 22));
        ((TextView) allPlaylistsChip).setTextColor(selectedQuery.isEmpty() ? accent : getColor(R.color.ui_text_primary));
        for (int i = 0; i < playlistChips.getChildCount(); i++) {
            TextView chip = (TextView) playlistChips.getChildAt(i);
            chip.setTextColor(selectedQuery.equals(chip.getTag()) ? accent : getColor(R.color.ui_text_primary));
        }
    }

    /**
     * The chip is added to parent here, so callers only set tags and listeners.
     */
    private TextView makeChip(ViewGroup parent, String text) {
        TextView chip = new TextView(this);
        chip.setText(text);
        chip.setTextSize(12f);
        chip.setTextColor(getColor(R.color.ui_text_primary));
        chip.setGravity(android.view.Gravity.CENTER);
        chip.setPadding(dp(18), 0, dp(18), 0);
        chip.setFocusable(true);
        chip.setClickable(true);
        chip.setBackground(ThemeDrawables.createCardDrawable(this, 22));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44));
        lp.setMarginEnd(dp(8));
        chip.setLayoutParams(lp);
        parent.addView(chip);
        return chip;
    }

    private void renderPlaylistChips() {
        playlistChips.removeAllViews();
        JSONArray playlists = DialogUtils.loadPlaylists(this);
        // With a single playlist the chips add nothing.
        if (playlists.length() < 2) {
            allPlaylistsChip.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < playlists.length(); i++) {
            JSONObject p = playlists.optJSONObject(i);
            if (p == null) continue;
            // An entry without "id" gets "" here, the same value that stands for all playlists.
            final String id = p.optString("id");
            TextView chip = makeChip(playlistChips, p.optString("name", "Playlist"));
            chip.setTag(id);
            chip.setOnKeyListener(new SearchKeyListener2(this, false));
            // A click re-filters the current baseResults; no new index search is started.
            chip.setOnClickListener(v -> {
                selectedQuery = id;
                updateHeader();
                runSearch();
            });
        }
    }

    /** Recent searches from search_prefs "history", newest first. */
    public final void renderRecentChips() {
        recentChips.removeAllViews();
        ArrayList history = SearchIndex.getSearchHistory(this);
        // The whole section hides when the history is empty.
        recentSection.setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
        for (int i = 0; i < history.size(); i++) {
            final String term = (String) history.get(i);
            TextView chip = makeChip(recentChips, "🕒  " + term);
            // The chip's index goes to its key listener, along with a flag set only on the last
            // chip.
            chip.setOnKeyListener(new SearchKeyListener3(this, i, i == history.size() - 1));
            chip.setOnClickListener(v -> setQueryAndSearch(term));
        }
    }

    private void renderDiscoverChips() {
        discoverChips.removeAllViews();
        for (int i = 0; i < DISCOVER_TERMS.length; i++) {
            final String term = DISCOVER_TERMS[i];
            TextView chip = makeChip(discoverChips, term);
            // Each discover chip's key listener gets its index and the whole term array.
            chip.setOnKeyListener(new SearchKeyListener(this, i, DISCOVER_TERMS));
            chip.setOnClickListener(v -> setQueryAndSearch(term));
        }
    }

    /** A short message at the bottom of the screen, hidden after 2.5 s. */
    public final void showHud(String message) {
        hudToast.setText(message);
        hudToast.setVisibility(View.VISIBLE);
        // A new message restarts the 2.5 s timer, so the HUD hides 2.5 s after the latest call.
        mainHandler.removeCallbacks(hideHudTask);
        mainHandler.postDelayed(hideHudTask, 2500);
    }

    // ── Hero panel ──

    private void clearHero() {
        // Bumping the generation and clearing heroHandler drops any pending plot fetch for the
        // previous entry.
        heroGeneration++;
        heroHandler.removeCallbacksAndMessages(null);
        heroItem = null;
        if (heroTitle != null) heroTitle.setText("");
        if (heroTypeTag != null) heroTypeTag.setText("");
        if (heroMeta != null) heroMeta.setText("");
        if (heroServersText != null) heroServersText.setText("");
        if (heroPlot != null) heroPlot.setText("");
        if (heroArtwork != null) heroArtwork.setImageDrawable(null);
    }

    /** Fills the hero panel for the focused entry and fetches its plot when none is stored. */
    public final void showHero(MediaEntry item) {
        heroGeneration++;
        // Each new hero removes the delayed fetch of the previous one and cancels a fetch still
        // running.
        heroHandler.removeCallbacksAndMessages(null);
        if (heroFuture != null && !heroFuture.isDone()) heroFuture.cancel(true);
        heroItem = item;
        int accent = ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)];
        applyHeroStyle(accent);
        heroArtworkContainer.setVisibility(View.VISIBLE);
        heroTitle.setText(item.name);
        heroTypeTag.setText(item.mediaType == 0 ? "LIVE TV" : item.mediaType == 1 ? "MOVIE" : "SERIES");
        styleHeroTags(accent);
        ArrayList<String> meta = new ArrayList<>();
        if (item.mediaType == 0) {
            // Live channels show only a positive channel number; movies and series show year,
            // rating and quality instead.
            if (item.channelNumber > 0) meta.add("CH " + item.channelNumber);
        } else {
            String year = extractYear(item.year, item.name);
            if (!year.isEmpty()) meta.add(year);
            // A rating of 0 (unknown) is hidden; 7.46 shows as "★ 7.5".
            if (item.rating > 0.05f) meta.add("★ " + String.format(Locale.US, "%.1f", item.rating));
            meta.add(item.qualityLabel());
        }
        if (!item.categoryName.isEmpty()) meta.add(item.categoryName);
        heroMeta.setTextColor(getColor(R.color.ui_text_secondary));
        heroMeta.setText(android.text.TextUtils.join("  •  ", meta));
        // Distinct playlist names in first-seen order. Variants from A, B, A give "• 3 sources  ·
        // A, B", and a single variant from A gives "• A".
        LinkedHashSet<String> playlists = new LinkedHashSet<>();
        for (MediaEntry v : item.variants) {
            if (!v.playlistName.isEmpty()) playlists.add(v.playlistName);
        }
        heroServersText.setText(item.variants.size() > 1
                ? "• " + item.variants.size() + " sources  ·  " + android.text.TextUtils.join(", ", playlists)
                : (playlists.isEmpty() ? "" : "• " + playlists.iterator().next()));
        // Live channels without a plot show nothing; movies and series show a loading text until
        // the fetch below answers.
        heroPlot.setText(hasSynopsis(item.plot) ? item.plot : (item.mediaType == 0 ? "" : "Loading description…"));
        resetHeroScroll();
        String art = posterUrlByKey.get(itemKey(item));
        if (art == null) art = item.imageUrl;
        if (isUsableImageUrl(art)) {
            // The load is keyed "hero_" + id, separate from the card's load, which is keyed by the
            // bare id.
            PosterImageLoader.getInstance(this).load("hero_" + item.id, art, heroArtwork, null, null);
        } else {
            heroArtwork.setImageDrawable(null);
        }
        // Movies and series without a plot: fetch it after a short pause, unless a fetch for
        // this title failed in the last ten minutes.
        if (item.mediaType != 0 && !hasSynopsis(item.plot)) {
            String key = itemKey(item);
            Object failed = heroFetchTimes.get(key);
            // 600000 ms is ten minutes: a fetch that failed 4 minutes ago shows the fallback text
            // at once, and one that failed 11 minutes ago is tried again.
            if (failed == null || System.currentTimeMillis() - (Long) failed > 600000L) {
                // The 350 ms delay, together with the removal above, means only a card that keeps
                // focus that long starts a fetch.
                heroHandler.postDelayed(new DetailLoadTask(this, heroGeneration, item, item, key, (byte) 0), 350);
            } else {
                heroPlot.setText("No description available.");
            }
        }
    }

    /** Accent outline on the artwork, white title. */
    public final void applyHeroStyle(int color) {
        if (heroArtworkContainer != null) {
            GradientDrawable outline = new GradientDrawable();
            outline.setCornerRadius(dp(10));
            outline.setColor(getColor(R.color.ui_surface_primary));
            outline.setStroke(dp(2), color);
            heroArtworkContainer.setBackground(outline);
        }
        if (heroTitle != null) heroTitle.setTextColor(0xFFFFFFFF);
        // Restyling also stops the plot animation; resetHeroScroll starts it again later.
        if (scrollAnimator != null) scrollAnimator.cancel();
    }

    /** The type tag as an accent pill with dark text. */
    public final void styleHeroTags(int color) {
        if (heroTypeTag == null) return;
        GradientDrawable pill = new GradientDrawable();
        pill.setCornerRadius(dp(4));
        pill.setColor(color);
        heroTypeTag.setBackground(pill);
        // Dark text on the accent-coloured pill.
        heroTypeTag.setTextColor(0xFF121216);
    }

    /** Back to the top of the plot; the auto-scroll starts again after 2.5 s. */
    public final void resetHeroScroll() {
        if (scrollAnimator != null) scrollAnimator.cancel();
        if (heroPlotScroll == null) return;
        heroPlotScroll.scrollTo(0, 0);
        // The pending start is removed first, so quick focus changes leave one start at most.
        heroPlotScroll.removeCallbacks(plotScrollStart);
        heroPlotScroll.postDelayed(plotScrollStart, 2500);
    }

    /**
     * An instance field initialised before any method runs, even though it is declared after
     * resetHeroScroll.
     */
    private final SearchActionRunnable2 plotScrollStart = new SearchActionRunnable2(this, (byte) 3);

    // ── Expanded grids ──

    public final void showAllResults(String title, ArrayList items) {
        expandedOpen = true;
        expandedTitle.setText(title);
        expandedGridContainer.setVisibility(View.VISIBLE);
        // The first element decides the adapter: names go to the cast adapter, entries to the
        // poster adapter. An empty list gets the poster adapter.
        boolean names = !items.isEmpty() && items.get(0) instanceof String;
        if (names) {
            expandedGrid.setAdapter(new SearchResultAdapter(this, items));
        } else {
            expandedGrid.setAdapter(new SearchResultsAdapter(this, items, R.layout.item_search_poster, 5));
        }
        expandedGrid.post(new SearchActionRunnable2(this, (byte) 2));
    }

    /**
     * Only the title and adapter change; visibility and expandedOpen stay as they are.
     */
    public final void showExpandedCast(String title, ArrayList cast) {
        expandedTitle.setText(title);
        expandedGrid.setAdapter(new SearchResultAdapter(this, cast));
    }

    /** Name, initials and (when known) the photo of a cast card. */
    public final void bindActorCard(View view, String name) {
        TextView nameView = view.findViewById(R.id.search_cast_name);
        TextView initials = view.findViewById(R.id.search_cast_initials);
        ImageView photo = view.findViewById(R.id.search_cast_photo);
        nameView.setText(name);
        StringBuilder letters = new StringBuilder();
        // Takes the first letter of at most two words: "Tom Hanks" gives "TH", "Mary Jane Watson"
        // gives "MJ" and "Cher" gives "C".
        for (String part : name.trim().split("\\s+")) {
            if (!part.isEmpty() && letters.length() < 2) letters.append(Character.toUpperCase(part.charAt(0)));
        }
        initials.setText(letters.toString());
        view.setFocusable(true);
        view.setBackground(ThemeDrawables.createSearchItemDrawable(this, true));
        // Photos are looked up by lower-cased name; without a usable URL the photo is cleared and
        // only the initials show.
        Object url = CastLookup.imageUrls.get(name.toLowerCase(Locale.ROOT));
        if (url instanceof String && isUsableImageUrl((String) url)) {
            PosterImageLoader.getInstance(this).load("cast_" + name, (String) url, photo, null, null);
        } else {
            photo.setImageDrawable(null);
        }
    }

    // ── Cards and posters ──

    public final void bindResultCard(View view, MediaEntry entry) {
        ImageView poster = view.findViewById(R.id.search_poster_image);
        TextView fallback = view.findViewById(R.id.search_poster_fallback);
        TextView badge = view.findViewById(R.id.search_poster_badge);
        TextView title = view.findViewById(R.id.search_card_title);
        TextView meta = view.findViewById(R.id.search_poster_meta);
        // The entry is stored on the card so focus, badge and favourite updates can find the
        // card's entry again.
        view.setTag(R.id.search_card_root, entry);
        view.setFocusable(true);
        view.setBackground(ThemeDrawables.createSearchItemDrawable(this, false));
        fallback.setText(entry.name);
        fallback.setVisibility(View.VISIBLE);
        title.setText(entry.name);
        if (entry.mediaType == 0) {
            badge.setText("LIVE");
            badge.setBackgroundResource(R.drawable.bg_search_badge_live);
            // Live meta line: "CH 12  •  News" when the channel number is positive, else only the
            // category.
            meta.setText(entry.channelNumber > 0 ? "CH " + entry.channelNumber + "  •  " + entry.categoryName : entry.categoryName);
        } else {
            badge.setText(entry.mediaType == 1 ? "MOVIE" : "SERIES");
            badge.setBackgroundResource(R.drawable.bg_search_badge_movie);
            String year = extractYear(entry.year, entry.name);
            // A grouped title shows its source count; a single source shows its playlist name.
            String sources = entry.variants.size() > 1 ? entry.variants.size() + " sources" : entry.playlistName;
            meta.setText(year.isEmpty() ? sources : year + "  •  " + sources);
            // Actor matches carry their detail line ("Cast: …") from the index.
            if (!entry.detailLabel.isEmpty()) meta.setText(entry.detailLabel);
        }
        // Favourites get a star prefix; toggleFavorite and refreshReminderBadges rewrite this same
        // title line.
        if (entry.favorite) title.setText("★ " + entry.name);
        // Known poster URLs load at once; the fallback lookups wait for the card's first focus
        // (FocusChangeListener calls bindPoster).
        poster.setImageDrawable(null);
        String known = posterUrlByKey.get(itemKey(entry));
        String url = known != null ? known : entry.imageUrl;
        if (isUsableImageUrl(url)) applyPosterUrl(entry, poster, fallback, url);
        view.setOnFocusChangeListener(new FocusChangeListener(this, poster, entry, fallback));
        view.setOnLongClickListener(new SearchItemLongClickListener(this, entry));
        view.setOnClickListener(v -> showSourcePicker(entry));
    }

    /**
     * Shows the entry's poster: a fallback found earlier, else its own URL; without a usable URL
     * (or on force) the fallback lookups run.
     */
    public final void bindPoster(MediaEntry entry, ImageView poster, TextView fallback, boolean force) {
        // With force, or without a usable URL, the fallback lookups run. Live channels never get
        // fallback lookups.
        String known = posterUrlByKey.get(itemKey(entry));
        String url = known != null ? known : entry.imageUrl;
        if (!force && isUsableImageUrl(url)) {
            applyPosterUrl(entry, poster, fallback, url);
        } else if (entry.mediaType != 0) {
            loadFallbackPoster(entry, poster, fallback, url);
        }
    }

    public final void applyPosterUrl(MediaEntry entry, ImageView poster, TextView fallback, String url) {
        PosterImageLoader.getInstance(this).load(entry.id, url, poster,
                new SearchImageUpdateTask(this, entry, poster, fallback, (byte) 0), null);
        // Checked right after the load call. A drawable already set at that point hides the
        // fallback; otherwise the SearchImageUpdateTask handed to the loader covers the later
        // result.
        hideFallbackIfLoaded(entry, poster, fallback);
    }

    /**
     * A poster from another source: the TMDB cache, then a TMDB lookup (movies and series with a
     * title), then the provider's get_vod_info / get_series_info image.
     */
    public final void loadFallbackPoster(MediaEntry entry, ImageView poster, TextView fallback, String url) {
        // Nothing is queued once the executor is shut down or the activity is finishing.
        if (posterExecutor.isShutdown() || isFinishing()) return;
        String cacheKey = itemKey(entry);
        // The tag lets hideFallbackIfLoaded tell this entry's poster apart from another entry's.
        poster.setTag(entry.id);
        String cached = tmdbPosterCache.get(cacheKey);
        // Lookup order is memory, then the stored TMDB results, then the stored provider results;
        // the first usable URL is used.
        if (cached == null) cached = getSharedPreferences("tmdb_poster_fallbacks", MODE_PRIVATE).getString(cacheKey, null);
        if (cached == null) cached = getSharedPreferences("provider_poster_fallbacks", MODE_PRIVATE).getString(cacheKey, null);
        if (cached != null && isUsableImageUrl(cached)) {
            // Stored in the shared map, so later binds of this key load the URL directly.
            posterUrlByKey.put(cacheKey, cached);
            applyPosterUrl(entry, poster, fallback, cached);
            return;
        }
        // Both lookups are queued side by side, each at most once while its key stays in its
        // pending set.
        if (tmdbPendingKeys.add(cacheKey)) {
            posterExecutor.execute(new BackgroundTask(this, entry.tmdbId, entry.imdbId, entry, cacheKey, poster, fallback));
        }
        if (providerPendingKeys.add(cacheKey)) {
            posterExecutor.execute(new BackgroundTask(this, entry, cacheKey, url, entry, poster, fallback, (byte) 5));
        }
    }

    /** The playlist (server, username, password) with this id, or null. */
    public final JSONObject loadProviderConfig(String providerId) {
        // An empty or null id selects the active playlist.
        if (providerId == null || providerId.isEmpty()) return DialogUtils.loadActivePlaylist(this);
        return DialogUtils.findPlaylist(this, providerId);
    }

    // ── Actions on an entry ──

    /**
     * Opens one source: a live channel in the player (or, in picker mode, back to multi-view), a
     * movie or a series in its detail screen with the playlist made active.
     */
    public final void openEntry(MediaEntry entry) {
        try {
            if (entry.mediaType == 0) {
                JSONObject playlist = loadProviderConfig(entry.playlistId);
                String baseUrl = playlist.getString("serverUrl").replaceAll("/+$", "") + "/live/"
                        + Uri.encode(playlist.getString("username")) + "/" + Uri.encode(playlist.getString("password")) + "/";
                String streamUrl = baseUrl + entry.id + AppPrefs.streamSuffix(this);
                // The playlist's own id wins; the entry's playlistId is used only when the
                // playlist has none.
                String playlistId = playlist.optString("id", entry.playlistId);
                if (multiViewPicker) {
                    Intent result = new Intent();
                    result.putExtra("channelId", entry.id);
                    result.putExtra("channelName", entry.name);
                    result.putExtra("streamUrl", streamUrl);
                    result.putExtra("channelNum", entry.channelNumber);
                    result.putExtra("iconUrl", entry.imageUrl);
                    result.putExtra("epgId", entry.extensionOrEpgId);
                    result.putExtra("categoryId", entry.categoryId);
                    result.putExtra("playlistId", playlistId);
                    // In picker mode the channel goes back as the result and nothing is played.
                    setResult(RESULT_OK, result);
                    finish();
                    return;
                }
                Intent intent = new Intent(this, PlayerActivity.class);
                intent.putExtra("streamUrl", streamUrl);
                intent.putExtra("channelName", entry.name);
                intent.putExtra("isLive", true);
                intent.putExtra("channelId", entry.id);
                intent.putExtra("categoryId", entry.categoryId);
                intent.putExtra("playlistId", playlistId);
                intent.putExtra("epgId", entry.extensionOrEpgId);
                intent.putExtra("iconUrl", entry.imageUrl);
                startActivity(intent);
            } else if (entry.mediaType == 1) {
                // Movies open through a MediaEntry2 built from the entry, series through a
                // PlaylistItem; both carry the source's playlist.
                AppUtils.openMediaEntry(this, new MediaEntry2(entry.id, entry.name, "", entry.imageUrl,
                        entry.extensionOrEpgId, entry.rating, 0L, 0, entry.playlistId, entry.playlistName));
            } else {
                AppUtils.openPlaylistItem(this, new PlaylistItem(entry.id, entry.name, entry.plot, entry.imageUrl,
                        entry.rating, 0L, 0, entry.playlistId, entry.playlistId, entry.playlistName, entry.categoryName, "", entry.cast));
            }
        } catch (Exception e) {
            showHud("Unable to open this title.");
        }
    }

    /** One source opens at once; several open a picker listing the playlists and qualities. */
    public final void showSourcePicker(MediaEntry entry) {
        ArrayList<MediaEntry> sources = entry.variants;
        if (sources.size() <= 1) {
            // With one source or none, it opens directly; an empty variants list opens the entry
            // itself.
            openEntry(sources.isEmpty() ? entry : sources.get(0));
            return;
        }
        if (isFinishing()) return;
        Dialog dialog = new Dialog(this, R.style.AppDialogTheme);
        // FEATURE_NO_TITLE, so the layout draws its own header.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_source_picker);
        // A transparent window background, so only the layout's own background shows.
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        TextView titleTv = dialog.findViewById(R.id.picker_title);
        TextView subtitleTv = dialog.findViewById(R.id.picker_subtitle);
        TextView tagTv = dialog.findViewById(R.id.picker_header_tag);
        LinearLayout list = dialog.findViewById(R.id.picker_sources_list);
        int accent = ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)];
        if (tagTv != null) tagTv.setTextColor(accent);
        if (titleTv != null) titleTv.setText(entry.name);
        LinkedHashSet<String> playlists = new LinkedHashSet<>();
        for (MediaEntry s : sources) if (!s.playlistName.isEmpty()) playlists.add(s.playlistName);
        // Counts distinct playlist names: three streams from A, B, A read "3 streams available
        // across 2 playlists".
        if (subtitleTv != null) subtitleTv.setText(sources.size() + " streams available across " + playlists.size() + " playlists");
        View first = null;
        if (list != null) {
            list.removeAllViews();
            for (MediaEntry source : sources) {
                View row = LayoutInflater.from(this).inflate(R.layout.item_dialog_source, list, false);
                TextView playlistTv = row.findViewById(R.id.source_playlist_badge);
                TextView resTv = row.findViewById(R.id.source_res_label);
                TextView detailTv = row.findViewById(R.id.source_detail_text);
                if (playlistTv != null) playlistTv.setText(source.playlistName.isEmpty() ? "Playlist" : source.playlistName);
                if (resTv != null) {
                    resTv.setText(source.qualityLabel());
                    resTv.setTextColor(accent);
                }
                if (detailTv != null) detailTv.setText(source.name + (source.categoryName.isEmpty() ? "" : "  •  " + source.categoryName));
                row.setFocusable(true);
                row.setClickable(true);
                row.setOnClickListener(new DialogClickListener2(this, dialog, source, (byte) 2));
                row.setOnKeyListener(new KeyActionListener(this, dialog, source, (byte) 1));
                list.addView(row);
                if (first == null) first = row;
            }
        }
        dialog.show();
        // Focus is requested after show, on the first source row.
        if (first != null) first.requestFocus();
    }

    /** Menu of a card: open, favourite, reminder (movies and series). */
    public final void showItemMenu(MediaEntry entry) {
        if (isFinishing()) return;
        boolean favorite = isFavorite(entry);
        ArrayList<String> labels = new ArrayList<>();
        labels.add("▶  Play / Open");
        labels.add(favorite ? "★  Remove from Favorites" : "☆  Add to Favorites");
        // The reminder item exists only for movies and series, so the last index means reminder
        // only in that case.
        if (entry.mediaType != 0) labels.add("⏰  Remind Me");
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialogTheme)
                .setTitle(entry.name)
                .setItems(labels.toArray(new String[0]), (d, which) -> {
                    if (which == 0) {
                        mainHandler.post(new SearchActionRunnable(this, entry, (byte) 0));
                    } else if (which == 1) {
                        mainHandler.post(new SearchActionRunnable(this, entry, (byte) 5));
                    } else {
                        ReminderManager.getInstance(this).showVodReminderMenu(this, entry.mediaType == 1 ? "VOD_MOVIE" : "VOD_SERIES",
                                entry.name, entry.categoryName, entry.imageUrl, entry.plot, entry.playlistId, entry.id,
                                new SearchActionRunnable(this, entry, (byte) 2));
                    }
                })
                .setNegativeButton("Cancel", null);
        // The dialog opens with its first item, Play / Open, selected.
        DialogUtils.showWithSelection(builder.create(), 0);
    }

    /** Redraws the cards of this title after a reminder change (reminder marks in the meta). */
    public final void refreshReminderBadges(MediaEntry entry) {
        ReminderManager manager = ReminderManager.getInstance(this);
        // Reminder ids take the form "vod_movie_<id>" or "vod_series_<id>" in the
        // ReminderManager's scheduled set.
        String id = (entry.mediaType == 1 ? "vod_movie_" : "vod_series_") + entry.id;
        boolean set = manager.scheduledIds.contains(id);
        for (Object o : resultCards) {
            View card = (View) o;
            if (entry.equals(card.getTag(R.id.search_card_root))) {
                TextView title = card.findViewById(R.id.search_card_title);
                // A reminder mark takes precedence over the favourite star on the title line.
                title.setText((set ? "⏰ " : entry.favorite ? "★ " : "") + entry.name);
            }
        }
    }

    private boolean isFavorite(MediaEntry entry) {
        // Movies count as favourites through the watchlist, series through AppPrefs favourites,
        // and live channels through the "live" favourite ids.
        if (entry.mediaType == 1) return AppPrefs.isInWatchlist(this, entry.id);
        if (entry.mediaType == 2) return AppPrefs.isFavorite(this, entry.id);
        return SearchIndex.getFavoriteIds(this, "live").contains(entry.id);
    }

    /** Live channels: favorites/live; movies and series: the watchlists. */
    public final void toggleFavorite(MediaEntry entry) {
        // The new state is the opposite of the stored one, read fresh from storage, not from
        // entry.favorite.
        boolean now = !isFavorite(entry);
        if (entry.mediaType == 1) {
            AppPrefs.setInWatchlist(this, entry.id, now);
        } else if (entry.mediaType == 2) {
            AppPrefs.setFavorite(this, entry.id, now);
        } else {
            // The app's live toggle: a removal also takes the "<playlistId>::<id>" keys of the live
            // screen, and the player's cached favourites follow.
            LiveChannelManager.toggleFavorite(this, entry.id);
        }
        // Every variant takes the new state, so all sources of the title agree wherever they
        // appear.
        for (MediaEntry v : entry.variants) v.favorite = now;
        entry.favorite = now;
        for (Object o : resultCards) {
            View card = (View) o;
            // Only cards whose tag equals this entry are rewritten; the title becomes the name
            // with or without a star.
            if (entry.equals(card.getTag(R.id.search_card_root))) {
                ((TextView) card.findViewById(R.id.search_card_title)).setText((now ? "★ " : "") + entry.name);
            }
        }
        showHud(now ? "★ Added to favorites: " + entry.name : "Removed from favorites: " + entry.name);
    }
}
