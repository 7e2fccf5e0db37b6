/*
 * When a dialog is cancelled, this adds its key to AnnouncementDialogs.shownIds, clears
 * activeDialog, then calls replayLastAnnouncement with the activity given at construction.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final String key;
    public final Activity activity;

    public CancelListener(Activity activity, String key) {
        this.key = key;
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        AnnouncementDialogs.shownIds.add(this.key);
        AnnouncementDialogs.activeDialog = null;
        AnnouncementDialogs.replayLastAnnouncement(this.activity);
    }
}
