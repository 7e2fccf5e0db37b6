/*
 * Handles long presses on a MovieActivity list, and kind chooses which list. Kind 0 opens options
 * for the pressed entry of movieItems. Any other kind opens the category menu for the pressed
 * entry of categoryItems, guarded by the activity's okHoldHandled flag and category dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.pelvavex.app.MovieActivity;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class ListLongClickListener implements AdapterView.OnItemLongClickListener {
    public final MovieActivity activity;
    public final byte kind;

    public ListLongClickListener(MovieActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int i, long j) {
        byte kind = this.kind;
        MovieActivity activity = this.activity;
        switch (kind) {
            case 0:
                Pattern pattern = MovieActivity.YEAR_PATTERN;
                ArrayList arrayList = activity.movieItems;
                // An index outside movieItems returns false, which leaves the press unconsumed.
                if (i < 0 || i >= arrayList.size()) {
                    return false;
                }
                activity.showMovieOptions((MediaEntry2) arrayList.get(i));
                return true;
            default:
                Pattern pattern2 = MovieActivity.YEAR_PATTERN;
                ArrayList arrayList2 = activity.categoryItems;
                Dialog dialog = activity.categoryDialog;
                // The press is consumed but ignored while the category dialog is showing or a long
                // press already opened the menu. Setting okHoldHandled first makes later presses
                // hit this guard until it is cleared.
                if ((dialog == null || !dialog.isShowing()) && !activity.okHoldHandled) {
                    activity.okHoldHandled = true;
                    // okHoldHandled is already set by this point, so it stays set even when this
                    // index check returns false.
                    if (i < 0 || i >= arrayList2.size()) {
                        return false;
                    }
                    activity.showCategoryMenu((PlaylistRef2) arrayList2.get(i));
                }
                // Returns true both when the menu opens and when the guard skips it, so the press
                // is consumed either way.
                return true;
        }
    }
}
