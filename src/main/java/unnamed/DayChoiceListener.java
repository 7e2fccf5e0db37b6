package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A day was chosen for a VOD reminder: opens the time choice of that day. From the day list the
 * day is dates.get(which); as the "Back" button of the hour picker it is the day that picker was
 * opened for. The eight reminder texts are handed on in the order showTimeDialog takes them.
 */
public final class DayChoiceListener extends ReminderStepListener {
    public final ArrayList dates;
    public final Calendar day;

    public DayChoiceListener(ReminderManager manager, ArrayList dates, Activity activity, String type, String title, String subtitle, String art, String plot, String playlistId, String streamId, String id, Runnable listener) {
        super(manager, activity, type, title, subtitle, art, plot, playlistId, streamId, id, listener);
        this.dates = dates;
        this.day = null;
    }

    public DayChoiceListener(ReminderManager manager, Activity activity, Calendar day, String type, String title, String subtitle, String art, String plot, String playlistId, String streamId, String id, Runnable listener) {
        super(manager, activity, type, title, subtitle, art, plot, playlistId, streamId, id, listener);
        this.dates = null;
        this.day = day;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Calendar chosen = this.dates != null ? (Calendar) this.dates.get(which) : this.day;
        dialog.dismiss();
        this.manager.showTimeDialog(this.activity, chosen, this.type, this.title, this.subtitle, this.art, this.plot, this.playlistId, this.streamId, this.id, this.listener);
    }
}
