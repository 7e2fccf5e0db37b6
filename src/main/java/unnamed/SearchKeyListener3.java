/*
 * Key listener for SearchActivity that moves focus between search controls on key-down and
 * consumes the event when it handles it. Returning true stops the default focus search, and
 * returning false leaves the key to normal handling. wrapAround makes up and right prefer the
 * clear-all control, and a direction of 0 swallows left presses.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.pelvavex.app.SearchActivity;

public final class SearchKeyListener3 implements View.OnKeyListener {
    public final int direction;
    public final SearchActivity activity;
    public final boolean wrapAround;

    public SearchKeyListener3(SearchActivity activity, int i, boolean z) {
        this.activity = activity;
        this.direction = i;
        this.wrapAround = z;
    }

    // Routes D-pad presses (19 up, 20 down, 21 left, 22 right) to neighbouring search controls
    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Only key-down (action 0) is handled; every other action returns false.
        if (keyEvent.getAction() != 0) {
            return false;
        }
        if (i == 20) {
            // With no chips, down falls through and returns false, so default navigation moves
            // focus.
            if (this.activity.discoverChips != null && this.activity.discoverChips.getChildCount() > 0) {
                this.activity.discoverChips.getChildAt(0).requestFocus();
                return true;
            }
        } else if (i == 19) {
            // Up tries targets in this order: clear-all (only with wrapAround), the filter-all
            // chip, the playlists chip, then the search input. A visibility of 0 means VISIBLE.
            if (this.wrapAround && this.activity.recentClearAll != null && this.activity.recentClearAll.getVisibility() == 0) {
                this.activity.recentClearAll.requestFocus();
                return true;
            } else if (this.activity.filterAllChip != null && this.activity.filterAllChip.getVisibility() == 0) {
                this.activity.filterAllChip.requestFocus();
                return true;
            } else if (this.activity.allPlaylistsChip != null && this.activity.allPlaylistsChip.getVisibility() == 0) {
                this.activity.allPlaylistsChip.requestFocus();
                return true;
            } else if (this.activity.searchInput != null) {
                this.activity.searchInput.requestFocus();
            }
            // Up is always consumed, even when no target took focus.
            return true;
        } else {
            // With wrapAround, right is consumed even when clear-all is hidden, so focus stays
            // where it is.
            if (i == 22 && this.wrapAround) {
                if (this.activity.recentClearAll != null && this.activity.recentClearAll.getVisibility() == 0) {
                    this.activity.recentClearAll.requestFocus();
                }
                return true;
            }
            // Left is swallowed only when direction is 0; otherwise it falls through to false.
            if (i == 21 && this.direction == 0) {
                return true;
            }
        }
        return false;
    }
}
