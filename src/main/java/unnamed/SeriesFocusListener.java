/*
 * Reacts to focus changes in the series screen, in one of two ways chosen by the mode byte. Mode 0
 * moves the grid highlight on and off the selected poster. Any other mode may reveal the side rail
 * and refreshes the category list.
 */
package unnamed;

import android.view.View;
import android.widget.GridView;

import com.pelvavex.app.SeriesActivity;

import java.util.regex.Pattern;

public final class SeriesFocusListener implements View.OnFocusChangeListener {
    public final byte mode;
    public final SeriesActivity activity;

    public SeriesFocusListener(SeriesActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        byte mode = this.mode;
        SeriesActivity activity = this.activity;
        switch (mode) {
            case 0:
                Pattern pattern = SeriesActivity.yearPattern;
                int selected = activity.seriesGrid.getSelectedItemPosition();
                if (selected >= 0) {
                    PosterGridAdapter adapter = activity.seriesAdapter;
                    GridView grid = activity.seriesGrid;
                    // Gaining focus highlights the selected poster and losing it clears that
                    // highlight; -1 stands for "no item" in the other call.
                    int oldIndex = hasFocus ? -1 : selected;
                    int newIndex = hasFocus ? selected : -1;
                    // With no grid there is nothing to highlight.
                    if (grid == null) {
                        adapter.getClass();
                        return;
                    } else {
                        adapter.highlightItem(grid, oldIndex, false);
                        adapter.highlightItem(grid, newIndex, true);
                        return;
                    }
                }
                return;
            default:
                Pattern pattern2 = SeriesActivity.yearPattern;
                // The rail is shown only on gaining focus and only when it is not already visible.
                if (hasFocus && activity.contentPane.rail.getVisibility() != View.VISIBLE) {
                    activity.contentPane.showRail();
                }
                // The category list is refreshed on every focus change, both gain and loss.
                activity.categoryAdapter.notifyDataSetChanged();
                return;
        }
    }
}
