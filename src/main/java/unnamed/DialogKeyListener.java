/*
 * Decides how a dialog reacts to remote keys during initial playlist setup. Until the shared setup
 * flag is true, Back is consumed and a wait toast is shown. After that, Back, Center or Enter
 * cancel the pending handler task and dismiss the dialog through AppUtils.dismissAndContinue with
 * the stored follow-up action. Element 0 of each array is read at key time, so the owner can
 * update both after construction.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;

import com.pelvavex.app.BrowserActivity;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final boolean[] setupDone;
    public final BrowserActivity activity;
    public final Runnable[] pendingTasks;
    public final Handler handler;
    public final AlertDialog dialog;
    public final BrowserTask dismissAction;

    public DialogKeyListener(boolean[] setupDone, BrowserActivity activity, Runnable[] pendingTasks,
                      Handler handler, AlertDialog dialog, BrowserTask dismissAction) {
        this.setupDone = setupDone;
        this.activity = activity;
        this.pendingTasks = pendingTasks;
        this.handler = handler;
        this.dialog = dialog;
        this.dismissAction = dismissAction;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Key-up events return false, so each press acts only once, on key-down.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!setupDone[0]) {
                android.widget.Toast.makeText(activity, "Please wait for initial playlist setup to complete…", android.widget.Toast.LENGTH_SHORT).show();
                return true;
            }
            if (pendingTasks[0] != null) {
                handler.removeCallbacks(pendingTasks[0]);
            }
            AppUtils.dismissAndContinue(dialog, dismissAction);
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && setupDone[0]) {
            // Center and Enter pressed before setup completes fall through to false and are left
            // to the dialog.
            if (pendingTasks[0] != null) {
                handler.removeCallbacks(pendingTasks[0]);
            }
            AppUtils.dismissAndContinue(dialog, dismissAction);
            return true;
        }
        return false;
    }
}
