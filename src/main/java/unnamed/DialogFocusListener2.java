/*
 * When the dialog appears, asks DialogUtils.findFocusTarget for a view in the stored dialog, not
 * the callback argument, using the stored flag, and requests focus on it; a null result leaves
 * focus as it was.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public final class DialogFocusListener2 implements DialogInterface.OnShowListener {

    public final AlertDialog dialog;
    public final boolean focusOnShow;

    public DialogFocusListener2(AlertDialog dialog, boolean focusOnShow) {
        this.dialog = dialog;
        this.focusOnShow = focusOnShow;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        View focusRoot = DialogUtils.findFocusTarget(this.dialog, this.focusOnShow);
        if (focusRoot != null) {
            focusRoot.requestFocus();
        }
    }
}
