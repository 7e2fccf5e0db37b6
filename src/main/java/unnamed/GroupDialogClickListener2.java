/*
 * Dialog button handler for custom groups. Mode 0 creates a group named from the text field and,
 * when a channel key was passed, adds that channel to the new group; any other mode renames the
 * group whose key is rawName to the typed text. Both paths do nothing on blank input after
 * trimming, and otherwise rebuild the activity's category list and show a confirmation message.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.pelvavex.app.BrowserActivity;

public final class GroupDialogClickListener2 implements DialogInterface.OnClickListener {
    public final byte mode;

    public final BrowserActivity activity;
    public final EditText et;
    public final String rawName;

    public GroupDialogClickListener2(BrowserActivity activity, EditText et, String rawName, byte mode) {
        this.mode = mode;
        this.activity = activity;
        this.et = et;
        this.rawName = rawName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                BrowserActivity browser = this.activity;
                EditText input = this.et;
                String key = this.rawName;
                String newName = input.getText().toString().trim();
                // Input that is empty after trimming closes the dialog with no change.
                if (!newName.isEmpty()) {
                    CategoryManager catMgr = CategoryManager.getInstance(browser);
                    CustomGroup group = catMgr.createCustomGroup(newName);
                    // A null key means the group is created empty.
                    if (key != null) {
                        String groupId = group.id;
                        // The group lookup and the add run under the manager's lock, so the map
                        // entry and its channels are read and changed together.
                        synchronized (catMgr) {
                            CustomGroup existing = (CustomGroup) catMgr.customGroups.get(groupId);
                            boolean added;
                            // If the new group is not in customGroups, nothing is added and
                            // nothing is saved.
                            if (existing != null) {
                                added = existing.addChannel(key);
                            } else {
                                added = false;
                            }

                            // Saving and notifying happen only when addChannel reports that the
                            // channel was added.
                            if (added) {
                                catMgr.save();
                                catMgr.notifyListeners();
                            }
                        }
                    }

                    browser.rebuildCategoryList();
                    HudToast.showCategoryHud(browser, "Custom group \"" + newName + "\" created");
                }
                break;
            default:
                browser = this.activity;
                input = this.et;
                key = this.rawName;
                String renamed = input.getText().toString().trim();
                if (!renamed.isEmpty()) {
                    // In this mode rawName is the key of the group being renamed.
                    CategoryManager.getInstance(browser).renameCustomGroup(key, renamed);
                    browser.rebuildCategoryList();
                    HudToast.showCategoryHud(browser, "Group renamed to \"" + renamed + "\"");
                }
        }
    }
}
