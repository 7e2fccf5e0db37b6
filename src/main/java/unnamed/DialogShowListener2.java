/*
 * Show listener that, once the dialog appears, makes it non-cancelable and applies a minimum width
 * given as a percent. Mode 0 does only that; any other mode first gives the window a translucent
 * background and a light dim.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Window;

import com.pelvavex.app.R;

public final class DialogShowListener2 implements DialogInterface.OnShowListener {

    public final AlertDialog dialog;
    public final int percent;
    public final byte mode;

    public DialogShowListener2(AlertDialog dialog, int percent, byte mode) {
        this.mode = mode;
        this.dialog = dialog;
        this.percent = percent;
    }

    @Override
    public final void onShow(DialogInterface d) {
        switch (mode) {
            case 0:
                DialogUtils.setCancelable(dialog, false);
                DialogUtils.applyMinWidth(dialog, percent);
                break;
            default:
                AlertDialog dialog2 = dialog;
                int percent2 = percent;
                Window window = dialog2.getWindow();
                // Without a window the background and dim are skipped, but cancelability and width
                // are still applied.
                if (window != null) {
                    window.setBackgroundDrawableResource(R.drawable.bg_dialog_translucent);
                    window.setDimAmount(0.25f);
                }
                DialogUtils.setCancelable(dialog2, false);
                DialogUtils.applyMinWidth(dialog2, percent2);
                break;
        }
    }
}
