/*
 * Handles clicks in the dialogs for one custom group on ManageGroupsActivity. Kind 0 serves the
 * options list: item 0 opens a rename dialog whose Save button is a ClickAction for the same
 * group, and item 1 opens a delete confirmation whose positive button is a kind 1 instance of this
 * class. Kind 1, and any other kind, removes the group through CategoryManager and shows a HUD
 * message.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.pelvavex.app.ManageGroupsActivity;
import com.pelvavex.app.R;

public final class GroupDialogClickListener implements DialogInterface.OnClickListener {
   public final byte kind;
   public final ManageGroupsActivity activity;
   public final CatalogEntry group;

   public GroupDialogClickListener(ManageGroupsActivity activity, CatalogEntry group, byte kind) {
      this.kind = kind;
      this.activity = activity;
      this.group = group;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      byte kind = this.kind;
      CatalogEntry group = this.group;
      ManageGroupsActivity activity = this.activity;
      switch (kind) {
         case 0: {
            String groupName = group.name;
            // which is the index of the tapped list item; indices other than 0 and 1 do nothing.
            if (which == 0) {
               AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppDialogTheme);
               builder.setTitle("✏ Rename: " + groupName);
               EditText input = new EditText(activity);
               // The field starts with the current name and the cursor at its end; for example,
               // for "Sports" the selection sits at 6.
               input.setText(groupName);
               input.setSelection(groupName.length());
               input.setInputType(8193);
               activity.styleSearchField(input);
               builder.setView(input);
               builder.setPositiveButton("Save", new ClickAction(activity, input, group, (byte) 2));
               builder.setNegativeButton("Cancel", null);
               DialogUtils.showDialog(builder.create(), false);
            } else if (which == 1) {
               AlertDialog deleteDialog = new AlertDialog.Builder(activity, R.style.AppDialogTheme)
                       .setTitle("🗑 Delete Custom Group?")
                       .setMessage("Are you sure you want to delete '" + groupName + "'?\n\nThis will remove the group from your guide, but will not delete any items from their original provider categories.")
                       .setPositiveButton("Delete Group", new GroupDialogClickListener(activity, group, (byte) 1))
                       .setNegativeButton("Cancel", null).create();
               DialogUtils.showDialog(deleteDialog, true);
            }

            return;
         }
         default:
         case 1:
            // Removal goes by the group id, while the message reuses the name held since this
            // listener was built.
            CategoryManager.getInstance(activity, activity.groupType).removeCustomGroup(group.id);
            HudToast.showCategoryHud(activity, "Deleted group: " + group.name);
      }
   }
}
