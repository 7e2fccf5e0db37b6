/*
 * Stores program and video-on-demand reminders in a local SQLite table, schedules a system alarm
 * for each one, and builds the dialogs for creating, snoozing and acting on them. Every write
 * method (save, cancel, updateStatus) changes the table, then calls reload to rebuild the
 * in-memory id sets, then posts a ReminderStoreTask to the main thread. Lookups such as
 * isLiveScheduled and isVodScheduled read only those cached sets, so they are current only after a
 * reload. One process-wide instance is shared through getInstance. The dialog builders pass
 * parallel lists of labels and values to click listeners, which read the chosen value by position.
 */
package unnamed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvavex.app.MovieDetailActivity;
import com.pelvavex.app.PlayerActivity;
import com.pelvavex.app.ProgramReminderReceiver;
import com.pelvavex.app.R;
import com.pelvavex.app.SeriesDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReminderManager {
    /**
     * Volatile so that the double-checked locking in getInstance never exposes a partly built
     * instance to another thread.
     */
    public static volatile ReminderManager instance;
    public final Context context;
    public final CatalogDatabase dbHelper;
    /**
     * Reminder ids (for example "live_42_5000") of rows whose status is PENDING or DUE_UNSEEN,
     * rebuilt by reload.
     */
    public final Set<String> scheduledIds;
    /**
     * Stream ids, not reminder ids, of active VOD_MOVIE and VOD_SERIES reminders, checked by
     * isVodScheduled.
     */
    public final Set<String> vodIds;
    /**
     * Stream ids of active LIVE reminders; a channel stays here while any of its reminders is
     * active.
     */
    public final Set<String> liveIds;
    /**
     * For each live stream id, the trimmed, lower-cased program titles of its active reminders,
     * used for loose title matching.
     */
    public final ConcurrentHashMap<String, Set<String>> liveTitlesByChannel;
    public final ExecutorService executor;
    public final Handler mainHandler;
    public final CopyOnWriteArrayList<Runnable> listeners;
    /**
     * The popup most recently built by showPopup; a new popup dismisses it first so only one is
     * shown at a time.
     */
    public AlertDialog reminderDialog;
    public AutoTuneCountdown countdownTask;
    public Handler tickHandler;

    public ReminderManager(Context context) {
        // The sets are synchronized wrappers because unsynchronized readers such as
        // isLiveScheduled can run while a synchronized reload is clearing and refilling them.
        this.executor = Executors.newSingleThreadExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.scheduledIds = Collections.synchronizedSet(new HashSet<>());
        this.vodIds = Collections.synchronizedSet(new HashSet<>());
        this.liveIds = Collections.synchronizedSet(new HashSet<>());
        this.liveTitlesByChannel = new ConcurrentHashMap<>();
        this.listeners = new CopyOnWriteArrayList<>();
        this.context = context;
        // Opens the reminders.db helper at schema version 1 with write-ahead logging, so reads can
        // go on while a write is in progress.
        CatalogDatabase helper = new CatalogDatabase(context, "reminders.db", null, 1);
        this.dbHelper = helper;
        helper.setWriteAheadLoggingEnabled(true);
        // Fills the caches from rows already in the database, so lookups work straight after
        // construction.
        reload();
    }

    /**
     * Uses double-checked locking: the lock is taken only while no instance exists yet. The
     * application context is stored, so the singleton does not keep a reference to the Activity
     * that first called it.
     */
    public static ReminderManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ReminderManager.class) {
                if (instance == null) {
                    instance = new ReminderManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized with the other database methods, so a save cannot interleave with a reload.
     * Conflict mode 5 is SQLiteDatabase.CONFLICT_REPLACE: saving an existing id overwrites its
     * row, which is how snooze reschedules. The alarm is set before reload so the caches and the
     * alarm both reflect the new row.
     */
    public synchronized void save(Reminder r) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id", r.id);
        cv.put("type", r.type);
        cv.put("title", r.title);
        cv.put("subtitle", r.subtitle);
        cv.put("artwork_url", r.artworkUrl);
        cv.put("plot", r.plot);
        cv.put("playlist_id", r.playlistId);
        cv.put("stream_id", r.streamId);
        cv.put("stream_url", r.streamUrl);
        cv.put("target_time", r.targetTime);
        cv.put("auto_tune", r.autoTune ? 1 : 0);
        cv.put("lead_time_min", r.leadTimeMin);
        cv.put("status", r.status);
        cv.put("created_at", r.createdAt);
        // Inserts the row, or replaces the row that already has this id.
        db.insertWithOnConflict("reminders", null, cv, 5);
        scheduleAlarm(r);
        reload();
        this.mainHandler.post(new ReminderStoreTask(this, (byte) 1));
    }

    /**
     * Marks the row DISMISSED instead of deleting it; reload then drops it from every cache,
     * because only PENDING and DUE_UNSEEN rows are loaded.
     */
    public synchronized void cancel(String id) {
        if (id.isEmpty()) return;

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("status", "DISMISSED");
        db.update("reminders", cv, "id = ?", new String[]{id});

        AlarmManager am = (AlarmManager) this.context.getSystemService("alarm");
        if (am != null) {
            Context ctx = this.context;
            Intent intent = new Intent(ctx, ProgramReminderReceiver.class);
            intent.setAction("com.pelvavex.app.ACTION_REMINDER_ALARM");
            // Finds the PendingIntent that scheduleAlarm made for this id, using the same action,
            // receiver and request code. Extras are ignored when matching, so the missing
            // reminder_id extra does not matter. FLAG_NO_CREATE returns null if no alarm was ever
            // set for this id, and then nothing is cancelled.
            PendingIntent pi = PendingIntent.getBroadcast(ctx, id.hashCode(), intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (pi != null) {
                // Cancels both the alarm and the PendingIntent itself, so a later lookup with
                // FLAG_NO_CREATE no longer finds it.
                am.cancel(pi);
                pi.cancel();
            }
        }
        reload();
        this.mainHandler.post(new ReminderStoreTask(this, (byte) 1));
    }

    /**
     * Returns the full row for an id, or null when the id is empty or no row matches. The cursor
     * is closed on both the normal and the exception path; a close failure during an exception is
     * attached as suppressed.
     */
    public synchronized Reminder findById(String id) {
        if (id.isEmpty()) return null;
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        // Passes a null projection to select every column, which fromCursor needs because it looks
        // up all fourteen columns by name.
        Cursor c = db.query("reminders", null, "id = ?", new String[]{id}, null, null, null);
        if (c != null) {
            Reminder re = null;
            try {
                if (c.moveToFirst()) {
                    re = fromCursor(c);
                }
            } catch (Throwable e) {
                try {
                    c.close();
                } catch (Throwable e2) {
                    e.addSuppressed(e2);
                }
                throw e;
            }
            c.close();
            return re;
        }
        return null;
    }

    public boolean isLiveScheduled(String streamId) {
        if (streamId == null || this.liveIds.isEmpty()) return false;
        return this.liveIds.contains(streamId);
    }

    /**
     * Returns true only when the channel has an active live reminder and the program title matches
     * one of its stored titles. The incoming title is trimmed and lower-cased like the stored
     * ones, and then compared exactly or as a substring in either direction. For example, a stored
     * "evening news" and the title " News " give "news", which "evening news" contains, so the
     * result is true.
     */
    public boolean hasLiveTitleMatch(String streamId, String programTitle) {
        if (streamId != null && programTitle != null) {
            if (this.liveIds.isEmpty() || !this.liveIds.contains(streamId)) {
                return false;
            }

            Set<String> titles = this.liveTitlesByChannel.get(streamId);
            if (titles == null || titles.isEmpty()) {
                return false;
            }
            String st = programTitle.trim().toLowerCase(Locale.ROOT);
            if (titles.contains(st)) {
                return true;
            }
            // Substring check in both directions; a title that trims to an empty string is
            // contained in any stored title, so it matches.
            for (String t : titles) {
                if (t.contains(st) || st.contains(t)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isVodScheduled(String id) {
        if (id == null) return false;
        return this.vodIds.contains(id);
    }

    /**
     * Accepts any status string; a status other than PENDING or DUE_UNSEEN removes the reminder
     * from the caches on the next reload.
     */
    public synchronized void updateStatus(String id, String status) {
        if (id == null || id.isEmpty()) return;

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        db.update("reminders", cv, "id = ?", new String[]{id});
        reload();
        this.mainHandler.post(new ReminderStoreTask(this, (byte) 1));
    }

    /**
     * Clears all four caches before querying, so rows that are no longer active disappear. Any
     * exception during the query is swallowed, which leaves the caches empty or partly filled
     * rather than failing the caller.
     */
    public synchronized void reload() {
        this.scheduledIds.clear();
        this.vodIds.clear();
        this.liveIds.clear();
        this.liveTitlesByChannel.clear();
        try {
            SQLiteDatabase db = this.dbHelper.getReadableDatabase();
            // Narrow projection: only these six columns are read, by position, so fromCursor
            // cannot be used on this cursor.
            Cursor c = db.query("reminders", new String[]{"id", "type", "stream_id", "title", "subtitle", "status"}, "status = ? OR status = ?", new String[]{"PENDING", "DUE_UNSEEN"}, null, null, null);
            try {
                while (c != null && c.moveToNext()) {
                    String id = c.getString(0);
                    String type = c.getString(1);
                    String streamId = c.getString(2);
                    String title = c.getString(3);
                    if (id != null) this.scheduledIds.add(id);
                    // Video reminders are indexed by stream id, and only when it is non-empty; any
                    // type other than VOD_MOVIE, VOD_SERIES or LIVE adds only to scheduledIds.
                    if ("VOD_MOVIE".equals(type) || "VOD_SERIES".equals(type)) {
                        if (streamId != null && !streamId.isEmpty()) this.vodIds.add(streamId);
                    } else if ("LIVE".equals(type) && streamId != null && !streamId.isEmpty()) {
                        this.liveIds.add(streamId);
                        if (title != null && !title.isEmpty()) {
                            // Creates the per-channel title set on first use; titles are
                            // normalized here so that hasLiveTitleMatch can compare lower-case
                            // forms.
                            this.liveTitlesByChannel.computeIfAbsent(streamId, k -> new HashSet<>()).add(title.trim().toLowerCase(Locale.ROOT));
                        }
                    }
                }
            } catch (Throwable e) {
                try {
                    c.close();
                } catch (Throwable e2) {
                    e.addSuppressed(e2);
                }
                throw e;
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception ignored) {}
    }

    /**
     * Builds a PENDING reminder without auto-tune from the given fields, saves it (which also sets
     * its alarm), shows a confirmation HUD and then runs the listener. Fields that are not
     * assigned here, such as streamUrl and leadTimeMin, keep whatever Reminder holds by default.
     */
    public void addReminder(Activity activity, String type, String title, String subtitle, String art, String plot, String playlistId, String streamId, String id, long targetTime, String message, Runnable listener) {
        Reminder r = new Reminder();
        r.id = id;
        r.type = type;
        r.title = title;
        r.subtitle = subtitle;
        r.artworkUrl = art;
        r.plot = plot;
        r.playlistId = playlistId;
        r.streamId = streamId;
        r.targetTime = targetTime;
        r.autoTune = false;
        r.status = "PENDING";
        save(r);

        HudToast.showHud(activity, "[ REMINDER ]", R.drawable.ic_nav_tv, R.color.ui_accent_amber, "⏰ Reminder set: ".concat(message));
        listener.run();
    }

    /**
     * Registers a broadcast to ProgramReminderReceiver carrying the reminder id. The request code
     * is id.hashCode(), which is the same value cancel uses to find it. FLAG_UPDATE_CURRENT
     * replaces the extras of an existing PendingIntent with the same code, so rescheduling one id
     * keeps a single alarm.
     */
    public void scheduleAlarm(Reminder r) {
        AlarmManager am = (AlarmManager) this.context.getSystemService("alarm");
        if (am == null) return;

        Context ctx = this.context;
        Intent intent = new Intent(ctx, ProgramReminderReceiver.class);
        intent.setAction("com.pelvavex.app.ACTION_REMINDER_ALARM");
        intent.putExtra("reminder_id", r.id);
        PendingIntent pi = PendingIntent.getBroadcast(ctx, r.id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Clamps the trigger to at least one second from now; for example, a target ten minutes in
        // the past fires about one second after saving instead of being passed as a past time.
        long triggerAt = Math.max(System.currentTimeMillis() + 1000L, r.targetTime);

        try {
            // Type 0 is AlarmManager.RTC_WAKEUP, a wall-clock time that wakes the device, with
            // delivery allowed in idle mode.
            am.setExactAndAllowWhileIdle(0, triggerAt, pi);
        } catch (SecurityException e) {
            // Exact alarms not permitted: fall back to an inexact alarm
            am.set(0, triggerAt, pi);
        }
    }

    /**
     * Offers seven days, today through six days ahead, for a snooze. days and dates are filled in
     * the same order, so the listener maps a clicked index back to its Calendar. Each Calendar
     * keeps the current time of day; only the date is moved.
     */
    public void showSnoozeDayDialog(Activity activity, Reminder reminder, AlertDialog mainDialog) {
        ArrayList<String> days = new ArrayList<>();
        ArrayList<Calendar> dates = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMM d", Locale.getDefault());

        // Today
        Calendar today = Calendar.getInstance();
        days.add("Today (" + sdf.format(today.getTime()) + ")");
        dates.add((Calendar) today.clone());

        // Tomorrow
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        days.add("Tomorrow (" + sdf.format(tomorrow.getTime()) + ")");
        dates.add((Calendar) tomorrow.clone());

        // Next 5 days
        for (int i = 2; i <= 6; i++) {
            // A fresh Calendar is made in each iteration, so it can be added without cloning,
            // unlike the reused today and tomorrow objects.
            Calendar nextDay = Calendar.getInstance();
            nextDay.add(Calendar.DATE, i);
            days.add(sdf.format(nextDay.getTime()));
            dates.add(nextDay);
        }

        // The Back button goes through ConfirmClickListener with the original popup dialog, so the
        // user can return from the day list.
        DialogUtils.showWithSelection(new AlertDialog.Builder(activity, R.style.AppDialogTheme)
                .setTitle("⏰ Choose Day · Snooze")
                .setItems(days.toArray(new String[0]), new SnoozeTimeClickListener(this, dates, activity, reminder, mainDialog))
                .setNegativeButton("Back", new ConfirmClickListener(this, activity, reminder, mainDialog, (byte) 1))
                .create(), 0);
    }

    /**
     * Same seven-day list as showSnoozeDayDialog, but used when creating a new reminder; the
     * chosen Calendar and all item details go to DayChoiceListener.
     */
    public void showDayDialog(Activity activity, String id, String title, String subtitle, String art, String plot, String playlistId, String streamUrl, String message, Runnable listener) {
        ArrayList<String> days = new ArrayList<>();
        ArrayList<Calendar> dates = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMM d", Locale.getDefault());

        // Today
        Calendar today = Calendar.getInstance();
        days.add("Today (" + sdf.format(today.getTime()) + ")");
        dates.add((Calendar) today.clone());

        // Tomorrow
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        days.add("Tomorrow (" + sdf.format(tomorrow.getTime()) + ")");
        dates.add((Calendar) tomorrow.clone());

        // Next 5 days
        for (int i = 2; i <= 6; i++) {
            Calendar nextDay = Calendar.getInstance();
            nextDay.add(Calendar.DATE, i);
            days.add(sdf.format(nextDay.getTime()));
            dates.add(nextDay);
        }

        UiHelpers.setNegativeButtonAndShow(new AlertDialog.Builder(activity, R.style.AppDialogTheme)
                .setTitle("⏰ Choose Day · " + title)
                .setItems(days.toArray(new String[0]), new DayChoiceListener(this, dates, activity, id, title, subtitle, art, plot, playlistId, streamUrl, message, listener)), "Cancel", null, 0);
    }

    /**
     * Builds and shows the reminder popup. It returns early for a finishing or destroyed activity
     * or a null reminder. It assumes subtitle, plot and artworkUrl are non-null, because isEmpty
     * is called on them directly. The layout is filled first, then the dialog is created and
     * stored, then the auto-tune countdown is started, and only then are the listeners attached.
     */
    public void showPopup(Activity activity, Reminder reminder) {
        if (activity.isFinishing() || activity.isDestroyed() || reminder == null) return;
        if (this.reminderDialog != null && this.reminderDialog.isShowing()) {
            this.reminderDialog.dismiss();
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_reminder_popup, null);

        TextView tvTag = view.findViewById(R.id.dialog_reminder_tag);
        TextView tvBadge = view.findViewById(R.id.dialog_reminder_badge);
        TextView tvPlaylistBadge = view.findViewById(R.id.dialog_reminder_playlist_badge);
        ImageView ivArt = view.findViewById(R.id.dialog_reminder_artwork);
        TextView tvTitle = view.findViewById(R.id.dialog_reminder_title);
        TextView tvSubtitle = view.findViewById(R.id.dialog_reminder_subtitle);
        TextView tvPlot = view.findViewById(R.id.dialog_reminder_plot);

        View autoTuneBox = view.findViewById(R.id.dialog_reminder_autotune_box);
        TextView tvAutoTuneText = view.findViewById(R.id.dialog_reminder_autotune_text);
        ProgressBar barAutoTune = view.findViewById(R.id.dialog_reminder_autotune_bar);

        TextView btnWatch = view.findViewById(R.id.dialog_reminder_btn_watch);
        TextView btnSnooze = view.findViewById(R.id.dialog_reminder_btn_snooze);
        TextView btnDismiss = view.findViewById(R.id.dialog_reminder_btn_dismiss);

        if ("LIVE".equals(reminder.type)) {
            tvTag.setText("⏰  LIVE TV REMINDER");
            tvBadge.setText("STARTING NOW");
        } else {
            tvTag.setText("⏰  VOD REMINDER");
            tvBadge.setText("SCHEDULED WATCH TIME");
        }

        // 🎨 Set Theme Accent colors
        int accentColor = ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(activity)];
        if (tvTag != null) tvTag.setTextColor(accentColor);
        if (tvBadge != null) tvBadge.setTextColor(accentColor);
        if (btnSnooze != null) btnSnooze.setTextColor(accentColor);

        if (btnWatch != null) {
            btnWatch.setBackground(ThemeDrawables.createAccentButtonDrawable(activity));
            btnWatch.setTextColor(0xFF121216); // Dark text on the accent background
        }

        if (barAutoTune != null) {
            barAutoTune.setProgressTintList(ColorStateList.valueOf(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(activity)]));
        }

        // 📡 Resolve playlist name for badge
        String detectedPlaylistName = "";
        // Looks for the reminder's playlist by id among the loaded playlists; any exception is
        // ignored and leaves the name empty.
        if (reminder.playlistId != null && !reminder.playlistId.isEmpty()) {
            try {
                String targetId = reminder.playlistId;
                if (targetId != null && !targetId.isEmpty()) {
                    JSONArray list = DialogUtils.loadPlaylists(activity);
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject obj = list.optJSONObject(i);
                        if (obj != null && targetId.equals(obj.optString("id"))) {
                            detectedPlaylistName = obj.optString("name", "");
                            break;
                        }
                    }
                }
            } catch (Exception e) { /* ignore */ }
        }
        // When no name was found, the active playlist's name is used; if that is empty too, the
        // badge is hidden.
        if (detectedPlaylistName.isEmpty()) {
            JSONObject activePlaylist = DialogUtils.loadActivePlaylist(activity);
            if (activePlaylist != null) {
                detectedPlaylistName = activePlaylist.optString("name", "");
            }
        }

        if (tvPlaylistBadge != null) {
            if (!detectedPlaylistName.isEmpty()) {
                tvPlaylistBadge.setText(detectedPlaylistName);
                tvPlaylistBadge.setVisibility(View.VISIBLE);
            } else {
                tvPlaylistBadge.setVisibility(View.GONE);
            }
        }

        tvTitle.setText(reminder.title);

        // An empty subtitle falls back to a type label. A subtitle ending in " • HD" (5
        // characters) has that suffix replaced, so "News • HD" becomes "News • 1080p".
        String finalSubtitle = !reminder.subtitle.isEmpty() ? reminder.subtitle : ("LIVE".equals(reminder.type) ? "Live Channel" : "Video on Demand");
        if (finalSubtitle.endsWith(" • HD")) {
            finalSubtitle = finalSubtitle.substring(0, finalSubtitle.length() - 5) + " • 1080p";
        }
        tvSubtitle.setText(finalSubtitle);

        if (!reminder.plot.isEmpty()) {
            tvPlot.setText(reminder.plot);
            tvPlot.setVisibility(View.VISIBLE);
        } else {
            tvPlot.setVisibility(View.GONE);
        }

        // Load artwork
        if (ivArt != null && !reminder.artworkUrl.isEmpty()) {
            // A non-empty artwork URL is loaded with the stream id as the first argument; without
            // one, a type-specific icon is shown.
            PosterImageLoader.getInstance(activity).load(reminder.streamId, reminder.artworkUrl, ivArt, null, null);
        } else if (ivArt != null) {
            ivArt.setImageResource("LIVE".equals(reminder.type) ? R.drawable.ic_nav_tv : R.drawable.ic_nav_movies);
        }

        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AppDialogTheme)
            .setView(view)
            .setCancelable(true)
            .create();
        this.reminderDialog = dialog;

        // One UiTask built around the auto-tune box is shared by the dismiss listener, the key
        // listener and all three buttons.
        UiTask dismiss = new UiTask(this, autoTuneBox, (byte) 6);

        // Handle Auto-tune visibility & timers
        if ("LIVE".equals(reminder.type) && reminder.autoTune) {
            autoTuneBox.setVisibility(View.VISIBLE);
            final int[] countdown = {10};
            this.tickHandler = new Handler(Looper.getMainLooper());
            this.countdownTask = new AutoTuneCountdown(this, countdown, dialog, activity, reminder, tvAutoTuneText, barAutoTune);
            this.tickHandler.postDelayed(this.countdownTask, 1000L);
        }

        dialog.setOnDismissListener(new DialogDismissListener(this, dismiss, dialog, (byte) 1));
        dialog.setOnKeyListener(new KeyDismissListener(dismiss));

        // Button Clicks
        btnWatch.setOnClickListener(new ActionClickListener(this, dismiss, dialog, reminder, activity));

        btnSnooze.setOnClickListener(new ActionClickListener(this, dismiss, activity, reminder, dialog));

        btnDismiss.setOnClickListener(new ActionClickListener(this, dismiss, reminder, dialog, activity));

        DialogUtils.showWithFocus(dialog, btnWatch);
    }


    /**
     * Builds the reminder options for one live program. The reminder id is "live_" + streamId +
     * "_" + startMillis, so stream 42 starting at 5000 gives "live_42_5000". opts, times and
     * autoTuneFlags are kept index-aligned. In times, -99 marks the info row, -1 marks cancel, and
     * other values are lead minutes.
     */
    public void showLiveReminderMenu(Activity activity, String streamId, String channelName, String channelArt, String playlistId, String programTitle, String plot, long startMillis, Runnable listener) {
        if (activity.isFinishing()) return;

        String rid = "live_" + streamId + "_" + startMillis;
        boolean isScheduled = this.scheduledIds.contains(rid);
        // The database is read only when the cache says the reminder is active; an existing row
        // with no positive target time leaves scheduledTime empty.
        Reminder existing = isScheduled ? findById(rid) : null;
        String scheduledTime = (existing != null && existing.targetTime > 0) ? formatTargetTime(existing.targetTime) : "";

        ArrayList<String> opts = new ArrayList<>();
        ArrayList<Integer> times = new ArrayList<>();
        ArrayList<Boolean> autoTuneFlags = new ArrayList<>();

        if (isScheduled) {
            if (!scheduledTime.isEmpty()) {
                opts.add(0, "⏰  Currently set for: " + scheduledTime + (existing.autoTune ? " [Auto-Switch]" : ""));
                times.add(0, -99); // SCHEDULED_INFO
                autoTuneFlags.add(0, false);
            }
            // Cancel goes right after the info row, or first if there is none. For example, a
            // scheduled reminder with a time yields [info, cancel, 0, 2, 5, auto-switch] in that
            // order.
            opts.add(scheduledTime.isEmpty() ? 0 : 1, "🗑  Cancel Existing Reminder");
            times.add(scheduledTime.isEmpty() ? 0 : 1, -1); // CANCEL
            autoTuneFlags.add(scheduledTime.isEmpty() ? 0 : 1, false);
        }

        opts.add("At program start (0 min)");
        times.add(0);
        autoTuneFlags.add(false);

        opts.add("2 minutes before (Recommended)");
        times.add(2);
        autoTuneFlags.add(false);

        opts.add("5 minutes before");
        times.add(5);
        autoTuneFlags.add(false);

        opts.add("⚡ Auto-switch channel at start");
        // Shares lead time 0 with the first option; only its autoTuneFlags entry of true tells the
        // two apart.
        times.add(0); // 0 lead time + autoTune = true
        autoTuneFlags.add(true);

        String titleStr = isScheduled ? (!scheduledTime.isEmpty() ? "⏰ Manage Reminder (" + scheduledTime + ")" : "⏰ Manage Reminder · " + programTitle) : "⏰ Reminder · " + programTitle;

        // The second argument to showWithSelection is 0 when a reminder already exists and 1
        // otherwise.
        DialogUtils.showWithSelection(new AlertDialog.Builder(activity, R.style.AppDialogTheme)
            .setTitle(titleStr)
            .setItems(opts.toArray(new String[0]), new ReminderDialogClickListener(this, times, activity, scheduledTime, rid, listener, autoTuneFlags, startMillis, programTitle, playlistId, channelName, plot, channelArt, streamId))
            .setNegativeButton("Cancel", null)
            .create(), isScheduled ? 0 : 1);
    }

    /**
     * Builds watch-time options for a movie or series, each with an absolute millisecond target in
     * the same position of times. -2 marks the custom picker, and -99 and -1 mark the info and
     * cancel rows that are inserted at the front when the reminder already exists.
     */
    public void showVodReminderMenu(Activity activity, String type, String title, String subtitle, String art, String plot, String playlistId, String id, Runnable listener) {
        if (activity == null || activity.isFinishing()) return;

        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);

        ArrayList<String> opts = new ArrayList<>();
        ArrayList<Long> times = new ArrayList<>();

        Calendar t1 = (Calendar) now.clone();
        t1.set(Calendar.MINUTE, 0);
        t1.set(Calendar.SECOND, 0);
        // Only one "tonight" slot appears: 8 PM before 20:00, 10 PM from 20:00 to 21:59, and none
        // from 22:00 on. Seconds are zeroed but milliseconds are not.
        if (hour < 20) {
            t1.set(Calendar.HOUR_OF_DAY, 20);
            opts.add("Tonight at 8:00 PM");
            times.add(t1.getTimeInMillis());
        } else if (hour < 22) {
            t1.set(Calendar.HOUR_OF_DAY, 22);
            opts.add("Tonight at 10:00 PM");
            times.add(t1.getTimeInMillis());
        }

        Calendar t2 = (Calendar) now.clone();
        t2.add(Calendar.MINUTE, 30);
        opts.add("In 30 Minutes (" + formatClock(t2.getTimeInMillis()) + ")");
        times.add(t2.getTimeInMillis());

        Calendar t3 = (Calendar) now.clone();
        t3.add(Calendar.HOUR_OF_DAY, 1);
        opts.add("In 1 Hour (" + formatClock(t3.getTimeInMillis()) + ")");
        times.add(t3.getTimeInMillis());

        Calendar t4 = (Calendar) now.clone();
        t4.add(Calendar.HOUR_OF_DAY, 2);
        opts.add("In 2 Hours (" + formatClock(t4.getTimeInMillis()) + ")");
        times.add(t4.getTimeInMillis());

        Calendar t5 = (Calendar) now.clone();
        t5.add(Calendar.HOUR_OF_DAY, 3);
        opts.add("In 3 Hours (" + formatClock(t5.getTimeInMillis()) + ")");
        times.add(t5.getTimeInMillis());

        Calendar t6 = (Calendar) now.clone();
        t6.add(Calendar.DATE, 1);
        t6.set(Calendar.HOUR_OF_DAY, 20);
        t6.set(Calendar.MINUTE, 0);
        t6.set(Calendar.SECOND, 0);
        opts.add("Tomorrow at 8:00 PM");
        times.add(t6.getTimeInMillis());

        Calendar t7 = (Calendar) now.clone();
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (7 - dow) % 7 counts the days to
        // Saturday: Monday (2) gives 5, Sunday (1) gives 6, and Saturday gives 0. On a Saturday at
        // or after 20:00, it moves to the next Saturday.
        int dow = t7.get(Calendar.DAY_OF_WEEK);
        int daysUntilSat = (7 - dow) % 7;
        if (daysUntilSat == 0 && hour >= 20) {
            daysUntilSat = 7;
        }
        t7.add(Calendar.DATE, daysUntilSat);
        t7.set(Calendar.HOUR_OF_DAY, 20);
        t7.set(Calendar.MINUTE, 0);
        t7.set(Calendar.SECOND, 0);
        opts.add("This Saturday at 8:00 PM");
        times.add(t7.getTimeInMillis());

        opts.add("🕒  Custom Date & Time...");
        times.add(-2L); // CUSTOM

        // Any type other than VOD_MOVIE gets the vod_series_ prefix; this id has to match the one
        // the reminder was saved under for isScheduled to find it.
        String vodId = ("VOD_MOVIE".equals(type) ? "vod_movie_" : "vod_series_") + id;
        boolean isScheduled = this.scheduledIds.contains(vodId);
        Reminder existing = isScheduled ? findById(vodId) : null;
        String scheduledTime = (existing != null && existing.targetTime > 0) ? formatTargetTime(existing.targetTime) : "";

        if (isScheduled) {
            if (!scheduledTime.isEmpty()) {
                opts.add(0, "⏰  Currently set for: " + scheduledTime);
                times.add(0, -99L); // SCHEDULED_INFO
            }
            int cancelPos = scheduledTime.isEmpty() ? 0 : 1;
            opts.add(cancelPos, "🗑  Cancel Existing Reminder");
            times.add(cancelPos, -1L); // CANCEL
        }

        String titleStr = isScheduled ? (!scheduledTime.isEmpty() ? "⏰ Manage Reminder (" + scheduledTime + ")" : "⏰ Manage Reminder · " + title) : "⏰ Set Watch Reminder · " + title;

        UiHelpers.setNegativeButtonAndShow(new AlertDialog.Builder(activity, R.style.AppDialogTheme)
            .setTitle(titleStr)
            .setItems(opts.toArray(new String[0]), new TimeSlotClickListener(this, times, activity, scheduledTime, vodId, listener, type, title, subtitle, art, plot, playlistId, id, opts)), "Cancel", null, 0);
    }

    /**
     * Snooze options are delays in milliseconds from now, not absolute times: 600000 is 10
     * minutes, up to 7200000, which is 2 hours. -2 opens custom minutes and -3 opens a custom date
     * and time.
     */
    public void showSnoozeMenu(Activity activity, Reminder reminder, AlertDialog mainDialog) {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);

        ArrayList<String> opts = new ArrayList<>();
        ArrayList<Long> times = new ArrayList<>();

        opts.add("10 Minutes");
        times.add(600000L);
        opts.add("15 Minutes");
        times.add(900000L);
        opts.add("30 Minutes");
        times.add(1800000L);
        opts.add("1 Hour");
        times.add(3600000L);
        opts.add("2 Hours");
        times.add(7200000L);

        Calendar t1 = (Calendar) now.clone();
        t1.set(Calendar.MINUTE, 0);
        t1.set(Calendar.SECOND, 0);
        if (hour < 20) {
            t1.set(Calendar.HOUR_OF_DAY, 20);
            opts.add("Tonight at 8:00 PM");
            // Floors the delay at 10 minutes; at 19:55 the 5 minutes left until 20:00 become
            // 600000.
            times.add(Math.max(600000L, t1.getTimeInMillis() - now.getTimeInMillis()));
        } else if (hour < 22) {
            t1.set(Calendar.HOUR_OF_DAY, 22);
            opts.add("Tonight at 10:00 PM");
            times.add(Math.max(600000L, t1.getTimeInMillis() - now.getTimeInMillis()));
        }

        Calendar t2 = (Calendar) now.clone();
        t2.add(Calendar.DATE, 1);
        t2.set(Calendar.HOUR_OF_DAY, 20);
        t2.set(Calendar.MINUTE, 0);
        t2.set(Calendar.SECOND, 0);
        opts.add("Tomorrow at 8:00 PM");
        // Tomorrow's 8 PM is floored at one hour; this floor only matters if the computed
        // difference is smaller than that.
        times.add(Math.max(3600000L, t2.getTimeInMillis() - now.getTimeInMillis()));

        opts.add("⏱  Custom Minutes (5, 20, 45, 90m)...");
        times.add(-2L);

        opts.add("🕒  Custom Date & Time...");
        times.add(-3L); // PICK_SNOOZE_TIME

        UiHelpers.setNegativeButtonAndShow(new AlertDialog.Builder(activity, R.style.AppDialogTheme)
            .setTitle("⏰ Snooze Reminder")
            .setItems(opts.toArray(new String[0]), new SnoozeClickListener(this, times, activity, reminder, mainDialog, opts)), "Cancel", null, 0);
    }

    /**
     * Moves the target to now plus the delay and resets the status to PENDING. save then replaces
     * the row by id and resets the alarm, so the same reminder fires again later.
     */
    public synchronized void snooze(Reminder reminder, long delayMillis) {
        if (reminder == null) return;
        reminder.targetTime = System.currentTimeMillis() + delayMillis;
        reminder.status = "PENDING";
        save(reminder);
    }

    /**
     * Lists hour slots for the chosen day. On today's date, any slot at or before the current hour
     * is skipped; at 14:30, the 9, 12 and 14 o'clock slots are dropped and the list starts at 4
     * PM. hours stays index-aligned with slots, and -1 marks the custom hour picker.
     */
    public void showTimeDialog(Activity activity, Calendar cal, String id, String type, String title, String subtitle, String art, String plot, String playlistId, String streamUrl, Runnable listener) {
        ArrayList<String> slots = new ArrayList<>();
        ArrayList<Integer> hours = new ArrayList<>();

        // Compare with today
        Calendar now = Calendar.getInstance();
        boolean isToday = isSameDay(cal, now);
        int currentHour = now.get(Calendar.HOUR_OF_DAY);

        // Predefined slots
        int[] predefinedHours = new int[]{9, 12, 14, 16, 18, 19, 20, 21, 22, 23};
        String[] predefinedLabels = new String[]{
            "Morning (9:00 AM)",
            "Noon (12:00 PM)",
            "Afternoon (2:00 PM)",
            "Afternoon (4:00 PM)",
            "Early Evening (6:00 PM)",
            "Primetime (7:00 PM)",
            "Primetime (8:00 PM)",
            "Primetime (9:00 PM)",
            "Late Night (10:00 PM)",
            "Late Night (11:00 PM)",
        };

        for (int i = 0; i < predefinedHours.length; i++) {
            if (isToday && predefinedHours[i] <= currentHour) {
                continue;
            }
            slots.add(predefinedLabels[i]);
            hours.add(predefinedHours[i]);
        }

        // Add Custom option
        slots.add("⏱  Select Specific Hour...");
        hours.add(-1);

        SimpleDateFormat sdfDay = new SimpleDateFormat("EEE, MMM d", Locale.getDefault());
        String dayLabel = sdfDay.format(cal.getTime());

        DialogUtils.showWithSelection(new AlertDialog.Builder(activity, R.style.AppDialogTheme)
            .setTitle("⏰ Choose Time · " + dayLabel)
            .setItems(slots.toArray(new String[0]), new TimeSlotClickListener(this, hours, activity, cal, id, type, title, subtitle, art, plot, playlistId, streamUrl, listener, dayLabel))
            .setNegativeButton("Back", new TimeBackListener(this, activity, id, type, title, subtitle, art, plot, playlistId, streamUrl, listener))
            .create(), 0);
    }

    /**
     * Compares era, year and day of year, each read in its own Calendar's time zone.
     */
    public static boolean isSameDay(Calendar c1, Calendar c2) {
        return c1.get(Calendar.ERA) == c2.get(Calendar.ERA)
                && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Reads one row into a Reminder by column name; getColumnIndexOrThrow throws if any of the
     * fourteen columns is missing from the cursor. auto_tune is true only when it is stored as 1.
     */
    public static Reminder fromCursor(Cursor c) {
        Reminder r = new Reminder();
        r.id = c.getString(c.getColumnIndexOrThrow("id"));
        r.type = c.getString(c.getColumnIndexOrThrow("type"));
        r.title = c.getString(c.getColumnIndexOrThrow("title"));
        r.subtitle = c.getString(c.getColumnIndexOrThrow("subtitle"));
        r.artworkUrl = c.getString(c.getColumnIndexOrThrow("artwork_url"));
        r.plot = c.getString(c.getColumnIndexOrThrow("plot"));
        r.playlistId = c.getString(c.getColumnIndexOrThrow("playlist_id"));
        r.streamId = c.getString(c.getColumnIndexOrThrow("stream_id"));
        r.streamUrl = c.getString(c.getColumnIndexOrThrow("stream_url"));
        r.targetTime = c.getLong(c.getColumnIndexOrThrow("target_time"));
        r.autoTune = c.getInt(c.getColumnIndexOrThrow("auto_tune")) == 1;
        r.leadTimeMin = c.getInt(c.getColumnIndexOrThrow("lead_time_min"));
        r.status = c.getString(c.getColumnIndexOrThrow("status"));
        r.createdAt = c.getLong(c.getColumnIndexOrThrow("created_at"));
        return r;
    }

    public static String formatClock(long millis) {
        return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Formats a target as "Today at h:mm a", "Tomorrow at h:mm a" or "EEE, MMM d at h:mm a", in
     * the default locale. A value of zero or below returns "Not set", although callers in this
     * class check for a positive value first.
     */
    public static String formatTargetTime(long targetTime) {
        if (targetTime <= 0) return "Not set";
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(targetTime);
        Calendar now = Calendar.getInstance();

        String timeStr = new SimpleDateFormat("h:mm a", Locale.getDefault()).format(new Date(targetTime));
        if (isSameDay(target, now)) {
            return "Today at " + timeStr;
        }
        Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DATE, 1);
        if (isSameDay(target, tomorrow)) {
            return "Tomorrow at " + timeStr;
        }
        return new SimpleDateFormat("EEE, MMM d", Locale.getDefault()).format(new Date(targetTime)) + " at " + timeStr;
    }

    /**
     * Sets the reminder's playlist as active, if it has one, before starting the screen for its
     * type. Movie and series ids, titles and playlist ids are sent under two extra keys each. A
     * type other than LIVE, VOD_MOVIE or VOD_SERIES starts nothing.
     */
    public static void openReminderTarget(Activity activity, Reminder reminder) {
        if (reminder == null) return;
        String pid = reminder.playlistId;
        if (pid != null && !pid.isEmpty()) {
            DialogUtils.setActivePlaylist(activity, reminder.playlistId);
        }
        if ("LIVE".equals(reminder.type)) {
            Intent intent = new Intent(activity, PlayerActivity.class);
            intent.putExtra("channel_id", reminder.streamId);
            intent.putExtra("channel_name", reminder.title);
            intent.putExtra("playlist_id", reminder.playlistId);
            activity.startActivity(intent);
        } else if ("VOD_MOVIE".equals(reminder.type)) {
            Intent intent = new Intent(activity, MovieDetailActivity.class);
            intent.putExtra("movieId", reminder.streamId);
            intent.putExtra("id", reminder.streamId);
            intent.putExtra("movieName", reminder.title);
            intent.putExtra("title", reminder.title);
            intent.putExtra("posterUrl", reminder.artworkUrl);
            intent.putExtra("playlistId", reminder.playlistId);
            intent.putExtra("playlist_id", reminder.playlistId);
            activity.startActivity(intent);
        } else if ("VOD_SERIES".equals(reminder.type)) {
            Intent intent = new Intent(activity, SeriesDetailActivity.class);
            intent.putExtra("seriesId", reminder.streamId);
            intent.putExtra("id", reminder.streamId);
            intent.putExtra("seriesName", reminder.title);
            intent.putExtra("title", reminder.title);
            intent.putExtra("seriesCover", reminder.artworkUrl);
            intent.putExtra("posterUrl", reminder.artworkUrl);
            intent.putExtra("playlistId", reminder.playlistId);
            intent.putExtra("playlist_id", reminder.playlistId);
            activity.startActivity(intent);
        }
    }

}
