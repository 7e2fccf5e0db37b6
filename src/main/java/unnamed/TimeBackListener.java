package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * "Back" of the time choice: reopens the day choice for the same reminder. The eight reminder
 * texts are handed on in the order showDayDialog takes them.
 */
public final class TimeBackListener extends ReminderStepListener {
    public TimeBackListener(ReminderManager manager, Activity activity, String type, String title, String subtitle, String art, String plot, String playlistId, String streamId, String id, Runnable listener) {
        super(manager, activity, type, title, subtitle, art, plot, playlistId, streamId, id, listener);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.manager.showDayDialog(this.activity, this.type, this.title, this.subtitle, this.art, this.plot, this.playlistId, this.streamId, this.id, this.listener);
    }
}
