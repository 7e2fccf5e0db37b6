/*
 * Runs the movie browsing screen: a left rail (categoryList) of playlist headers and movie
 * categories, a poster grid (movieGrid) and a preview panel with details and a backdrop. onCreate
 * binds views and listeners, then submits the first catalog load to dbExecutor. When that load
 * reports back through onMoviesLoaded, the "All movies" row is checked and its movies load.
 * Picking a rail row calls loadMovies, which gives each background load a fresh loadGeneration
 * number and fills movieItems for PosterGridAdapter. Moving over a poster calls showMovieAt, which
 * fills the preview from detailsCache or the catalog database. onDestroy shuts down the three
 * executors and closes the database after dbExecutor finishes.
 */
package com.pelvavex.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.View;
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
import java.util.regex.Pattern;

import org.json.JSONObject;

import unnamed.CatalogStreamUtils;
import unnamed.MovieActionRunnable;
import unnamed.CategoryManager;
import unnamed.CodecDispatcher;
import unnamed.FocusListener;
import unnamed.TaskDispatcher;
import unnamed.SelectionListener;
import unnamed.ChangeListener;
import unnamed.ActionTask;
import unnamed.TaskRunnable;
import unnamed.MovieItemClickListener;
import unnamed.RunnableDispatcher;
import unnamed.ItemPickerListener;
import unnamed.ShellNavigator;
import unnamed.ReminderManager;
import unnamed.DispatchRunnable2;
import unnamed.DismissListener2;
import unnamed.PosterImageLoader;
import unnamed.PostedAction;
import unnamed.ThemeDrawables;
import unnamed.Preconditions;
import unnamed.CustomGroup;
import unnamed.MovieActivityRef;
import unnamed.LayoutChangeListener;
import unnamed.MovieScrollListener;
import unnamed.PosterGridAdapter;
import unnamed.PlaylistRef2;
import unnamed.MediaEntry2;
import unnamed.BackgroundLoadRunnable;
import unnamed.PlaylistRowAdapter;
import unnamed.MovieInfo;
import unnamed.UiUpdateTask;
import unnamed.ListLongClickListener;
import unnamed.CatalogDatabase;
import unnamed.DialogUtils;
import unnamed.UiHelpers;
import unnamed.MovieKeyHandler;
import unnamed.DialogChoiceListener;
import unnamed.MovieMenuClickListener;
import unnamed.WatchlistToggleAction;
import unnamed.MovieTask;
import unnamed.WatchedToggleTask;
import unnamed.GroupDialogTask;
import unnamed.HudToast;
import unnamed.OrderComparator;

public final class MovieActivity extends Activity {
    public static final ConcurrentHashMap sSharedCache = new ConcurrentHashMap<>();

    /**
     * onDestroy clears every callback on this handler, so nothing posted here runs after the
     * activity is gone.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public View categoryPane;
    public ShellNavigator stateController;
    public ListView categoryList;
    public GridView movieGrid;
    public TextView statusView, titleView, pinnedView;
    public ImageView favButton, infoButton;
    public ImageView ambientBackdrop;
    public ImageView searchButton;
    public View sortButton;
    public ProgressBar progressBar;
    public TextView metaView, castView, directorView, plotView;
    public TextView categoryTitleView;
    public TextView itemCounterView;
    /**
     * Wraps the state card container; onCreate uses it to show the error card when the first load
     * cannot be started.
     */
    public PosterImageLoader stateCard;

    /**
     * Rows of the category rail, kept index for index with the labels that reloadCategories puts
     * into categoryAdapter, so list positions can index this list directly.
     */
    public final ArrayList<PlaylistRef2> categoryItems = new ArrayList<>();
    /**
     * Provider categories that reloadCategories merges into the rail; groupNameFor also looks
     * titles up here by uri.
     */
    public final ArrayList<PlaylistRef2> groupItems = new ArrayList<>();
    /**
     * Registered with the "movies" CategoryManager in onCreate and removed again in onDestroy.
     */
    public final ChangeListener groupListener = new ChangeListener(this, (byte) 1);

    /**
     * Catalog database for the active playlist. toggleGroupCollapsed replaces it when the active
     * playlist changes, and onDestroy closes it only after dbExecutor's running task ends.
     */
    public CatalogDatabase database;
    /**
     * JSON of the playlist this screen shows; its "id" decides which rail header is expanded and
     * is written back as the active playlist in onResume.
     */
    public JSONObject currentPlaylist;
    public PlaylistRowAdapter categoryAdapter;
    public PosterGridAdapter movieAdapter;

    public MovieActionRunnable okHoldTask;
    public boolean okHoldHandled = false;
    public MovieActionRunnable rightHoldTask;
    public boolean rightHoldHandled = false;
    public MovieActionRunnable leftHoldTask;
    public boolean leftArmed = false;
    public boolean leftHoldHandled;
    /**
     * Shown in the status line, and reused by loadMovies as a known total for "*" when no category
     * is hidden.
     */
    public int totalMovies;
    /**
     * Backing list for the poster grid; grid positions index it directly, as in onKeyDown and
     * restoreScrollPosition.
     */
    public final ArrayList<MediaEntry2> movieItems = new ArrayList<>();

    /**
     * Last URL passed on by loadBackdrop, so asking again for the same backdrop does nothing.
     */
    public String currentBackdropUrl = "";
    /**
     * Single-thread executors run their tasks one at a time in submission order. ioExecutor
     * carries backdrop fetches, and the two-thread pool serves images.
     */
    public final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
    public final ExecutorService imageExecutor = Executors.newFixedThreadPool(2);
    /**
     * Every database load and query task goes through this one thread, so they never overlap and
     * finish in the order they were submitted.
     */
    public final ExecutorService dbExecutor = Executors.newSingleThreadExecutor();
    /**
     * LruCache with a max size of 4; with the default sizeOf each entry counts as 1, so it holds
     * at most four entries.
     */
    public final LruCache posterCache = new LruCache<>(4);

    /**
     * Matches a standalone four-digit year from 1900 to 2099, with word boundaries on both sides.
     */
    public static final Pattern YEAR_PATTERN = Pattern.compile("\\b(19\\d\\d|20\\d\\d)\\b");

    /**
     * selectedMovieId is set by showMovieAt and read by launchPlayer to find the movie whose
     * details dialog opens.
     */
    public int selectedMovieIndex = -1;
    public String selectedMovieId = "";
    public String currentCategoryId = "";
    /**
     * Raised by one on each loadMovies call and handed to that call's background task. Later loads
     * carry higher numbers than earlier ones.
     */
    public int loadGeneration;
    public int pageIndex;
    /**
     * Total shown after the slash in the item counter. loadMovies resets it to 0, and showMovieAt
     * then shows at least 1.
     */
    public int movieCountLimit;
    public boolean hasMorePages;
    /**
     * Set with pendingMovieId and pendingScrollIndex by openMovieDetails. restoreScrollPosition
     * uses them once, then clears the flag.
     */
    public boolean restoreScroll;
    public String pendingMovieId = "";
    public int pendingScrollIndex;
    /**
     * Raised by each selectCategory call and passed to the ActionTask it posts, so each posted
     * task carries a higher number than the ones before it.
     */
    public int scrollGeneration;

    public final Handler delayHandler = new Handler(Looper.getMainLooper());
    /**
     * A pending delayed press action; selectCategory removes it from delayHandler before it can
     * run.
     */
    public GroupDialogTask pendingPressAction;

    /**
     * Movie details by movie id, filled by showMovieAt's database lookups and read by
     * launchPlayer.
     */
    public final ConcurrentHashMap<String, MovieInfo> detailsCache = new ConcurrentHashMap<>();
    public final Handler detailHandler = new Handler(Looper.getMainLooper());
    /**
     * At most one details task is pending: showMovieAt cancels the previous one before posting,
     * and onDestroy cancels it too.
     */
    public MovieTask pendingDetailsTask;

    /**
     * Kept so showCategoryMenu does not open a second menu while one is still showing.
     */
    public AlertDialog categoryDialog;

    // Accepts "h:mm", a number of seconds (above 300) or a number of minutes.
    public static String formatRuntime(String raw) {
        // Null or blank input gives "". A value that parses in no branch comes back trimmed and
        // unchanged, e.g. "abc" or "1:xx".
        if (raw == null || raw.trim().isEmpty()) return "";
        String value = raw.trim();
        // Colon form: "1:5" gives hours 1, minutes 5, so the result is "1h 05m"; "2" alone before
        // a colon ("2:") gives "2h 00m".
        if (value.contains(":")) {
            String[] parts = value.split(":");
            int minutes = 0;
            try {
                int hours = Integer.parseInt(parts[0]);
                if (parts.length > 1) minutes = Integer.parseInt(parts[1]);
                return hours + "h " + (minutes < 10 ? "0" + minutes : String.valueOf(minutes)) + "m";
            } catch (Exception ignored) {}
        }
        // If the colon parse failed, this parse also fails on the colon and the raw value is
        // returned.
        try {
            int number = Integer.parseInt(value);
            // Values above 300 are read as seconds: "7200" gives 2h 00m, and "301" gives 0h 05m.
            if (number > 300) {
                int hours = number / 3600;
                int minutes = number % 3600 / 60;
                return hours + "h " + (minutes < 10 ? "0" + minutes : String.valueOf(minutes)) + "m";
            }
            // 1 to 300 is read as minutes: "125" gives 2h 05m and "300" gives 5h 00m. Zero or
            // negative values stay as typed, e.g. "0".
            if (number > 0) {
                int hours = number / 60;
                int minutes = number % 60;
                value = hours + "h " + (minutes < 10 ? "0" + minutes : String.valueOf(minutes)) + "m";
            }
        } catch (Exception ignored) {}
        return value;
    }

    /**
     * Opens a connection with a 12-second connect timeout and a 90-second read timeout, then waits
     * for the status code before any body is read.
     */
    public static String fetchText(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) URI.create(url).toURL().openConnection();
        conn.setConnectTimeout(12_000);
        conn.setReadTimeout(90_000);
        int code = conn.getResponseCode();
        // The body is read for both success and error codes. It is returned only for 2xx; any
        // other code goes to CodecDispatcher.failState with the status code.
        try (InputStream in = code >= 200 && code < 300 ? conn.getInputStream() : conn.getErrorStream();
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            // Reads the stream in 16 KiB chunks. A null stream, possible when a server sends no
            // error body, leaves the body empty.
            byte[] buf = new byte[16_384];
            int r;
            while (in != null && (r = in.read(buf)) >= 0) out.write(buf, 0, r);
            String body = out.toString(StandardCharsets.UTF_8.name());
            // Only a 2xx body leaves the method. Any other body is read and then dropped when the
            // streams close.
            if (code >= 200 && code < 300) return body;
        }
        CodecDispatcher.failState(UiHelpers.appendInt(code, "provider HTTP "));
        // Reached only for non-2xx codes. If failState returns normally, the caller gets null and
        // must allow for it.
        return null;
    }

    /**
     * A watchlisted movie gets the filled icon tinted with the theme's focus colour. Otherwise the
     * outline icon shows with its tint cleared.
     */
    public final void updateFavoriteIcon(boolean isFav) {
        if (favButton != null) {
            favButton.setImageResource(
                isFav ? com.pelvavex.app.R.drawable.ic_vod_fav_filled : com.pelvavex.app.R.drawable.ic_vod_fav_outline);
            favButton.setImageTintList(isFav
                ? android.content.res.ColorStateList.valueOf(
                    ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)])
                : null);
        }
    }

    /**
     * Shows a sticky copy of the playlist header that owns the top visible rail row, only once
     * that header has scrolled above the top.
     */
    public final void updatePinnedHeader(int firstVisible) {
        if (pinnedView == null) return;
        // The list's real first visible row wins over the argument, so callers passing a selected
        // or checked index still get the on-screen top row.
        int fv = categoryList != null ? categoryList.getFirstVisiblePosition() : firstVisible;
        int maxIdx = categoryItems.size() - 1;
        int pinIdx = -1;
        // Walks up from the top row, clamped to the last index, to the nearest header. With
        // headers at 2 and 10: a top row of 12 pins header 10, while a top row of 10 hides the pin
        // because the header is itself on screen.
        for (int i = Math.min(fv, maxIdx); i >= 0; i--) {
            if (categoryItems.get(i).isPlaylist) { pinIdx = i; break; }
        }
        // An empty rail leaves pinIdx at -1, so the pin is hidden.
        if (pinIdx >= 0 && pinIdx < fv) {
            pinnedView.setText(categoryItems.get(pinIdx).title);
            pinnedView.setVisibility(View.VISIBLE);
        } else {
            pinnedView.setVisibility(View.GONE);
        }
    }

    public final void updateSortLabel() {
        // Only a TextView sort button gets a label; any other view type is left alone.
        if (sortButton == null) return;
        if (!(sortButton instanceof TextView)) return;
        TextView tv = (TextView) sortButton;
        String catId = currentCategoryId();
        if ("favorites".equals(catId)) {
            // The watchlist has its own sort preference, indexed into WL_LABELS for 0 to 2. Any
            // other stored value shows "Watchlist".
            int sort = getSharedPreferences("playback_settings", MODE_PRIVATE)
                .getInt("movie_wl_sort_order", 0);
            if (sort >= 0 && sort < 3)
                tv.setText("Sort: " + Preconditions.WL_LABELS[sort]);
            else
                tv.setText("Sort: Watchlist");
        } else if ("continue_watching".equals(catId)) {
            tv.setText("Sort: Recent");
        } else {
            // Other provider categories use movie_sort_order, indexed into SORT_LABELS for 0 to 4.
            // Out-of-range values show "Newest".
            int sort = getSharedPreferences("playback_settings", MODE_PRIVATE)
                .getInt("movie_sort_order", 0);
            if (sort >= 0 && sort < 5)
                tv.setText("Sort: " + Preconditions.SORT_LABELS[sort]);
            else
                tv.setText("Sort: Newest");
        }
    }

    /**
     * Called when the first catalog load finishes. The status reads like "1520 movies · cached",
     * then the "All movies" row is checked and scrolled to the top.
     */
    public final void onMoviesLoaded(boolean fromCache) {
        progressBar.setVisibility(View.GONE);
        statusView.setText(totalMovies + " movies" + (fromCache ? " · cached" : " · updated"));
        int allIdx = indexOfAllMovies();
        if (allIdx >= 0) {
            categoryList.setItemChecked(allIdx, true);
            categoryList.setSelectionFromTop(allIdx, 0);
        }
        // The "*" load is started even when the rail has no "All movies" row, because loadMovies
        // does not depend on the checked row.
        loadMovies("*");
        showCategoryPane();
    }

    /**
     * Converts dp to pixels with rounding; at density 2.0, dp(16) returns 32 and dp(24) returns
     * 48.
     */
    public final int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public final int indexOfAllMovies() {
        // "All movies" exists only inside an expanded playlist section (see reloadCategories), so
        // this returns -1 when every section is collapsed.
        for (int i = 0; i < categoryItems.size(); i++)
            if (!categoryItems.get(i).isPlaylist && "*".equals(categoryItems.get(i).uri))
                return i;
        return -1;
    }

    /**
     * First row that is not a playlist header, or -1 when every row is a header or the rail is
     * empty.
     */
    public final int firstMovieIndex() {
        for (int i = 0; i < categoryItems.size(); i++)
            if (!categoryItems.get(i).isPlaylist) return i;
        return -1;
    }

    /**
     * Starting row is the selected row, then the checked row, then 0.
     */
    public final int nextSelectableIndex() {
        if (categoryItems.isEmpty()) return -1;
        int current = categoryList != null ? categoryList.getSelectedItemPosition() : -1;
        if (current < 0 && categoryList != null) current = categoryList.getCheckedItemPosition();
        if (current < 0) current = 0;
        int nextHeader = -1;
        // Finds the header at or above the current row. With a header at 3, current row 7 returns
        // 4; current row 4 is already the first entry, so firstMovieIndex is used instead.
        for (int i = current; i >= 0; i--)
            if (categoryItems.get(i).isPlaylist) { nextHeader = i; break; }
        // When no header sits at or above the row, or the header is followed by another header or
        // ends the list, the result falls back to firstMovieIndex.
        if (nextHeader >= 0 && nextHeader + 1 < categoryItems.size() && !categoryItems.get(nextHeader + 1).isPlaylist) {
            if (nextHeader + 1 == current) return firstMovieIndex();
            return nextHeader + 1;
        }
        return firstMovieIndex();
    }

    /**
     * Title of the provider category whose uri matches. Null, empty or unknown ids give "", which
     * showMovieAt treats as no group.
     */
    public final String groupNameFor(String ctId) {
        if (ctId == null || ctId.isEmpty()) return "";
        for (PlaylistRef2 cat : groupItems) {
            if (ctId.equals(cat.uri)) return cat.title;
        }
        return "";
    }

    public final String currentCategoryId() {
        // Reads the checked row, not the focused one, so moving focus in the rail does not change
        // the current category. With nothing checked the result is "*".
        if (categoryList != null && !categoryItems.isEmpty()) {
            int position = categoryList.getCheckedItemPosition();
            if (position >= 0 && position < categoryItems.size()) return categoryItems.get(position).uri;
        }
        return "*";
    }

    public final String currentCategoryName() {
        // Same rule as currentCategoryId, with "All movies" as the default title.
        if (categoryList != null && !categoryItems.isEmpty()) {
            int position = categoryList.getCheckedItemPosition();
            if (position >= 0 && position < categoryItems.size()) return categoryItems.get(position).title;
        }
        return "All movies";
    }

    /**
     * Clicking the active playlist's header folds or unfolds its section. Clicking another header
     * unfolds it and makes that playlist active.
     */
    public final void toggleGroupCollapsed(String groupId) {
        // Without a current playlist, activeId is "" and any real group id takes the switching
        // branch.
        String activeId = currentPlaylist != null ? currentPlaylist.optString("id") : "";
        if (groupId.equals(activeId)) {
            // Toggle the collapsed state of the active playlist's section
            java.util.HashSet<String> collapsed = new java.util.HashSet<>(getSharedPreferences("movie_playlist_sections", MODE_PRIVATE).getStringSet("collapsed", java.util.Collections.emptySet()));
            // add returns false when the id is already present, so one call both collapses and
            // expands. The set is a copy because the set returned by SharedPreferences must not be
            // modified.
            if (!collapsed.add(groupId)) collapsed.remove(groupId);
            getSharedPreferences("movie_playlist_sections", MODE_PRIVATE).edit().putStringSet("collapsed", collapsed).apply();
            // The rail is rebuilt first so the header's index below reflects the new row list.
            // Focus and the check then go back to that header.
            reloadCategories();
            for (int i = 0; i < categoryItems.size(); i++) {
                if (categoryItems.get(i).isPlaylist && categoryItems.get(i).id.equals(groupId)) {
                    categoryList.setItemChecked(i, true);
                    categoryList.setSelection(i);
                    categoryList.requestFocus();
                    break;
                }
            }
            if (categoryAdapter != null) categoryAdapter.notifyDataSetChanged();
        } else {
            // Expand the other playlist's section, then make that playlist active
            java.util.HashSet<String> collapsed = new java.util.HashSet<>(getSharedPreferences("movie_playlist_sections", MODE_PRIVATE).getStringSet("collapsed", java.util.Collections.emptySet()));
            // The collapsed mark is written back only when it was present, which avoids a needless
            // preference write.
            if (collapsed.remove(groupId)) {
                getSharedPreferences("movie_playlist_sections", MODE_PRIVATE).edit().putStringSet("collapsed", collapsed).apply();
            }
            if (currentPlaylist == null || !groupId.equals(currentPlaylist.optString("id"))) {
                // Stores the new active playlist, then reads it back so currentPlaylist holds the
                // stored JSON.
                DialogUtils.setActivePlaylist(this, groupId);
                currentPlaylist = DialogUtils.getActivePlaylist(this);
                // The old playlist's database is closed before a new CatalogDatabase opens, so
                // only one is held in this field.
                if (database != null) database.close();
                database = new CatalogDatabase(this, (byte) 0);
                // Queues the same first-load task that onCreate submits, so the rail and grid are
                // rebuilt for the new playlist through onMoviesLoaded.
                dbExecutor.submit(new MovieActionRunnable(this, (byte) 3));
            }
        }
    }

    /**
     * Jumps the check to the next playlist header below the current row and wraps around, without
     * loading any movies.
     */
    public final void selectNextCategory() {
        if (categoryItems.isEmpty()) return;
        int current = categoryList.getSelectedItemPosition();
        if (current < 0) current = categoryList.getCheckedItemPosition();
        if (current < 0) current = 0;
        int next = -1;
        for (int i = current + 1; i < categoryItems.size(); i++)
            if (categoryItems.get(i).isPlaylist) { next = i; break; }
        // Wrap-around: with headers at 2 and 9 and current row 9, no header lies below, so the
        // search restarts from the top and picks 2.
        if (next < 0) {
            for (int i = 0; i <= current && i < categoryItems.size(); i++)
                if (categoryItems.get(i).isPlaylist) { next = i; break; }
        }
        // A rail with no headers stays unchanged.
        if (next < 0) return;
        categoryList.setItemChecked(next, true);
        categoryList.setSelectionFromTop(next, 0);
        categoryList.requestFocus();
        categoryAdapter.notifyDataSetChanged();
        updatePinnedHeader(next);
    }

    /**
     * Moves the rail check by delta rows, clamped to the ends. This only moves the check and
     * scroll; movies are not loaded.
     */
    public final void moveSelection(int delta) {
        int count = categoryAdapter != null ? categoryAdapter.getCount() : 0;
        if (count == 0) return;
        int current = categoryList.getCheckedItemPosition();
        if (current < 0) current = categoryList.getSelectedItemPosition();
        // With no checked or selected row, the start sits just outside the list: delta +1 lands on
        // 0, and with 10 rows delta -1 lands on 9.
        if (current < 0) current = delta > 0 ? -1 : count;
        int next = Math.max(0, Math.min(count - 1, current + delta));
        // At either end the clamped index equals the current one, so nothing is redrawn.
        if (next != current) {
            categoryList.setItemChecked(next, true);
            categoryList.setSelection(next);
            categoryList.setSelectionFromTop(next, 0);
        }
    }

    public final void moveFavorite(MediaEntry2 movie, int delta) {
        // The watchlist is switched to sort mode 2 first, so the sort label and the saved order
        // agree before reordering.
        Preconditions.setMovieSortMode(this, 2);
        updateSortLabel();
        // Movies on screen but missing from the saved order are appended in screen order, so every
        // shown movie has a slot to move from.
        java.util.ArrayList<String> order = Preconditions.getWatchlistOrder(this);
        for (int i = 0; i < movieItems.size(); i++)
            if (!order.contains(movieItems.get(i).id)) order.add(movieItems.get(i).id);
        String id = movie.id;
        int position = order.indexOf(id);
        // A movie that is somehow not in the order does nothing.
        if (position < 0) return;
        int nextPosition = position + delta;
        // Moving past either end shows a HUD message and leaves the saved order as it was.
        if (nextPosition < 0 || nextPosition >= order.size()) {
            HudToast.showCategoryHud(this, "Cannot move further in that direction");
            return;
        }
        // Remove then insert at the target: order [a, b, c] with c moved by -1 becomes [a, c, b].
        order.remove(position);
        order.add(nextPosition, id);
        Preconditions.saveWatchlistOrder(this, order);
        // The shown watchlist takes the saved order at once, so the moved movie is found below.
        movieItems.sort(new OrderComparator(order, (byte) 0));
        // The adapter gets the re-sorted list before the moved movie's new index is looked up.
        movieAdapter.setItems(movieItems);
        int selectedPosition = -1;
        for (int i = 0; i < movieItems.size(); i++)
            if (movieItems.get(i).id.equals(id)) { selectedPosition = i; break; }
        // Reselects the moved movie, refreshes its preview, and reports its 1-based position.
        if (selectedPosition >= 0) {
            movieGrid.setSelection(selectedPosition);
            showMovieAt(movie, selectedPosition);
            HudToast.showCategoryHud(this, "Moved to position " + (selectedPosition + 1));
        }
    }

    public final void showCategoryMenu(final PlaylistRef2 entry) {
        // Playlist header rows have no category menu.
        if (entry == null || entry.isPlaylist) return;
        // A dialog already on screen blocks a second one.
        if (categoryDialog != null && categoryDialog.isShowing()) return;
        CategoryManager.getInstance(this, "movies");
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Runnable> actions = new ArrayList<>();
        // Rename and Delete appear only for entries marked selected; create, manage and cancel
        // always appear.
        if (entry.selected) {
            names.add("\u270f Rename Group");
            actions.add(new GroupDialogTask(this, entry, (byte) 0));
            names.add("\uD83D\uDDD1 Delete Group");
            actions.add(new GroupDialogTask(this, entry, (byte) 1));
        }
        names.add("\u2795 Create Custom Group");
        actions.add(new MovieActionRunnable(this, (byte) 0));
        names.add("\u2699 Manage All Groups");
        actions.add(new MovieActionRunnable(this, (byte) 1));
        names.add("Cancel");
        // names and actions are filled in step, so the tapped item's index in the dialog picks the
        // matching Runnable in ItemPickerListener.
        actions.add(new TaskRunnable((byte) 1));
        categoryDialog = new AlertDialog.Builder(this, com.pelvavex.app.R.style.AppDialogTheme)
            .setTitle("Category: " + entry.title)
            .setItems(names.toArray(new String[0]), new ItemPickerListener(actions, (byte) 2))
            .create();
        // The dismiss listener is attached before the dialog is shown.
        categoryDialog.setOnDismissListener(new DismissListener2(this, (byte) 1));
        DialogUtils.showWithSelection(categoryDialog, 0);
    }

    @Override public final void onBackPressed() {
        // Back goes first to the navigator. If it does not consume the event and the category pane
        // is hidden, the pane returns.
        if (stateController != null && stateController.handleBack()) return;
        if (categoryPane != null && categoryPane.getVisibility() != View.VISIBLE) { showCategoryPane(); return; }
        // With the pane already visible, Back opens the drawer. The system handling runs only when
        // no navigator exists.
        if (stateController != null) { stateController.showDrawer(); return; }
        super.onBackPressed();
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The group listener is registered before the layout is set, so it stays registered
        // through the whole lifetime that onDestroy ends.
        CategoryManager.getInstance(this, "movies").addListener(groupListener);
        setContentView(com.pelvavex.app.R.layout.activity_movies);
        ambientBackdrop = findViewById(com.pelvavex.app.R.id.movie_ambient_backdrop);
        categoryList = findViewById(com.pelvavex.app.R.id.movie_category_list);
        categoryPane = findViewById(com.pelvavex.app.R.id.movie_category_pane);
        movieGrid = findViewById(com.pelvavex.app.R.id.movie_list);
        statusView = findViewById(com.pelvavex.app.R.id.movie_status);
        titleView = findViewById(com.pelvavex.app.R.id.movie_title);
        sortButton = findViewById(com.pelvavex.app.R.id.movie_btn_sort);
        progressBar = findViewById(com.pelvavex.app.R.id.movie_progress);
        if (progressBar != null) progressBar.setIndeterminateTintList(android.content.res.ColorStateList.valueOf(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]));
        metaView = findViewById(com.pelvavex.app.R.id.vod_preview_meta);
        castView = findViewById(com.pelvavex.app.R.id.vod_preview_cast);
        directorView = findViewById(com.pelvavex.app.R.id.vod_preview_director);
        plotView = findViewById(com.pelvavex.app.R.id.vod_preview_plot);
        categoryTitleView = findViewById(com.pelvavex.app.R.id.vod_category_title);
        itemCounterView = findViewById(com.pelvavex.app.R.id.vod_item_counter);
        pinnedView = findViewById(com.pelvavex.app.R.id.movie_pinned_playlist);
        searchButton = findViewById(com.pelvavex.app.R.id.vod_btn_search);
        favButton = findViewById(com.pelvavex.app.R.id.vod_btn_fav);
        infoButton = findViewById(com.pelvavex.app.R.id.movie_btn_info);
        // Views that may be absent from the layout are checked for null before use. categoryList,
        // categoryPane, movieGrid, statusView and progressBar are used without checks.
        stateCard = new PosterImageLoader(findViewById(com.pelvavex.app.R.id.state_card_container));
        // The navigator works over the movie content area and the rail; the pane and rail stay
        // hidden until showCategoryPane runs.
        stateController = new ShellNavigator(this, com.pelvavex.app.R.id.movie_content, categoryList, 2);
        categoryPane.setVisibility(View.GONE);
        stateController.hideAll();
        if (searchButton != null)
            searchButton.setBackground(ThemeDrawables.createButtonDrawable(this));
        if (sortButton != null)
            sortButton.setBackground(ThemeDrawables.createButtonDrawable(this));
        if (favButton != null)
            favButton.setBackground(ThemeDrawables.createButtonDrawable(this));
        if (infoButton != null)
            infoButton.setBackground(ThemeDrawables.createButtonDrawable(this));
        if (pinnedView != null)
            pinnedView.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]);
        View catSelector = findViewById(com.pelvavex.app.R.id.movie_category_selector);
        if (catSelector != null) {
            catSelector.setBackground(ThemeDrawables.createOutlinedDrawable(this, 14f));
        }
        ProgressBar pb = findViewById(com.pelvavex.app.R.id.movie_progress);
        if (pb != null) pb.setIndeterminateTintList(android.content.res.ColorStateList.valueOf(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]));
        if (searchButton != null) {
            searchButton.setOnClickListener(new MovieMenuClickListener(this, (byte) 4));
            searchButton.setOnKeyListener(new MovieKeyHandler(this, (byte) 0));
        }
        if (sortButton != null) {
            sortButton.setOnClickListener(new MovieMenuClickListener(this, (byte) 0));
            sortButton.setOnKeyListener(new MovieKeyHandler(this, (byte) 1));
        }
        if (favButton != null) {
            favButton.setOnClickListener(new MovieMenuClickListener(this, (byte) 1));
            favButton.setOnKeyListener(new MovieKeyHandler(this, (byte) 2));
        }
        if (infoButton != null) {
            infoButton.setOnClickListener(new MovieMenuClickListener(this, (byte) 2));
            infoButton.setOnKeyListener(new MovieKeyHandler(this, (byte) 3));
        }
        if (plotView != null) {
            plotView.setOnClickListener(new MovieMenuClickListener(this, (byte) 3));
        }
        categoryList.setOnKeyListener(new MovieKeyHandler(this, (byte) 4));
        categoryList.setOnItemLongClickListener(new ListLongClickListener(this, (byte) 1));
        movieGrid.setOnKeyListener(new MovieKeyHandler(this, (byte) 5));
        // Single choice mode makes the rail keep one checked position. currentCategoryId,
        // currentCategoryName and onResume treat that position as the current category.
        categoryList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        categoryAdapter = new PlaylistRowAdapter(this);
        movieAdapter = new PosterGridAdapter(this);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setClipToPadding(false);
        categoryList.addOnLayoutChangeListener(new LayoutChangeListener(this, categoryList, (byte) 1));
        categoryList.setOnScrollListener(new MovieScrollListener(this, (byte) 0));
        movieGrid.setAdapter(movieAdapter);
        movieGrid.setOnScrollListener(new MovieScrollListener(this, (byte) 1));
        categoryList.setOnFocusChangeListener(new FocusListener(this, (byte) 0));
        movieGrid.setOnFocusChangeListener(new FocusListener(this, (byte) 1));
        categoryList.setOnItemClickListener(new MovieItemClickListener(this, (byte) 0));
        // Each listener takes a byte selector that tells it which behaviour to run for this
        // activity.
        categoryList.setOnItemSelectedListener(new SelectionListener(new MovieActivityRef(this, (byte) 0), (byte) 1));
        movieGrid.setOnItemClickListener(new MovieItemClickListener(this, (byte) 1));
        movieGrid.setOnItemSelectedListener(new SelectionListener(new MovieActivityRef(this, (byte) 1), (byte) 1));
        movieGrid.setOnItemLongClickListener(new ListLongClickListener(this, (byte) 0));
        // The first load runs on dbExecutor. Any exception while reading the playlist or
        // submitting the task shows the sign-in message on the status line and the state card.
        try {
            getSharedPreferences("session", MODE_PRIVATE).getString("provision", "");
            currentPlaylist = DialogUtils.getActivePlaylist(this);
            dbExecutor.submit(new MovieActionRunnable(this, (byte) 3));
        } catch (Exception error) {
            progressBar.setVisibility(View.GONE);
            statusView.setText("Account provisioning is missing. Sign in again.");
            if (stateCard != null) {
                stateCard.showError(com.pelvavex.app.R.drawable.ic_nav_movies, "Unable to Load Movies",
                    "Account provisioning is missing. Sign in again.");
            }
        }
    }

    @Override public final void onDestroy() {
        // Posted callbacks and the details task are cleared first, so no UI update runs against a
        // destroyed activity.
        mainHandler.removeCallbacksAndMessages(null);
        CategoryManager.getInstance(this, "movies").listeners.remove(groupListener);
        if (pendingDetailsTask != null) detailHandler.removeCallbacks(pendingDetailsTask);
        // A RunnableDispatcher is queued on the image loader's iconView executor before the
        // activity's own executors stop.
        PosterImageLoader imageLoader = movieAdapter.imageLoader;
        if (imageLoader != null) {
            ((ThreadPoolExecutor) imageLoader.iconView).submit(
                new RunnableDispatcher(imageLoader, (byte) 17));
        }
        // shutdownNow interrupts running tasks and drops queued ones. The database is closed only
        // after dbExecutor's running task has finished.
        ioExecutor.shutdownNow();
        imageExecutor.shutdownNow();
        dbExecutor.shutdownNow();
        // The database is closed through closeAfter(dbExecutor), after that executor's running
        // task ends.
        if (database != null) database.closeAfter(dbExecutor);
        super.onDestroy();
    }

    @Override public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Search key opens SearchActivity from anywhere on this screen.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            startActivity(new Intent(this, SearchActivity.class));
            return true;
        }
        // Menu on the grid opens the options dialog for the selected poster, if a poster is
        // selected.
        if (keyCode == KeyEvent.KEYCODE_MENU && movieGrid != null && movieGrid.hasFocus()) {
            int position = movieGrid.getSelectedItemPosition();
            if (position >= 0 && position < movieItems.size()) {
                showMovieOptions(movieItems.get(position));
                return true;
            }
        }
        // Menu on the rail uses the selected row, then the checked row, then row 0. Header rows
        // reach showCategoryMenu and are ignored there, but the key still counts as handled.
        if (keyCode == KeyEvent.KEYCODE_MENU && categoryList != null && categoryList.hasFocus()) {
            int position = categoryList.getSelectedItemPosition();
            if (position < 0) position = categoryList.getCheckedItemPosition();
            if (position < 0 && !categoryItems.isEmpty()) position = 0;
            if (position >= 0 && position < categoryItems.size()) {
                showCategoryMenu(categoryItems.get(position));
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override public final void onResume() {
        super.onResume();
        // Theme drawables and colours are rebuilt on every resume, so colour changes made on other
        // screens show here.
        View catSelector = findViewById(com.pelvavex.app.R.id.movie_category_selector);
        if (catSelector != null) catSelector.setBackground(ThemeDrawables.createOutlinedDrawable(this, 14f));
        if (searchButton != null) searchButton.setBackground(ThemeDrawables.createButtonDrawable(this));
        if (sortButton != null) sortButton.setBackground(ThemeDrawables.createButtonDrawable(this));
        if (favButton != null) favButton.setBackground(ThemeDrawables.createButtonDrawable(this));
        if (infoButton != null)  infoButton.setBackground(ThemeDrawables.createButtonDrawable(this));
        if (pinnedView != null) pinnedView.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(this)]);
        if (stateController != null) stateController.refreshRailColors();
        // If another screen made a different playlist active, this screen's playlist is stored as
        // active again, so it matches what is shown.
        if (currentPlaylist != null) {
            String currentId = currentPlaylist.optString("id");
            String activeId = DialogUtils.getActivePlaylist(this).optString("id");
            if (!currentId.isEmpty() && !currentId.equals(activeId))
                DialogUtils.setActivePlaylist(this, currentId);
        }
        // The rail is rebuilt only after provider categories have arrived, because that list
        // supplies the group block.
        if (!groupItems.isEmpty()) reloadCategories();
        if (movieAdapter != null) movieAdapter.notifyDataSetChanged();
        updateSortLabel();
        // savedCat is the uri of the checked rail row, or null when nothing valid is checked.
        String savedCat = null;
        if (categoryList != null && !categoryItems.isEmpty()) {
            int selectedPosition = categoryList.getCheckedItemPosition();
            if (selectedPosition >= 0 && selectedPosition < categoryItems.size()) {
                savedCat = categoryItems.get(selectedPosition).uri;
            }
        }
        // Provider categories keep their rows and only restore the scroll position from
        // openMovieDetails. Watchlist and Continue Watching are reloaded because loadMovies builds
        // them from preferences, which other screens may change.
        if (savedCat != null
                && !"continue_watching".equals(savedCat)
                && !"favorites".equals(savedCat)) {
            restoreScrollPosition();
        } else if (savedCat != null) {
            loadMovies(savedCat);
        }
    }

    @Override public final void onStart() {
        super.onStart();
        if (stateController != null) stateController.refreshRailColors();
    }

    public final void openMovieDetails(MediaEntry2 movie) {
        // The movie's provider playlist becomes active, so the detail screen works against that
        // provider.
        String movieId = movie.id;
        String extension = movie.extension;
        String providerId = movie.playlistId;
        if (!providerId.isEmpty()) DialogUtils.setActivePlaylist(this, providerId);
        // Remembers the movie and the grid index so restoreScrollPosition can bring the grid back
        // to it on return.
        restoreScroll = true;
        pendingMovieId = movieId;
        pendingScrollIndex = Math.max(0, movieGrid.getSelectedItemPosition());
        Intent intent = new Intent(this, com.pelvavex.app.MovieDetailActivity.class);
        intent.putExtra("movieId", movieId);
        intent.putExtra("movieName", movie.name);
        intent.putExtra("posterUrl", movie.posterUrl);
        intent.putExtra("extension", extension);
        startActivity(intent);
    }

    public final void launchPlayer() {
        // Opens an info dialog for the movie chosen by showMovieAt; without a selection, or if it
        // left movieItems, nothing happens.
        if (selectedMovieId == null || selectedMovieId.isEmpty()) return;
        MediaEntry2 selected = null;
        for (MediaEntry2 item : movieItems) {
            if (item.id.equals(selectedMovieId)) { selected = item; break; }
        }
        if (selected == null) return;
        // Each field prefers a non-empty cached detail value.
        MovieInfo info = detailsCache.get(selected.id);
        String title = (info != null && info.title != null && !info.title.isEmpty()) ? info.title : selected.name;
        // Meta falls back to the preview's current text; title falls back to the entry name, and
        // the other fields fall back to "".
        String meta = (info != null && info.meta != null && !info.meta.isEmpty()) ? info.meta : (metaView != null ? metaView.getText().toString() : "");
        String director = (info != null && info.director != null && !info.director.isEmpty()) ? info.director : "";
        String cast = (info != null && info.cast != null && !info.cast.isEmpty()) ? info.cast : "";
        String plot = (info != null && info.plot != null && !info.plot.isEmpty()) ? info.plot : "";
        DialogUtils.showInfoDialog(this, title, meta, director, cast, plot);
    }

    /**
     * Rebuilds the rail in two passes. The first pass builds the group block: "All movies", then
     * custom groups, then provider categories. The second pass places Watchlist and Continue
     * Watching on top and one header for each playlist. Only the active playlist's header, when
     * not collapsed, is followed by the group block.
     */
    public final void reloadCategories() {
        CategoryManager mgr = CategoryManager.getInstance(this, "movies");
        categoryItems.clear();
        categoryItems.add(new PlaylistRef2("*", "All movies", false));
        // One map, keyed by custom group id and category uri, so an entry that appears twice is
        // kept only once.
        LinkedHashMap<String, PlaylistRef2> idMap = new LinkedHashMap<>();
        for (CustomGroup cg : mgr.getCustomGroups()) {
            idMap.put(cg.id, new PlaylistRef2(cg.id, "★ " + cg.name, true));
        }
        // The synthetic ids are skipped because they are added separately in fixed places.
        for (PlaylistRef2 ce : new ArrayList<>(groupItems)) {
            String uri = ce.uri;
            if (!"*".equals(uri) && !"favorites".equals(uri) && !"continue_watching".equals(uri)) {
                idMap.put(uri, ce);
            }
        }
        List<String> order = mgr.getOrder();
        // Ids in the manager's saved order come first, in that order; removing them from the map
        // leaves only unordered ones for the next loop.
        for (String orderedId : order) {
            if (idMap.containsKey(orderedId)) {
                PlaylistRef2 entry = idMap.remove(orderedId);
                if (!mgr.isHidden(entry.uri)) categoryItems.add(entry);
            }
        }
        // Remaining entries follow in insertion order, custom groups before provider categories.
        // Hidden ids are left out in both loops, but "All movies" is never filtered.
        for (PlaylistRef2 ce : idMap.values()) {
            if (!mgr.isHidden(ce.uri)) categoryItems.add(ce);
        }
        // For playlists P1 (active, expanded) and P2 with groups G1 and G2, the rail becomes:
        // Watchlist, Continue Watching, P1, All movies, G1, G2, P2.
        ArrayList<PlaylistRef2> topLevelGroups = new ArrayList<>(categoryItems);
        categoryItems.clear();
        categoryItems.add(new PlaylistRef2("favorites", "★ Watchlist", false));
        categoryItems.add(new PlaylistRef2("continue_watching", "🕒 Continue Watching", false));
        org.json.JSONArray playlists = DialogUtils.loadPlaylists(this);
        String activeId = currentPlaylist != null ? currentPlaylist.optString("id") : "";

        for (int i = 0; i < playlists.length(); i++) {
            JSONObject p = playlists.optJSONObject(i);
            if (p == null) continue;
            String pid = p.optString("id");
            boolean isCurrent = pid.equals(activeId);
            android.content.SharedPreferences sectionPrefs =
                getSharedPreferences("movie_playlist_sections", MODE_PRIVATE);
            java.util.Set<String> collapsed = sectionPrefs
                .getStringSet("collapsed", java.util.Collections.emptySet());
            // Non-active playlists are always shown collapsed; the collapsed set only affects the
            // active one.
            boolean isExpanded = isCurrent && !collapsed.contains(pid);
            categoryItems.add(new PlaylistRef2(isExpanded, pid, 0, p.optString("name", "Playlist")));
            if (isExpanded) {
                categoryItems.addAll(topLevelGroups);
            }
        }
        // Headers get a "▾" or "▸" marker from isDefault. Labels are added in row order so adapter
        // positions match categoryItems.
        if (categoryAdapter != null) {
            ArrayList<String> labels = new ArrayList<>();
            for (PlaylistRef2 e : categoryItems) {
                String label = e.title;
                if (e.isPlaylist) label = (e.isDefault ? "▾  " : "▸  ") + label;
                labels.add(label);
            }
            categoryAdapter.clear();
            categoryAdapter.addAll(labels);
            categoryAdapter.notifyDataSetChanged();
        }
        // updatePinnedHeader uses the list's first visible row whenever the list exists, so this
        // value is only a fallback.
        int firstVisible = categoryList != null ? categoryList.getSelectedItemPosition() : -1;
        updatePinnedHeader(firstVisible);
        if (categoryList != null && !categoryItems.isEmpty()) {
            int checked = categoryList.getCheckedItemPosition();
            // An out-of-range or missing check moves to "All movies" when that row exists. An
            // in-range checked index is left as is.
            if (checked >= categoryItems.size() || checked < 0) {
                int allIdx = indexOfAllMovies();
                if (allIdx >= 0) categoryList.setItemChecked(allIdx, true);
            }
        }
    }

    public final void restoreScrollPosition() {
        // With no pending restore, or no movies yet, nothing happens. An empty list leaves
        // restoreScroll set, so a later call can still restore.
        if (!restoreScroll || movieItems.isEmpty()) return;
        int target = -1;
        for (int i = 0; i < movieItems.size(); i++) {
            if (pendingMovieId.equals(movieItems.get(i).id)) { target = i; break; }
        }
        // Finds the movie by id first; otherwise uses the saved index, clamped, so a saved 40 with
        // 25 items becomes 24.
        if (target < 0) target = Math.min(pendingScrollIndex, movieItems.size() - 1);
        // The flag is cleared here so later resumes do not jump the grid again.
        restoreScroll = false;
        categoryPane.setVisibility(View.GONE);
        stateController.hideAll();
        movieGrid.setSelection(target);
        // The PostedAction runs on the grid's message queue, after the pending layout from
        // setSelection.
        movieGrid.post(new PostedAction(this, target, (byte) 1));
    }

    public final void selectCategory(int position) {
        // Header rows and out-of-range positions are ignored.
        if (position < 0 || position >= categoryItems.size() || categoryItems.get(position).isPlaylist) return;
        // A pending delayed press action is cancelled before the check moves.
        if (pendingPressAction != null) { delayHandler.removeCallbacks(pendingPressAction); pendingPressAction = null; }
        categoryList.setItemChecked(position, true);
        categoryList.setSelection(position);
        categoryList.setSelectionFromTop(position, 0);
        categoryList.requestFocus();
        if (categoryList != null && position >= 0) {
            // Each call posts an ActionTask with a new scrollGeneration value and the chosen
            // position, so tasks from earlier calls carry older values.
            final int generation = ++scrollGeneration;
            categoryList.post(new ActionTask(this, generation, position, (byte) 0));
        }
        updatePinnedHeader(position);
    }

    public final void showCategoryPane() {
        // The pane and rail are shown and the rail takes focus; the grid is then asked for a new
        // layout pass.
        categoryPane.setVisibility(View.VISIBLE);
        stateController.showRail();
        categoryList.requestFocus();
        movieGrid.requestLayout();
    }

    public final void loadMovies(String categoryId) {
        // Takes a new generation for this request and resets paging state before anything is
        // queued.
        final int generation = ++loadGeneration;
        currentCategoryId = categoryId;
        pageIndex = 0;
        // The old category's total goes too, so no page of the new one loads before its first page.
        movieCountLimit = 0;
        hasMorePages = false;
        updateSortLabel();
        if (categoryTitleView != null) categoryTitleView.setText(currentCategoryName());
        final CategoryManager mgr = CategoryManager.getInstance(this, "movies");
        final boolean isFav = "favorites".equals(categoryId);
        // Watchlist, Continue Watching and custom groups clear the grid and counter at once, then
        // pass an id list to the same UiUpdateTask mode.
        if (isFav) {
            if (itemCounterView != null) itemCounterView.setText("Loading…");
            movieItems.clear(); movieAdapter.setItems(movieItems);
            final SharedPreferences favPrefs = getSharedPreferences("vod_favorites", MODE_PRIVATE);
            final HashSet<String> favKeys = new HashSet<>();
            // Takes ids from true flags under "wl_movie_" or "fav_movie_". The id starts 6
            // characters after "movie_": "wl_movie_123" and "fav_movie_123" both give "123", and
            // the set keeps one copy.
            for (Map.Entry<String, ?> e : favPrefs.getAll().entrySet()) {
                String k = e.getKey();
                if ((k.startsWith("wl_movie_") || k.startsWith("fav_movie_"))
                        && Boolean.TRUE.equals(e.getValue()))
                    favKeys.add(k.substring(k.indexOf("movie_") + 6));
            }
            // A copy of the id set is passed, so the background task does not share the set built
            // here.
            dbExecutor.submit(new UiUpdateTask(this, new java.util.ArrayList<>(favKeys), categoryId, generation, (byte) 3));
        } else if ("continue_watching".equals(categoryId)) {
            if (itemCounterView != null) itemCounterView.setText("Loading…");
            movieItems.clear(); movieAdapter.setItems(movieItems);
            final SharedPreferences posPrefs = getSharedPreferences("playback_progress", MODE_PRIVATE);
            final HashSet<String> watchKeys = new HashSet<>();
            for (Map.Entry<String, ?> e : posPrefs.getAll().entrySet()) {
                String k = e.getKey();
                // A movie counts when its saved "pos_movie_" value is a Long above 5000, or its
                // "watched_movie_" flag is true. The substrings strip those prefixes, 10 and 14
                // characters long.
                if (k.startsWith("pos_movie_") && e.getValue() instanceof Long && (Long) e.getValue() > 5000)
                    watchKeys.add(k.substring(10));
                else if (k.startsWith("watched_movie_") && Boolean.TRUE.equals(e.getValue()))
                    watchKeys.add(k.substring(14));
            }
            dbExecutor.submit(new UiUpdateTask(this, new java.util.ArrayList<>(watchKeys), categoryId, generation, (byte) 3));
        } else if (mgr.isCustomGroup(categoryId)) {
            if (itemCounterView != null) itemCounterView.setText("Loading…");
            movieItems.clear(); movieAdapter.setItems(movieItems);
            // The group's channelIds are copied; an unknown group id gives an empty list.
            final CustomGroup customGroup = mgr.getCustomGroup(categoryId);
            final List<String> groupIds = customGroup != null
                ? new java.util.ArrayList<>(customGroup.channelIds)
                : Collections.<String>emptyList();
            dbExecutor.submit(new UiUpdateTask(this, groupIds, categoryId, generation, (byte) 3));
        } else {
            // Provider categories and "*" skip the immediate clear and hand the hidden ids to
            // BackgroundLoadRunnable.
            HashSet<String> hidden = CategoryManager.getInstance(this, "movies").getHiddenIds();
            // A known total is reused only for "*" with nothing hidden and a positive total;
            // otherwise -1 is passed.
            int cachedTotal = "*".equals(categoryId) && hidden.isEmpty() && totalMovies > 0 ? totalMovies : -1;
            dbExecutor.submit(new BackgroundLoadRunnable(this, categoryId, hidden, cachedTotal, generation, (byte) 1));
        }
    }

    public final void showCreateGroupDialog() {
        // The text field sits in a FrameLayout so it can have 24dp side margins inside the dialog.
        final android.widget.EditText et = new android.widget.EditText(this);
        et.setHint("e.g. Weekend Movies, Action Favorites");
        et.setInputType(android.text.InputType.TYPE_CLASS_TEXT
            | android.text.InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        et.setTextColor(getResources().getColor(com.pelvavex.app.R.color.ui_text_primary));
        et.setHintTextColor(getResources().getColor(com.pelvavex.app.R.color.ui_text_disabled));
        et.setBackgroundResource(com.pelvavex.app.R.drawable.bg_subtitle_search_field);
        et.setSingleLine(true);
        et.setPadding(dp(16), 0, dp(16), 0);
        android.widget.FrameLayout fl = new android.widget.FrameLayout(this);
        android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(
            android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = dp(24); lp.rightMargin = dp(24);
        lp.topMargin = dp(8); lp.bottomMargin = dp(8);
        et.setLayoutParams(lp);
        fl.addView(et);
        // The entered name goes to DialogChoiceListener on Create; Cancel has no listener, so the
        // dialog just closes.
        new AlertDialog.Builder(this, com.pelvavex.app.R.style.AppDialogTheme)
            .setTitle("Create Custom Group")
            .setView(fl)
            .setPositiveButton("Create", new DialogChoiceListener(this, et, (byte) 2))
            .setNegativeButton("Cancel", null)
            .show();
    }

    public final void showMovieAt(MediaEntry2 movie, int position) {
        if (movie == null) return;
        String id = movie.id;
        String name = movie.name;
        String imageUrl = movie.posterUrl;
        String extension = movie.extension;
        String playlistId = movie.playlistId;
        // This selection is what launchPlayer later looks up.
        selectedMovieId = id;
        movieGrid.setItemChecked(position, true);
        if (itemCounterView != null) {
            // The counter reads like "5 / 120" for position 4 with a limit of 120. A limit of 0
            // shows "5 / 1".
            int total = Math.max(1, movieCountLimit);
            itemCounterView.setText((position + 1) + " / " + total);
        }
        if (categoryTitleView != null) categoryTitleView.setText(currentCategoryName());
        // The watchlist icon follows the stored watchlist state for this id.
        boolean isFav = Preconditions.isInWatchlist(this, id);
        updateFavoriteIcon(isFav);
        if (titleView != null) titleView.setText(name);
        // Details are looked up in order: memory cache, then the movie's own provider database
        // (found by its playlist id), then the current database. A hit is kept in detailsCache.
        MovieInfo cached = detailsCache.get(id);
        if (cached == null) {
            if (playlistId != null && !playlistId.isEmpty()) {
                JSONObject playlist = DialogUtils.findPlaylist(this, playlistId);
                if (playlist != null) {
                    // The per-playlist database is opened in try-with-resources, so it is closed
                    // after the single lookup. Any failure falls through to the next source.
                    try (CatalogDatabase db = new CatalogDatabase(this, DialogUtils.playlistKey(playlist), (byte) 0)) {
                        cached = db.getMovie(id);
                    } catch (Exception ignored) {}
                }
            }
            // Only found details are cached, so a miss is queried again the next time this movie
            // is shown.
            if (cached == null && database != null) cached = database.getMovie(id);
            if (cached != null) detailsCache.put(id, cached);
        }
        if (cached != null) {
            String poster = cached.poster;
            if (metaView != null) metaView.setText(cached.meta);
            DialogUtils.bindCastAndDirector(castView, directorView, cached.cast, cached.director);
            if (plotView != null) plotView.setText(cached.plot);
            // The backdrop prefers the detail record's poster and falls back to the entry's
            // posterUrl.
            if (poster != null && !poster.isEmpty()) {
                loadBackdrop(poster);
            } else {
                loadBackdrop(imageUrl);
            }
        } else {
            int year = movie.year;
            // The year comes from the entry's year, or is parsed from the name when that is 0 or
            // less. A rating above 0.1 is shown with one decimal. The result reads like "2019  •
            // ★ 7.4  •  DRAMA".
            if (year <= 0) year = CatalogStreamUtils.parseYear(name);
            // Parts missing a value are skipped, so a movie with no year, rating or group shows
            // only what exists.
            ArrayList<String> parts = new ArrayList<>();
            if (year > 0) parts.add(String.valueOf(year));
            float rating = movie.rating;
            // The rating uses US locale, so the decimal mark is always a dot.
            if (rating > 0.1f) parts.add(String.format(Locale.US, "★ %.1f", rating));
            String groupName = groupNameFor(movie.categoryId);
            // A group named "All" is skipped in favour of the upper-cased extension.
            if (!groupName.isEmpty() && !groupName.equalsIgnoreCase("All")) {
                parts.add(groupName);
            } else if (extension != null && !extension.isEmpty()) {
                parts.add(extension.toUpperCase(Locale.US));
            }
            // Cast, director and plot are cleared so an earlier movie's text does not stay on
            // screen.
            String meta = TextUtils.join("  \u2022  ", parts);
            if (metaView != null) metaView.setText(meta);
            DialogUtils.bindCastAndDirector(castView, directorView, "", "");
            if (plotView != null) plotView.setText("");
            // Cancelling the previous task before posting a new one with an 80 delay means quick
            // moves across posters leave only the last movie's task pending.
            if (pendingDetailsTask != null) detailHandler.removeCallbacks(pendingDetailsTask);
            pendingDetailsTask = new MovieTask(this, movie, (byte) 8);
            detailHandler.postDelayed(pendingDetailsTask, 80);
        }
    }

    public final void showMovieOptions(final MediaEntry2 movie) {
        // Labels depend on stored state: the watchlist entry, the watched flag and the saved
        // position.
        boolean isFav = Preconditions.isInWatchlist(this, movie.id);
        boolean isWatched = getSharedPreferences("playback_progress", MODE_PRIVATE).getBoolean("watched_movie_" + movie.id, false);
        long currentPos = getSharedPreferences("playback_progress", MODE_PRIVATE).getLong("pos_movie_" + movie.id, 0L);
        final String activeCatId = currentCategoryId();
        final boolean isFavContext = "favorites".equals(activeCatId);
        // opts and acts are filled in step; ItemPickerListener runs the action at the chosen
        // item's index.
        ArrayList<String> opts = new ArrayList<>();
        ArrayList<Runnable> acts = new ArrayList<>();
        opts.add(isFav ? "★ Remove from Watchlist" : "☆ Add to Watchlist");
        acts.add(new WatchlistToggleAction(this, movie, isFav, isFavContext, (byte) 0));
        // "Resume" shows only for a saved position above 5000 on a movie not marked watched, the
        // same threshold loadMovies uses for Continue Watching.
        opts.add(currentPos > 5000 && !isWatched ? "▶ Resume Movie" : "▶ Play Movie");
        acts.add(new MovieTask(this, movie, (byte) 0));
        opts.add("ℹ View Details");
        acts.add(new MovieTask(this, movie, (byte) 1));
        opts.add(isWatched ? "↺ Mark as Unwatched" : "✔ Mark as Watched");
        acts.add(new WatchedToggleTask(this, movie, isWatched, activeCatId));
        // The reminder label depends on whether "vod_movie_" plus the id is among scheduled ids.
        ReminderManager rm = ReminderManager.getInstance(this);
        String reminderKey = UiHelpers.concat("vod_movie_", movie.id);
        opts.add(rm.scheduledIds.contains(reminderKey) ? "⏰ Manage Reminder" : "⏰ Set Reminder");
        acts.add(new MovieTask(this, movie, (byte) 2));
        // The four reorder entries appear only inside the watchlist.
        if (isFavContext) {
            opts.add("⇄ Move Left (Earlier)");
            acts.add(new MovieTask(this, movie, (byte) 3));
            opts.add("⇄ Move Right (Later)");
            acts.add(new MovieTask(this, movie, (byte) 4));
            opts.add("⬆ Move to Top / First");
            acts.add(new MovieTask(this, movie, (byte) 5));
            opts.add("⬇ Move to Bottom / Last");
            acts.add(new MovieTask(this, movie, (byte) 6));
        }
        CategoryManager mgr = CategoryManager.getInstance(this, "movies");
        // "Add to Custom Group" needs at least one custom group. "Remove from this Group" shows
        // only while a custom group is checked.
        if (!mgr.getCustomGroups().isEmpty()) {
            opts.add("📁 Add to Custom Group");
            acts.add(new MovieTask(this, movie, (byte) 7));
        }
        if (mgr.isCustomGroup(activeCatId)) {
            opts.add("🗑 Remove from this Group");
            acts.add(new TaskDispatcher(this, mgr, activeCatId, movie, (byte) 7));
        }
        // The dialog gets a Cancel button with no action and is shown.
        UiHelpers.setNegativeButtonAndShow(new AlertDialog.Builder(this, com.pelvavex.app.R.style.AppDialogTheme)
            .setTitle(movie.name).setItems(opts.toArray(new String[0]), new ItemPickerListener(acts, (byte) 1)),
            "Cancel", null, 0);
    }

    public final void loadBackdrop(String url) {
        // Null, empty or already requested URLs are skipped.
        if (url == null || url.isEmpty() || url.equals(currentBackdropUrl)) return;
        // The URL is recorded before the fetch is queued, so asking again while the fetch is
        // running is also skipped.
        currentBackdropUrl = url;
        // The fetch runs on ioExecutor.
        ioExecutor.submit(new DispatchRunnable2(this, url, (byte) 24));
    }
}
