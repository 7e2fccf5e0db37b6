/*
 * Finishes setting up an AlertDialog when it is shown, in one of two ways chosen by the
 * constructor used. The MultiViewActivity form styles the dialog window as a side panel, and the
 * View form makes the dialog not cancelable and moves focus to the given view.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pelvavex.app.MultiViewActivity;
import com.pelvavex.app.R;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final byte kind;
    public final AlertDialog dialog;
    public final KeyEvent.Callback target;

    public DialogShowListener(AlertDialog dialog, View view) {
        this.kind = 1;
        this.dialog = dialog;
        this.target = view;
    }

    public DialogShowListener(MultiViewActivity activity, AlertDialog dialog) {
        this.kind = 0;
        this.target = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        byte b = this.kind;
        KeyEvent.Callback callback = this.target;
        AlertDialog dialog = this.dialog;
        switch (b) {
            case 0: {
                MultiViewActivity activity = (MultiViewActivity) callback;
                int zero = MultiViewActivity.ZERO;
                // Runs only when the dialog has a window: it sets a translucent background, a 0.25
                // dim, a width of 340dp and wrapped height, and pins the dialog to the end edge,
                // vertically centered, with x moving it 24dp in from that edge.
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_translucent);
                    dialog.getWindow().setDimAmount(0.25f);
                    dialog.getWindow().setLayout(activity.dpToPx(340), ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.x = activity.dpToPx(24);
                    dialog.getWindow().setAttributes(lp);
                }
                return;
            }
            default: {
                View v = (View) callback;
                DialogUtils.setCancelable(dialog, false);
                // A null view leaves focus wherever the dialog placed it.
                if (v != null) {
                    v.requestFocus();
                }
                return;
            }
        }
    }
}
