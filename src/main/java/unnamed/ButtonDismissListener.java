package unnamed;

import android.app.AlertDialog;
import android.view.View;

/**
 * Dismisses a dialog when its button is clicked. Kind 3 is the "later" button of the update
 * dialog (AppUtils.showUpdateDialog), which is only wired when the update is not mandatory.
 */
public final class ButtonDismissListener implements View.OnClickListener {
    public final byte kind;
    public final AlertDialog dialog;

    public ButtonDismissListener(AlertDialog dialog, byte kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
