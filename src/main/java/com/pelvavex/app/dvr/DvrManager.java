/*
 * Keeps the DVR recording items in memory, persists them as a JSON array in the app's files
 * directory, and drives recording through DvrRecorderService and AlarmManager. A single lazily
 * created instance loads the file on first use and marks completed items whose file is gone as
 * FAILED. Each mutating operation changes the item, rewrites the whole file through a temporary
 * file, then notifies listeners, which first rebuilds the channel-to-active-recording cache.
 * Scheduling registers an alarm whose PendingIntent is keyed by the id's hash so it can later be
 * found and cancelled, and DvrAlarmReceiver handles the alarm when it fires. Recording directories
 * come from a setting-driven choice between a removable volume and app-specific storage.
 */
package com.pelvavex.app.dvr;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

import unnamed.Preconditions;

/**
 * Local JSON-based DVR storage and orchestration manager for TV Plus Android.
 * Acts as a singleton holding list of RecordingItems and managing AlarmManager.
 */
public class DvrManager {
    private static final String TAG = "DvrManager";
    /**
     * volatile is what makes the double-checked locking in get() work: without it, another thread
     * could see a non-null reference before the constructor has finished.
     */
    private static volatile DvrManager instance;

    private final Context appContext;
    /**
     * CopyOnWriteArrayList lets unsynchronized readers such as getRecordingById iterate while
     * synchronized methods add or remove. Each write copies the array. New items go in at index 0,
     * so the list runs newest first.
     */
    private final List<RecordingItem> items = new CopyOnWriteArrayList<>();
    private final List<DvrListener> listeners = new CopyOnWriteArrayList<>();
    private static final String META_FILE = "recordings_meta.json";

    // Cache of channel id to its active recording item
    private final Map<String, RecordingItem> activeRecordingsByChannel = new ConcurrentHashMap<>();

    public interface DvrListener {
        void onDvrUpdated();
    }

    /**
     * Only the first caller's context is used, converted to the application context; contexts
     * passed on later calls are ignored.
     */
    public static DvrManager get(Context context) {
        if (instance == null) {
            synchronized (DvrManager.class) {
                if (instance == null) {
                    instance = new DvrManager(context);
                }
            }
        }
        return instance;
    }

    private DvrManager(Context context) {
        this.appContext = context.getApplicationContext();
        // Loading must come first because verifyFilesOnDisk scans the loaded list. Its FAILED
        // marks are only written to disk by a later saveMetadata.
        loadMetadata();
        verifyFilesOnDisk();
    }

    public void addListener(DvrListener listener) {
        // contains uses equals, so registering the same listener twice still gets it called only
        // once per update.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DvrListener listener) {
        listeners.remove(listener);
    }

    /**
     * Callbacks run on the caller's thread. An exception from one listener is swallowed so the
     * remaining listeners are still called.
     */
    private void notifyListeners() {
        rebuildActiveChannelMap();
        for (DvrListener l : listeners) {
            try {
                l.onDvrUpdated();
            } catch (Exception ignored) {}
        }
    }

    /**
     * Builds the new map separately, then adds the new entries and drops stale keys. A channel
     * that stays recording is therefore never missing during the update. Items with a null or
     * empty channelId are skipped, and if two RECORDING items share a channel, the later one in
     * list order wins.
     */
    private void rebuildActiveChannelMap() {
        Map<String, RecordingItem> fresh = new HashMap<>();
        for (RecordingItem item : items) {
            if (item.status == RecordingItem.Status.RECORDING) {
                if (item.channelId != null && !item.channelId.isEmpty()) {
                    fresh.put(item.channelId, item);
                }
            }
        }
        activeRecordingsByChannel.putAll(fresh);
        activeRecordingsByChannel.keySet().retainAll(fresh.keySet());
    }

    private synchronized void loadMetadata() {
        items.clear();
        File file = new File(appContext.getFilesDir(), META_FILE);
        File tmpFile = new File(appContext.getFilesDir(), META_FILE + ".tmp");
        // Falling back to the .tmp file covers the state saveMetadata leaves when it has deleted
        // the old file but its second rename failed.
        if (!file.exists() && tmpFile.exists()) {
            file = tmpFile;
        }
        // A missing or empty file leaves the list empty. A parse error is logged and keeps
        // whatever items were added before it.
        if (!file.exists() || file.length() == 0) return;

        try (FileInputStream fis = new FileInputStream(file);
             BufferedReader reader = new BufferedReader(new InputStreamReader(fis, StandardCharsets.UTF_8))) {
            StringBuilder sb = new StringBuilder();
            String line;
            // Joining lines drops line breaks, which is harmless because breaks between JSON
            // tokens carry no meaning and breaks inside strings are escaped.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            JSONArray arr = new JSONArray(sb.toString());
            for (int i = 0; i < arr.length(); i++) {
                RecordingItem item = RecordingItem.fromJson(arr.getJSONObject(i));
                if (item != null) {
                    items.add(item);
                }
            }
            rebuildActiveChannelMap();
        } catch (Exception e) {
            Log.e(TAG, "Error loading DVR metadata", e);
        }
    }

    /**
     * Writes every item to recordings_meta.json.tmp, then renames it over the real file. If the
     * rename fails, the old file is deleted and the rename retried. Errors are only logged, so
     * callers cannot tell whether a save failed.
     */
    private synchronized void saveMetadata() {
        try {
            JSONArray arr = new JSONArray();
            for (RecordingItem item : items) {
                arr.put(item.toJson());
            }
            File file = new File(appContext.getFilesDir(), META_FILE);
            File tmpFile = new File(appContext.getFilesDir(), META_FILE + ".tmp");
            // Write to a temporary file first, then rename it over the metadata file.
            try (FileOutputStream fos = new FileOutputStream(tmpFile);
                 OutputStreamWriter writer = new OutputStreamWriter(
                         fos, StandardCharsets.UTF_8)) {
                writer.write(arr.toString());
                writer.flush();
                // The fd sync forces the bytes onto storage before the rename. If sync itself
                // fails, the write still proceeds.
                try { fos.getFD().sync(); } catch (Exception ignored) {}
            }
            if (tmpFile.exists()) {
                if (!tmpFile.renameTo(file)) {
                    if (file.delete()) {
                        tmpFile.renameTo(file);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error saving DVR metadata", e);
        }
    }

    // ── STATE ACCESSORS ─────────────────────────────────────

    public RecordingItem getActiveRecording() {
        // Returns the first RECORDING item in list order, which is the newest one because new
        // items are inserted at index 0.
        for (RecordingItem item : items) {
            if (item.status == RecordingItem.Status.RECORDING) {
                return item;
            }
        }
        return null;
    }

    public RecordingItem getActiveRecordingForChannel(String channelId) {
        if (channelId == null) return null;
        // This reads the cache, not the list, so a status written directly into an item is not
        // seen until the cache is rebuilt.
        return activeRecordingsByChannel.get(channelId);
    }

    public boolean isChannelRecording(String channelId) {
        if (channelId == null) return false;
        return activeRecordingsByChannel.containsKey(channelId);
    }

    public List<RecordingItem> getAllRecordings() {
        // The list is copied, but the RecordingItem objects are shared, so a caller that changes
        // their fields changes the manager's state.
        return new ArrayList<>(items);
    }

    public RecordingItem getRecordingById(String id) {
        if (id == null) return null;
        for (RecordingItem item : items) {
            if (id.equals(item.id)) {
                return item;
            }
        }
        return null;
    }

    public List<RecordingItem> getScheduledRecordings() {
        List<RecordingItem> list = new ArrayList<>();
        for (RecordingItem item : items) {
            if (item.status == RecordingItem.Status.SCHEDULED) {
                list.add(item);
            }
        }
        return list;
    }

    public List<RecordingItem> getCompletedRecordings() {
        List<RecordingItem> list = new ArrayList<>();
        for (RecordingItem item : items) {
            if (item.status == RecordingItem.Status.COMPLETED) {
                list.add(item);
            }
        }
        return list;
    }

    public boolean isProgramScheduled(String channelId, long startTimeEpoch) {
        if (channelId == null) return false;
        for (RecordingItem item : items) {
            if (channelId.equals(item.channelId) &&
               (item.status == RecordingItem.Status.SCHEDULED || item.status == RecordingItem.Status.RECORDING)) {
                // Check if start time is within 1 minute of the given time
                if (Math.abs(item.startTimeEpoch - startTimeEpoch) < 60000) {
                    return true;
                }
            }
        }
        return false;
    }

    public File getRecordingsDir() {
        // Decide dynamically: check storage preference
        if ("EXTERNAL".equals(Preconditions.getStorageType(appContext))) {
            File externalDrive = getExternalDriveRecordingsDir();
            if (externalDrive != null && (externalDrive.exists() || externalDrive.mkdirs())) {
                if (externalDrive.canWrite()) {
                    return externalDrive;
                }
            }
        }

        // Try Internal hidden external files dir first
        File dir = appContext.getExternalFilesDir("recordings");
        if (dir == null) {
            // Fallback to internal storage
            dir = new File(appContext.getFilesDir(), "recordings");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public boolean isExternalDriveConnected() {
        File d = getExternalDriveRecordingsDir();
        return d != null && d.exists() && d.canWrite();
    }

    public File getExternalDriveRecordingsDir() {
        try {
            File[] extDirs = appContext.getExternalFilesDirs("recordings");
            if (extDirs != null) {
                for (File extDir : extDirs) {
                    if (extDir == null) continue;
                    String path = extDir.getAbsolutePath();
                    // Skip standard internal/emulated storage paths
                    if (path.contains("/emulated/") || path.startsWith("/data/")) {
                        continue;
                    }
                    // It represents a potential removable external drive or SD card!
                    if (!extDir.exists()) {
                        extDir.mkdirs();
                    }
                    if (extDir.canWrite()) {
                        return extDir;
                    }
                }
            }

            // Direct physical check under /storage volume mounts
            File storageDir = new File("/storage");
            if (storageDir.exists() && storageDir.isDirectory()) {
                File[] volumes = storageDir.listFiles();
                if (volumes != null) {
                    for (File volume : volumes) {
                        if (volume.isDirectory() && !volume.getName().equalsIgnoreCase("emulated") && !volume.getName().equalsIgnoreCase("self")) {
                            // Found a secondary volume path like "XXXX-XXXX" (SD Card) or physical disk label!
                            File dvrDir = new File(volume, "Android/data/" + appContext.getPackageName() + "/files/recordings");
                            if (!dvrDir.exists()) {
                                dvrDir.mkdirs();
                            }
                            if (dvrDir.exists() && dvrDir.canWrite()) {
                                return dvrDir;
                            }
                            
                            // If Android/data is hidden/read-only, still allow helper folder
                            File tvPlusDir = new File(volume, "TVPlusRecordings");
                            if (!tvPlusDir.exists()) {
                                tvPlusDir.mkdirs();
                            }
                            if (tvPlusDir.exists() && tvPlusDir.canWrite()) {
                                return tvPlusDir;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Error finding external drive recordings dir", e);
        }
        // Null means no writable removable location was found, or the scan threw.
        return null;
    }

    public static class StorageInfo {
        public final String id; // "INTERNAL" or "EXTERNAL"
        public final String title;
        public final String path;
        public final long availableBytes;
        public final long totalBytes;
        public final boolean isAvailable;

        public StorageInfo(String id, String title, String path, long availableBytes, long totalBytes, boolean isAvailable) {
            this.id = id;
            this.title = title;
            this.path = path;
            this.availableBytes = availableBytes;
            this.totalBytes = totalBytes;
            this.isAvailable = isAvailable;
        }

        public String getFormattedAvailable() {
            if (!isAvailable) return "Not connected";
            // For example, 5,368,709,120 available bytes divided by 1024³ gives "5.0 GB free".
            double gb = availableBytes / (1024.0 * 1024.0 * 1024.0);
            return String.format(Locale.US, "%.1f GB free", gb);
        }
    }

    public StorageInfo getStorageInfo(String type) {
        // Any other type, including null, reports internal storage. External storage reports zero
        // sizes and isAvailable false when no writable drive is found.
        if ("EXTERNAL".equals(type)) {
            File extDir = getExternalDriveRecordingsDir();
            if (extDir != null && extDir.canWrite()) {
                long available = extDir.getUsableSpace();
                long total = extDir.getTotalSpace();
                return new StorageInfo("EXTERNAL", "External USB Drive", extDir.getAbsolutePath(), available, total, true);
            } else {
                return new StorageInfo("EXTERNAL", "External USB Drive", "No USB drive detected", 0, 0, false);
            }
        } else {
            File dir = appContext.getExternalFilesDir("recordings");
            if (dir == null) {
                dir = appContext.getFilesDir();
            }
            long available = dir.getUsableSpace();
            long total = dir.getTotalSpace();
            return new StorageInfo("INTERNAL", "Internal Storage", dir.getAbsolutePath(), available, total, true);
        }
    }

    public long getAvailableDiskSpaceBytes() {
        try {
            // Measures whichever directory getRecordingsDir currently picks; any error is reported
            // as 0 bytes.
            StatFs stat = new StatFs(getRecordingsDir().getAbsolutePath());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    public long getTotalRecordingsSizeBytes() {
        long total = 0;
        for (RecordingItem item : items) {
            if (item.status == RecordingItem.Status.COMPLETED || item.status == RecordingItem.Status.RECORDING) {
                // Sums the sizes last stored on the items rather than reading the disk; RECORDING
                // items count with their latest progress value.
                total += item.fileSizeBytes;
            }
        }
        return total;
    }

    // ── RECORDING OPERATIONS ────────────────────────────────

    public synchronized RecordingItem startLiveRecording(
        String channelId,
        String channelName,
        int channelNum,
        String channelLogo,
        String streamUrl,
        String programTitle,
        String programDescription,
        long durationMs
    ) {
        long nowMs = System.currentTimeMillis();
        // A non-positive duration defaults to two hours: now + 2 × 3,600,000 = now + 7,200,000 ms.
        long endTimeMs = (durationMs > 0) ? (nowMs + durationMs) : (nowMs + 2 * 3600000L);

        RecordingItem item = new RecordingItem();
        item.id = UUID.randomUUID().toString();
        item.channelId = channelId;
        item.channelName = channelName != null ? channelName : "Live Channel";
        item.channelNum = channelNum;
        item.channelLogo = channelLogo;
        item.streamUrl = streamUrl;
        item.programTitle = (programTitle != null && !programTitle.isEmpty()) ? programTitle : "Live Recording";
        item.programDescription = programDescription;
        item.startTimeEpoch = nowMs;
        item.endTimeEpoch = endTimeMs;
        item.scheduledAtEpoch = nowMs;
        item.status = RecordingItem.Status.RECORDING;
        
        // The directory is fixed when the item is created, so a later change to the storage
        // setting does not move existing recordings.
        File outFile = new File(getRecordingsDir(), "dvr_" + item.id + ".ts");
        item.filePath = outFile.getAbsolutePath();

        // The item is listed and saved before the service is started, so its id can already be
        // looked up when the START_RECORD intent is handled.
        items.add(0, item); // Add to top of list
        saveMetadata();

        // Launch DvrRecorderService in the foreground
        Intent serviceIntent = new Intent(appContext, DvrRecorderService.class);
        serviceIntent.setAction("com.pelvavex.app.dvr.START_RECORD");
        serviceIntent.putExtra("recording_id", item.id);
        appContext.startForegroundService(serviceIntent);

        // Notifying last lets the channel cache and listeners see the item already in the
        // RECORDING state.
        notifyListeners();
        return item;
    }

    public synchronized RecordingItem scheduleRecording(
        String channelId,
        String channelName,
        int channelNum,
        String channelLogo,
        String streamUrl,
        String programTitle,
        String programDescription,
        long startTimeEpoch,
        long endTimeEpoch
    ) {
        RecordingItem item = new RecordingItem();
        item.id = UUID.randomUUID().toString();
        item.channelId = channelId;
        item.channelName = channelName != null ? channelName : "Live Channel";
        item.channelNum = channelNum;
        item.channelLogo = channelLogo;
        item.streamUrl = streamUrl;
        item.programTitle = (programTitle != null && !programTitle.isEmpty()) ? programTitle : "Scheduled Program";
        item.programDescription = programDescription;
        item.startTimeEpoch = startTimeEpoch;
        item.endTimeEpoch = endTimeEpoch;
        // scheduledAtEpoch records when the request was made, separate from the program's start
        // time.
        item.scheduledAtEpoch = System.currentTimeMillis();
        item.status = RecordingItem.Status.SCHEDULED;

        File outFile = new File(getRecordingsDir(), "dvr_" + item.id + ".ts");
        item.filePath = outFile.getAbsolutePath();

        items.add(0, item); // Add to top of list
        saveMetadata();

        // Register alarm in AlarmManager
        scheduleAlarmForProgram(item);

        notifyListeners();
        return item;
    }

    public synchronized void stopRecording(String recordingId) {
        RecordingItem item = getRecordingById(recordingId);
        // Only sends STOP_RECORD to the service; this method changes neither the item's status nor
        // the saved file. Ids that are not RECORDING are ignored.
        if (item != null && item.status == RecordingItem.Status.RECORDING) {
            Intent serviceIntent = new Intent(appContext, DvrRecorderService.class);
            serviceIntent.setAction("com.pelvavex.app.dvr.STOP_RECORD");
            serviceIntent.putExtra("recording_id", recordingId);
            appContext.startService(serviceIntent);
        }
    }

    public synchronized void cancelScheduledRecording(String recordingId) {
        RecordingItem item = getRecordingById(recordingId);
        if (item != null && item.status == RecordingItem.Status.SCHEDULED) {
            // Cancel alarm
            cancelAlarmForProgram(item);
            // The item stays in the list as CANCELLED, unlike deleteRecording, which removes it.
            item.status = RecordingItem.Status.CANCELLED;
            saveMetadata();
            notifyListeners();
        }
    }

    public synchronized void deleteRecording(String recordingId) {
        RecordingItem item = getRecordingById(recordingId);
        if (item != null) {
            if (item.status == RecordingItem.Status.RECORDING) {
                // stopRecording only queues an intent, so the file delete and list removal below
                // happen before the service handles the stop.
                stopRecording(recordingId);
            }
            if (item.status == RecordingItem.Status.SCHEDULED) {
                cancelAlarmForProgram(item);
            }

            // Delete file from disk
            if (item.filePath != null) {
                File f = new File(item.filePath);
                if (f.exists()) {
                    f.delete();
                }
            }

            items.remove(item);
            saveMetadata();
            notifyListeners();
        }
    }

    public synchronized void updateItemStatus(String recordingId, RecordingItem.Status status, String errorMsg) {
        RecordingItem item = getRecordingById(recordingId);
        if (item != null) {
            item.status = status;
            // Passing a null errorMsg clears any earlier message.
            item.errorMessage = errorMsg;

            // Refresh the file size from disk
            if (item.filePath != null) {
                File f = new File(item.filePath);
                if (f.exists()) {
                    item.fileSizeBytes = f.length();
                }
            }

            saveMetadata();
            notifyListeners();
        }
    }

    /**
     * Progress is kept in memory and announced but not saved; the next method that calls
     * saveMetadata persists it.
     */
    public synchronized void updateItemProgress(String recordingId, long fileSizeBytes, long durationMs) {
        RecordingItem item = getRecordingById(recordingId);
        if (item != null) {
            item.fileSizeBytes = fileSizeBytes;
            item.durationMs = durationMs;
            notifyListeners();
        }
    }

    /**
     * Runs once from the constructor and changes items only in memory.
     */
    private void verifyFilesOnDisk() {
        for (RecordingItem item : items) {
            if (item.status == RecordingItem.Status.COMPLETED) {
                if (item.filePath == null || !new File(item.filePath).exists()) {
                    item.status = RecordingItem.Status.FAILED;
                    item.errorMessage = "File missing from disk";
                }
            }
        }
    }

    // ── ALARM MANAGEMENT ────────────────────────────────────

    private void scheduleAlarmForProgram(RecordingItem item) {
        try {
            AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) return;

            Intent intent = new Intent(appContext, DvrAlarmReceiver.class);
            intent.setAction(DvrAlarmReceiver.ACTION_START_RECORDING);
            intent.putExtra(DvrAlarmReceiver.EXTRA_RECORDING_ID, item.id);

            // The same id always yields the same request code. Together with the same component
            // and action, this lets cancelAlarmForProgram find this PendingIntent.
            // FLAG_UPDATE_CURRENT replaces the extras of an existing match.
            int reqCode = Math.abs(item.id.hashCode());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                appContext,
                reqCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            // If start time has already passed, fire the alarm one second from now
            long targetMs = Math.max(System.currentTimeMillis() + 1000, item.startTimeEpoch);

            // From API 31, exact alarms need the user's permission. Without it, an inexact
            // while-idle alarm is set, which the system may deliver late.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (alarmManager.canScheduleExactAlarms()) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, targetMs, pendingIntent);
                } else {
                    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, targetMs, pendingIntent);
                }
            } else {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, targetMs, pendingIntent);
            }
            Log.d(TAG, "Scheduled alarm for " + item.programTitle + " at " + targetMs);
        } catch (Exception e) {
            Log.e(TAG, "Failed to schedule alarm for " + item.programTitle, e);
        }
    }

    private void cancelAlarmForProgram(RecordingItem item) {
        try {
            AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) return;

            Intent intent = new Intent(appContext, DvrAlarmReceiver.class);
            intent.setAction(DvrAlarmReceiver.ACTION_START_RECORDING);
            intent.putExtra(DvrAlarmReceiver.EXTRA_RECORDING_ID, item.id);

            int reqCode = Math.abs(item.id.hashCode());
            // FLAG_NO_CREATE returns null when no matching PendingIntent exists, and then nothing
            // is cancelled. Extras are not part of the match, only the component, action and
            // request code.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                appContext,
                reqCode,
                intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE
            );

            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }
        } catch (Exception ignored) {}
    }

    public void rescheduleAlarm(RecordingItem item) {
        // Items that are not SCHEDULED are ignored. DvrAlarmReceiver calls this on boot to restore
        // alarms, and when a direct foreground start fails.
        if (item != null && item.status == RecordingItem.Status.SCHEDULED) {
            scheduleAlarmForProgram(item);
        }
    }
}
