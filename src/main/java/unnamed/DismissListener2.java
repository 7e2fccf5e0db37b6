/*
 * Clears an activity's reference to its open dialog once that dialog is dismissed. The kind byte
 * chooses which of three activity types the stored Activity is cast to. The movie and series cases
 * also set okHoldHandled back to false.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.SeriesActivity;

public final class DismissListener2 implements DialogInterface.OnDismissListener {
   public final byte kind;
   public final Activity activity;

   public DismissListener2(Activity activity, byte kind) {
      this.kind = kind;
      this.activity = activity;
   }

   public final void onDismiss(DialogInterface dialog) {
      byte currentKind = this.kind;
      Activity owner = this.activity;
      switch (currentKind) {
         case 0:
            // The cast throws ClassCastException if kind and the activity's actual type do not
            // match.
            BrowserActivity browserActivity = (BrowserActivity) owner;
            // The reference is cleared only while it still points to this dialog, so dismissing an
            // older dialog never drops a newer one.
            if (browserActivity.categoryDialog == dialog) {
               browserActivity.categoryDialog = null;
            }
            break;
         case 1:
            MovieActivity movieActivity = (MovieActivity) owner;
            if (movieActivity.categoryDialog == dialog) {
               movieActivity.categoryDialog = null;
            }

            // Reset even when the stored dialog was already replaced, so this flag is false after
            // every dismissal of any of this activity's dialogs.
            movieActivity.okHoldHandled = false;
            break;
         default:
            SeriesActivity seriesActivity = (SeriesActivity) owner;
            if (seriesActivity.currentDialog == dialog) {
               seriesActivity.currentDialog = null;
            }

            seriesActivity.okHoldHandled = false;
      }

   }
}
