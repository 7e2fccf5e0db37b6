/*
 * Reacts to a dialog click on the group management screen, with the action chosen by kind. Kind 0
 * makes every hidden category visible again, and any other kind drops the custom category order.
 * Both paths fetch the CategoryManager for the activity's groupType, clear one of its collections,
 * persist the change and notify listeners under the manager's lock, then show a HUD message.
 */
package unnamed;

import android.content.DialogInterface;

import com.pelvavex.app.ManageGroupsActivity;

public final class GroupResetListener implements DialogInterface.OnClickListener {
    public final byte kind;
    public final ManageGroupsActivity activity;

    public GroupResetListener(ManageGroupsActivity manageGroupsActivity, byte b) {
        this.kind = b;
        this.activity = manageGroupsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                ManageGroupsActivity manageGroupsActivity = this.activity;
                int defaultIndex = ManageGroupsActivity.DEFAULT_INDEX;
                CategoryManager instance = CategoryManager.getInstance(manageGroupsActivity, manageGroupsActivity.groupType);
                // Clear, save and notify run under one lock on the manager, so other code
                // synchronized on it can't see the cleared set before it has been saved and
                // announced.
                synchronized (instance) {
                    instance.hiddenIds.clear();
                    instance.save();
                    instance.notifyListeners();
                }
                HudToast.showCategoryHud(manageGroupsActivity, "All categories are now visible.");
                return;
            default:
                ManageGroupsActivity manageGroupsActivity2 = this.activity;
                int defaultIndex2 = ManageGroupsActivity.DEFAULT_INDEX;
                CategoryManager instance2 = CategoryManager.getInstance(manageGroupsActivity2, manageGroupsActivity2.groupType);
                synchronized (instance2) {
                    instance2.order.clear();
                    instance2.save();
                    instance2.notifyListeners();
                }
                HudToast.showCategoryHud(manageGroupsActivity2, "Category order reset to default.");
                return;
        }
    }
}
