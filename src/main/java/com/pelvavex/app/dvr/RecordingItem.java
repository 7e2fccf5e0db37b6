/*
 * Describes one recording: the channel and program it targets, its time window, output file and
 * lifecycle status. toJson and fromJson map it to and from a flat JSON object keyed by the field
 * names, and fromJson fills in zero, empty strings or SCHEDULED for absent or unknown values. The
 * two format methods turn durationMs and fileSizeBytes into short display text.
 */
package com.pelvavex.app.dvr;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordingItem implements Serializable {

    /**
     * toJson stores name() and fromJson parses it with valueOf, so renaming a constant makes
     * stored items load as SCHEDULED.
     */
    public enum Status {
        SCHEDULED, RECORDING, COMPLETED, FAILED, CANCELLED
    }

    public String id;
    public String channelId;
    public String channelName;
    public int channelNum;
    public String channelLogo;
    public String streamUrl;
    public String programTitle;
    public String programDescription;
    public long startTimeEpoch;       // ms, program start
    public long endTimeEpoch;         // ms, program end
    public long scheduledAtEpoch;     // ms, when it was scheduled
    public String filePath;
    public long fileSizeBytes;
    public long durationMs;
    public Status status = Status.SCHEDULED;
    public String errorMessage;

    public RecordingItem() {
        this.scheduledAtEpoch = System.currentTimeMillis();
    }

    /**
     * org.json's put removes the key for a null value, so null string fields are left out of the
     * output rather than stored as null.
     */
    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("id",                 id);
            o.put("channelId",          channelId);
            o.put("channelName",        channelName);
            o.put("channelNum",         channelNum);
            o.put("channelLogo",        channelLogo);
            o.put("streamUrl",          streamUrl);
            o.put("programTitle",       programTitle);
            o.put("programDescription", programDescription);
            o.put("startTimeEpoch",     startTimeEpoch);
            o.put("endTimeEpoch",       endTimeEpoch);
            o.put("scheduledAtEpoch",   scheduledAtEpoch);
            o.put("filePath",           filePath);
            o.put("fileSizeBytes",      fileSizeBytes);
            o.put("durationMs",         durationMs);
            o.put("status",             status != null ? status.name() : Status.SCHEDULED.name());
            o.put("errorMessage",       errorMessage);
        } catch (JSONException ignored) {}
        return o;
    }

    /**
     * Returns null for null input; missing strings become empty through optString and missing
     * numbers become 0.
     */
    public static RecordingItem fromJson(JSONObject o) {
        if (o == null) return null;
        RecordingItem r = new RecordingItem();
        r.id                 = o.optString("id");
        r.channelId          = o.optString("channelId");
        r.channelName        = o.optString("channelName");
        r.channelNum         = o.optInt("channelNum", 0);
        r.channelLogo        = o.optString("channelLogo");
        r.streamUrl          = o.optString("streamUrl");
        r.programTitle       = o.optString("programTitle");
        r.programDescription = o.optString("programDescription");
        r.startTimeEpoch     = o.optLong("startTimeEpoch", 0);
        r.endTimeEpoch       = o.optLong("endTimeEpoch", 0);
        // A missing key yields 0, which replaces the current time set by the constructor.
        r.scheduledAtEpoch   = o.optLong("scheduledAtEpoch", 0);
        r.filePath           = o.optString("filePath");
        r.fileSizeBytes      = o.optLong("fileSizeBytes", 0);
        r.durationMs         = o.optLong("durationMs", 0);
        String s = o.optString("status", Status.SCHEDULED.name());
        // An unknown name such as "PAUSED" makes valueOf throw, so the item loads as SCHEDULED.
        try { r.status = Status.valueOf(s); } catch (Exception ignored) { r.status = Status.SCHEDULED; }
        // Unlike the other strings, a missing errorMessage stays null rather than empty.
        r.errorMessage = o.optString("errorMessage", null);
        return r;
    }

    public boolean isCompleted() { return status == Status.COMPLETED; }
    public boolean isRecording() { return status == Status.RECORDING; }
    public boolean isScheduled() { return status == Status.SCHEDULED; }

    /** "1h 32m" or "45m 12s" */
    public String getFormattedDuration() {
        // Prefers the measured duration and falls back to the scheduled window; e.g. durationMs 0
        // with a 5532000 ms window gives s = 5532, h = 1, m = 32, so "1h 32m". Seconds are shown
        // only under an hour.
        long s = durationMs / 1000;
        if (s <= 0 && endTimeEpoch > startTimeEpoch)
            s = (endTimeEpoch - startTimeEpoch) / 1000;
        if (s <= 0) return "0m";
        long h = s / 3600;
        long m = (s % 3600) / 60;
        long sec = s % 60;
        if (h > 0) return String.format(Locale.US, "%dh %02dm", h, m);
        return String.format(Locale.US, "%dm %02ds", m, sec);
    }

    /** "42.7 MB" or "1.30 GB" */
    public String getFormattedSize() {
        // Uses binary units, 1 MB = 1048576 bytes; e.g. 1395864371 bytes is 1331.2 MB, which is at
        // least 1024, so it prints "1.30 GB".
        if (fileSizeBytes <= 0) return "0 MB";
        double mb = fileSizeBytes / (1024.0 * 1024.0);
        if (mb >= 1024.0) return String.format(Locale.US, "%.2f GB", mb / 1024.0);
        return String.format(Locale.US, "%.1f MB", mb);
    }
}
