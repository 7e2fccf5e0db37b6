/*
 * Runnable that installs a new category list in a SeriesActivity and signals that loading
 * finished. It copies items into the activity's customCategories, stores position as seriesCount,
 * rebuilds the category list and calls onCategoriesLoaded(true); both mode branches run these same
 * steps.
 */
package unnamed;

import com.pelvavex.app.SeriesActivity;

import java.util.ArrayList;

public final class SeriesRefreshTask implements Runnable {

    public final ArrayList items;
    public final int position;
    public final com.pelvavex.app.SeriesActivity activity;
    public final byte mode;

    public SeriesRefreshTask(com.pelvavex.app.SeriesActivity activity, ArrayList items, int position, byte mode) {
        this.mode = mode;
        this.activity = activity;
        this.items = items;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                SeriesActivity a = activity;
                ArrayList b = items;
                int p = position;
                // Clearing before addAll makes customCategories mirror items exactly instead of
                // appending to old entries, and the rebuild and loaded callback run only after
                // both the list and the count hold the new values.
                a.customCategories.clear();
                a.customCategories.addAll(b);
                a.seriesCount = p;
                a.rebuildCategoryList();
                a.onCategoriesLoaded(true);
                break;
            default:
                SeriesActivity a2 = activity;
                ArrayList b2 = items;
                int p2 = position;
                a2.customCategories.clear();
                a2.customCategories.addAll(b2);
                a2.seriesCount = p2;
                a2.rebuildCategoryList();
                a2.onCategoriesLoaded(true);
                break;
        }
    }
}
