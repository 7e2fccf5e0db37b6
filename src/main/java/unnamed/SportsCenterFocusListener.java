/*
 * Focus listener for a SportsCenterActivity that redraws a whole list on every focus change,
 * whether focus is gained or lost. Kind 0 refreshes the category adapter; any other kind refreshes
 * the fixture adapter.
 */
package unnamed;

import android.view.View;

import com.pelvavex.app.SportsCenterActivity;

public final class SportsCenterFocusListener implements View.OnFocusChangeListener {
    public final byte kind;
    public final SportsCenterActivity activity;

    public SportsCenterFocusListener(SportsCenterActivity sportsCenterActivity, byte kind) {
        this.kind = kind;
        this.activity = sportsCenterActivity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        byte b = this.kind;
        SportsCenterActivity sportsCenterActivity = this.activity;
        switch (b) {
            case 0:
                int i = SportsCenterActivity.INITIAL_SELECTION;
                // notifyDataSetChanged rebinds every row, not only the one whose focus changed.
                sportsCenterActivity.categoryAdapter.notifyDataSetChanged();
                break;
            default:
                int i2 = SportsCenterActivity.INITIAL_SELECTION;
                sportsCenterActivity.fixtureAdapter.notifyDataSetChanged();
                break;
        }
    }
}
