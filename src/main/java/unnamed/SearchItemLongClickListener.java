/*
 * Long-click handler that opens the search activity's item menu for the entry it was built with.
 */
package unnamed;

import android.view.View;

import com.pelvavex.app.SearchActivity;

public final class SearchItemLongClickListener implements View.OnLongClickListener {
    public final SearchActivity activity;
    public final MediaEntry item;

    public SearchItemLongClickListener(SearchActivity searchActivity, MediaEntry mediaEntry) {
        this.activity = searchActivity;
        this.item = mediaEntry;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        SearchActivity searchActivity = this.activity;
        int i = SearchActivity.classInit;
        searchActivity.showItemMenu(this.item);
        // Returning true marks the long click as consumed, so no click follows from it.
        return true;
    }
}
