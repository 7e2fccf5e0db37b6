/*
 * Dialog click handler that applies one action to a RecordingItem, chosen by kind: delete, stop,
 * cancel a scheduled recording, play, or pass it to confirmDelete. The clicked button index is not
 * consulted.
 */
package unnamed;

import android.content.DialogInterface;

import com.pelvavex.app.RecordingsActivity;
import com.pelvavex.app.dvr.DvrManager;
import com.pelvavex.app.dvr.RecordingItem;

public final class RecordingActionListener implements DialogInterface.OnClickListener {
   /**
    * Selects the action onClick runs: 0 delete, 1 stop, 2 cancel scheduled, 3 play, and other
    * values confirmDelete.
    */
   public final byte kind;
   public final RecordingsActivity context;
   public final RecordingItem item;

   public RecordingActionListener(RecordingsActivity activity, RecordingItem item, byte kind) {
      this.kind = kind;
      this.context = activity;
      this.item = item;
   }

   public final void onClick(DialogInterface dialog, int which) {
      byte kind = this.kind;
      RecordingItem item = this.item;
      RecordingsActivity activity = this.context;
      switch(kind) {
      case 0:
         int filterAll = RecordingsActivity.FILTER_ALL;
         // Deletes through DvrManager at once and shows a HUD message; the default branch instead
         // goes through the activity's confirmDelete.
         DvrManager.get(activity).deleteRecording(item.id);
         HudToast.showCategoryHud(activity, "Recording deleted.");
         break;
      case 1:
         filterAll = RecordingsActivity.FILTER_ALL;
         DvrManager.get(activity).stopRecording(item.id);
         HudToast.showCategoryHud(activity, "Stopping recording...");
         break;
      case 2:
         filterAll = RecordingsActivity.FILTER_ALL;
         DvrManager.get(activity).cancelScheduledRecording(item.id);
         HudToast.showCategoryHud(activity, "Scheduled recording cancelled.");
         break;
      case 3:
         filterAll = RecordingsActivity.FILTER_ALL;
         activity.playRecording(item);
         break;
      default:
         filterAll = RecordingsActivity.FILTER_ALL;
         activity.confirmDelete(item);
      }

   }
}
