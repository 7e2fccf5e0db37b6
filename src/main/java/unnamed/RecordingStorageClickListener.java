/*
 * Handles clicks on the recordings screen, with an action code fixed at construction. Code 0 opens
 * a dialog to choose internal or external DVR storage. Codes 1, 2 and any higher value set
 * filterMode to 0, 1 or 2, then redraw the tabs and reload the list.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.pelvavex.app.R;
import com.pelvavex.app.RecordingsActivity;
import com.pelvavex.app.dvr.DvrManager;

public final class RecordingStorageClickListener implements View.OnClickListener {
    /**
     * Code 0 opens the storage picker, 1 and 2 choose filters 0 and 1, and any other value chooses
     * filter 2.
     */
    public final byte action;
    public final RecordingsActivity activity;

    public RecordingStorageClickListener(RecordingsActivity activity, byte action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        byte action = this.action;
        RecordingsActivity activity = this.activity;
        switch (action) {
            case 0:
                {
                    // Pick the DVR storage location
                    DvrManager manager = DvrManager.get(activity);
                    // Both locations are queried on every click, so the free space shown is
                    // current.
                    DvrManager.StorageInfo internal = manager.getStorageInfo("INTERNAL");
                    DvrManager.StorageInfo external = manager.getStorageInfo("EXTERNAL");
                    // Any stored type other than "EXTERNAL", null included, preselects internal at
                    // index 0.
                    int selected = "EXTERNAL".equals(AppPrefs.getStorageType(activity)) ? 1 : 0;
                    // A missing drive is still listed, with a hint and no path. ClickAction code
                    // 10 receives the external info, so it can respond to that state.
                    String externalLabel = external.isAvailable
                            ? "External USB Drive (" + external.getFormattedAvailable() + ")\n" + external.path
                            : "External USB Drive (Not detected \u2014 connect a USB drive to your TV)";
                    // Index 0 is internal and 1 is external. This must match the selected index
                    // and the ClickAction.
                    CharSequence[] items = {"Internal Storage (" + internal.getFormattedAvailable() + ")\n"
                            + internal.path, externalLabel};
                    // Cancel has no listener and only closes the dialog.
                    DialogUtils.showDialog(new AlertDialog.Builder(activity, R.style.AppDialogTheme)
                            .setTitle("DVR Storage Location")
                            .setSingleChoiceItems(items, selected,
                                    new ClickAction(activity, external, manager, (byte) 10))
                            .setNegativeButton("Cancel", null).create(), true);
                    return;
                }
            case 1:
                {
                    // filterMode is set first, so updateTabs and refreshList both see the new
                    // filter.
                    activity.filterMode = 0;
                    activity.updateTabs();
                    activity.refreshList();
                    return;
                }
            case 2:
                {
                    activity.filterMode = 1;
                    activity.updateTabs();
                    activity.refreshList();
                    return;
                }
            // Any code above 2, not just 3, lands here.
            default:
                {
                    activity.filterMode = 2;
                    activity.updateTabs();
                    activity.refreshList();
                    return;
                }
        }
    }
}
