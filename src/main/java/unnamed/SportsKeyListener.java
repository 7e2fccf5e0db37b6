/*
 * Handles keys for the sports screen's two lists, picked by mode: 0 for the category list, any
 * other value for the fixture list. On categories, left opens the drawer, right jumps to the first
 * fixture, and up or down is consumed at the list ends. On fixtures, select tunes the selected
 * fixture, left returns to the categories, right is consumed, and up or down is consumed at the
 * ends. Only key-down events are handled.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.pelvavex.app.SportsCenterActivity;

import java.util.ArrayList;

public final class SportsKeyListener implements android.view.View.OnKeyListener {
    public final byte mode;
    public final SportsCenterActivity activity;

    public SportsKeyListener(SportsCenterActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        switch(this.mode) {
            case 0: {
                SportsCenterActivity activity = this.activity;
                // Stays 0 when categoryAdapter is null, which makes down always consumed.
                int count = 0;
                if(event.getAction() == 0) {
                    if(keyCode == 21) {
                        activity.stateOverlay.showDrawer();
                        return true;
                    }
                    // Right moves only when there are fixtures. Both the selection and the checked
                    // state are set to the first row.
                    if(keyCode == 22 && !activity.visibleFixtures.isEmpty()) {
                        activity.fixtureList.requestFocus();
                        activity.fixtureList.setSelection(0);
                        activity.fixtureList.setItemChecked(0, true);
                        return true;
                    }
                    if(keyCode == 19) {
                        int selected = activity.categoryList.getSelectedItemPosition();
                        // With no selection the checked position is used instead, and up at
                        // position 0 is consumed.
                        if((selected >= 0 ? selected : activity.categoryList.getCheckedItemPosition()) == 0) {
                            return true;
                        }
                    }
                    if(keyCode == 20) {
                        ArrayAdapter adapter = activity.categoryAdapter;
                        if(adapter != null) {
                            count = adapter.getCount();
                        }
                        // Uses the same selected-or-checked fallback as up. E.g. with 4 categories
                        // down is consumed at position 3 but left to the list at 2. A position of
                        // -1 is consumed only when the list is empty.
                        int selected = activity.categoryList.getSelectedItemPosition();
                        int position = selected >= 0 ? selected : activity.categoryList.getCheckedItemPosition();
                        // Keep focus inside the list at its last entry
                        if(count == 0 || position >= 0 && position >= count - 1) {
                            return true;
                        }
                    }
                    // Other keys, and up or down away from the ends, are left to the list's own
                    // handling.
                    return false;
                }
                return false;
            }
            default: {
                SportsCenterActivity activity = this.activity;
                ArrayList fixtures = activity.visibleFixtures;
                if(event.getAction() == 0) {
                    int position;
                    // Select tunes only when the selected position lies inside visibleFixtures.
                    if((keyCode == 23 || keyCode == 66) && (position = activity.fixtureList.getSelectedItemPosition()) >= 0 && position < fixtures.size()) {
                        activity.tuneFixture(((MatchupItem)fixtures.get(position)));
                        return true;
                    }
                    if(keyCode == 21) {
                        activity.categoryList.requestFocus();
                        return true;
                    }
                    // Right is consumed, so focus cannot leave the fixture list that way.
                    if(keyCode == 22) {
                        return true;
                    }
                    // A selection of -1 (nothing selected) consumes up. For an empty list the
                    // bound is -1, so down is consumed for any selection.
                    int selected = activity.fixtureList.getSelectedItemPosition();
                    // Consume up and down at the ends of the list
                    return keyCode == 19 && selected <= 0 || keyCode == 20 && selected >= fixtures.size() - 1;
                }
                return false;
            }
        }
    }
}
