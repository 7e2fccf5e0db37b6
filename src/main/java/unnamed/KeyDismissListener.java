/*
 * Runs the stored UiTask when a dialog key goes down (action 0); returning false leaves the key to
 * the dialog's normal handling.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class KeyDismissListener implements DialogInterface.OnKeyListener {
   public final UiTask action;

   public KeyDismissListener(UiTask action) {
      this.action = action;
   }

   public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      if (event.getAction() == 0) {
         this.action.run();
      }

      return false;
   }
}
