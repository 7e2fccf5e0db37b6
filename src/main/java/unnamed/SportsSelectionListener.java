/*
 * Item-selection listener for SportsCenterActivity. Mode 0 marks the selected fixture as checked
 * and refreshes the fixture adapter. Any other mode checks the selected category and filters the
 * fixtures by its position. Clearing the selection changes nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.pelvavex.app.SportsCenterActivity;

public final class SportsSelectionListener implements AdapterView.OnItemSelectedListener {
    public final byte mode;
    public final SportsCenterActivity activity;

    public SportsSelectionListener(SportsCenterActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    private final void clearSelection(AdapterView<?> adapterView) {
    }

    private final void resetSelection(AdapterView<?> adapterView) {
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
        byte b = this.mode;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        switch (this.mode) {
            case 0:
                // Checking the item alone does not redraw the rows, so the adapter is notified.
                this.activity.fixtureList.setItemChecked(i, true);
                this.activity.fixtureAdapter.notifyDataSetChanged();
                return;
            default:
                this.activity.categoryList.setItemChecked(i, true);
                // The category position i is passed straight to filterFixtures.
                this.activity.filterFixtures(i);
                return;
        }
    }
}
