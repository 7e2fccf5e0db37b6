/*
 * Records HTTP streams to files in the background as an Android service. Start and stop intents
 * carry a recording id. A start looks up the item through DvrManager, registers a RecordingTask in
 * activeTasks, raises a foreground notification and runs recordStream on a pooled thread. The
 * worker copies bytes into the item's file and reports progress every two seconds, then writes a
 * final status when it stops at the scheduled end, on low disk, on cancellation, on error or at
 * end of stream. activeTasks is shared between the intent thread and the workers, and whenever it
 * empties the service leaves the foreground and stops itself.
 */
package com.pelvavex.app.dvr;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DvrRecorderService extends Service {
    private static final String TAG = "DvrRecorderService";
    private static final String CHANNEL_ID = "dvr_recording_channel";
    private static final int NOTIFICATION_ID = 4001;

    public static final String ACTION_START_RECORD = "com.pelvavex.app.dvr.START_RECORD";
    public static final String ACTION_STOP_RECORD = "com.pelvavex.app.dvr.STOP_RECORD";
    public static final String EXTRA_RECORDING_ID = "recording_id";

    /**
     * A cached pool makes a new thread whenever none is idle, so several recordings can run at
     * once, each holding its thread through blocking reads for the whole recording.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Keyed by recording id; a present key is what makes startRecording refuse a duplicate, and
     * entries are removed from both the intent thread and worker threads.
     */
    private final Map<String, RecordingTask> activeTasks = new ConcurrentHashMap<>();
    
    private PowerManager.WakeLock wakeLock;

    /**
     * Handle shared between the thread that handles intents and the worker; the volatile fields
     * let a stop request set the flag and read the worker thread without locking.
     */
    public static class RecordingTask {
        final RecordingItem item;
        volatile boolean isCancelled = false;
        /**
         * Null until recordStream starts running, so a stop that arrives earlier only sets
         * isCancelled, which the read loop checks before its first read.
         */
        volatile Thread workerThread = null;

        public RecordingTask(RecordingItem item) {
            this.item = item;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
        acquireWakeLock();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents without a recognised action or an id do nothing; every path returns
        // START_NOT_STICKY, so the system does not recreate the service on its own after killing
        // it.
        if (intent == null) return START_NOT_STICKY;

        String action = intent.getAction();
        String id = intent.getStringExtra(EXTRA_RECORDING_ID);

        if (ACTION_START_RECORD.equals(action) && id != null) {
            startRecording(id);
        } else if (ACTION_STOP_RECORD.equals(action) && id != null) {
            stopRecording(id);
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancel all active streams safely
        for (RecordingTask task : activeTasks.values()) {
            task.isCancelled = true;
            if (task.workerThread != null) {
                task.workerThread.interrupt();
            }
        }
        activeTasks.clear();
        // shutdown does not wait for workers, so their finally blocks may still run after this
        // point.
        executor.shutdown();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    private void acquireWakeLock() {
        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "tvplus:dvr_lock");
                // 4 × 60 × 60 × 1000 = 14,400,000 ms; the timeout makes the lock lapse by itself
                // even if onDestroy never runs.
                wakeLock.acquire(4 * 60 * 60 * 1000L); // 4 hours max
            }
        } catch (Exception ignored) {}
    }

    /**
     * Runs from onCreate so the channel exists before any notification using CHANNEL_ID is posted;
     * low importance keeps the ongoing notification quiet.
     */
    private void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                "DVR Recordings",
                NotificationManager.IMPORTANCE_LOW
        );
        channel.setDescription("Shows active IPTV stream recording progress");
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    private void startRecording(String recordingId) {
        // A second start for an id still in activeTasks is logged and dropped, leaving the running
        // worker untouched.
        if (activeTasks.containsKey(recordingId)) {
            Log.d(TAG, "Task already running for ID: " + recordingId);
            return;
        }

        DvrManager dvrManager = DvrManager.get(this);
        RecordingItem item = dvrManager.getRecordingById(recordingId);
        // An item that is missing or has no URL never gets a task; an existing one is marked
        // FAILED, and checkServiceCompletion stops the service if nothing else is recording.
        if (item == null || item.streamUrl == null || item.streamUrl.isEmpty()) {
            Log.e(TAG, "Cannot start recording: invalid item or URL");
            if (item != null) {
                dvrManager.updateItemStatus(item.id, RecordingItem.Status.FAILED, "Invalid stream URL");
            }
            checkServiceCompletion();
            return;
        }

        RecordingTask task = new RecordingTask(item);
        // Registered before the worker is submitted so that a stop or a duplicate start arriving
        // in between finds it.
        activeTasks.put(recordingId, task);

        // Ensure Foreground is active
        Notification notification = buildNotification("Starting recording: " + item.programTitle);
        // Every start reposts the single NOTIFICATION_ID notification, so concurrent recordings
        // share one notification showing the latest text.
        startForeground(NOTIFICATION_ID, notification);

        // Execute worker thread
        executor.submit(() -> recordStream(task));
    }

    private void stopRecording(String recordingId) {
        RecordingTask task = activeTasks.get(recordingId);
        if (task != null) {
            // The entry is removed here at once rather than by the worker; the worker's later
            // remove is then a no-op, and because isCancelled is set its finally still marks the
            // item CANCELLED.
            task.isCancelled = true;
            if (task.workerThread != null) {
                task.workerThread.interrupt();
            }
            activeTasks.remove(recordingId);
            Log.d(TAG, "Stop requested for recording: " + recordingId);
        }
        // Runs even for an unknown id, so a stop intent also shuts down a service with no
        // recordings.
        checkServiceCompletion();
    }

    /**
     * stopForeground(true) also removes the notification; stopSelf leads to onDestroy, which
     * releases the wake lock and shuts the executor down.
     */
    private void checkServiceCompletion() {
        if (activeTasks.isEmpty()) {
            stopForeground(true);
            stopSelf();
        }
    }

    private void recordStream(RecordingTask task) {
        // Published first so that stopRecording and onDestroy can interrupt this thread.
        task.workerThread = Thread.currentThread();
        RecordingItem item = task.item;
        DvrManager dvrManager = DvrManager.get(this);
        
        dvrManager.updateItemStatus(item.id, RecordingItem.Status.RECORDING, null);

        InputStream inputStream = null;
        OutputStream outputStream = null;
        HttpURLConnection connection = null;
        
        File file = new File(item.filePath);
        File parentDir = file.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            // The mkdirs result is not checked; if the directory cannot be made, opening the
            // FileOutputStream throws and the item ends FAILED.
            parentDir.mkdirs();
        }

        long bytesRead = 0;
        long startTime = System.currentTimeMillis();
        String endReason = null;
        boolean successfullyConcluded = false;

        try {
            long free = dvrManager.getAvailableDiskSpaceBytes();
            // Needs 150 MiB (157,286,400 bytes) before connecting, 50 MiB above the 100 MiB floor
            // checked while recording.
            if (free < 150 * 1024 * 1024L) {
                throw new Exception("Insufficient storage space to record.");
            }

            // Connect to Stream URL
            URL url = new URL(item.streamUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "IPTVSmartersPlayer/1.0.0");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setInstanceFollowRedirects(true);

            int status = connection.getResponseCode();
            // Handles one redirect by hand for 301, 302, 307 or 308; the replacement connection
            // gets only the user agent and the timeouts.
            if (status == HttpURLConnection.HTTP_MOVED_PERM || 
                status == HttpURLConnection.HTTP_MOVED_TEMP ||
                status == 307 || status == 308) {
                String newUrl = connection.getHeaderField("Location");
                if (newUrl != null) {
                    connection.disconnect();
                    connection = (HttpURLConnection) new URL(newUrl).openConnection();
                    connection.setRequestProperty("User-Agent", "IPTVSmartersPlayer/1.0.0");
                    connection.setConnectTimeout(20000);
                    connection.setReadTimeout(20000);
                    status = connection.getResponseCode();
                }
            }

            // 206 Partial Content is accepted alongside 200; any other status is thrown, and its
            // message becomes endReason in the catch.
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
                throw new Exception("HTTP server error code: " + status);
            }

            inputStream = new java.io.BufferedInputStream(connection.getInputStream(), 65536);
            // Opening with false truncates any existing file at this path, so a restarted
            // recording begins from an empty file.
            outputStream = new java.io.BufferedOutputStream(new FileOutputStream(file, false), 65536);

            byte[] buffer = new byte[32768]; // 32KB buffer
            int len;
            long lastUpdateTs = System.currentTimeMillis();

            // Cancellation and interruption are checked only between reads; a read that blocks
            // ends through the 20-second read timeout, which throws into the catch.
            while (!task.isCancelled && !Thread.currentThread().isInterrupted() && (len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
                bytesRead += len;

                // Update progress every 2 seconds
                long currentTs = System.currentTimeMillis();
                // Progress, notification, end-time and disk checks run only once more than 2000 ms
                // have passed, so each can lag by about two seconds plus one read.
                if (currentTs - lastUpdateTs > 2000L) {
                    long durationMs = currentTs - startTime;
                    dvrManager.updateItemProgress(item.id, bytesRead, durationMs);
                    updateNotification("Recording " + item.programTitle, item.channelName + " • " + item.getFormattedSize());
                    lastUpdateTs = currentTs;

                    // Check scheduled end time
                    if (item.endTimeEpoch > 0 && currentTs >= item.endTimeEpoch) {
                        Log.d(TAG, "End time reached for recording: " + item.id);
                        successfullyConcluded = true;
                        break;
                    }

                    // Low space check
                    if (dvrManager.getAvailableDiskSpaceBytes() < 100 * 1024 * 1024L) {
                        throw new Exception("Disk almost full, recording stopped.");
                    }
                }
            }

            outputStream.flush();
            
            // Auto detect end based on time too
            long currentTs = System.currentTimeMillis();
            // Treats an end near the schedule as success: with endTimeEpoch 1,000,000, a stream
            // closing at 950,000 with 200,000 bytes qualifies, since 950,000 ≥ 940,000 and 200,000
            // > 102,400.
            if (item.endTimeEpoch > 0 && currentTs >= item.endTimeEpoch - 60000L && bytesRead > 102400) {
                successfullyConcluded = true; // Within a minute of the scheduled end, count as natural conclusion
            }

        } catch (Exception e) {
            Log.e(TAG, "Recording error: " + e.getMessage(), e);
            endReason = e.getMessage();
        } finally {
            if (outputStream != null) {
                try { outputStream.close(); } catch (Exception ignored) {}
            }
            if (inputStream != null) {
                try { inputStream.close(); } catch (Exception ignored) {}
            }
            if (connection != null) connection.disconnect();

            // Removed before the status is written so that checkServiceCompletion below sees this
            // recording gone.
            activeTasks.remove(item.id);

            long totalDuration = System.currentTimeMillis() - startTime;
            // Only the in-memory item changes here; the status calls below pass just an id, a
            // status and a message.
            item.durationMs = totalDuration;
            item.fileSizeBytes = bytesRead;

            // Update final record status
            if (task.isCancelled) {
                dvrManager.updateItemStatus(item.id, RecordingItem.Status.CANCELLED, "Recording stopped by user.");
                Log.d(TAG, "Recording manually cancelled: " + item.id + " (" + bytesRead + " bytes)");
            } else if (successfullyConcluded && endReason == null) {
                dvrManager.updateItemStatus(item.id, RecordingItem.Status.COMPLETED, null);
                Log.d(TAG, "Recording completed successfully: " + item.id + " (" + bytesRead + " bytes)");
            } else {
                // 102,400 bytes separates failures that kept partial data from near-empty ones;
                // only a zero-byte file is deleted, so files of 1 to 102,400 bytes stay on disk
                // marked FAILED.
                if (bytesRead > 102400) {
                    String reason = (endReason != null) ? endReason : "Stream disconnected prematurely.";
                    dvrManager.updateItemStatus(item.id, RecordingItem.Status.FAILED, reason);
                    Log.w(TAG, "Recording failed with partial data: " + item.id + " (" + bytesRead + " bytes) - " + reason);
                } else {
                    String reason = (endReason != null) ? endReason : "Recording was stopped or stream was empty.";
                    dvrManager.updateItemStatus(item.id, RecordingItem.Status.FAILED, reason);
                    if (file.exists() && bytesRead == 0) {
                        file.delete();
                    }
                }
            }

            checkServiceCompletion();
        }
    }

    private Notification buildNotification(String text) {
        Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("🔴 DVR Recording in Progress")
                .setContentText(text)
                .setOngoing(true);
        return builder.build();
    }

    /**
     * Posts under NOTIFICATION_ID, replacing the foreground notification in place instead of
     * adding a second one.
     */
    private void updateNotification(String title, String text) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setOngoing(true);
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }
}
