/*
 * Runs a deferred positioning step for BrowserActivity's category list: kind 0 re-checks that a
 * pending selection is still current and snaps its row to the top if it drifted, while any other
 * kind scrolls straight to a stored row and offset.
 */
package unnamed;

import android.view.View;

import com.pelvavex.app.BrowserActivity;

import java.util.ArrayList;

public final class SelectionRestoreTask implements Runnable {

    public final byte kind;
    public final BrowserActivity activity;
    public final int index;
    public final int position;

    public SelectionRestoreTask(BrowserActivity activity, int index, int position, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.index = index;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                final BrowserActivity instance = activity;
                final int catIndex = index;
                final int catPosition = position;
                ArrayList local_categories = BrowserActivity.cachedPlaylists;
                // The task is stale and does nothing if the activity's selectionGeneration has
                // moved on or the selected row changed since it was posted.
                if (catIndex == instance.selectionGeneration && instance.categoryList.getSelectedItemPosition() == catPosition) {
                    int firstVis = instance.categoryList.getFirstVisiblePosition();
                    int childIndex = catPosition - firstVis;
                    View view = null;
                    // A negative child index means the row lies above the first visible one, and
                    // getChildAt returns null past the last child.
                    if (childIndex >= 0) {
                        view = instance.categoryList.getChildAt(childIndex);
                    }
                    // A list with zero height has not been laid out yet, so there is nothing to
                    // measure.
                    if (view != null && instance.categoryList.getHeight() > 0) {
                        int paddingTop = instance.categoryList.getPaddingTop();
                        float density = instance.getResources().getDisplayMetrics().density;
                        // Tolerance of 4 dp in pixels, e.g. density 2.75 gives round(11.0) = 11
                        // px.
                        int threshold = Math.round(4.0f * density);
                        int topDiff = Math.abs(view.getTop() - paddingTop);
                        if (topDiff > threshold) {
                            instance.categoryList.setSelectionFromTop(catPosition, 0);
                        }
                        // The sticky header is refreshed even when no scroll was needed.
                        instance.updateStickyCategoryHeader(instance.categoryList.getFirstVisiblePosition());
                    }
                }
                return;
            default:
                final BrowserActivity instance2 = activity;
                final int localIndex = index;
                final int localPosition = position;
                ArrayList local_categories2 = BrowserActivity.cachedPlaylists;
                // Here index is the row and position is its pixel offset from the top.
                instance2.categoryList.setSelectionFromTop(localIndex, localPosition);
                break;
        }
    }
}
