/*
 * Long-press handler for a row in the group management list that runs a two-step reorder. With no
 * move under way it starts one at the pressed row; while a move is active, the next long press
 * drops the item. Each press is logged with both positions.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.pelvavex.app.ManageGroupsActivity;

public final class GroupLongClickListener implements View.OnLongClickListener {
   public final int fallbackPosition;
   public final ManageGroupsAdapter owner;

   public GroupLongClickListener(ManageGroupsAdapter owner, int fallbackPosition) {
      this.owner = owner;
      this.fallbackPosition = fallbackPosition;
   }

   @Override
   public final boolean onLongClick(View view) {
      ManageGroupsActivity activity = this.owner.activity;
      int position = activity.listView.getPositionForView(view);
      // A negative result from getPositionForView (view not found in the list) falls back to the
      // position bound when the listener was made.
      if (position < 0) {
         position = this.fallbackPosition;
      }

      StringBuilder message = new StringBuilder("holder.root.onLongClick called curPos=");
      message.append(position);
      message.append(" movingPos=");
      message.append(activity.movingPosition);
      Log.i("PANEL_DEBUG", message.toString());
      // movingPosition of 0 or more means a move is under way.
      if (activity.movingPosition >= 0) {
         activity.dropItem();
      } else {
         activity.startReorder(position);
      }

      // Returning true marks the long press as consumed.
      return true;
   }
}
