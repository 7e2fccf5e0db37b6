/*
 * Handles two broadcasts: the start alarm that DvrManager registers for a scheduled item, and
 * device boot. For the alarm, it looks the item up by id and, if the item is still SCHEDULED,
 * starts DvrRecorderService in the foreground with the START_RECORD action. On boot, it walks
 * every SCHEDULED item and sorts it by time: ended items become FAILED, items whose window is
 * running start recording at once, and future items get their alarm registered again.
 */
package com.pelvavex.app.dvr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

/**
 * BroadcastReceiver for TV Plus DVR system.
 * Handles both scheduled program start alarms and device boot rescheduling.
 */
public class DvrAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "DvrAlarmReceiver";
    /**
     * DvrManager builds both its scheduling and its cancelling intents with this action, so the
     * string must stay identical in both places for a cancel to match the alarm.
     */
    public static final String ACTION_START_RECORDING = "com.pelvavex.app.dvr.ACTION_START_ALARM";
    public static final String EXTRA_RECORDING_ID = "recording_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        String action = intent.getAction();
        Log.d(TAG, "DvrAlarmReceiver received action: " + action);

        if (ACTION_START_RECORDING.equals(action)) {
            // Alarm schedule time triggered
            String recordingId = intent.getStringExtra(EXTRA_RECORDING_ID);
            // Without an id there is nothing to look up, so the alarm is dropped.
            if (recordingId == null) return;

            DvrManager dvrManager = DvrManager.get(context);
            RecordingItem item = dvrManager.getRecordingById(recordingId);
            // A null item means the recording was deleted after the alarm was set; the status
            // check also skips items already recording, cancelled or failed.
            if (item != null && item.status == RecordingItem.Status.SCHEDULED) {
                Log.d(TAG, "Triggering scheduled recording: " + item.programTitle);

                // Start DvrRecorderService foreground
                Intent serviceIntent = new Intent(context, DvrRecorderService.class);
                serviceIntent.setAction("com.pelvavex.app.dvr.START_RECORD");
                serviceIntent.putExtra("recording_id", recordingId);
                context.startForegroundService(serviceIntent);
            }
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // Boot complete - re-register any upcoming scheduled recordings in AlarmManager
            Log.d(TAG, "Device rebooted, re-scheduling pending DVR alarms...");
            DvrManager dvrManager = DvrManager.get(context);
            List<RecordingItem> scheduled = dvrManager.getScheduledRecordings();
            long nowMs = System.currentTimeMillis();

            for (RecordingItem item : scheduled) {
                // End time is tested before start time, so an item whose whole window lies in the
                // past (start = now − 2 h, end = now − 1 h) is marked failed instead of started.
                if (item.endTimeEpoch <= nowMs) {
                    // Already ended while device was down
                    dvrManager.updateItemStatus(item.id, RecordingItem.Status.FAILED, "Missed broadcast due to system shutdown");
                } else if (item.startTimeEpoch <= nowMs) {
                    // Alarm time was missed during shutdown but show is currently running!
                    // Start recording immediately!
                    Intent serviceIntent = new Intent(context, DvrRecorderService.class);
                    serviceIntent.setAction("com.pelvavex.app.dvr.START_RECORD");
                    serviceIntent.putExtra("recording_id", item.id);
                    // If the platform refuses the foreground start, the item stays SCHEDULED and
                    // rescheduleAlarm sets an alarm about one second ahead, because
                    // scheduleAlarmForProgram clamps past start times to now + 1000 ms.
                    try {
                        context.startForegroundService(serviceIntent);
                    } catch (Throwable t) {
                        Log.e(TAG, "Cannot start foreground DVR service directly on boot: " + t.getMessage());
                        dvrManager.rescheduleAlarm(item);
                    }
                } else {
                    // Still in the future -> Re-schedule alarm in AlarmManager
                    dvrManager.rescheduleAlarm(item);
                }
            }
        }
    }
}
