/*
 * One click listener class serves the group-management buttons, and the actionType byte chosen at
 * construction picks the action. Action 0 asks for a new group name, actions 1 and 2 ask for
 * confirmation before unhiding all categories or resetting their order, and any other value closes
 * the activity. The confirming buttons hand work to DialogChoiceListener or GroupResetListener,
 * each given its own type byte, while Cancel has no listener and so only dismisses the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.pelvavex.app.ManageGroupsActivity;
import com.pelvavex.app.R;

/** Click listener used by the "Manage Groups" screen for its action buttons. Selected by {@link #actionType}. */
public final class ManageGroupsClickListener implements View.OnClickListener {

    public final byte actionType;
    public final ManageGroupsActivity activity;

    /**
     * @param activity   screen owning this listener
     * @param actionType which action this listener performs
     */
    public ManageGroupsClickListener(ManageGroupsActivity activity, byte actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        byte action = this.actionType;
        ManageGroupsActivity activity = this.activity;
        switch (action) {

            case 0: { // opens a themed name-entry dialog for a new custom group
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppDialogTheme);
                builder.setTitle("➕ Create Custom Group");

                EditText input = new EditText(activity);
                input.setHint("e.g. Weekend Sports, Kids TV, News");
                input.setInputType(0x00002001); // TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_CAP_WORDS
                activity.styleSearchField(input);
                builder.setView(input);

                // The handler gets the EditText itself, since its text is still empty when the
                // dialog is built and exists only once the user types.
                builder.setPositiveButton("Create", new DialogChoiceListener(activity, input, (byte) 1));
                builder.setNegativeButton("Cancel", null);
                DialogUtils.showDialog(builder.create(), false);
                return;
            }

            case 1: {
                DialogUtils.showDialog(new AlertDialog.Builder(activity, R.style.AppDialogTheme)
                        .setTitle("👁 Unhide All Categories?")
                        .setMessage("All hidden categories will be made visible.")
                        .setPositiveButton("Unhide All", new GroupResetListener(activity, (byte) 0))
                        .setNegativeButton("Cancel", null)
                        .create(), false);
                return;
            }

            case 2: {
                DialogUtils.showDialog(new AlertDialog.Builder(activity, R.style.AppDialogTheme)
                        .setTitle("🔄 Reset Category Order?")
                        .setMessage("Reset the category ordering back to the provider default?")
                        .setPositiveButton("Reset Order", new GroupResetListener(activity, (byte) 1))
                        .setNegativeButton("Cancel", null)
                        .create(), false);
                return;
            }

            case 3: {
                activity.finish();
                return;
            }

            // Values other than 0 to 3 also finish the activity rather than being ignored.
            default: {
                activity.finish();
                return;
            }
        }
    }
}
