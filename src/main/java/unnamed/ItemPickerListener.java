/*
 * Dialog click listener that runs the Runnable at the clicked position in a shared list, so each
 * dialog item maps to an action by index.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.ArrayList;

public final class ItemPickerListener implements DialogInterface.OnClickListener {
    public final byte kind;
    public final ArrayList runnables;

    public ItemPickerListener(ArrayList runnables, byte kind) {
        this.kind = kind;
        this.runnables = runnables;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ArrayList list = runnables;
        // Only kind 3 dismisses the dialog, and it does so before the index check, so the dialog
        // closes even for a position outside the list.
        if (kind == 3) {
            dialog.dismiss();
        }
        // Negative or too-large positions are ignored; every kind then runs the same list entry.
        if (which >= 0 && which < list.size()) {
            switch (kind) {
                case 0:
                    ((Runnable) list.get(which)).run();
                    break;
                case 1:
                    ((Runnable) list.get(which)).run();
                    break;
                case 2:
                    ((Runnable) list.get(which)).run();
                    break;
                case 3:
                    ((Runnable) list.get(which)).run();
                    break;
                case 4:
                    ((Runnable) list.get(which)).run();
                    break;
                case 5:
                    ((Runnable) list.get(which)).run();
                    break;
                default:
                    ((Runnable) list.get(which)).run();
                    break;
            }
        }
    }

}
