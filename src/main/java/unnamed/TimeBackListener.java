package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * "Back" of the time choice: reopens the day choice for the same reminder. The eight reminder
 * texts are handed on in the order showDayDialog takes them.
 */
public final class TimeBackListener implements DialogInterface.OnClickListener {
    public final ReminderManager manager;
    public final Activity activity;
    public final String type;
    public final String title;
    public final String subtitle;
    public final String art;
    public final String plot;
    public final String playlistId;
    public final String streamId;
    public final String id;
    public final Runnable listener;

    public TimeBackListener(ReminderManager manager, Activity activity, String type, String title, String subtitle, String art, String plot, String playlistId, String streamId, String id, Runnable listener) {
        this.manager = manager;
        this.activity = activity;
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.art = art;
        this.plot = plot;
        this.playlistId = playlistId;
        this.streamId = streamId;
        this.id = id;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.manager.showDayDialog(this.activity, this.type, this.title, this.subtitle, this.art, this.plot, this.playlistId, this.streamId, this.id, this.listener);
    }
}
