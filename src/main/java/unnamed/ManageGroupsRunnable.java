/*
 * Passes a prepared group map to the activity's loadGroups when run, dropping it if the activity
 * is finishing or destroyed by then. Case 0 and the default branch do the same thing, so the kind
 * value does not change the result.
 */
package unnamed;

import com.pelvavex.app.ManageGroupsActivity;

import java.util.LinkedHashMap;

public final class ManageGroupsRunnable implements Runnable {
   public final byte kind;
   public final ManageGroupsActivity activity;
   /**
    * Insertion-ordered map handed to loadGroups unchanged.
    */
   public final LinkedHashMap groups;

   public ManageGroupsRunnable(ManageGroupsActivity activity, LinkedHashMap groups, byte kind) {
      this.kind = kind;
      this.activity = activity;
      this.groups = groups;
   }

   @Override
   public final void run() {
      // Hand the groups over only while the activity is still alive
      switch (kind) {
         case 0:
            if (!activity.isFinishing() && !activity.isDestroyed()) {
               activity.loadGroups(groups);
            }
            return;
         default:
            if (!activity.isFinishing() && !activity.isDestroyed()) {
               activity.loadGroups(groups);
            }
            return;
      }
   }
}
