/*
 * Shows a TV series catalog as a category list beside a poster grid, with a preview panel for the
 * selected show. onCreate binds the views and listeners, then submits a SeriesTask to the single
 * worker thread. onCategoriesLoaded checks the "All series" row and loads it. loadCategory resets
 * the paging state and hands each kind of category to a worker task tagged with the current
 * loadGeneration. rebuildCategoryList merges custom groups, provider categories and playlist
 * headers into categories, which the category adapter mirrors row for row, so list positions can
 * index categories directly.
 */
package com.pelvavex.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.PlaylistRef;
import unnamed.PlaylistItem;
import unnamed.CategoryManager;
import unnamed.SeriesMetadata;
import unnamed.TaskDispatcher;
import unnamed.SelectionListener;
import unnamed.ChangeListener;
import unnamed.ActionTask;
import unnamed.TaskRunnable;
import unnamed.RunnableDispatcher;
import unnamed.ItemPickerListener;
import unnamed.ShellNavigator;
import unnamed.UiTask;
import unnamed.ReminderManager;
import unnamed.DismissListener2;
import unnamed.PosterImageLoader;
import unnamed.PostedAction;
import unnamed.ThemeDrawables;
import unnamed.PlayerEngines;
import unnamed.CustomGroup;
import unnamed.LayoutChangeListener;
import unnamed.PosterGridAdapter;
import unnamed.DialogTask;
import unnamed.SeriesTask;
import unnamed.SeriesMenuClickListener;
import unnamed.BackgroundLoadRunnable;
import unnamed.PlaylistRowAdapter;
import unnamed.SeriesFocusListener;
import unnamed.KeyListener;
import unnamed.SeriesLongClickListener;
import unnamed.UiUpdateTask;
import unnamed.CatalogDatabase;
import unnamed.DialogUtils;
import unnamed.ItemClickListener;
import unnamed.UiHelpers;
import unnamed.SeriesCommand;
import unnamed.DialogChoiceListener;
import unnamed.SeriesTaskRunnable;
import unnamed.WatchlistToggleAction;
import unnamed.SeriesScrollListener;
import unnamed.OrderComparator;
import unnamed.HudToast;

public final class SeriesActivity extends Activity {

	/**
	 * Uri of the unfiltered "All series" row. loadCategory falls back to it for a null uri, and
	 * selectedCategoryId returns it when no valid row is checked.
	 */
	private static final String ALL_SERIES = "*";

	/**
	 * Preferences file whose "collapsed" string set holds the ids of playlists whose sections are
	 * folded in the category list.
	 */
	private static final String SECTION_PREFS = "series_playlist_sections";

	/**
	 * Matches a standalone year from 1900 to 2099. showSeries keeps the last match in a name, so
	 * "Show 1999 (2004)" yields 2004.
	 */
	public static final Pattern yearPattern = Pattern.compile("\\b(19\\d\\d|20\\d\\d)\\b");

	public ImageView ambientBackdrop;
	public ShellNavigator contentPane;

	public View categoryPane;
	public ImageView searchButton, sortButton, favoriteButton, infoButton;
	public ProgressBar progressBar;
	public TextView statusText, titleText, itemCounter;

	public SeriesTask rightHoldTask, leftHoldTask, okHoldTask;
	public boolean rightHoldHandled = false, leftHoldHandled = false, okHoldHandled = false;

	public ListView categoryList;
	public GridView seriesGrid;
	public PlaylistRowAdapter categoryAdapter;
	public PosterGridAdapter seriesAdapter;
	public PosterImageLoader stateCard;

	public TextView vodMeta, vodCast, vodDirector, vodPlot;
	public TextView categoryTitle, pinnedPlaylist;

	public CatalogDatabase dbHelper;

	public String currentCategory = "";
	/**
	 * Incremented by every loadCategory call; each loader task is handed the value current when it
	 * was submitted.
	 */
	public int loadGeneration = 0;
	/**
	 * pageOffset, totalCount and loadExhausted are reset together in loadCategory whenever a new
	 * category starts loading.
	 */
	public int pageOffset = 0;
	public int totalCount = 0;
	public int seriesCount = 0;
	public boolean loadExhausted = false;
	/**
	 * Incremented by selectCategory and passed into the ActionTask it posts to the category list.
	 */
	public int scrollGeneration = 0;
	public boolean categorySelected;

	/**
	 * A single thread, so catalog and category loads run one at a time in submit order; onDestroy
	 * closes the database only after this executor's running task ends.
	 */
	public final ExecutorService worker = Executors.newSingleThreadExecutor();

	/**
	 * Items backing the poster grid, indexed by grid position in onKeyDown, restoreListPosition
	 * and moveFavorite; loadCategory clears it before each non-catalog load.
	 */
	public final ArrayList<PlaylistItem> seriesItems = new ArrayList<>();
	/**
	 * One entry per category-list row; entries with isPlaylist set are playlist headers and cannot
	 * be opened as categories.
	 */
	public final ArrayList<PlaylistRef> categories = new ArrayList<>();
	/**
	 * Playlist this activity loaded; onResume restores it as the active playlist if another screen
	 * changed it.
	 */
	public JSONObject currentPlaylist;
	public boolean restorePending;
	public String returnSeriesId = "";
	public int savedPosition;
	public final ChangeListener changeListener = new ChangeListener(this, (byte) 2);

	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Provider categories; rebuildCategoryList merges them with custom groups, and
	 * findCategoryName resolves category ids to titles from this list alone.
	 */
	public final ArrayList<PlaylistRef> customCategories = new ArrayList<>();
	/**
	 * Last url handed to loadArtwork, so an identical request is skipped.
	 */
	public String lastArtUrl = "";
	public final ExecutorService artExecutor = Executors.newSingleThreadExecutor();
	public final ExecutorService imageExecutor = Executors.newFixedThreadPool(2);
	/**
	 * Default LruCache sizing counts each entry as 1, so at most four entries are kept.
	 */
	public final LruCache artCache = new LruCache<>(4);
	public int lastSelected = -1;
	/**
	 * Delayed selection task; selectCategory removes it from selectionHandler before moving the
	 * checked row.
	 */
	public DialogTask pendingSelection;
	public final Handler selectionHandler = new Handler(Looper.getMainLooper());
	/**
	 * Metadata per series id, filled by showSeries on a database hit so later selections of the
	 * same show skip the lookup.
	 */
	public final ConcurrentHashMap<String, SeriesMetadata> metaCache = new ConcurrentHashMap<>();
	/**
	 * The one delayed preview runnable; showSeries replaces it on each call and onDestroy removes
	 * it.
	 */
	public SeriesTaskRunnable pendingPreview;
	public final Handler previewHandler = new Handler(Looper.getMainLooper());
	/**
	 * Category menu dialog; showCategoryMenu refuses to open another while this one is showing.
	 */
	public AlertDialog currentDialog;

	/**
	 * Id of the series last passed to showSeries; persistSeriesMeta finds the item and its
	 * metadata by it.
	 */
	public String selectedSeriesId = "";

	// Reads the whole response body; non-2xx responses throw after the body has been read.
	public static String fetchText(String url) throws IOException {
		// Connecting may take at most 12 s, while each blocking read may wait up to 90 s.
		HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
		connection.setConnectTimeout(12000);
		connection.setReadTimeout(90000);
		int responseCode = connection.getResponseCode();
		boolean success = responseCode >= 200 && responseCode < 300;
		String body;
		// Failed statuses are read from the error stream. If there is no stream at all, the same
		// "provider HTTP" IOException is thrown before any reading.
		try (InputStream in = success ? connection.getInputStream() : connection.getErrorStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			if (in == null) {
				throw new IOException(UiHelpers.appendInt(responseCode, "provider HTTP "));
			}
			byte[] buffer = new byte[16384];
			int read;
			// read returns -1 only at end of stream, so the loop copies every chunk of up to 16
			// KiB into out.
			while ((read = in.read(buffer)) >= 0) {
				out.write(buffer, 0, read);
			}
			// Decoding happens once, after all bytes are collected, so a UTF-8 character split
			// across two buffer reads stays intact.
			body = out.toString(StandardCharsets.UTF_8.name());
		}
		if (!success) {
			throw new IOException(UiHelpers.appendInt(responseCode, "provider HTTP "));
		}
		return body;
	}

	/**
	 * Converts dp to pixels with rounding; at density 1.5, dp(24) = 36 and dp(16) = 24.
	 */
	public final int dp(int value) {
		return Math.round(value * getResources().getDisplayMetrics().density);
	}

	/**
	 * Binds views, applies theme drawables, wires listeners and starts the catalog load. Both
	 * panes stay hidden until onCategoriesLoaded shows them.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The same changeListener instance is removed in onDestroy, so it must stay this final
		// field.
		CategoryManager.getInstance(this, "series").addListener(changeListener);

		setContentView(R.layout.activity_series);

		ambientBackdrop = findViewById(R.id.series_ambient_backdrop);
		categoryList = findViewById(R.id.series_category_list);
		seriesGrid = findViewById(R.id.series_list);
		categoryPane = findViewById(R.id.series_category_pane);
		statusText = findViewById(R.id.series_status);
		titleText = findViewById(R.id.series_title);
		searchButton = findViewById(R.id.series_btn_search);
		sortButton = findViewById(R.id.series_btn_sort);

		progressBar = findViewById(R.id.series_progress);
		if (progressBar != null) progressBar.setIndeterminateTintList(ColorStateList.valueOf(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(
				this)]));
		// stateCard shows the full-screen error state when the playlist cannot be read.
		stateCard = new PosterImageLoader(findViewById(R.id.state_card_container));
		dbHelper = new CatalogDatabase(this, (byte) 2);

		vodMeta = findViewById(R.id.vod_preview_meta);
		vodCast = findViewById(R.id.vod_preview_cast);
		vodDirector = findViewById(R.id.vod_preview_director);
		vodPlot = findViewById(R.id.vod_preview_plot);
		categoryTitle = findViewById(R.id.vod_category_title);
		itemCounter = findViewById(R.id.vod_item_counter);

		pinnedPlaylist = findViewById(R.id.series_pinned_playlist);

		favoriteButton = findViewById(R.id.series_btn_fav);
		infoButton = findViewById(R.id.series_btn_info);
		contentPane = new ShellNavigator(this, R.id.series_content, categoryList, 3);
		// Category pane and content pane start hidden; showCategoryPane reveals them once
		// categories are loaded.
		categoryPane.setVisibility(View.GONE);
		contentPane.hideAll();

		if (searchButton != null) searchButton.setBackground(ThemeDrawables.createButtonDrawable(this));
		if (sortButton != null) sortButton.setBackground(ThemeDrawables.createButtonDrawable(this));
		if (favoriteButton != null) favoriteButton.setBackground(ThemeDrawables.createButtonDrawable(this));
		if (infoButton != null) infoButton.setBackground(ThemeDrawables.createButtonDrawable(this));
		if (pinnedPlaylist != null) pinnedPlaylist.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(
				this)]);
		View selectorBg = findViewById(R.id.series_category_selector);
		if (selectorBg != null) selectorBg.setBackground(ThemeDrawables.createOutlinedDrawable(this, 14f));
		progressBar = findViewById(R.id.series_progress);
		if (progressBar != null) progressBar.setIndeterminateTintList(ColorStateList.valueOf(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(
				this)]));

		if (searchButton != null) {
			searchButton.setOnClickListener(new SeriesMenuClickListener(this, (byte) 0));
			searchButton.setOnKeyListener(new KeyListener(this, (byte) 2));
		}

		if (sortButton != null) {
			sortButton.setOnClickListener(new SeriesMenuClickListener(this, (byte) 1));
			sortButton.setOnKeyListener(new KeyListener(this, (byte) 3));
		}

		if (favoriteButton != null) {
			favoriteButton.setOnClickListener(new SeriesMenuClickListener(this, (byte) 2));
			favoriteButton.setOnKeyListener(new KeyListener(this, (byte) 4));
		}

		if (infoButton != null) {
			infoButton.setOnClickListener(new SeriesMenuClickListener(this, (byte) 3));
			infoButton.setOnKeyListener(new KeyListener(this, (byte) 5));
		}

		if (vodPlot != null) {
			vodPlot.setOnClickListener(new SeriesMenuClickListener(this, (byte) 4));
		}

		// Adapters must be attached before the worker task is submitted below, since later
		// category and grid updates go through them.
		categoryAdapter = new PlaylistRowAdapter(this);
		seriesAdapter = new PosterGridAdapter(this);

		categoryList.setAdapter(categoryAdapter);
		categoryList.setClipToPadding(false);
		categoryList.addOnLayoutChangeListener(new LayoutChangeListener(this, categoryList, (byte) 2));
		categoryList.setOnScrollListener(new SeriesScrollListener(this, (byte) 0));
		seriesGrid.setAdapter(seriesAdapter);
		seriesGrid.setOnScrollListener(new SeriesScrollListener(this, (byte) 1));
		categoryList.setOnFocusChangeListener(new SeriesFocusListener(this, (byte) 1));
		seriesGrid.setOnFocusChangeListener(new SeriesFocusListener(this, (byte) 0));
		categoryList.setOnKeyListener(new KeyListener(this, (byte) 0));
		categoryList.setOnItemLongClickListener(new SeriesLongClickListener(this, (byte) 0));
		seriesGrid.setOnKeyListener(new KeyListener(this, (byte) 1));

		categoryList.setOnItemClickListener(new ItemClickListener(this, (byte) 0));
		categoryList.setOnItemSelectedListener(new SelectionListener(new SeriesCommand(this, (byte) 0), (byte) 3));
		seriesGrid.setOnItemClickListener(new ItemClickListener(this, (byte) 1));
		seriesGrid.setOnItemSelectedListener(new SelectionListener(new SeriesCommand(this, (byte) 1), (byte) 3));
		seriesGrid.setOnItemLongClickListener(new SeriesLongClickListener(this, (byte) 1));
		// getActivePlaylist can throw when no playlist is provisioned. Any exception here skips
		// the load and shows the provisioning error instead.
		try {
			currentPlaylist = DialogUtils.getActivePlaylist(this);
			// The same task is resubmitted by toggleSection after it switches playlist and reopens
			// dbHelper.
			worker.submit(new SeriesTask(this, (byte) 2));
		} catch (Exception ex) {
			progressBar.setVisibility(View.GONE);
			statusText.setText("Account provisioning is missing.");
			if (stateCard != null) {
				stateCard.showError(R.drawable.ic_nav_shows, "Unable to Load TV Series", "Account provisioning is missing.");
			}
		}
	}

	/**
	 * Theme drawables and the focus color are re-read on every resume, not only in onCreate. The
	 * active playlist and list position are then restored.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		View selectorBg = findViewById(R.id.series_category_selector);
		if (selectorBg != null) selectorBg.setBackground(ThemeDrawables.createOutlinedDrawable(this, 14f));
		if (searchButton != null) searchButton.setBackground(ThemeDrawables.createButtonDrawable(this));
		if (sortButton != null) sortButton.setBackground(ThemeDrawables.createButtonDrawable(this));
		if (favoriteButton != null) favoriteButton.setBackground(ThemeDrawables.createButtonDrawable(this));
		if (infoButton != null) infoButton.setBackground(ThemeDrawables.createButtonDrawable(this));
		if (pinnedPlaylist != null) pinnedPlaylist.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(
				this)]);

		// openSeriesDetail makes the item's own playlist active. Returning here switches the
		// global choice back to the playlist this screen loaded.
		if (currentPlaylist != null) {
			String providerId = currentPlaylist.optString("id");
			JSONObject active = DialogUtils.getActivePlaylist(this);
			if (!providerId.isEmpty() && !providerId.equals(active.optString("id"))) {
				DialogUtils.setActivePlaylist(this, providerId);
			}
		}

		// Rebuilt only once provider categories are known, which picks up group, order or hidden
		// changes made elsewhere.
		if (!customCategories.isEmpty()) {
			rebuildCategoryList();
		}

		if (contentPane != null) contentPane.refreshRailColors();
		if (categoryAdapter != null) categoryAdapter.notifyDataSetChanged();
		if (seriesAdapter != null) seriesAdapter.notifyDataSetChanged();
		// Watchlist and Continue Watching are built from preferences, so they are reloaded on
		// resume. The early return skips restoreListPosition while seriesItems is empty and
		// restorePending is still set.
		if (categoryList != null && !categories.isEmpty()) {
			int pos = categoryList.getCheckedItemPosition();
			if (pos >= 0 && pos < categories.size()) {
				String catId = categories.get(pos).uri;
				if ("continue_watching".equals(catId) || "favorites".equals(catId)) {
					loadCategory(catId);
					return;
				}
			}
		}
		restoreListPosition();
	}

	@Override
	public final void onStart() {
		super.onStart();
		if (contentPane != null) contentPane.refreshRailColors();
	}

	/**
	 * Called with cached telling whether the catalog came from storage; seriesCount 1200 and
	 * cached true show "1200 shows · cached". "*" is loaded even when no "All series" row is
	 * visible.
	 */
	public final void onCategoriesLoaded(boolean cached) {
		progressBar.setVisibility(View.GONE);
		statusText.setText(seriesCount + " shows" + (cached ? " · cached" : " · updated"));
		int allIdx = indexOfAllCategory();
		if (allIdx >= 0) {
			categoryList.setItemChecked(allIdx, true);
			categoryList.setSelectionFromTop(allIdx, 0);
		}
		loadCategory(ALL_SERIES);
		showCategoryPane();
	}

	/**
	 * Returns the first row under the playlist header at or above the current row. Rows [Watchlist
	 * 0, Continue 1, header 2, All 3, Drama 4]: from 4 the header is 2, so it returns 3. From 3
	 * the next row is the current one, so it falls back to firstSelectableIndex, 0. From 1 no
	 * header lies above, so it also returns 0.
	 */
	public final int nextCategoryIndex() {
		if (categories.isEmpty()) return -1;
		int current = categoryList != null ? categoryList.getSelectedItemPosition() : -1;
		if (current < 0) current = categoryList != null ? categoryList.getCheckedItemPosition() : -1;
		if (current < 0) current = 0;
		int activePlaylist = -1;
		for (int index = current; index >= 0; index--) {
			if (categories.get(index).isPlaylist) {
				activePlaylist = index;
				break;
			}
		}
		if (activePlaylist >= 0) {
			int next = activePlaylist + 1;
			if (next < categories.size() && !categories.get(next).isPlaylist) {
				return next == current ? firstSelectableIndex() : next;
			}
		}
		return firstSelectableIndex();
	}

	/**
	 * First non-header row, or -1 when categories is empty or holds only headers; after
	 * rebuildCategoryList this is the Watchlist row at 0.
	 */
	public final int firstSelectableIndex() {
		for (int index = 0; index < categories.size(); index++) {
			if (!categories.get(index).isPlaylist) return index;
		}
		return -1;
	}

	/**
	 * Moves focus to the next playlist header after the current row, wrapping to the first header.
	 * Headers at 2 and 9 with current 9 give 2; a lone header selects itself. It checks the header
	 * but loads nothing.
	 */
	public final void selectNextCategory() {
		if (categories.isEmpty()) return;
		int current = categoryList.getSelectedItemPosition();
		if (current < 0) current = categoryList.getCheckedItemPosition();
		if (current < 0) current = 0;
		int next = -1;
		// Searching starts after current, so the header the cursor is already on is found only by
		// the wrap-around pass.
		for (int index = current + 1; index < categories.size(); index++) {
			if (categories.get(index).isPlaylist) {
				next = index;
				break;
			}
		}
		if (next < 0) {
			for (int index = 0; index <= current && index < categories.size(); index++) {
				if (categories.get(index).isPlaylist) {
					next = index;
					break;
				}
			}
		}
		if (next < 0) return;
		categoryList.setItemChecked(next, true);
		categoryList.setSelectionFromTop(next, 0);
		categoryList.requestFocus();
		categoryAdapter.notifyDataSetChanged();
		updatePinnedHeader(next);
	}

	/**
	 * Moves the checked row by direction, clamped to the list. With nothing checked, +1 starts
	 * from -1 and lands on 0, and -1 starts from count and lands on count-1. At either end target
	 * equals current and nothing changes.
	 */
	public final void moveCategorySelection(int direction) {
		int count = categoryAdapter != null ? categoryAdapter.getCount() : 0;
		if (count == 0) return;
		int current = categoryList.getCheckedItemPosition();
		if (current < 0) current = categoryList.getSelectedItemPosition();
		if (current < 0) current = direction > 0 ? -1 : count;
		int target = Math.max(0, Math.min(count - 1, current + direction));
		if (target == current) return;
		categoryList.setItemChecked(target, true);
		categoryList.setSelection(target);
		categoryList.setSelectionFromTop(target, 0);
	}

	/**
	 * The "*" row exists only under the expanded active playlist, so this is -1 when that section
	 * is collapsed or no playlist matches.
	 */
	public final int indexOfAllCategory() {
		for (int index = 0; index < categories.size(); index++) {
			if (!categories.get(index).isPlaylist && ALL_SERIES.equals(categories.get(index).uri)) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Runs once after returning from the detail screen. It selects the series with returnSeriesId,
	 * else the saved position clamped to the list: savedPosition 40 with 25 items selects 24.
	 */
	public final void restoreListPosition() {
		if (!restorePending || seriesItems.isEmpty()) return;
		int index = 0;
		for (; index < seriesItems.size(); index++) {
			if (returnSeriesId.equals(seriesItems.get(index).id)) break;
		}
		if (index >= seriesItems.size()) index = Math.min(savedPosition, seriesItems.size() - 1);
		restorePending = false;
		// The category pane is hidden so the grid, not the list, takes focus for the restored
		// item.
		categoryPane.setVisibility(View.GONE);
		contentPane.hideAll();
		seriesGrid.setSelection(index);
		// Posted so it runs after the grid lays out the new selection.
		seriesGrid.post(new PostedAction(this, index, (byte) 5));
	}

	/**
	 * Checks and focuses a category row without loading it directly; the posted ActionTask carries
	 * the new scrollGeneration and position. Headers and out-of-range positions are ignored.
	 */
	public final void selectCategory(int position) {
		if (position < 0 || position >= categories.size()) return;
		if (categories.get(position).isPlaylist) return;
		if (pendingSelection != null) {
			selectionHandler.removeCallbacks(pendingSelection);
			pendingSelection = null;
		}
		categoryList.setItemChecked(position, true);
		categoryList.setSelection(position);
		categoryList.setSelectionFromTop(position, 0);
		categoryList.requestFocus();
		if (categoryList != null && position >= 0) {
			int generation = ++scrollGeneration;
			categoryList.post(new ActionTask(this, generation, position, (byte) 2));
		}
		updatePinnedHeader(position);
	}

	/**
	 * A click on the active playlist's header flips its collapsed state and rebuilds the list. A
	 * click on another header expands that playlist, makes it active, reopens the database and
	 * reloads the catalog.
	 */
	public final void toggleSection(String providerId) {
		String activeId = currentPlaylist != null ? currentPlaylist.optString("id") : "";
		if (providerId.equals(activeId)) {
			// getStringSet's result must not be modified, so a copy is edited and written back.
			java.util.Set<String> collapsed = new HashSet<>(getSharedPreferences(
					SECTION_PREFS, MODE_PRIVATE).getStringSet("collapsed",
					Collections.<String>emptySet()));
			// add returns false when the id is already present, so the id is removed instead:
			// collapsed becomes expanded and vice versa.
			if (!collapsed.add(providerId)) collapsed.remove(providerId);
			getSharedPreferences(SECTION_PREFS, MODE_PRIVATE).edit().putStringSet("collapsed", collapsed)
					.apply();
			rebuildCategoryList();
			// Rebuilding reorders rows, so the clicked header is found again by its playlistName
			// and re-checked.
			for (int index = 0; index < categories.size(); index++) {
				PlaylistRef entry = categories.get(index);
				if (entry.isPlaylist && entry.playlistName.equals(providerId)) {
					categoryList.setItemChecked(index, true);
					categoryList.setSelection(index);
					categoryList.requestFocus();
					break;
				}
			}
			if (categoryAdapter != null) categoryAdapter.notifyDataSetChanged();
			return;
		}
		java.util.Set<String> collapsed = new HashSet<>(getSharedPreferences(
				SECTION_PREFS, MODE_PRIVATE).getStringSet("collapsed",
				Collections.<String>emptySet()));
		// A newly activated playlist always opens expanded; preferences are written only if it was
		// collapsed.
		if (collapsed.remove(providerId)) {
			getSharedPreferences(SECTION_PREFS, MODE_PRIVATE).edit().putStringSet("collapsed", collapsed)
					.apply();
		}
		JSONObject current = currentPlaylist;
		// Reloading only when the id differs avoids restarting the load for the playlist already
		// shown.
		if (current == null || !providerId.equals(current.optString("id"))) {
			DialogUtils.setActivePlaylist(this, providerId);
			currentPlaylist = DialogUtils.getActivePlaylist(this);
			if (dbHelper != null) dbHelper.close();
			dbHelper = new CatalogDatabase(this, (byte) 2);
			worker.submit(new SeriesTask(this, (byte) 2));
		}
	}

	/**
	 * Shows the title of the header owning the topmost visible row, but only once that header has
	 * scrolled above the top. With a header at 2 and first visible row 5, it shows header 2; with
	 * first visible 2 the header is on screen and the pin hides. centerIndex is used only when
	 * categoryList is null.
	 */
	public final void updatePinnedHeader(int centerIndex) {
		if (pinnedPlaylist == null) return;
		int firstVisible = categoryList != null ? categoryList.getFirstVisiblePosition() : centerIndex;
		int headerIdx = -1;
		// Starting from min(firstVisible, size-1) keeps the index in range; an empty list starts
		// at -1 and hides the pin.
		for (int i = Math.min(firstVisible, categories.size() - 1); i >= 0; i--) {
			if (categories.get(i).isPlaylist) {
				headerIdx = i;
				break;
			}
		}
		if (headerIdx >= 0 && headerIdx < firstVisible) {
			pinnedPlaylist.setText(categories.get(headerIdx).title);
			pinnedPlaylist.setVisibility(View.VISIBLE);
		} else {
			pinnedPlaylist.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds rows in two passes. First the playlist's groups: "All series", then custom groups and
	 * provider categories, ordered by the manager's saved order, then insertion order, without
	 * hidden ones. Then the final list: Watchlist, Continue Watching and one header per playlist,
	 * with the groups inserted under the expanded active one only.
	 */
	public final void rebuildCategoryList() {
		CategoryManager manager = CategoryManager.getInstance(this, "series");

		categories.clear();
		categories.add(new PlaylistRef(ALL_SERIES, "All series", false));

		LinkedHashMap<String, PlaylistRef> entryMap = new LinkedHashMap<>();
		for (CustomGroup group : manager.getCustomGroups()) {
			entryMap.put(group.id, new PlaylistRef(group.id, "★ " + group.name, true));
		}
		// Provider categories reuse reserved uris only for the fixed rows, so those are skipped. A
		// category whose uri matches a custom group replaces it in the map but keeps the group's
		// place in insertion order.
		for (PlaylistRef entry : new ArrayList<>(customCategories)) {
			String uri = entry.uri;
			if (!ALL_SERIES.equals(uri) && !"favorites".equals(uri) && !"continue_watching".equals(uri)) {
				entryMap.put(uri, entry);
			}
		}
		for (String groupId : manager.getOrder()) {
			if (entryMap.containsKey(groupId)) {
				// Removing each ordered entry means the later loop adds only entries the saved
				// order does not mention, and none appears twice.
				PlaylistRef e = entryMap.remove(groupId);
				if (!manager.isHidden(e.uri)) categories.add(e);
			}
		}
		for (PlaylistRef e : entryMap.values()) {
			if (!manager.isHidden(e.uri)) categories.add(e);
		}
		// The provider's categories are shown only under the expanded active playlist.
		ArrayList<PlaylistRef> autoGroups = new ArrayList<>(categories);
		categories.clear();
		categories.add(new PlaylistRef("favorites", "★ Watchlist", false));
		categories.add(new PlaylistRef("continue_watching", "🕒 Continue Watching", false));

		JSONArray playlists = DialogUtils.loadPlaylists(this);
		String activePlaylistId = currentPlaylist != null ? currentPlaylist.optString("id") : "";
		for (int index = 0; index < playlists.length(); index++) {
			JSONObject playlist = playlists.optJSONObject(index);
			if (playlist == null) continue;
			String providerId = playlist.optString("id");
			boolean active = providerId.equals(activePlaylistId);
			// Preferences are re-read for each playlist, so a set written by toggleSection just
			// before is already seen here.
			boolean collapsed = getSharedPreferences(SECTION_PREFS, MODE_PRIVATE)
					.getStringSet("collapsed", Collections.<String>emptySet())
					.contains(providerId);
			boolean expanded = active && !collapsed;
			String title = playlist.optString("name", "Playlist");
			categories.add(new PlaylistRef(expanded, providerId, 0, title));
			if (expanded) categories.addAll(autoGroups);
		}

		if (categoryAdapter != null) {
			// Row titles are added in categories order, so adapter positions equal category
			// indexes, as every position lookup requires.
			ArrayList<String> rowTitles = new ArrayList<>();
			for (PlaylistRef c : categories) {
				String prefix = c.isPlaylist ? (c.isLocal ? "▾  " : "▸  ") : "";
				rowTitles.add(prefix + c.title);
			}
			categoryAdapter.clear();
			categoryAdapter.addAll(rowTitles);
			categoryAdapter.notifyDataSetChanged();
		}

		int startPos = categoryList != null ? categoryList.getSelectedItemPosition() : -1;
		updatePinnedHeader(startPos);
		if (categoryList != null && !categories.isEmpty()) {
			int checked = categoryList.getCheckedItemPosition();
			// A checked position beyond the new list, or none at all, falls back to "All series"
			// when that row exists.
			if (checked >= categories.size() || checked < 0) {
				int allIdx = indexOfAllCategory();
				if (allIdx >= 0) categoryList.setItemChecked(allIdx, true);
			}
		}
	}

	@Override
	public final void onDestroy() {
		// Pending callbacks are dropped first so none run against views or executors being torn
		// down. The database is closed only after worker's running task has finished.
		mainHandler.removeCallbacksAndMessages(null);
		CategoryManager.getInstance(this, "series").listeners.remove(changeListener);
		if (pendingPreview != null) previewHandler.removeCallbacks(pendingPreview);
		// The poster loader gets a final RunnableDispatcher on its own executor before the
		// activity's executors are stopped below.
		PosterImageLoader loader = seriesAdapter.imageLoader;
		if (loader != null) {
			((ThreadPoolExecutor) loader.iconView).submit(new RunnableDispatcher(loader, (byte) 17));
		}
		// shutdownNow interrupts running tasks and drops queued ones, so late loads cannot update
		// destroyed views.
		artExecutor.shutdownNow();
		imageExecutor.shutdownNow();
		worker.shutdownNow();
		if (dbHelper != null) dbHelper.closeAfter(worker);
		super.onDestroy();
	}

	/**
	 * contentPane handles back first, then a hidden category pane is reopened. Otherwise the
	 * drawer opens, and the activity finishes only when contentPane is null.
	 */
	@Override
	public final void onBackPressed() {
		if (contentPane != null && contentPane.handleBack()) return;
		if (categoryPane != null && categoryPane.getVisibility() != View.VISIBLE) {
			showCategoryPane();
			return;
		}
		if (contentPane != null) contentPane.showDrawer();
		else super.onBackPressed();
	}

	public final void showCategoryPane() {
		categoryPane.setVisibility(View.VISIBLE);
		contentPane.showRail();
		categoryList.requestFocus();
		seriesGrid.requestLayout();
	}

	/**
	 * Search opens SearchActivity from anywhere. Menu opens the series menu on the focused grid,
	 * or the category menu on the focused list. Menu on a header row is still consumed, since
	 * showCategoryMenu returns early for headers.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			startActivity(new Intent(this, SearchActivity.class));
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU && seriesGrid != null && seriesGrid.hasFocus()) {
			int position = seriesGrid.getSelectedItemPosition();
			if (position >= 0 && position < seriesItems.size()) {
				showSeriesMenu(seriesItems.get(position));
				return true;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_MENU && categoryList != null && categoryList.hasFocus()) {
			int position = categoryList.getSelectedItemPosition();
			// Falls back from the selected row to the checked row, then to row 0, so Menu works
			// before the list has a selection.
			if (position < 0) position = categoryList.getCheckedItemPosition();
			if (position < 0 && !categories.isEmpty()) position = 0;
			if (position >= 0 && position < categories.size()) {
				showCategoryMenu(categories.get(position));
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * names and actions are filled in lockstep, so the nth label pairs with the nth runnable.
	 * Rename and Delete appear only for selectable entries; Create, Manage and Cancel always
	 * appear.
	 */
	public final void showCategoryMenu(final PlaylistRef entry) {
		if (entry == null || entry.isPlaylist) return;
		if (currentDialog != null && currentDialog.isShowing()) return;
		CategoryManager.getInstance(this, "series");
		ArrayList<CharSequence> names = new ArrayList<>();
		final ArrayList<Runnable> actions = new ArrayList<>();
		if (entry.selectable) {
			names.add("✏ Rename Group");
			actions.add(new DialogTask(this, entry, (byte) 0));
			names.add("🗑 Delete Group");
			actions.add(new DialogTask(this, entry, (byte) 1));
		}
		names.add("➕ Create Custom Group");
		actions.add(new SeriesTask(this, (byte) 0));
		names.add("⚙ Manage All Groups");
		actions.add(new SeriesTask(this, (byte) 1));
		names.add("Cancel");
		actions.add(new TaskRunnable((byte) 3));
		currentDialog = new AlertDialog.Builder(this, R.style.AppDialogTheme)
				.setTitle("Category: " + entry.title)
				.setItems(names.toArray(new String[0]), new ItemPickerListener(actions, (byte) 6))
				.create();
		currentDialog.setOnDismissListener(new DismissListener2(this, (byte) 2));
		// Opens the dialog with the first item focused, for remote-control navigation.
		DialogUtils.showWithSelection(currentDialog, 0);
	}

	/**
	 * Clears paging state and routes by kind. Watchlist, Continue Watching and custom groups
	 * become explicit id lists for a UiUpdateTask; all other categories go to
	 * BackgroundLoadRunnable. Every task gets loadGeneration as it is now.
	 */
	public final void loadCategory(String catUri) {
		currentCategory = catUri != null ? catUri : ALL_SERIES;
		loadGeneration++;
		loadExhausted = false;
		pageOffset = 0;
		// The old category's total goes too, so no page of the new one loads before its first page.
		totalCount = 0;
		if (categoryTitle != null) categoryTitle.setText(selectedCategoryName());

		if ("favorites".equals(catUri)) {
			if (itemCounter != null) itemCounter.setText("Loading…");
			seriesItems.clear();
			seriesAdapter.setItems(seriesItems);
			SharedPreferences wl = getSharedPreferences("vod_favorites", MODE_PRIVATE);
			java.util.Set<String> ids = new HashSet<>();
			for (Map.Entry<String, ?> entry : wl.getAll().entrySet()) {
				String key = entry.getKey();
				// Only entries stored as Boolean true count, so a false flag or a non-boolean
				// value is ignored.
				if ((key.startsWith("wl_series_") || key.startsWith("fav_series_"))
						&& Boolean.TRUE.equals(entry.getValue())) {
					// Both prefixes end in "series_": "wl_series_123" gives idx 3 and
					// "fav_series_123" gives idx 4, and both yield "123". The set keeps one copy
					// of each id.
					int idx = key.indexOf("series_");
					ids.add(key.substring(idx + 7));
				}
			}
			worker.submit(new UiUpdateTask(this, new ArrayList<>(ids), catUri, loadGeneration, (byte) 6));
			return;
		}

		if ("continue_watching".equals(catUri)) {
			if (itemCounter != null) itemCounter.setText("Loading…");
			seriesItems.clear();
			seriesAdapter.setItems(seriesItems);
			SharedPreferences pp = getSharedPreferences("playback_progress", MODE_PRIVATE);
			ArrayList<String> list = new ArrayList<>();
			for (String key : pp.getAll().keySet()) {
				if (key.startsWith("series_last_time_")) {
					// 17 is the length of "series_last_time_", so "series_last_time_55" yields id
					// "55".
					String id = key.substring(17);
					if (!list.contains(id)) list.add(id);
				}
			}
			worker.submit(new UiUpdateTask(this, list, catUri, loadGeneration, (byte) 6));
			return;
		}

		if (CategoryManager.getInstance(this, "series").isCustomGroup(catUri)) {
			if (itemCounter != null) itemCounter.setText("Loading…");
			seriesItems.clear();
			seriesAdapter.setItems(seriesItems);
			CustomGroup group = CategoryManager.getInstance(this, "series").getCustomGroup(catUri);
			// A group that no longer exists loads as an empty list rather than failing.
			List<String> showIds = group != null ? new ArrayList<>(group.channelIds) : Collections.emptyList();
			worker.submit(new UiUpdateTask(this, showIds, catUri, loadGeneration, (byte) 6));
			return;
		}

		HashSet<String> hiddenIds = CategoryManager.getInstance(this, "series").getHiddenIds();
		// The total is only known for the unfiltered catalog.
		int expectedCount = (ALL_SERIES.equals(catUri) && hiddenIds.isEmpty() && seriesCount > 0) ? seriesCount : -1;
		worker.submit(new BackgroundLoadRunnable(this, catUri, hiddenIds, expectedCount, loadGeneration, (byte) 3));
	}

	/**
	 * Loads artwork on artExecutor's single thread, in request order. lastArtUrl is set before the
	 * fetch, so the same url is not requested again until a different one is.
	 */
	public final void loadArtwork(String url) {
		if (url == null || url.isEmpty() || url.equals(lastArtUrl)) return;
		lastArtUrl = url;
		artExecutor.submit(new UiTask(this, url, (byte) 7));
	}

	/**
	 * Opens the info dialog for the selected series. Each field prefers cached metadata and
	 * otherwise falls back to the catalog row fields in the layout described in showSeries. The
	 * year falls back to whatever the meta line currently shows.
	 */
	public final void persistSeriesMeta() {
		String id = selectedSeriesId;
		if (id == null || id.isEmpty()) return;

		PlaylistItem selected = null;
		for (PlaylistItem entry : seriesItems) {
			if (entry.id.equals(selectedSeriesId)) {
				selected = entry;
				break;
			}
		}
		if (selected == null) return;

		SeriesMetadata meta = metaCache.get(selected.id);
		String title = (meta != null && meta.title != null && !meta.title.isEmpty())
				? meta.title : selected.name;
		String year = (meta != null && meta.info != null && !meta.info.isEmpty())
				? meta.info : (vodMeta != null ? vodMeta.getText().toString() : "");
		String director = (meta != null && meta.director != null && !meta.director.isEmpty())
				? meta.director : selected.genre;
		String actors = (meta != null && meta.actors != null && !meta.actors.isEmpty())
				? meta.actors : selected.group;
		String plot = (meta != null && meta.plot != null && !meta.plot.isEmpty())
				? meta.plot : selected.cast;

		DialogUtils.showInfoDialog(this, title, year, director, actors, plot);
	}

	public final void setFavoriteIcon(boolean fav) {
		if (favoriteButton != null) {
			// The filled icon takes the theme focus color; a null tint list removes any tint from
			// the outline icon.
			favoriteButton.setImageResource(fav ? R.drawable.ic_vod_fav_filled : R.drawable.ic_vod_fav_outline);
			favoriteButton.setImageTintList(
			fav ? ColorStateList.valueOf(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)])
			        : null);
		}
	}

	/**
	 * Fills the preview panel for one item. Metadata comes from the cache, then the database of
	 * the playlist owning the item, then dbHelper. Without metadata, a meta line is assembled from
	 * the catalog row, and a delayed SeriesTaskRunnable is queued.
	 */
	public final void showSeries(final PlaylistItem entry, int position) {
		if (entry == null) return;

		selectedSeriesId = entry.id;

		seriesGrid.setItemChecked(position, true);

		// max(1, totalCount) avoids "/ 0" before the total is known: position 4 with totalCount 0
		// shows "5 / 1".
		if (itemCounter != null) itemCounter.setText((position + 1) + " / " + Math.max(1, totalCount));
		if (categoryTitle != null) categoryTitle.setText(selectedCategoryName());
		setFavoriteIcon(PlayerEngines.isFavorite(this, entry.id));

		if (titleText != null) titleText.setText(entry.name);

		SeriesMetadata meta = metaCache.get(entry.id);
		if (meta == null) {
			// Items from another playlist carry its key. That playlist's database is opened just
			// for this lookup, closed by try-with-resources, and any error falls through to
			// dbHelper.
			if (entry.key != null && !entry.key.isEmpty()) {
				JSONObject profile = DialogUtils.findPlaylistByKey(this, entry.key);
				if (profile != null) {
					try (CatalogDatabase src = new CatalogDatabase(this, DialogUtils.playlistKey(profile), (byte) 2)) {
						meta = src.getShow(entry.id);
					} catch (Exception ignored) {}
				}
			}
			if (meta == null && dbHelper != null) {
				meta = dbHelper.getShow(entry.id);
			}
			if (meta != null) metaCache.put(entry.id, meta);
		}

		if (meta != null) {
			String artUrl = meta.artUrl;

			if (vodMeta != null) vodMeta.setText(meta.info);
			DialogUtils.bindCastAndDirector(vodCast, vodDirector, meta.actors, meta.director);
			if (vodPlot != null) vodPlot.setText(meta.plot);
			loadArtwork(artUrl != null && !artUrl.isEmpty() ? artUrl : entry.icon);
			return;
		}

		// sortOrder is used as the year when positive; otherwise the last year found in the name
		// is used, and 0 leaves the year out.
		int year = entry.sortOrder;
		if (year <= 0) {
			year = 0;
			String titleForYear = entry.name;
			if (titleForYear != null) {
				Matcher m = yearPattern.matcher(titleForYear);
				while (m.find()) {
					try {
						year = Integer.parseInt(m.group(1));
					} catch (Exception ignored) {}
				}
			}
		}
		ArrayList<String> meta_list = new ArrayList<>();
		if (year > 0) meta_list.add(String.valueOf(year));
		// Ratings of 0.05 or below count as missing. A rating of 8 adds "★ 8.0", with Locale.US
		// keeping the decimal point; a line might read "2004  •  ★ 8.0  •  Drama".
		if (entry.rating > 0.05f)
			meta_list.add(String.format(Locale.US, "★ %.1f", entry.rating));

		// Catalog rows (CatalogDatabase.readSeries) hold the genre in director, the category id in
		// description, the cast in group, the director in genre and the plot in cast.
		String genre = entry.director;
		if (genre.isEmpty()) {
			String groupName = findCategoryName(entry.description);
			// A category titled "All" is no genre, so it stays out of the meta line.
			if (!groupName.equalsIgnoreCase("All")) {
				genre = groupName;
			}
		}
		if (!genre.isEmpty()) meta_list.add(genre);

		String metaLine = TextUtils.join("  •  ", meta_list);
		if (vodMeta != null) vodMeta.setText(metaLine);
		DialogUtils.bindCastAndDirector(vodCast, vodDirector, entry.group, entry.genre);
		if (vodPlot != null) vodPlot.setText(entry.cast);
		// The 80 ms delay debounces fast scrolling: each new selection cancels the preview queued
		// by the previous one.
		if (pendingPreview != null) {
			previewHandler.removeCallbacks(pendingPreview);
		}
		pendingPreview = new SeriesTaskRunnable(this, entry, (byte) 1);
		previewHandler.postDelayed(pendingPreview, 80L);
	}

	/**
	 * Builds a per-series menu in parallel label and action lists. Reordering appears only inside
	 * the Watchlist; Add to Custom Group appears only when groups exist; Remove appears only while
	 * a custom group is the checked category.
	 */
	public final void showSeriesMenu(final PlaylistItem entry) {
		boolean isFav = PlayerEngines.isFavorite(this, entry.id);
		String currentCat = selectedCategoryId();
		final boolean isInWatchlist = "favorites".equals(currentCat);

		final ArrayList<CharSequence> names = new ArrayList<>();
		final ArrayList<Runnable> actions = new ArrayList<>();

		names.add(isFav ? "★ Remove from Watchlist" : "☆ Add to Watchlist");
		actions.add(new WatchlistToggleAction(this, entry, isFav, isInWatchlist, (byte) 1));

		names.add("ℹ View Series Details");
		actions.add(new SeriesTaskRunnable(this, entry, (byte) 0));

		ReminderManager rm = ReminderManager.getInstance(this);
		// Reminders are keyed "vod_series_" plus the series id, so a series with id 42 checks
		// "vod_series_42".
		final String remId = "vod_series_" + entry.id;
		boolean hasRem = rm.scheduledIds.contains(remId);
		names.add(hasRem ? "⏰ Manage Reminder" : "⏰ Set Reminder");
		actions.add(new SeriesTaskRunnable(this, entry, (byte) 2));

		if (isInWatchlist) {
			names.add("⇄ Move Left (Earlier)");
			actions.add(new SeriesTaskRunnable(this, entry, (byte) 4));
			names.add("⇄ Move Right (Later)");
			actions.add(new SeriesTaskRunnable(this, entry, (byte) 5));
			names.add("⬆ Move to Top / First");
			actions.add(new SeriesTaskRunnable(this, entry, (byte)6));
			names.add("⬇ Move to Bottom / Last");
			actions.add(new SeriesTaskRunnable(this, entry, (byte)7));
		}

		CategoryManager manager = CategoryManager.getInstance(this, "series");
		if (!manager.getCustomGroups().isEmpty()) {
			names.add("📁 Add to Custom Group");
			actions.add(new SeriesTaskRunnable(this, entry, (byte) 8));
		}
		if (manager.isCustomGroup(currentCat)) {
			names.add("🗑 Remove from this Group");
			actions.add(new TaskDispatcher(this, manager, currentCat, entry, (byte)9));
		}

		UiHelpers.setNegativeButtonAndShow(new AlertDialog.Builder(this, R.style.AppDialogTheme)
			.setTitle(entry.name)
			.setItems(names.toArray(new String[0]), new ItemPickerListener(actions, (byte) 5)),
		"Cancel", null, 0);
	}

	/**
	 * Asks for a new group name. The field is wrapped in a FrameLayout so its margins apply inside
	 * the dialog, and the Create button's listener is given the field.
	 */
	public final void showCreateGroupDialog() {
		final EditText input = new EditText(this);
		input.setHint("e.g. Weekend Shows, Anime Favorites");
		input.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setTextColor(getResources().getColor(R.color.ui_text_primary));
		input.setHintTextColor(getResources().getColor(R.color.ui_text_disabled));
		input.setBackgroundResource(R.drawable.bg_subtitle_search_field);
		input.setSingleLine(true);
		input.setPadding(dp(16), 0, dp(16), 0);
		FrameLayout fl = new FrameLayout(this);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
		        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		flp.leftMargin = dp(24);
		flp.rightMargin = dp(24);
		flp.topMargin = dp(8);
		flp.bottomMargin = dp(8);
		input.setLayoutParams(flp);
		fl.addView(input);

		new AlertDialog.Builder(this, R.style.AppDialogTheme)
			.setTitle("Create Custom Group")
			.setView(fl)
			.setPositiveButton("Create", new DialogChoiceListener(this, input, (byte)11))
			.setNegativeButton("Cancel", null)
			.show();
	}

	/**
	 * Reads the checked row, not the focused one, so moving focus alone does not change the title;
	 * "All shows" covers an empty list or no valid row.
	 */
	public final String selectedCategoryName() {
		if (categoryList == null || categories.isEmpty()) return "All shows";
		int position = categoryList.getCheckedItemPosition();
		return position >= 0 && position < categories.size() ? categories.get(position).title : "All shows";
	}

	public final String selectedCategoryId() {
		if (categoryList == null || categories.isEmpty()) return ALL_SERIES;
		int position = categoryList.getCheckedItemPosition();
		return position >= 0 && position < categories.size() ? categories.get(position).uri : ALL_SERIES;
	}

	/**
	 * Looks only in provider categories, not custom groups, and returns "" for null, empty or
	 * unknown ids.
	 */
	public final String findCategoryName(String uri) {
		if (uri == null || uri.isEmpty()) return "";
		for (PlaylistRef entry : customCategories)
			if (uri.equals(entry.uri)) return entry.title;
		return "";
	}

	/**
	 * Moves a series delta places in the saved watchlist order and switches series sorting to mode
	 * 2. Shown series missing from the saved order are appended first, so each has a slot. With
	 * [a, b, c], moving b by -1 saves [b, a, c]. Moving a by -1 hits -1 and only shows a HUD
	 * message.
	 */
	public final void moveFavorite(PlaylistItem entry, int delta) {
		PlayerEngines.setSeriesSortMode(this, 2);
		ArrayList<String> ids = PlayerEngines.loadFavorites(this);

		for (PlaylistItem candidate : seriesItems) {
			if (!ids.contains(candidate.id)) ids.add(candidate.id);
		}

		String id = entry.id;
		int index = ids.indexOf(id);
		if (index >= 0) {
			int target = index + delta;
			if (target < 0 || target >= ids.size()) {
				HudToast.showCategoryHud(this, "Cannot move further in that direction");
				return;
			}
			ids.remove(index);
			ids.add(target, id);
			PlayerEngines.saveFavorites(this, ids);

			// The shown watchlist takes the saved order at once, so the moved series is found below.
			seriesItems.sort(new OrderComparator(ids, (byte) 2));
			seriesAdapter.setItems(seriesItems);

			int nextPosition = -1;
			for (int i = 0; i < seriesItems.size(); i++) {
				if (seriesItems.get(i).id.equals(id)) {
					nextPosition = i;
					break;
				}
			}
			if (nextPosition >= 0) {
				seriesGrid.setSelection(nextPosition);
				showSeries(entry, nextPosition);
				HudToast.showCategoryHud(this, "Moved to position " + (nextPosition + 1));
			}
		}
	}

	/**
	 * Records restorePending, the series id and the grid position before leaving, so onResume can
	 * reselect it. It also makes the item's playlist active, which onResume switches back.
	 */
	public final void openSeriesDetail(PlaylistItem entry) {
		String seriesId = entry.id;
		String genre = entry.director;
		String name = entry.name;
		String key = entry.key;

		if (!key.isEmpty()) {
			DialogUtils.setActivePlaylist(this, entry.key);
		}

		restorePending = true;
		returnSeriesId = seriesId;
		// max(0, …) stores 0 when nothing is selected, so restoreListPosition still has a valid
		// fallback index.
		savedPosition = Math.max(0, seriesGrid.getSelectedItemPosition());

		Intent intent = new Intent(this, SeriesDetailActivity.class);
		intent.putExtra("seriesId", seriesId);
		intent.putExtra("seriesName", name);
		intent.putExtra("seriesCover", entry.icon);
		// An empty genre falls back to the provider category title from the row's category id,
		// matching the genre rule in showSeries.
		intent.putExtra("seriesGenre", genre.isEmpty() ? findCategoryName(entry.description) : genre);
		startActivity(intent);
	}
}
