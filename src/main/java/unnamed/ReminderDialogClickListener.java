/*
 * Turns a click in a reminder menu into a ReminderManager call and a HUD toast, then runs onDone
 * after any change so the caller can react. The clicked position indexes options, and for
 * lead-time choices it also indexes the parallel enabledFlags list, so the two lists must line up
 * item for item.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.pelvavex.app.R;

import java.util.ArrayList;

public final class ReminderDialogClickListener implements DialogInterface.OnClickListener {

    public final ReminderManager owner;

    public final ArrayList options;

    public final Activity activity;

    public final String channel;

    public final String programTitle;

    public final Runnable onDone;

    /**
     * Parallel to options; the entry at the clicked index becomes the new reminder's autoTune
     * setting.
     */
    public final ArrayList enabledFlags;

    public final long startTime;

    public final String liveLabel;

    public final String subtitle;

    public final String detailA;

    public final String detailB;

    public final String detailC;

    public final String detailD;

    /**
     * All values are captured when the dialog is built; the click only reads these fields.
     */
    public ReminderDialogClickListener(ReminderManager reminderManager, ArrayList options, Activity activity, String channel, String programTitle, Runnable runnable, ArrayList enabledFlags, long startTime, String liveLabel, String subtitle, String detailA, String detailB, String detailC, String detailD) {
        this.owner = reminderManager;
        this.options = options;
        this.activity = activity;
        this.channel = channel;
        this.programTitle = programTitle;
        this.onDone = runnable;
        this.enabledFlags = enabledFlags;
        this.startTime = startTime;
        this.liveLabel = liveLabel;
        this.subtitle = subtitle;
        this.detailA = detailA;
        this.detailB = detailB;
        this.detailC = detailC;
        this.detailD = detailD;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        ReminderManager manager = this.owner;
        // Throws NullPointerException straight away when owner is null.
        manager.getClass();
        ArrayList options = this.options;
        // -99 shows the existing schedule, -1 cancels, anything else is the lead time in minutes
        int choice = ((Integer) options.get(i)).intValue();
        Activity host = this.activity;
        String channel = this.channel;
        String programTitle = this.programTitle;
        if (choice == -99) {
            // This choice only shows a toast: nothing is changed and onDone is not run.
            HudToast.showHud(host, "[ REMINDER ]", R.drawable.ic_nav_tv, R.color.ui_accent_amber, "⏰ Scheduled for ".concat(channel));
        } else if (choice == -1) {
            // Cancelling is keyed by programTitle, the same value that is saved as the reminder id
            // below.
            manager.cancel(programTitle);
            HudToast.showHud(host, "[ REMINDER ]", R.drawable.ic_nav_tv, R.color.ui_text_secondary, "Reminder canceled");
            Runnable runnable = this.onDone;
            if (runnable != null) {
                runnable.run();
            }
        } else {
            // The flag is read only for lead-time choices, so enabledFlags needs an entry at each
            // such position but not at the -99 or -1 ones.
            boolean enabled = ((Boolean) this.enabledFlags.get(i)).booleanValue();
            long startTime = this.startTime;
            // The values arrive in showLiveReminderMenu's argument order: programTitle holds the
            // reminder id, liveLabel the programme title, subtitle the playlist id, and detailA
            // to detailD the channel name, plot, channel artwork and stream id.
            Reminder entry = new Reminder();
            entry.id = programTitle;
            entry.type = "LIVE";
            String label = entry.title = this.liveLabel;
            // The formatted start clock is appended, e.g. "BBC One • " plus the time.
            entry.subtitle = this.detailA + " • " + ReminderManager.formatClock(startTime);
            entry.playlistId = this.subtitle;
            entry.plot = this.detailB;
            entry.artworkUrl = this.detailC;
            entry.streamId = this.detailD;
            // The reminder fires the lead time before the start, e.g. choice 15 gives startTime -
            // 900,000 ms. The 60000L literal makes the product a long, so a large choice cannot
            // overflow int.
            entry.targetTime = startTime - choice * 60000L;
            entry.autoTune = enabled;
            entry.leadTimeMin = choice;
            entry.status = "PENDING";
            // The toast and onDone run only after save has returned.
            manager.save(entry);
            HudToast.showHud(host, "[ REMINDER ]", R.drawable.ic_nav_tv, R.color.ui_accent_amber, "⏰ Reminder set for " + label);
            Runnable runnable = this.onDone;
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
