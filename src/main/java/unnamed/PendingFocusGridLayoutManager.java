/*
 * Grid layout manager for the search screen that replaces D-pad focus search with strict
 * cell-by-cell movement. When the target cell is not fully on screen, it stores the target in
 * pendingPosition, scrolls toward it and keeps focus where it is; onLayoutCompleted then focuses
 * that cell once the layout has placed it. pendingPosition is -1 when nothing is pending, and it
 * is cleared on adapter changes, on a direct jump and when moving up past the first row.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.app.SearchActivity;

public final class PendingFocusGridLayoutManager extends GridLayoutManager {
    public final SearchActivity activity;
    public int pendingPosition = -1;

    /**
     * The second activity is the Context for the superclass; the first is kept so expandedGrid can
     * be reached.
     */
    public PendingFocusGridLayoutManager(SearchActivity searchActivity, SearchActivity context, int spanCount) {
        super(context, spanCount);
        this.activity = searchActivity;
    }

    @Override
    public final void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        this.pendingPosition = -1;
    }

    @Override
    public final View onInterceptFocusSearch(View focused, int direction) {
        View focusable = findContainingItemView(focused);
        if (focusable == null) {
            return super.onInterceptFocusSearch(focused, direction);
        }
        int position = getPosition(focusable);
        if (position == -1) {
            return super.onInterceptFocusSearch(focused, direction);
        }
        int maxColumn = getSpanCount();
        int itemCount = getItemCount();
        if (itemCount <= 0) {
            // An empty grid keeps focus where it is.
            return focused;
        }
        int nextPosition = -1;
        // Down and up start from a pending cell if one exists, so repeated presses during a scroll
        // keep advancing. With 4 columns and 10 items, 7 moves to 9, the last item, because 11 is
        // past the end, while 8 and 9 already sit on the last row (starting at 10 - 2 = 8) and
        // stay.
        if (direction == 130) {
            int pendingPos = this.pendingPosition;
            if (pendingPos != -1) {
                position = pendingPos;
            }
            int target = position + maxColumn;
            if (target < itemCount) {
                nextPosition = target;
            } else {
                int colCount = itemCount % maxColumn;
                if (position >= itemCount - (colCount == 0 ? maxColumn : colCount)) {
                    return focused;
                }
                nextPosition = itemCount - 1;
            }
        } else if (direction == 33) {
            int pendingPos = this.pendingPosition;
            if (pendingPos != -1) {
                position = pendingPos;
            }
            int target = position - maxColumn;
            if (target >= 0) {
                nextPosition = target;
            } else {
                // Above the first row null is returned, which lets the normal RecyclerView focus
                // search continue outside the grid.
                this.pendingPosition = -1;
                return null;
            }
        } else if (direction == 66) {
            // Right stops at the last column or the last item, and left stops at column 0; other
            // directions fall through to the superclass.
            if (position % maxColumn >= maxColumn - 1) {
                return focused;
            }
            int target = position + 1;
            if (target < itemCount) {
                nextPosition = target;
            } else {
                return focused;
            }
        } else if (direction == 17) {
            if (position % maxColumn <= 0) {
                return focused;
            }
            nextPosition = position - 1;
        }
        if (nextPosition == -1) {
            return super.onInterceptFocusSearch(focused, direction);
        }
        View target = findViewByPosition(nextPosition);
        boolean cacheReusable = false;
        if (target != null) {
            int top = getDecoratedTop(target);
            int bottom = getDecoratedBottom(target);
            int padTop = getPaddingTop();
            int visibleBottom = getHeight() - getPaddingBottom();
            // A target inside the padded viewport, allowing 4 px of slack at each edge, gets focus
            // right away.
            if (top >= padTop - 4 && bottom <= visibleBottom + 4) {
                cacheReusable = true;
            }
        }
        if (cacheReusable) {
            this.pendingPosition = -1;
            return target;
        }
        this.pendingPosition = nextPosition;
        int spanCount = getSpanCount();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Targets past the first row are scrolled to a quarter of the usable height below the top,
        // for example 200 px for an 800 px grid without padding; first-row cells scroll to the top
        // edge.
        int offset = nextPosition >= spanCount ? Math.max(0, availableHeight / 4) : 0;
        scrollToPositionWithOffset(nextPosition, offset);
        return focused;
    }

    @Override
    public final void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // The pending cell is consumed once; if its view is still missing, a PostedAction of kind
        // 4 carrying the position is posted on expandedGrid.
        int pendingPos = this.pendingPosition;
        if (pendingPos != -1) {
            this.pendingPosition = -1;
            View pendingView = findViewByPosition(pendingPos);
            if (pendingView != null) {
                pendingView.requestFocus();
            } else {
                View grid = this.activity.expandedGrid;
                if (grid != null) {
                    grid.post(new PostedAction(this, pendingPos, (byte) 4));
                }
            }
        }
    }
}
