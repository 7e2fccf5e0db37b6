package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * A button or item of one step of the VOD reminder dialogs: holds the reminder the dialogs are
 * for, the eight reminder texts in the order the listener was given them, to hand on to the next
 * step.
 */
public abstract class ReminderStepListener implements DialogInterface.OnClickListener {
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

    public ReminderStepListener(ReminderManager manager, Activity activity, String type, String title, String subtitle, String art, String plot, String playlistId, String streamId, String id, Runnable listener) {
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
}
