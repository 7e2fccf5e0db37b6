package unnamed;

import android.view.View;

import com.pelvavex.app.ManageGroupsActivity;

/**
 * Manage-groups list actions for one position. kind 0 is the long press on OK firing: it starts
 * moving the row. Any other kind runs after the list was refreshed (1 after the move started, 2
 * after the drop) and gives focus back to the row at position.
 */
public final class GroupPositionTask implements Runnable {
    public final byte kind;
    public final ManageGroupsActivity activity;
    public final int position;

    public GroupPositionTask(ManageGroupsActivity activity, int position, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        ManageGroupsActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // Same as the key-repeat branch of dispatchKeyEvent: starts the move only once per
                // hold.
                if (!activity.longPressTriggered) {
                    activity.longPressTriggered = true;
                    activity.reordering = true;
                    activity.startReorder(this.position);
                }
                return;
            default:
                if (this.position < 0 || this.position >= activity.groups.size()) return;
                activity.listView.setSelection(this.position);
                // getChildAt counts only visible rows, so the adapter position is made relative
                // to the first visible one.
                int childIndex = this.position - activity.listView.getFirstVisiblePosition();
                if (childIndex >= 0 && childIndex < activity.listView.getChildCount()) {
                    View child = activity.listView.getChildAt(childIndex);
                    if (child != null) {
                        child.requestFocus();
                    }
                }
        }
    }
}
