/*
 * Dialog button handler for a MultiViewActivity, where the kind byte selects the action. Kind 0
 * opens the selected slot fullscreen and then finishes the activity; any other kind just finishes
 * it. The index of the clicked button is ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.pelvavex.app.MultiViewActivity;

public final class MultiViewDialogClickListener implements DialogInterface.OnClickListener {
    public final byte kind;
    public final MultiViewActivity activity;

    public MultiViewDialogClickListener(MultiViewActivity multiViewActivity, byte kind) {
        this.kind = kind;
        this.activity = multiViewActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        byte b = this.kind;
        MultiViewActivity multiViewActivity = this.activity;
        switch (b) {
            case 0:
                int i = MultiViewActivity.ZERO;
                // selectedIndex must be a valid slot index here, or the list lookup throws before
                // finish runs.
                multiViewActivity.openFullscreen((PlayerSlot) multiViewActivity.slots.get(multiViewActivity.selectedIndex));
                multiViewActivity.finish();
                break;
            default:
                int i2 = MultiViewActivity.ZERO;
                multiViewActivity.finish();
                break;
        }
    }
}
