package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.pelvavex.app.BrowserActivity;

/**
 * When a dialog of the live browser closes, posts the focus task again on the category list, so
 * the lists are refreshed and focus comes back to them (see BrowserActivity.showDialogWithFocus).
 */
public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final BrowserActivity activity;
    public final Runnable focusTask;

    public DismissHandler(BrowserActivity activity, Runnable focusTask) {
        this.activity = activity;
        this.focusTask = focusTask;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        View list = this.activity.categoryList;
        if (list != null) {
            list.post(this.focusTask);
        }
    }
}
