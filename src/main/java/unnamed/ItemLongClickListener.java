/*
 * Handles long presses on list items for two screens, picked by kind. Kind 0 casts the host to
 * BrowserActivity and opens the menu for the pressed category. Any other kind casts it to
 * RecordingsActivity and asks to confirm deleting the pressed recording. Both paths check the
 * position against the activity's list before indexing.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.RecordingsActivity;
import com.pelvavex.app.dvr.RecordingItem;

import java.util.ArrayList;

public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final byte kind;
    public final Activity activity;

    public ItemLongClickListener(Activity activity, byte b) {
        this.kind = b;
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int i, long j) {
        byte b = this.kind;
        Activity activity = this.activity;
        boolean z = false;
        switch (b) {
            case 0:
                BrowserActivity browserActivity = (BrowserActivity) activity;
                ArrayList arrayList = BrowserActivity.cachedPlaylists;
                ArrayList items = browserActivity.categoryItems;
                Dialog dialog = browserActivity.categoryDialog;
                // The press is ignored while the category dialog is showing or a long press is
                // already flagged; the flag is set before the bounds check.
                if ((dialog == null || !dialog.isShowing()) && !browserActivity.selectLongPressed) {
                    browserActivity.selectLongPressed = true;
                    if (i < 0 || i >= items.size()) {
                        return z;
                    }
                    browserActivity.showCategoryMenu((CatalogEntry2) items.get(i));
                }
                // An ignored press still returns true, so the event counts as consumed; only an
                // out-of-range position returns false.
                return true;
            default:
                RecordingsActivity recordingsActivity = (RecordingsActivity) activity;
                int i2 = RecordingsActivity.FILTER_ALL;
                ArrayList arrayList2 = recordingsActivity.recordings;
                if (i >= 0 && i < arrayList2.size()) {
                    recordingsActivity.confirmDelete((RecordingItem) arrayList2.get(i));
                    z = true;
                }
                return z;
        }
    }
}
