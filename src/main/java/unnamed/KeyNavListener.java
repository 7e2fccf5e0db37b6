/*
 * Handles D-pad keys for three kinds of view, chosen by the kind byte, with first and second
 * holding objects that are cast anew on every key event. Kind 0 moves focus up or down between two
 * text views. Kinds 1 and 2 run the same fencing logic for a grid of search results. In that grid,
 * up from the first row goes to the search screen's filter chip, and left, right or down at the
 * grid's edges is swallowed. Returning true consumes the key, while false lets the default focus
 * search run. Only key-down events (action 0, ACTION_DOWN) are examined.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.app.PlayerActivity;
import com.pelvavex.app.SearchActivity;

import java.util.ArrayList;
import java.util.Set;

public final class KeyNavListener implements View.OnKeyListener {
    /**
     * 0 selects the two-text-view case, 1 the SearchResultAdapter grid, and any other value the
     * SearchResultsAdapter grid.
     */
    public final byte kind;
    public final Object first;
    public final Object second;

    public KeyNavListener(Object first, Object second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        byte kind = this.kind;
        boolean handled = true;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                {
                    View upper = (TextView) first;
                    View lower = (TextView) second;
                    Set activeTokens = PlayerActivity.activeTokens;
                    if (event.getAction() == 0) {
                        // Key codes 19 and 20 are KEYCODE_DPAD_UP and KEYCODE_DPAD_DOWN; any other
                        // key or action falls through to false.
                        if (keyCode == 19) {
                            upper.requestFocus();
                            return handled;
                        }
                        if (keyCode == 20) {
                            lower.requestFocus();
                            return handled;
                        }
                    }
                    return false;
                }
            case 1:
                {
                    SearchResultAdapter adapter = (SearchResultAdapter) first;
                    RecyclerView.ViewHolder holder = (ItemViewHolder2) second;
                    ArrayList items = adapter.items;
                    // This value acts as the grid's column count, because position % viewType
                    // gives the column; it must be positive for the modulo to work.
                    int viewType = adapter.viewType;
                    if (event.getAction() == 0) {
                        int bindingAdapterPosition = holder.getBindingAdapterPosition();
                        // -1 is RecyclerView.NO_POSITION, so a holder without a bound position
                        // leaves the key unhandled.
                        if (bindingAdapterPosition != -1) {
                            // Positions below the column count form the first row, so pressing up
                            // there hands focus to the filter chip instead of leaving the grid.
                            if (keyCode == 19 && bindingAdapterPosition < viewType) {
                                SearchActivity activity = adapter.activity;
                                int column = bindingAdapterPosition % viewType;
                                int noFilter = SearchActivity.NO_FILTER;
                                activity.focusFilterChip();
                                return handled;
                            }
                            // Left (21) in column 0 and right (22) in the last column, or on the
                            // last item, are consumed so focus stays put; with 4 columns, position
                            // 7 is column 3 and blocks right, and with 10 items, position 9 blocks
                            // right too.
                            if (keyCode == 21 && bindingAdapterPosition % viewType == 0 || keyCode == 22 && (bindingAdapterPosition % viewType
                                    == viewType - 1 || bindingAdapterPosition == items.size() - 1)) {
                                return handled;
                            }
                            // Start of the last row: with 10 items and 4 columns, 10 % 4 = 2 gives
                            // 8; with 8 items the remainder is 0, so a full row is subtracted,
                            // giving 4.
                            int lastRowStart = items.size() - (items.size() % viewType != 0 ? items.size() % viewType : viewType);
                            if (keyCode == 20 && bindingAdapterPosition >= lastRowStart) {
                                return handled;
                            }
                        }
                    }
                    // Moves that stay inside the grid return false so the RecyclerView can move
                    // focus normally.
                    return false;
                }
            default:
                {
                    SearchResultsAdapter adapter = (SearchResultsAdapter) first;
                    RecyclerView.ViewHolder holder = (PosterViewHolder2) second;
                    ArrayList items = adapter.items;
                    // Same grid fencing as kind 1, with the adapter's mode serving as the column
                    // count.
                    int viewType = adapter.mode;
                    if (event.getAction() == 0) {
                        int bindingAdapterPosition = holder.getBindingAdapterPosition();
                        if (bindingAdapterPosition != -1) {
                            if (keyCode == 19 && bindingAdapterPosition < viewType) {
                                SearchActivity activity = adapter.activity;
                                int column = bindingAdapterPosition % viewType;
                                int noFilter = SearchActivity.NO_FILTER;
                                activity.focusFilterChip();
                                return handled;
                            }
                            if (keyCode == 21 && bindingAdapterPosition % viewType == 0 || keyCode == 22 && (bindingAdapterPosition % viewType
                                    == viewType - 1 || bindingAdapterPosition == items.size() - 1)) {
                                return handled;
                            }
                            int lastRowStart = items.size() - (items.size() % viewType != 0 ? items.size() % viewType : viewType);
                            if (keyCode == 20 && bindingAdapterPosition >= lastRowStart) {
                                return handled;
                            }
                        }
                    }
                    return false;
                }
        }
    }
}
