/*
 * Runs one of nine movie-screen actions for a MovieActivity, chosen by the action byte given at
 * construction, so the same class can be posted to handlers, threads or runOnUiThread. Most
 * actions call straight into the activity's UI methods. Action 3 is the catalog loader: it reads
 * or fills the activity's CatalogDatabase, then hands the categories back to the UI thread through
 * ListUpdater or MovieListUpdater, or through DispatchRunnable2 on failure. Imports of a catalog
 * file take CatalogRefresher.movieLock, so they run one at a time with any other code that holds
 * that lock.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.pelvavex.app.ManageGroupsActivity;
import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

public final class MovieActionRunnable implements Runnable {
    public final MovieActivity activity;
    /**
     * Selects the branch in run(); 8 and any value not listed run the same
     * focus-and-show-first-movie steps.
     */
    public final byte action;

    public MovieActionRunnable(MovieActivity activity, byte action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                Pattern pattern = MovieActivity.YEAR_PATTERN;
                this.activity.showCreateGroupDialog();
                return;
            }
            case 1: {
                Pattern pattern2 = MovieActivity.YEAR_PATTERN;
                // Opens the group manager for movies and slides it in from the right, with no exit
                // animation for this screen.
                Intent intent = new Intent(this.activity, ManageGroupsActivity.class);
                intent.putExtra("type", "movies");
                this.activity.startActivity(intent);
                this.activity.overridePendingTransition(R.anim.slide_in_right, 0);
                return;
            }
            case 2: {
                Pattern pattern3 = MovieActivity.YEAR_PATTERN;
                // Only refreshes the grid when an adapter exists; before one is set, this action
                // does nothing.
                if (this.activity.movieAdapter != null) {
                    this.activity.movieAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            }
            case 3: {
                Pattern pattern4 = MovieActivity.YEAR_PATTERN;
                try {
                    // Creates the database lazily and stores it back on the activity, so later
                    // actions and the catch path below use the same instance.
                    CatalogDatabase db = this.activity.database;
                    if (db == null) {
                        this.activity.database = new CatalogDatabase(this.activity, (byte) 0);
                        db = this.activity.database;
                    }
                    int count = db.countItems("*", null);
                    long h = this.activity.database.getLastSyncTime();
                    // A filled catalog with no recorded sync time is stamped with the current
                    // time.
                    if (count > 0 && h == 0) {
                        this.activity.database.setLastSyncTime(System.currentTimeMillis());
                        h = System.currentTimeMillis();
                    }
                    if (count > 0) {
                        System.currentTimeMillis();
                    }
                    // With any rows already stored, the stored categories are shown right away
                    // through ListUpdater with mode 0, and no network request is made.
                    if (count > 0) {
                        ArrayList t = this.activity.database.getCategories();
                        this.activity.runOnUiThread(new ListUpdater(this.activity, t, count, (byte) 0));
                        return;
                    }
                    // The fallback file name includes the current playlist key, so each playlist
                    // keeps its own cached catalog file.
                    File file = new File(this.activity.getFilesDir(), "movie-catalog-" + DialogUtils.currentPlaylistKey(this.activity) + ".json");
                    // Trailing slashes are stripped so paths can be appended cleanly, e.g.
                    // "base//" becomes "base".
                    String replaceAll = this.activity.currentPlaylist.getString("serverUrl").replaceAll("/+$", "");
                    // Username and password are URL-encoded so characters such as & or = cannot
                    // break the form-style query.
                    String str = "username=" + Uri.encode(this.activity.currentPlaylist.getString("username")) + "&password=" + Uri.encode(this.activity.currentPlaylist.getString("password"));
                    int i;
                    try {
                        // The direct sync writes into the database and returns a count; after it
                        // succeeds, a leftover cache file is deleted.
                        i = CatalogStreamUtils.syncVodCatalog(this.activity.database, replaceAll, str);
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception ignored) {
                        if (count > 0) {
                            return;
                        }
                        // If the direct sync throws, the categories and streams are downloaded to
                        // the cache file instead and then imported from it.
                        CatalogStreamUtils.downloadCatalog(replaceAll, str, "get_vod_categories", "get_vod_streams", "movies", file);
                        CatalogDatabase database = this.activity.database;
                        // File imports into the database are serialized on the shared
                        // CatalogRefresher.movieLock.
                        synchronized (CatalogRefresher.movieLock) {
                            i = database.importCatalog(file);
                        }
                    }
                    ArrayList t2 = this.activity.database.getCategories();
                    // MovieListUpdater gets both the newly loaded count and the count before
                    // loading, which is not positive on this path because a positive count
                    // returned earlier.
                    this.activity.runOnUiThread(new MovieListUpdater(this.activity, t2, i, count));
                    return;
                } catch (Throwable th) {
                    // An error is reported only when the database is still empty; with rows
                    // present, the failure is dropped and the stored catalog stays in use.
                    if (this.activity.database.countItems("*", null) <= 0) {
                        // Fall back to the cached catalog file before reporting the error
                        File file2 = new File(this.activity.getFilesDir(), "movie-catalog-" + DialogUtils.currentPlaylistKey(this.activity) + ".json");
                        // Only a file longer than 64 bytes is imported; smaller or missing files
                        // go straight to the error report.
                        if (file2.isFile() && file2.length() > 64) {
                            try {
                                CatalogDatabase database = this.activity.database;
                                int d;
                                synchronized (CatalogRefresher.movieLock) {
                                    d = database.importCatalog(file2);
                                }
                                ArrayList t3 = this.activity.database.getCategories();
                                // ListUpdater is posted with mode 1 here, against mode 0 on the
                                // already-stored path above.
                                this.activity.runOnUiThread(new ListUpdater(this.activity, t3, d, (byte) 1));
                                return;
                            } catch (Throwable ignored) {
                            }
                        }
                        // A failed cached import falls through to here as well, and the throwable
                        // passed on is the one from the original load, not from the cached import.
                        this.activity.runOnUiThread(new DispatchRunnable2(this.activity, th, (byte) 23));
                        return;
                    }
                    return;
                }
            }
            // Action 4 sets rightHoldHandled and moves to the next category; action 5 is its
            // left-hand counterpart, but it computes and checks the index here.
            case 4: {
                Pattern pattern5 = MovieActivity.YEAR_PATTERN;
                this.activity.rightHoldHandled = true;
                this.activity.selectNextCategory();
                return;
            }
            case 5: {
                Pattern pattern6 = MovieActivity.YEAR_PATTERN;
                ArrayList arrayList = this.activity.categoryItems;
                this.activity.leftHoldHandled = true;
                int nextSelectableIndex = this.activity.nextSelectableIndex();
                // The index is bounds-checked, so a negative result from nextSelectableIndex
                // leaves the selection unchanged; the category adapter is refreshed either way.
                if (nextSelectableIndex >= 0 && nextSelectableIndex < arrayList.size()) {
                    this.activity.selectCategory(nextSelectableIndex);
                    this.activity.loadMovies(((PlaylistRef2) arrayList.get(nextSelectableIndex)).uri);
                }
                this.activity.categoryAdapter.notifyDataSetChanged();
                return;
            }
            case 6: {
                Pattern pattern7 = MovieActivity.YEAR_PATTERN;
                ArrayList arrayList2 = this.activity.categoryItems;
                int selectedItemPosition = 0;
                // Does nothing while the category dialog is on screen.
                if (this.activity.categoryDialog == null || !this.activity.categoryDialog.isShowing()) {
                    this.activity.okHoldHandled = true;
                    // Takes the focused row first, then the checked row; if both are negative on a
                    // non-empty list, the position falls back to 0, e.g. -1 and -1 with three
                    // categories opens the menu for the first one.
                    int selectedItemPosition2 = this.activity.categoryList.getSelectedItemPosition();
                    if (selectedItemPosition2 < 0) {
                        selectedItemPosition2 = this.activity.categoryList.getCheckedItemPosition();
                    }
                    // An empty list keeps the negative position, so the bounds check below skips
                    // the menu.
                    if (selectedItemPosition2 >= 0 || arrayList2.isEmpty()) {
                        selectedItemPosition = selectedItemPosition2;
                    }
                    if (selectedItemPosition >= 0 && selectedItemPosition < arrayList2.size()) {
                        this.activity.showCategoryMenu((PlaylistRef2) arrayList2.get(selectedItemPosition));
                    }
                }
                return;
            }
            case 7: {
                Pattern pattern8 = MovieActivity.YEAR_PATTERN;
                this.activity.reloadCategories();
                return;
            }
            case 8: {
                Pattern pattern9 = MovieActivity.YEAR_PATTERN;
                ArrayList arrayList3 = this.activity.movieItems;
                // Focus moves to the grid only when the category pane is absent or not VISIBLE
                // (View.VISIBLE is 0); the first cell is selected in both cases.
                if (this.activity.categoryPane == null || this.activity.categoryPane.getVisibility() != 0) {
                    this.activity.movieGrid.requestFocus();
                }
                this.activity.movieGrid.setSelection(0);
                // An empty movie list leaves the grid selected at 0 without showing any details.
                if (!arrayList3.isEmpty()) {
                    this.activity.showMovieAt((MediaEntry2) arrayList3.get(0), 0);
                    return;
                }
                return;
            }
            // Same steps as action 8.
            default: {
                Pattern pattern10 = MovieActivity.YEAR_PATTERN;
                ArrayList arrayList4 = this.activity.movieItems;
                if (this.activity.categoryPane == null || this.activity.categoryPane.getVisibility() != 0) {
                    this.activity.movieGrid.requestFocus();
                }
                this.activity.movieGrid.setSelection(0);
                if (!arrayList4.isEmpty()) {
                    this.activity.showMovieAt((MediaEntry2) arrayList4.get(0), 0);
                    return;
                }
                return;
            }
        }
    }
}
