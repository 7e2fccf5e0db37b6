/*
 * Applies the results of background series loads to a SeriesActivity, with the constructor's
 * argument order fixing kind 0, 1 or 2. Kind 0 replaces seriesItems with a first page and sets the
 * counter and empty state. Kind 1 replaces customCategories and rebuilds the category list. Kind 2
 * appends a further page. Kinds 0 and 2 first compare requestId with the activity's
 * loadGeneration, so results of an older load are discarded. Because run writes to views, it has
 * to execute on the main thread, for example through a View or Handler post.
 */
package unnamed;

import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvavex.app.R;
import com.pelvavex.app.SeriesActivity;

import java.util.ArrayList;

public final class SeriesUpdateTask implements Runnable{
    public final byte kind;
    public final SeriesActivity activity;
    public final int requestId;
    public final int count;
    public final ArrayList items;

    /**
     * Kind 0 delivers a first page: count is the total number of series and items is the page.
     */
    public SeriesUpdateTask(SeriesActivity seriesActivity, int requestId, int count, ArrayList items) {
        this.kind = (byte) 0;
        this.activity = seriesActivity;
        this.requestId = requestId;
        this.count = count;
        this.items = items;
    }

    /**
     * Kind 1 delivers custom categories. The overloads differ only in argument order, so swapping
     * arguments selects another kind without any error.
     */
    public SeriesUpdateTask(SeriesActivity seriesActivity, ArrayList items, int requestId, int count) {
        this.kind = (byte) 1;
        this.activity = seriesActivity;
        this.items = items;
        this.requestId = requestId;
        this.count = count;
    }

    /**
     * Kind 2 delivers a further page, with count holding the page index.
     */
    public SeriesUpdateTask(SeriesActivity seriesActivity, int requestId, ArrayList items, int count) {
        this.kind = (byte) 2;
        this.activity = seriesActivity;
        this.requestId = requestId;
        this.items = items;
        this.count = count;
    }

    @Override
    public final void run() {
        boolean hasItems = false;
        switch (this.kind) {
            case 0: {
                SeriesActivity seriesActivity = this.activity;
                int requestId = this.requestId;
                ArrayList items = this.items;
                int total = this.count;
                ArrayList seriesList = seriesActivity.seriesItems;
                // A requestId that no longer equals loadGeneration comes from a superseded load,
                // and it is dropped with nothing changed.
                if (requestId == seriesActivity.loadGeneration) {
                    seriesActivity.totalCount = total;
                    // pageOffset becomes the number of items loaded, e.g. 40 after a 40-item first
                    // page.
                    seriesActivity.pageOffset = items.size();
                    seriesList.clear();
                    seriesList.addAll(items);
                    seriesActivity.seriesAdapter.setItems(seriesList);
                    TextView textView = seriesActivity.itemCounter;
                    if (textView != null) {
                        String str;
                        // The counter reads "Empty" or, for a total of 312, "1 / 312".
                        if (seriesList.isEmpty()) {
                            str = "Empty";
                        } else {
                            str = "1 / " + seriesActivity.totalCount;
                        }
                        textView.setText(str);
                    }
                    if (!seriesList.isEmpty()) {
                        hasItems = true;
                    }
                    if (hasItems) {
                        PosterImageLoader posterImageLoader = seriesActivity.stateCard;
                        if (posterImageLoader != null) {
                            posterImageLoader.hideCard();
                        }
                        // With a saved position pending, the list position is restored. Otherwise
                        // SeriesTask code 8 is posted to the grid's message queue.
                        if (seriesActivity.restorePending) {
                            seriesActivity.restoreListPosition();
                            return;
                        } else {
                            seriesActivity.seriesGrid.post(new SeriesTask(seriesActivity, (byte) 8));
                            return;
                        }
                    } else {
                        // An empty page shows an empty-state card. titleText is set even when
                        // stateCard is null.
                        String label = "[ TV SHOWS ]";
                        String title = "No Series in This Category";
                        String hint = "Select another category from the left.";
                        int icon = R.drawable.ic_nav_shows;
                        seriesActivity.titleText.setText("No shows in this category");
                        PosterImageLoader posterImageLoader = seriesActivity.stateCard;
                        if (posterImageLoader != null) {
                            posterImageLoader.showContent(label, title, hint, icon);
                            return;
                        }
                        return;
                    }
                } else {
                    return;
                }
            }
            case 1: {
                SeriesActivity seriesActivity = this.activity;
                ArrayList items = this.items;
                // In this kind, requestId carries the total show count and count carries the mode.
                int categoryIndex = this.requestId;
                int mode = this.count;
                seriesActivity.customCategories.clear();
                seriesActivity.customCategories.addAll(items);
                seriesActivity.seriesCount = categoryIndex;
                seriesActivity.rebuildCategoryList();
                // Mode 0 continues through onCategoriesLoaded(false). Any other mode only tells
                // the existing category adapter to redraw.
                if (mode == 0) {
                    seriesActivity.onCategoriesLoaded(false);
                    return;
                } else {
                    ArrayAdapter arrayAdapter = seriesActivity.categoryAdapter;
                    if (arrayAdapter != null) {
                        arrayAdapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
            }
            default: {
                SeriesActivity seriesActivity = this.activity;
                int requestId = this.requestId;
                ArrayList items = this.items;
                int page = this.count;
                ArrayList seriesList = seriesActivity.seriesItems;
                if (requestId == seriesActivity.loadGeneration) {
                    // loadExhausted is cleared only for the current request, so a stale page
                    // leaves it unchanged.
                    seriesActivity.loadExhausted = false;
                    // Unlike kind 0, the list is appended to, not cleared.
                    seriesList.addAll(items);
                    int loaded = seriesActivity.pageOffset;
                    int size = items.size();
                    // pageOffset grows by the page size, e.g. 80 + 40 = 120.
                    seriesActivity.pageOffset = loaded + size;
                    seriesActivity.seriesAdapter.setItems(seriesList);
                    // Only page 0 with a non-empty list hides the state card and then restores the
                    // position or posts SeriesTask code 10. Later pages just append.
                    if (page == 0 && !seriesList.isEmpty()) {
                        PosterImageLoader posterImageLoader = seriesActivity.stateCard;
                        if (posterImageLoader != null) {
                            posterImageLoader.hideCard();
                        }
                        if (seriesActivity.restorePending) {
                            seriesActivity.restoreListPosition();
                            return;
                        } else {
                            seriesActivity.seriesGrid.post(new SeriesTask(seriesActivity, (byte) 10));
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }
}
