/*
 * Long-press handler for a series screen's two lists. In mode 0 it opens a category menu for the
 * pressed category; otherwise it opens a series menu for the pressed item. The return value tells
 * the list whether the press was consumed.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.pelvavex.app.SeriesActivity;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class SeriesLongClickListener implements AdapterView.OnItemLongClickListener {
    // 0: category list, other: series list
    public final byte mode;
    public final SeriesActivity activity;

    public SeriesLongClickListener(SeriesActivity seriesActivity, byte mode) {
        this.mode = mode;
        this.activity = seriesActivity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int i, long id) {
        byte b = this.mode;
        SeriesActivity seriesActivity = this.activity;
        switch (b) {
            case 0:
                Pattern pattern = SeriesActivity.yearPattern;
                ArrayList categories = seriesActivity.categories;
                // While a dialog is showing, the press is consumed without any action.
                if (seriesActivity.currentDialog == null || !seriesActivity.currentDialog.isShowing()) {
                    // A set okHoldHandled flag swallows further presses. The flag is set before the
                    // index check and before showCategoryMenu runs.
                    if (seriesActivity.okHoldHandled) {
                        return true;
                    }
                    seriesActivity.okHoldHandled = true;
                    // An out-of-range position returns false, leaving the press unconsumed for the
                    // list.
                    if (i < 0 || i >= categories.size()) return false;
                    final PlaylistRef cat = (PlaylistRef) categories.get(i);
                    seriesActivity.showCategoryMenu(cat);
                }
                return true;
            default:
                Pattern pattern2 = SeriesActivity.yearPattern;
                ArrayList currentList = seriesActivity.seriesItems;
                // Positions outside seriesItems return false, and in-range presses open the menu
                // and are consumed. Unlike the category branch, this path has no dialog check or
                // flag check.
                if (i >= 0 && i < currentList.size()) {
                    PlaylistItem item = (PlaylistItem) currentList.get(i);
                    seriesActivity.showSeriesMenu(item);
                    return true;
                }
                return false;
        }
    }
}
