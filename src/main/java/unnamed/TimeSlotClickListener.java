/*
 * Handles item clicks in the reminder scheduling dialogs, with the mode fixed by which constructor
 * was used. In the main dialog (mode 2) each item maps to a time value: real times are saved at
 * once, while negative sentinels show the current schedule, cancel the reminder or open the day
 * dialog. The day dialog (mode 0) either saves a reminder at a preset hour of the chosen day or,
 * for -1, builds an hour picker whose listener is a mode 1 instance. Mode 1 saves a reminder at
 * the picked hour. Branches that save in place or cancel call onDone directly, while the
 * addReminder branches hand it on.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pelvavex.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public final class TimeSlotClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the onClick branch; any value other than 0 or 1 takes the main dialog branch.
     */
    public final byte mode;

    public final ReminderManager reminders;
    /**
     * Indexed by the dialog's which argument, so it must match the shown items one to one. Modes 0
     * and 1 store Integer hours and mode 2 stores Long times; the unboxing casts in onClick throw
     * ClassCastException on any other type.
     */
    public final ArrayList values;     // hour or time per item
    public final Activity activity;
    public final String scheduledFor;
    public final String reminderId;
    public final String seriesTitle;
    public final String seriesId;
    public final String posterUrl;
    public final String episodeTitle;
    public final String seasonLabel;
    public final String providerId;
    public final String label;
    public final Runnable onDone;
    public final Object payload;       // extra object (day or item labels)

    // mode 0 : day dialog
    public TimeSlotClickListener(
            ReminderManager reminders,
            ArrayList hours,
            Activity activity,
            Calendar day,
            String scheduledFor,
            String reminderId,
            String seriesTitle,
            String seriesId,
            String posterUrl,
            String episodeTitle,
            String seasonLabel,
            String providerId,
            Runnable onDone,
            String label) {

        // The overload picks the mode, and the overloads differ only in parameter order: passing
        // the Calendar before the Activity selects mode 1 instead.
        this.mode = 0;
        this.reminders = reminders;
        this.values = hours;
        this.activity = activity;
        this.payload = day;

        this.scheduledFor = scheduledFor;
        this.reminderId = reminderId;
        this.seriesTitle = seriesTitle;
        this.seriesId = seriesId;
        this.posterUrl = posterUrl;
        this.episodeTitle = episodeTitle;
        this.seasonLabel = seasonLabel;
        this.providerId = providerId;

        this.onDone = onDone;
        this.label = label;
    }

    // mode 1 : hour dialog
    public TimeSlotClickListener(
            ReminderManager reminders,
            ArrayList hours,
            Calendar day,
            Activity activity,
            String scheduledFor,
            String reminderId,
            String seriesTitle,
            String seriesId,
            String posterUrl,
            String episodeTitle,
            String seasonLabel,
            String providerId,
            String label,
            Runnable onDone) {

        // Same fields as mode 0; label is expected to be the day label, which becomes the prefix
        // of the reminder text.
        this.mode = 1;
        this.reminders = reminders;
        this.values = hours;
        this.payload = day;
        this.activity = activity;

        this.scheduledFor = scheduledFor;
        this.reminderId = reminderId;
        this.seriesTitle = seriesTitle;
        this.seriesId = seriesId;
        this.posterUrl = posterUrl;
        this.episodeTitle = episodeTitle;
        this.seasonLabel = seasonLabel;
        this.providerId = providerId;

        this.label = label;
        this.onDone = onDone;
    }

    // mode 2 : main dialog
    public TimeSlotClickListener(
            ReminderManager reminders,
            ArrayList times,
            Activity activity,
            String scheduledFor,
            String reminderId,
            Runnable onDone,
            String seriesTitle,
            String seriesId,
            String posterUrl,
            String episodeTitle,
            String seasonLabel,
            String providerId,
            String label,
            ArrayList labels) {

        // values may hold the sentinels -99, -1 and -2 alongside real times, and onClick treats
        // those as commands rather than times.
        this.mode = 2;
        this.reminders = reminders;
        this.values = times;
        this.payload = labels;
        this.activity = activity;

        this.scheduledFor = scheduledFor;
        this.reminderId = reminderId;
        this.seriesTitle = seriesTitle;
        this.seriesId = seriesId;
        this.posterUrl = posterUrl;
        this.episodeTitle = episodeTitle;
        this.seasonLabel = seasonLabel;
        this.providerId = providerId;

        this.label = label;
        this.onDone = onDone;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {

            case 0:
                // The day dialog keeps the chosen day in payload; the clicked item's hour comes
                // from values, where -1 asks for an hour picker.
                Calendar selectedDay = (Calendar) payload;
                int hour = (int) values.get(which);

                if (hour == -1) {
                    ArrayList labels = new ArrayList();
                    ArrayList times = new ArrayList();

                    // For today, hours up to and including the current one are skipped: at 14:30
                    // the list starts at 3:00 PM, and at any time after 23:00 today's list is
                    // empty.
                    boolean isToday = ReminderManager.isSameDay(selectedDay, Calendar.getInstance());
                    int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

                    for (int h = 0; h < 24; h++) {
                        if (isToday && h <= currentHour) continue;// dont show past hours for today

                        // Converts 0-23 to 12-hour form: 0 gives 12 AM (Midnight), 12 gives 12 PM
                        // (Noon), 13 gives 1 PM and 20 gives 8 PM (Primetime).
                        int hour12 = (h % 12 == 0) ? 12 : h % 12;
                        String amPm = (h < 12) ? "AM" : "PM";
                        String specialNotes = (h == 0 ? " (Midnight)" : (h == 12 ? " (Noon)" : (h == 20 ? " (Primetime)" : "")));
                        labels.add(hour12 + ":00 " + amPm + specialNotes);
                        times.add(h);
                    }

                    // The formatted day is both the title suffix and the label passed to the hour
                    // listener, so the saved reminder text reads as the day label, " at ", then
                    // the clock time.
                    String dayLabel = new SimpleDateFormat("EEE, MMM d", Locale.getDefault()).format(selectedDay.getTime());

                    // Items go to a mode 1 listener that shares this listener's reminder fields.
                    // Back reopens day selection through DayChoiceListener, which receives onDone
                    // but neither the label nor the hour list.
                    DialogUtils.showWithSelection(new AlertDialog.Builder(activity, R.style.AppDialogTheme).setTitle("⏰ Select Hour · " + dayLabel)
                            .setItems((String[]) labels.toArray(new String[0]), new TimeSlotClickListener(reminders, times, selectedDay,
                                    activity, scheduledFor, reminderId, seriesTitle, seriesId, posterUrl,
                                    episodeTitle, seasonLabel, providerId, dayLabel, onDone)).setNegativeButton("Back",
                            new DayChoiceListener(reminders, activity, selectedDay, scheduledFor,
                                    reminderId, seriesTitle, seriesId, posterUrl,
                                    episodeTitle, seasonLabel, providerId, onDone)).create(), 0);
                } else {
                    // clone the calendar so we don't mutate the shared `selectedDay`.
                    Calendar cal = (Calendar) selectedDay.clone();
                    cal.set(Calendar.HOUR_OF_DAY, hour);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);

                    // Preset hours from the day dialog are saved immediately; the reminder text is
                    // label, " at ", then formatClock of the trigger time.
                    reminders.addReminder(activity, scheduledFor, reminderId, seriesTitle, seriesId, posterUrl,
                            episodeTitle, seasonLabel, providerId, cal.getTimeInMillis(),
                            label + " at " + ReminderManager.formatClock(cal.getTimeInMillis()), onDone);
                }
                break;

            case 1:
                Calendar selDay2 = (Calendar) payload;
                // Mirrors the preset-hour branch of mode 0 with no sentinel check, since the hour
                // list built there holds only hours 0-23.
                int selHour = (int) values.get(which);

                // clone so the shared day is not mutated
                Calendar cal2 = (Calendar) selDay2.clone();
                cal2.set(Calendar.HOUR_OF_DAY, selHour);
                cal2.set(Calendar.MINUTE, 0);
                cal2.set(Calendar.SECOND, 0);

                long triggerTime = cal2.getTimeInMillis();
                String newLabel = label + " at " + ReminderManager.formatClock(cal2.getTimeInMillis());
                reminders.addReminder(activity, scheduledFor, reminderId, seriesTitle, seriesId, posterUrl,
                        episodeTitle, seasonLabel, providerId, triggerTime, newLabel, onDone);
                break;

            default:
                ArrayList labels = (ArrayList) payload;

                // Sentinels: -99 only reports the existing schedule, -1 cancels and -2 opens the
                // day picker; any other value is stored as the trigger time itself.
                long selectedTime = (long) values.get(which);

                if (selectedTime == -99) {
                    // Nothing is changed and onDone is not run; scheduledFor is only echoed in the
                    // HUD.
                    HudToast.showHud(activity, "[ REMINDER ]", R.drawable.ic_nav_tv, R.color.ui_accent_amber, "⏰ Scheduled for ".concat(scheduledFor));
                } else if (selectedTime == -1) {
                    // Cancels by id, reports it, then runs onDone.
                    reminders.cancel(reminderId);
                    HudToast.showHud(activity, "[ REMINDER ]", R.drawable.ic_nav_tv, R.color.ui_text_secondary, "Reminder canceled");
                    onDone.run();
                } else if (selectedTime == -2) { // pick a day
                    // Passes every stored field on to showDayDialog, whose argument order puts
                    // label before reminderId, unlike the constructors.
                    reminders.showDayDialog(activity, seriesTitle, seriesId, posterUrl, episodeTitle, seasonLabel, providerId, label, reminderId, onDone);
                } else {
                    // Preset times are saved directly as a PENDING, not yet notified reminder.
                    // labels.get(which) relies on labels matching values in length and order.
                    // The fields hold showVodReminderMenu's arguments in its order: reminderId
                    // the reminder id, then type, title, subtitle, art, plot, playlist id, and in
                    // label the VOD id.
                    Reminder reminder = new Reminder();
                    reminder.id = reminderId;
                    reminder.type = seriesTitle;
                    reminder.title = seriesId;
                    reminder.subtitle = posterUrl;
                    reminder.artworkUrl = episodeTitle;
                    reminder.plot = seasonLabel;
                    reminder.playlistId = providerId;
                    reminder.streamId = label;
                    reminder.targetTime = selectedTime;
                    reminder.autoTune = false;
                    reminder.status = "PENDING";
                    // Stored through save instead of addReminder, then confirmed with the item's
                    // own label and followed by onDone.
                    reminders.save(reminder);
                    HudToast.showHud(activity, "[ REMINDER ]", R.drawable.ic_nav_tv, R.color.ui_accent_amber, "⏰ Reminder set: " + (String) labels.get(which));
                    onDone.run();
                }
                break;
        }
    }
}
