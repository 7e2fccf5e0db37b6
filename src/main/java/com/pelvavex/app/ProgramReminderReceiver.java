/*
 * Handles each broadcast this receiver gets: a boot broadcast only queues a ReminderStoreTask on
 * the ReminderManager's executor, and any other intent is turned into a Reminder. The id extra is
 * looked up in the manager first, falling back to a minimal Reminder built from the title and
 * channel extras. If the app has a live current activity, the reminder is posted to the main
 * looper inside a ReminderRunnable. Otherwise the stored status is set to DUE_UNSEEN and a
 * high-importance notification is posted that opens MainActivity when tapped.
 */
package com.pelvavex.app;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import unnamed.NotificationBuilder;
import unnamed.Reminder;
import unnamed.ReminderManager;
import unnamed.ReminderRunnable;
import unnamed.ReminderStoreTask;
import unnamed.UiHelpers;

public final class ProgramReminderReceiver extends BroadcastReceiver {

    private static final String TAG = "ReminderReceiver";
    /**
     * Every notification uses this same request code and the same target intent, so they share one
     * PendingIntent, and FLAG_UPDATE_CURRENT makes each new one replace the previous one.
     */
    public static final int REQUEST_CODE = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        Log.d(TAG, "onReceive: action=" + action);
        ReminderManager manager = ReminderManager.getInstance(context);

        // BOOT_COMPLETED — hand the work to the manager's executor
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // Boot broadcasts return here, so the alarm extras below are never read for them.
            manager.executor.submit(new ReminderStoreTask(manager, (byte) 0));
            return;
        }

        // Alarm triggered — look the reminder up by id
        String reminderId = intent.getStringExtra("reminder_id");
        Reminder reminder = null;

        if (reminderId != null && !reminderId.isEmpty()) {
            // A null or empty id skips the lookup, and an id the manager does not know leaves
            // reminder null; both cases fall through to the extras fallback.
            reminder = manager.findById(reminderId);
        }

        // Fallback: build minimal Reminder from old-style extras
        if (reminder == null) {
            // The fallback needs a non-empty title, or nothing is shown. Its id and targetTime
            // both come from the current clock, and a missing channel becomes "Live TV".
            String title = intent.getStringExtra("title");
            String channel = intent.getStringExtra("channel");
            if (title != null && !title.isEmpty()) {
                reminder = new Reminder();
                reminder.id = "legacy_" + System.currentTimeMillis();
                reminder.type = "LIVE";
                reminder.title = title;
                reminder.subtitle = channel != null ? channel : "Live TV";
                reminder.targetTime = System.currentTimeMillis();
            }
        }

        Log.d(TAG, "item=" + (reminder != null ? reminder.title : "null"));
        if (reminder == null) {
            return;
        }

        // Check if app is in foreground
        PanelTvApplication app = PanelTvApplication.instance;
        // PanelTvApplication.instance can be null, for example when the alarm starts the process.
        // In that case, or when the recorded activity is finishing or destroyed, the reminder
        // takes the notification path.
        Activity activity = (app != null) ? app.currentActivity : null;
        boolean appVisible = activity != null &&
                !activity.isFinishing() &&
                !activity.isDestroyed();

        Log.d(TAG, "currentActivity=" + (activity != null ? activity.getClass().getSimpleName() : "null"));
        if (appVisible) {
            // App is visible → hand the reminder to the current activity on the main thread
            final Activity finalActivity = activity;
            final Reminder finalReminder = reminder;
            
            // Posting to the main looper runs the runnable after onReceive returns, not inside it;
            // the final copies exist so the runnable can capture them.
            new Handler(Looper.getMainLooper()).post(
                    new ReminderRunnable(finalActivity, manager, finalReminder));

        } else {
            // App is in background → show system notification
            if (reminderId != null) {
                // Reminders built by the fallback arrive without an id extra, so their status is
                // never stored. An id the manager could not find still gets this update.
                manager.updateStatus(reminderId, "DUE_UNSEEN");
            }

            NotificationManager nm =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (nm == null) {
                return;
            }

            // Create notification channel (safe to call multiple times)
            NotificationChannel channel = new NotificationChannel(
                    "program_reminders",
                    "Program reminders",
                    NotificationManager.IMPORTANCE_HIGH);
            // Creating a channel that already exists with the same id does not change its
            // settings, so calling this on every broadcast is harmless.
            nm.createNotificationChannel(channel);

            // Build pending intent to open app on notification tap
            Intent openApp = new Intent(context, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                              Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent contentIntent = PendingIntent.getActivity(
                    context,
                    REQUEST_CODE,
                    openApp,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationBuilder builder = new NotificationBuilder(
                    context,
                    "program_reminders");
            // The icon is set straight on the wrapped Notification object, not through a builder
            // field.
            builder.notification.icon = R.drawable.ic_nav_tv;

            final Reminder finalReminder = reminder;
            // For an empty title the notification shows "Program starting" instead.
            String displayTitle = finalReminder.title.isEmpty() ? "Program starting" : finalReminder.title;
            builder.contentTitle = NotificationBuilder.truncate(displayTitle);

            // Build text: "channel • Starting now"
            final StringBuilder textBuilder = new StringBuilder();
            // An empty subtitle leaves the text as just "Starting now"; otherwise appendBoth adds
            // the subtitle and the " • " separator into textBuilder, and "Starting now" is joined
            // after it.
            builder.contentText = NotificationBuilder.truncate(
                    (finalReminder.subtitle.isEmpty() ? "" : UiHelpers.appendBoth(textBuilder, finalReminder.subtitle, " • "))
                            .concat("Starting now"));

            builder.contentIntent = contentIntent;
            // FLAG_AUTO_CANCEL removes the notification when the user taps it.
            builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
            builder.number = 1;

            Notification notification = builder.build();

            // Unique notification ID per reminder
            int notifId = (finalReminder.id != null ? finalReminder.id : finalReminder.title).hashCode();
            // The id comes from the reminder id's hash, or the title's hash if the id is null. A
            // repeated alarm for the same reminder therefore replaces its earlier notification.
            // Each fallback reminder gets a fresh timestamp id and so its own entry.
            nm.notify(notifId, notification);
        }
    }
}
