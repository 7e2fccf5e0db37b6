/*
 * Routes a click to one of five screens, picked by the kind byte given at construction, and passes
 * the stored index as that screen's row, slot, filter chip, season or category. The target is cast
 * to the screen type that matches the kind, so a target of another type throws ClassCastException
 * on click. Kind 2 updates search state and then posts scrolling work, and kind 3 cancels queued
 * work before it switches season.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.pelvavex.app.ManageGroupsActivity;
import com.pelvavex.app.MultiViewActivity;
import com.pelvavex.app.SearchActivity;
import com.pelvavex.app.SeriesDetailActivity;
import com.pelvavex.app.SettingsActivity;

public final class ClickDispatcher implements View.OnClickListener {
    public final byte kind;
    public final Object target;
    public final int index;

    public ClickDispatcher(Object target, int index, byte kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        byte b = this.kind;
        int i = this.index;
        Object obj = this.target;
        switch (b) {
            case 0: {
                ManageGroupsAdapter adapter = (ManageGroupsAdapter) obj;
                ManageGroupsActivity activity = adapter.activity;
                // getPositionForView returns a negative value when the clicked view is not in the
                // list, and only then is the stored index kept.
                int pos = activity.listView.getPositionForView(v);
                if (pos >= 0)
                    i = pos;
                Log.i("PANEL_DEBUG",
                        "holder.root.onClick called curPos=" + i + " movingPos=" + activity.movingPosition);
                // While an item is being moved (movingPosition 0 or more), a click drops that item
                // instead of toggling the clicked row.
                if (activity.movingPosition >= 0) {
                    activity.dropItem();
                    return;
                }
                activity.toggleVisibilityAt(i);
                return;
            }
            case 1: {
                MultiViewActivity activity = (MultiViewActivity) obj;
                int zero = MultiViewActivity.ZERO;
                activity.showSlotMenu(i);
                return;
            }
            case 2: {
                SearchActivity activity = (SearchActivity) obj;
                int noFilter = SearchActivity.NO_FILTER;
                // Chip indices 0 and 3 both set filter mode 1, index 1 sets 2 and index 2 sets 3;
                // any other index keeps the current mode but still refreshes the chips and reruns
                // the search.
                switch (i) {
                    case 0:
                    case 3:
                        activity.filterMode = 1;
                        break;
                    case 1:
                        activity.filterMode = 2;
                        break;
                    case 2:
                        activity.filterMode = 3;
                        break;
                }
                activity.updateFilterChips();
                activity.runSearch();
                View view = activity.resultsScroll;
                if (view != null) {
                    view.post(new SearchActionRunnable2(activity, (byte) 7));
                }
                return;
            }
            case 3: {
                SeriesDetailActivity activity = (SeriesDetailActivity) obj;
                int initialIndex = SeriesDetailActivity.INITIAL_INDEX;
                PostedAction task = activity.pendingTask;
                // Removing the queued task first keeps it from running after the new season is
                // selected.
                if (task != null) {
                    activity.mainHandler.removeCallbacks(task);
                    activity.pendingTask = null;
                }
                activity.selectSeason(i, -1, true);
                activity.refreshSeasonTabs();
                return;
            }
            // Every kind other than 0 to 3 lands here.
            default: {
                SettingsActivity activity = (SettingsActivity) obj;
                int defaultCategory = SettingsActivity.DEFAULT_CATEGORY;
                activity.showCategory(i, true);
            }
        }
    }
}
