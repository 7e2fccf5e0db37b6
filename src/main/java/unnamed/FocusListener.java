/*
 * Reacts to focus changes inside a MovieActivity, with kind choosing the role. Kind 0 shows the
 * state controller's rail when focus arrives while it is not visible, and refreshes
 * categoryAdapter on every change. Any other kind moves the highlight of the grid's selected item.
 */
package unnamed;

import android.view.View;
import android.widget.GridView;

import com.pelvavex.app.MovieActivity;

public final class FocusListener implements View.OnFocusChangeListener {
    public final byte kind;

    public final MovieActivity activity;

    public FocusListener(MovieActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (kind) {
            case 0:
                if (hasFocus && this.activity.stateController.rail.getVisibility() != View.VISIBLE) {
                    this.activity.stateController.showRail();
                }
                activity.categoryAdapter.notifyDataSetChanged();
                return;
            default:
                int selectedPosition = this.activity.movieGrid.getSelectedItemPosition();
                if (selectedPosition >= 0) {
                    PosterGridAdapter adapter = this.activity.movieAdapter;
                    GridView grid = this.activity.movieGrid;
                    if (grid != null) {
                        // If nothing is selected, the position is -1 and nothing is done. On gain,
                        // this calls highlightItem(grid, -1, false) then (grid, pos, true); on
                        // loss it calls (grid, pos, false) then (grid, -1, true). So position 4
                        // gaining focus gives (-1, false) and then (4, true).
                        adapter.highlightItem(grid, hasFocus ? -1 : selectedPosition, false);

                        adapter.highlightItem(grid, hasFocus ? selectedPosition : -1, true);
                    }
                }
        }
    }

}
