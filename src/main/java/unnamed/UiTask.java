/*
 * Bundles a numeric task code with a target object and one argument, so one Runnable class can
 * carry many small player, subtitle, reminder, poster and callback actions, and run() chooses the
 * action by the code. Each branch casts target and argument to the types it expects, so callers
 * must pair every code with matching objects or the cast throws ClassCastException when the task
 * runs. Most branches update activity views, show dialogs, or pass work on through runOnUiThread
 * or a handler post. A few branches block: a database query, an HTTP download and cache-file
 * deletion. Branches share no state among themselves except through their targets, such as
 * PlayerActivity's startPositionMs and streamUrl, ReminderManager's countdown fields and
 * SeriesActivity's artCache.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.Timeline;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.Util;
import androidx.media3.common.util.WakeLockManager;
import androidx.media3.common.video.SurfaceHolderFrameWriter;
import androidx.media3.exoplayer.CodecParameters;
import androidx.media3.exoplayer.source.preload.PreloadMediaSource;
import androidx.media3.exoplayer.video.VideoRendererEventListener;
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;
import androidx.media3.ui.PlayerView;

import com.pelvavex.app.MovieDetailActivity;
import com.pelvavex.app.PlayerActivity;
import com.pelvavex.app.R;
import com.pelvavex.app.SeriesActivity;
import com.pelvavex.app.SeriesDetailActivity;
import com.pelvavex.app.SettingsActivity;
import com.pelvavex.app.SportsCenterActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IMedia;

/**
 * Instances are immutable once built, so one task can be posted or run more than once, and each
 * run acts on the target's state at that moment.
 */
public final class UiTask implements Runnable {
    /**
     * Selects the branch in run(). Codes 0 to 28 have their own case. Any other value, negative
     * ones included, falls to the default case.
     */
    public final byte taskType;
    /**
     * Receiver of the action, typed by taskType: PlayerActivity for 0 and 1, ReminderManager for 5
     * and 6, SeriesActivity for 7 and 8, SeriesDetailActivity for 9 and 10, and so on.
     */
    public final Object target;
    /**
     * Second input, also typed by taskType. It may be a view, an event, a list of results, a
     * Throwable, or a callback to post when done (case 15).
     */
    public final Object argument;

    // The file parameter is not used.
    public UiTask(AppExecutors target, File file, ArrayList argument) {
        // Fixes the code to 18, so run() reads target as the AppExecutors holder whose activity
        // and subtitle fields are used, and argument as the entries handed to applySubtitle.
        this.taskType = 18;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Fixes the code to 11. Only target and argument are kept, and run() passes argument as the
     * String given to the settings activity's markPlaylistUpdated.
     */
    public UiTask(SettingsCallback target, String argument, int marker) {
        this.taskType = 11;
        this.target = target;
        this.argument = argument;
    }

    /**
     * General form. The caller chooses the code and must supply a target and argument of exactly
     * the types that case casts to.
     */
    public UiTask(Object target, Object argument, byte taskType) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Each case returns after its one action. The casts inside a case are the only type check,
        // so a wrong code and object pairing fails here at run time, not at construction.
        switch (this.taskType) {
            case 0:
                PlayerActivity this$0 = (PlayerActivity) this.target;
                EditText editText = (EditText) this.argument;
                Set<String> set = PlayerActivity.activeTokens;
                // Reads the query the user typed in the dialog field, strips surrounding spaces,
                // and reopens the subtitle search with the activity's current subtitleLanguage.
                this$0.showSubtitleSearchDialog(editText.getText().toString().trim(), this$0.subtitleLanguage);
                return;
            case 1:
                PlayerActivity this$02 = (PlayerActivity) this.target;
                MediaPlayer.Event event = (MediaPlayer.Event) this.argument;
                // Only the VLC event types listed below do anything; any other event type leaves
                // the switch without effect.
                switch (event.type) {
                    case MediaPlayer.Event.SeekableChanged:
                    case MediaPlayer.Event.TimeChanged:
                        // Resume seek: a saved startPositionMs above 0 is applied once the player
                        // reports seekable. Example: saved 120000 ms and current 300 ms differ by
                        // 119700 ms, more than 5000, so the player seeks to 120000.
                        if (this$02.startPositionMs > 0 && this$02.vlcPlayer != null && this$02.vlcPlayer.isSeekable()) {
                            long savedPos = this$02.startPositionMs;
                            long currentPos = this$02.vlcPlayer.getTime();
                            if (Math.abs(currentPos - savedPos) > 5000) {
                                // Cleared before seeking, so later TimeChanged events see 0 and do
                                // not seek again.
                                this$02.startPositionMs = 0;
                                this$02.vlcPlayer.setTime(savedPos);
                            } else {
                                // A current time within 5 s of the saved one counts as already
                                // resumed. Example: saved 120000 and current 118000 differ by
                                // 2000, so the value is dropped without a seek.
                                this$02.startPositionMs = 0;
                            }
                        }
                        List<Program> programs = this$02.cachedPrograms;
                        // Runs only when a non-empty program list is cached and a player exists.
                        // The current playback time is read here, on this thread, and passed to a
                        // DispatchTask queued on the UI thread.
                        if (programs != null && !programs.isEmpty() && this$02.vlcPlayer != null) {
                            long currentTimeMs = this$02.vlcPlayer.getTime();
                            this$02.runOnUiThread(new DispatchTask(this$02, currentTimeMs, (byte) 1));
                        }
                        break;
                    case MediaPlayer.Event.Vout:
                    case MediaPlayer.Event.Playing:
                        if (this$02.playerView != null) {
                            // For both Vout and Playing, the PlayerView is set to GONE, so it
                            // takes no layout space while VLC playback runs.
                            this$02.playerView.setVisibility(View.GONE);
                        }
                        this$02.hideOsd();
                        this$02.resetPlayback();
                        this$02.loadCachedSubtitles();
                        this$02.setHdrColorMode(this$02.isUhdContent());
                        // When audioFallback is set, the key from resolveChannelKey is remembered
                        // for this process in the static activeTokens set, and saved so later
                        // launches can read it.
                        if (this$02.audioFallback) {
                            String playbackAudio = this$02.resolveChannelKey();
                            if (playbackAudio != null && !playbackAudio.isEmpty()) {
                                if (!playbackAudio.isEmpty()) {
                                    PlayerActivity.activeTokens.add(playbackAudio);
                                    try {
                                        this$02.getSharedPreferences("vlc_preferences", 0).edit().putBoolean("vlc_" + playbackAudio, true).apply();
                                        // Credentials and account path segments are masked before logging
                                        Log.i("PlayerActivity", "Learned persistent VLC engine preference for: "
                                                + (playbackAudio.isEmpty() ? ""
                                                : playbackAudio.replaceAll("(?i)(username|password)=[^&]*", "$1=***")
                                                .replaceAll("(://)[^/@:]+:[^/@:]+@", "$1***:***@")
                                                .replaceAll("(/live|/movie|/series)/[^/]+/[^/]+/", "$1/***/***/")));
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                        // Same resume check as for TimeChanged, repeated here so the seek happens
                        // on whichever of these events first finds the player seekable; the first
                        // one to run clears startPositionMs.
                        if (this$02.startPositionMs > 0 && this$02.vlcPlayer != null && this$02.vlcPlayer.isSeekable()) {
                            long savedPos2 = this$02.startPositionMs;
                            long currentPos2 = this$02.vlcPlayer.getTime();
                            if (Math.abs(currentPos2 - savedPos2) > 5000) {
                                this$02.startPositionMs = 0;
                                this$02.vlcPlayer.setTime(savedPos2);
                            } else {
                                this$02.startPositionMs = 0;
                            }
                        }
                        // The track and audio queries share one try block, so an exception skips
                        // the rest of it, including updateInfoLabels. The play/pause button update
                        // and postToUi below still run.
                        try {
                            IMedia.VideoTrack video = this$02.vlcPlayer.getCurrentVideoTrack();
                            // Only a track with positive width and height updates the stored size,
                            // codec and frame rate; a zero-size track leaves the earlier values in
                            // place.
                            if (video != null && video.width > 0 && video.height > 0) {
                                this$02.videoWidth = video.width;
                                this$02.videoHeight = video.height;
                                if (video.codec != null) {
                                    this$02.videoCodec = video.codec.toUpperCase();
                                }
                                if (video.frameRateNum > 0 && video.frameRateDen > 0) {
                                    // Frame rate from the rational pair. Example: 30000/1001 gives
                                    // about 29.97. A zero numerator or denominator leaves
                                    // frameRate unchanged.
                                    this$02.frameRate = (float) video.frameRateNum / (float) video.frameRateDen;
                                }
                                // Called again after the fields above are set, so the HDR mode and
                                // the time display use the new width, height and codec.
                                this$02.setHdrColorMode(this$02.isUhdContent());
                                this$02.updateTimeDisplay(this$02.videoWidth, this$02.videoHeight);
                            }
                            MediaPlayer.TrackDescription[] audioTracks = this$02.vlcPlayer.getAudioTracks();
                            int activeAudioTrackId = this$02.vlcPlayer.getAudioTrack();
                            // A negative active id means no audio track is selected; then neither
                            // the TrueHD switch, parseSubtitleTitle nor the volume fix runs.
                            if (audioTracks != null && activeAudioTrackId >= 0) {
                                String activeAudioName = "";
                                // Finds the display name of the active track by id. It stays empty
                                // if no id matches or the matching name is null.
                                for (MediaPlayer.TrackDescription track : audioTracks) {
                                    if (track.id == activeAudioTrackId && track.name != null) {
                                        activeAudioName = track.name;
                                        break;
                                    }
                                }
                                // Switch away from TrueHD to a more widely supported audio track
                                if (activeAudioName.toUpperCase(Locale.US).contains("TRUEHD")) {
                                    // Takes the first other track whose upper-cased name mentions
                                    // AC-3, AC3, EAC3 or AAC; if none matches, TrueHD stays
                                    // selected. Example: tracks [TrueHD 7.1 (active), AAC Stereo]
                                    // switch to AAC Stereo.
                                    for (MediaPlayer.TrackDescription track : audioTracks) {
                                        if (track.id != activeAudioTrackId && track.name != null) {
                                            String upper = track.name.toUpperCase(Locale.US);
                                            if (upper.contains("AC-3") || upper.contains("AC3") || upper.contains("E-AC-3") || upper.contains("EAC3") || upper.contains("AAC")) {
                                                this$02.vlcPlayer.setAudioTrack(track.id);
                                                // Updated so parseSubtitleTitle receives the name of
                                                // the track now selected, not the TrueHD one.
                                                activeAudioName = track.name;
                                                break;
                                            }
                                        }
                                    }
                                }
                                this$02.parseSubtitleTitle(activeAudioName);
                                int activeAudioNameVolume = this$02.vlcPlayer.getVolume();
                                // A reported volume of zero or below is raised to 100 whenever the
                                // audio block runs.
                                if (activeAudioNameVolume <= 0) {
                                    this$02.vlcPlayer.setVolume(100);
                                }
                            }
                            this$02.updateInfoLabels();
                        } catch (Exception ignored) {
                        }
                        this$02.updatePlayPauseButton();
                        this$02.postToUi();
                        break;
                    case MediaPlayer.Event.EncounteredError:
                        // Retry a failing raw .ts live stream as its HLS playlist
                        if (this$02.isLive && !this$02.hlsFallbackTried && PlayerEngines.getStreamFormatIndex(this$02) == 0 && this$02.streamUrl != null && this$02.streamUrl.contains(".ts")) {
                            // Set before retrying, so an error on the rewritten URL fails this
                            // check and reaches showError instead of retrying forever.
                            this$02.hlsFallbackTried = true;
                            // Replaces ".ts" only at the end of the URL or just before "?", and
                            // keeps the "?". Example: ".../123.ts?token=x" becomes
                            // ".../123.m3u8?token=x", while ".../a.ts/b" is left as it is.
                            String hlsUrl = this$02.streamUrl != null ? this$02.streamUrl.replaceAll("\\.ts($|\\?)", ".m3u8$1") : "";
                            // An unchanged URL means ".ts" appeared only elsewhere in the string,
                            // so there is nothing to retry and the error is shown.
                            if (hlsUrl.equals(this$02.streamUrl)) {
                                this$02.showError("VLC: Stream encountered an error", true);
                                break;
                            } else {
                                this$02.streamUrl = hlsUrl;
                                // PlayerTask code 19 is queued on the UI thread, then a message is
                                // shown and VLC playback restarts from position 0 with the new
                                // URL.
                                this$02.runOnUiThread(new PlayerTask(this$02, (byte) 19));
                                this$02.showTimedMessage("Switching to HLS stream fallback…");
                                this$02.startVlcPlayback(0);
                                break;
                            }
                        }
                        this$02.showError("VLC: Stream encountered an error", true);
                        break;
                    case MediaPlayer.Event.Stopped:
                    case MediaPlayer.Event.EndReached:
                        this$02.postToUi();
                        // Stopped and EndReached share one path. With a next URL, autoplay on and
                        // no cancelled countdown, the next-episode overlay is shown. In every
                        // other case the "Stream ended" message is shown and progress is saved.
                        if (this$02.nextStreamUrl != null && !this$02.nextStreamUrl.isEmpty()) {
                            if (!PlayerEngines.isAutoplayNext(this$02) || this$02.countdownCancelled) {
                                this$02.showTimedMessage("Stream ended");
                                this$02.saveWatchProgress();
                                break;
                            } else {
                                // This branch shows the overlay from 0 and does not call
                                // saveWatchProgress here.
                                this$02.showNextEpisodeOverlay(0);
                                break;
                            }
                        } else {
                            this$02.showTimedMessage("Stream ended");
                            this$02.saveWatchProgress();
                            break;
                        }
                    case MediaPlayer.Event.Paused:
                        this$02.showTimedMessage("Paused (VLC)");
                        this$02.updatePlayPauseButton();
                        this$02.postToUi();
                        break;
                    case MediaPlayer.Event.Buffering:
                        // Buffering progress is a percentage. The OSD is hidden once it reaches
                        // 100; lower values do nothing.
                        if (event.getBuffering() >= 100.0f) {
                            this$02.hideOsd();
                            break;
                        }
                        break;
                }
                return;
            case 2:
                PlayerView.a((PlayerView) this.target, (Bitmap) this.argument);
                return;
            case 3:
                ((SyncProgressListener) this.target).onSeek(((JSONArray) this.argument).length(), 0);
                return;
            case 4:
                PreloadMediaSource.f((PreloadMediaSource) this.target, (Timeline) this.argument);
                return;
            case 5:
                ReminderManager this$03 = (ReminderManager) this.target;
                android.app.Activity target = (android.app.Activity) this.argument;
                ArrayList<Reminder> dueReminders;
                // Holding the manager's lock during the query keeps it from overlapping other code
                // that synchronizes on the same ReminderManager.
                synchronized (this$03) {
                    dueReminders = new ArrayList<>();
                    long now = System.currentTimeMillis();
                    SQLiteDatabase db = this$03.dbHelper.getReadableDatabase();
                    // 86400000 ms is 24 hours, so reminders whose target time is more than a day
                    // old are never returned.
                    long oneDayAgo = now - 86400000;
                    // Selects DUE_UNSEEN rows at any target time, or PENDING rows whose target
                    // time has passed, both within the last day, oldest first. Example: with now =
                    // 200000000, a PENDING row at 150000000 matches, but one at 100000000 is older
                    // than 113600000 and does not.
                    Cursor query = db.query("reminders", null, "(status = ? OR (status = ? AND target_time <= ?)) AND target_time >= ?", new String[]{"DUE_UNSEEN", "PENDING", String.valueOf(now), String.valueOf(oneDayAgo)}, null, null, "target_time ASC");
                    try {
                        while (query != null && query.moveToNext()) {
                            dueReminders.add(ReminderManager.fromCursor(query));
                        }
                    } catch (Throwable th8) {
                        // The cursor is closed on failure too; a second error from close is
                        // attached to the first as suppressed, and the first is rethrown.
                        if (query != null) {
                            try {
                                query.close();
                            } catch (Throwable th9) {
                                th8.addSuppressed(th9);
                            }
                        }
                        throw th8;
                    }
                    if (query != null) {
                        query.close();
                    }
                }
                if (!dueReminders.isEmpty()) {
                    // Only the earliest due reminder is shown per run; the others stay in the
                    // table for later runs.
                    Reminder reminderToShow = (Reminder) dueReminders.get(0);
                    // Shown through mainHandler, so the ReminderRunnable, which gets the activity
                    // and the reminder, runs on that handler's thread after the lock is released.
                    this$03.mainHandler.post(new ReminderRunnable(this$03, target, reminderToShow));
                    return;
                }
                return;
            case 6:
                ReminderManager this$04 = (ReminderManager) this.target;
                View genericOverlay = (View) this.argument;
                // A countdown is cancelled only when both the handler and the task exist. Both
                // fields are then nulled, so later checks see no countdown running.
                if (this$04.tickHandler != null && this$04.countdownTask != null) {
                    this$04.tickHandler.removeCallbacks(this$04.countdownTask);
                    this$04.tickHandler = null;
                    this$04.countdownTask = null;
                }
                // The overlay view is optional; a null argument still cancels the countdown above.
                if (genericOverlay != null) {
                    genericOverlay.setVisibility(View.GONE);
                    return;
                }
                return;
            case 7:
                SeriesActivity this$05 = (SeriesActivity) this.target;
                String artUrl = (String) this.argument;
                try {
                    Bitmap cached = null;
                    // Cache reads and writes both lock artCache, so other threads using the same
                    // lock never see it half updated.
                    synchronized (this$05.artCache) {
                        cached = (Bitmap) this$05.artCache.get(artUrl);
                    }
                    if (cached == null) {
                        // Fetched only on a cache miss. The timeouts are 6 s to connect and 12 s
                        // between reads; expiry throws and ends at the catch below.
                        HttpURLConnection conn = (HttpURLConnection) java.net.URI.create(artUrl).toURL().openConnection();
                        conn.setConnectTimeout(6000);
                        conn.setReadTimeout(12000);
                        try (InputStream is = conn.getInputStream(); ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
                            byte[] data = new byte[16384];
                            // Copies the whole body in 16 KB chunks until read returns -1. The
                            // full byte array is needed because it is decoded twice.
                            for (int bytesRead; (bytesRead = is.read(data, 0, data.length)) != -1; ) {
                                buffer.write(data, 0, bytesRead);
                            }
                            byte[] bytes = buffer.toByteArray();
                            if (bytes != null && bytes.length > 0) {
                                BitmapFactory.Options opts = new BitmapFactory.Options();
                                // First pass reads only the image size into opts; no pixels are
                                // decoded.
                                opts.inJustDecodeBounds = true;
                                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
                                // Scales down to about a 640x360 target, never below 1. Example:
                                // 1920x1080 gives min(3, 3) = 3; 1000x300 gives min(1, 0) = 0,
                                // which is raised to 1.
                                opts.inSampleSize = Math.max(1, Math.min(opts.outWidth / 640, opts.outHeight / 360));
                                opts.inJustDecodeBounds = false;
                                // RGB_565 stores 2 bytes per pixel with no alpha channel, half the
                                // memory of the default ARGB_8888.
                                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                                cached = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
                                if (cached != null) {
                                    synchronized (this$05.artCache) {
                                        // Only a successfully decoded bitmap is cached, so a bad
                                        // or empty body is fetched again next time.
                                        this$05.artCache.put(artUrl, cached);
                                    }
                                }
                            }
                        } finally {
                            // The connection is released whether reading succeeded or threw.
                            conn.disconnect();
                        }
                    }
                    // The bitmap is shown only if artUrl is still the activity's lastArtUrl. A
                    // slow download for an earlier selection is cached but not displayed over
                    // newer art.
                    if (cached != null && artUrl.equals(this$05.lastArtUrl)) {
                        final Bitmap finalCached = cached;
                        this$05.runOnUiThread(new DispatchRunnable4(this$05, artUrl, finalCached, (byte) 17));
                        return;
                    }
                    return;
                } catch (Exception e) {
                    // Any failure in URL parsing, connecting, reading or decoding ends the task
                    // silently, with nothing shown or cached.
                    return;
                }
            case 8:
                SeriesActivity this$06 = (SeriesActivity) this.target;
                Throwable th23 = (Throwable) this.argument;
                // The exception message goes into both the status text and the state card; the
                // progress bar is hidden first.
                String msg = "Show import failed: " + th23.getMessage();
                this$06.progressBar.setVisibility(View.GONE);
                this$06.statusText.setText(msg);
                // stateCard is optional; without it only the status text shows the error.
                if (this$06.stateCard != null) {
                    this$06.stateCard.showError(R.drawable.ic_nav_shows, "Unable to Load TV Series", msg);
                    return;
                }
                return;
            case 9:
                SeriesDetailActivity this$07 = (SeriesDetailActivity) this.target;
                Exception th36 = (Exception) this.argument;
                // Episode import errors go only to the status text; there is no state card here.
                String error = "Episode import failed: " + th36.getMessage();
                this$07.progressBar.setVisibility(View.GONE);
                this$07.statusText.setText(error);
                return;
            case 10:
                SeriesDetailActivity this$08 = (SeriesDetailActivity) this.target;
                ArrayList<PlaylistItem> similarResults = (ArrayList) this.argument;
                // The similar list is rebuilt from scratch on each result, so earlier entries
                // never carry over.
                this$08.similarEntries.clear();
                String showGroup = "";
                java.util.HashSet<String> seen = new java.util.HashSet<>();
                java.util.HashMap<String, Integer> groupCountMap = new java.util.HashMap<>();
                if (this$08.seriesName != null) {
                    showGroup = DialogUtils.groupKey(this$08.seriesName);
                }
                // The series' own title is seeded as seen, and its group starts at count 1, so a
                // result with the same title is not listed as new and its group has one slot used.
                if (this$08.seriesName != null && !this$08.seriesName.isEmpty()) {
                    seen.add(DialogUtils.normalizeKey(this$08.seriesName));
                    if (!showGroup.isEmpty()) {
                        groupCountMap.put(showGroup, 1);
                    }
                }
                for (PlaylistItem entryItem : similarResults) {
                    if (entryItem != null) {
                        String entryName = entryItem.name;
                        String entryIdVal = entryItem.id;
                        // Entries with a null id, or the series' own id, are skipped entirely.
                        if (entryIdVal != null && !entryIdVal.equals(this$08.seriesId)) {
                            String normalizedName = DialogUtils.normalizeKey(entryName);
                            // An empty normalized name skips the duplicate check. A repeated
                            // non-empty name is not listed again; its children are merged into the
                            // already-listed entry instead.
                            if ((!normalizedName.isEmpty() && !seen.add(normalizedName))) {
                                // Duplicate title: merge its children into the entry already listed
                                for (PlaylistItem existingItem : this$08.similarEntries) {
                                    // The merge goes into the first listed entry with the same
                                    // normalized name. If none exists, for example because the
                                    // earlier one was the series itself or was dropped by the
                                    // group limit, the duplicate is discarded.
                                    if (DialogUtils.normalizeKey(existingItem.name).equalsIgnoreCase(normalizedName)) {
                                        for (PlaylistItem childEpisode : entryItem.children) {
                                            existingItem.addChild(childEpisode);
                                        }
                                        break;
                                    }
                                }
                            } else {
                                String whitelistedKey = DialogUtils.groupKey(entryName);
                                if (!whitelistedKey.isEmpty()) {
                                    // Group limit: the show's own group allows 2 including the
                                    // show, other groups allow 1. Example: with the show in group
                                    // G, the first G result is counted to 2 and added, and a
                                    // second G result is skipped; only the first result of group H
                                    // is kept.
                                    int limit = whitelistedKey.equals(showGroup) ? 2 : 1;
                                    int count = groupCountMap.getOrDefault(whitelistedKey, 0);
                                    if (count >= limit) {
                                        continue;
                                    }
                                    groupCountMap.put(whitelistedKey, count + 1);
                                }
                                this$08.similarEntries.add(entryItem);
                            }
                        }
                    }
                }
                // With no entries left, the section is hidden and no posters are built.
                if (this$08.similarEntries.isEmpty()) {
                    if (this$08.similarSection != null) {
                        this$08.similarSection.setVisibility(View.GONE);
                        return;
                    }
                    return;
                }
                if (this$08.similarSection != null) {
                    this$08.similarSection.setVisibility(View.VISIBLE);
                }
                // castItems is cleared and refilled with the poster views in index order, matching
                // the index given to each key listener.
                ArrayList<View> castViews = this$08.castItems;
                if (this$08.similarRow != null) {
                    this$08.similarRow.removeAllViews();
                    castViews.clear();
                    // Posters are 108 by 162 dp, a 2:3 ratio, with 10 dp between them; the sizes
                    // are converted to pixels once before the loop.
                    int i2 = this$08.dpToPx(108);
                    int i3 = this$08.dpToPx(162);
                    int i5 = this$08.dpToPx(10);
                    for (int i4 = 0; i4 < this$08.similarEntries.size(); ++i4) {
                        PlaylistItem entryItem = this$08.similarEntries.get(i4);
                        // Inflated without attaching, so the fixed LinearLayout params set next
                        // take effect before addView.
                        View inflateView = this$08.getLayoutInflater().inflate(R.layout.item_poster, this$08.similarRow, false);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(i2, i3);
                        lp.setMarginEnd(i5);
                        inflateView.setLayoutParams(lp);
                        inflateView.setFocusable(true);
                        inflateView.setClickable(true);
                        ImageView imageView = inflateView.findViewById(R.id.poster_image);
                        TextView textView = inflateView.findViewById(R.id.poster_title);
                        TextView textView2 = inflateView.findViewById(R.id.poster_rating);
                        View focusView = inflateView.findViewById(R.id.poster_title_container);
                        ImageView reminderIcon = inflateView.findViewById(R.id.poster_reminder);
                        View watchedView = inflateView.findViewById(R.id.poster_watched);
                        View progressView = inflateView.findViewById(R.id.poster_progress);
                        TextView badgeSub = inflateView.findViewById(R.id.poster_badge_sub);
                        // The watched mark and progress bar are always hidden for series posters
                        // in this row.
                        if (watchedView != null) {
                            watchedView.setVisibility(View.GONE);
                        }
                        if (progressView != null) {
                            progressView.setVisibility(View.GONE);
                        }
                        // getDescription's text is trimmed only for the emptiness test; the badge
                        // shows the untrimmed text.
                        String cleanMeta = entryItem.getDescription();
                        float ratingVal = entryItem.rating;
                        if (badgeSub != null) {
                            if (!cleanMeta.trim().isEmpty()) {
                                badgeSub.setText(cleanMeta);
                                badgeSub.setVisibility(View.VISIBLE);
                            } else {
                                badgeSub.setVisibility(View.GONE);
                            }
                        }
                        if (reminderIcon != null) {
                            ReminderManager reminderManager = ReminderManager.getInstance(this$08);
                            String reminderId = "vod_series_" + entryItem.id;
                            // The reminder mark shows when "vod_series_" plus the entry id is in
                            // the manager's scheduledIds.
                            boolean hasReminder = reminderManager.scheduledIds.contains(reminderId);
                            reminderIcon.setVisibility(hasReminder ? View.VISIBLE : View.GONE);
                        }
                        if (textView != null) {
                            textView.setText(entryItem.name);
                        }
                        if (textView2 != null) {
                            // Ratings at or below 0.05 hide the badge. Others show one decimal
                            // with a star, e.g. 8.46 becomes "★ 8.5".
                            if (ratingVal > 0.05f) {
                                textView2.setVisibility(View.VISIBLE);
                                textView2.setText("★ " + String.format(Locale.US, "%.1f", ratingVal));
                                textView2.setBackground(ThemeDrawables.createIndicatorDrawable(this$08));
                                // 0xFF121216 is a fully opaque color whose RGB channels are 0x12,
                                // 0x12 and 0x16.
                                textView2.setTextColor(0xFF121216);
                            } else {
                                textView2.setVisibility(View.GONE);
                            }
                        }
                        if (imageView != null) {
                            // Loads art keyed by the entry id from its icon URL into the poster
                            // image; the last two arguments are passed as null.
                            PosterImageLoader.getInstance(this$08).load(entryItem.id, entryItem.icon, imageView, null, null);
                        }
                        inflateView.setBackgroundResource(R.drawable.ui_poster_idle);
                        inflateView.setOnFocusChangeListener(new FocusHighlightListener(this$08, focusView, textView, (byte) 1));
                        inflateView.setOnClickListener(new ActionClickListener2(this$08, entryItem, (byte) 7));
                        // The key listener gets the poster's position i4, the same index the view
                        // has in castItems.
                        inflateView.setOnKeyListener(new SeriesKeyListener(this$08, i4, entryItem, (byte) 0));
                        this$08.similarRow.addView(inflateView);
                        castViews.add(inflateView);
                    }
                    return;
                }
                return;
            case 11:
                SettingsCallback settingsCallback = (SettingsCallback) this.target;
                SettingsActivity settingsActivity = settingsCallback.activity;
                // Passes argument, as a String, to the settings activity held by the callback.
                settingsActivity.markPlaylistUpdated((String) this.argument);
                return;
            case 12:
                SimpleBasePlayer.g0((SimpleBasePlayer) this.target, (ExecutableFuture) this.argument);
                return;
            case 13:
                SphericalGLSurfaceView.b((SphericalGLSurfaceView) this.target, (SurfaceTexture) this.argument);
                return;
            case 14:
                SportsCenterActivity this$09 = (SportsCenterActivity) this.target;
                ArrayList<MatchupItem> list = (ArrayList) this.argument;
                this$09.allFixtures.clear();
                this$09.allFixtures.addAll(list);
                // A negative checked position (no category checked) falls back to category 0
                // before filtering. Focus then returns to the category list.
                int selectedPosition = this$09.categoryList.getCheckedItemPosition();
                this$09.filterFixtures(selectedPosition < 0 ? 0 : selectedPosition);
                this$09.categoryList.requestFocus();
                return;
            case 15:
                Context ctx = (Context) this.target;
                RunnableDispatcher onComplete = (RunnableDispatcher) this.argument;
                try {
                    // Deletes the files directly inside cache/subtitles; subdirectories are not
                    // walked. A missing folder is skipped.
                    java.io.File dir = new java.io.File(ctx.getCacheDir(), "subtitles");
                    if (dir.exists() && dir.isDirectory()) {
                        java.io.File[] files = dir.listFiles();
                        if (files != null) {
                            for (java.io.File f : files) {
                                f.delete();
                            }
                        }
                    }
                    // All keys in subtitles_prefs are cleared as well, so the stored entries are
                    // removed along with the files.
                    ctx.getSharedPreferences("subtitles_prefs", 0)
                            .edit()
                            .clear()
                            .apply();
                } catch (Exception e) {
                    Log.w("SubtitleManager", "Error clearing downloaded subtitles", e);
                }
                // Posted after the try block, so onComplete runs on the main handler even when
                // clearing threw.
                SubtitleUtils.MAIN_HANDLER.post(onComplete);
                return;
            case 16:
                SubtitleSearchHolder holder = (SubtitleSearchHolder) this.target;
                ArrayList<SubtitleTrack> subtitles = (ArrayList) this.argument;
                int trackIndex = holder.selectedIndex;
                String searchQuery = holder.query;
                String currentLang = holder.language;
                boolean isAutoSearch = holder.autoSearch;
                PlayerActivity activity = (PlayerActivity) holder.activity;
                // Results that arrive after the activity is finishing or destroyed are dropped, so
                // no dialog is attached to a dead window.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    if (subtitles.isEmpty()) {
                        AlertDialog.Builder emptyDialog = new AlertDialog.Builder(activity, R.style.AppDialogTheme).setTitle("No Subtitles Found").setMessage("No subtitles found for:\n\n\"" + searchQuery + "\" [" + currentLang + "]\n\nTry searching All Languages or editing the search title.");
                        // When the search was not already for ALL languages, the empty-results
                        // dialog offers a search of all languages and an edit button; when it was,
                        // it offers only editing and close.
                        if (!"ALL".equalsIgnoreCase(currentLang)) {
                            emptyDialog.setPositiveButton("🌐 Search All Languages", new SearchAllLanguagesListener(holder, searchQuery, isAutoSearch, (byte) 1));
                            emptyDialog.setNeutralButton("✏️ Edit Query", new TrackChoiceListener(holder, searchQuery, currentLang, (byte) 1));
                            emptyDialog.setNegativeButton("Close", null);
                        } else {
                            emptyDialog.setPositiveButton("✏️ Edit Query", new TrackChoiceListener(holder, searchQuery, currentLang, (byte) 2));
                            emptyDialog.setNegativeButton("Close", null);
                        }
                        emptyDialog.show();
                    } else {
                        int currentIndex = trackIndex;
                        Set<String> set2 = PlayerActivity.activeTokens;
                        String[] items = new String[subtitles.size()];
                        // Builds numbered rows starting at 1, e.g. "1. [EN] Movie.Name.srt [HI]",
                        // where [HI] marks hearing-impaired tracks.
                        for (int i2 = 0; i2 < subtitles.size(); ++i2) {
                            StringBuilder prefix = new StringBuilder();
                            int displayIdx = i2 + 1;
                            prefix.append(displayIdx).append(". ");
                            SubtitleTrack track = subtitles.get(i2);
                            String languageName = "";
                            // Language codes of up to 3 characters are upper-cased, e.g. "en"
                            // becomes "[EN] "; longer names are title-cased, e.g. "ENGLISH"
                            // becomes "[English] "; an empty language adds no tag.
                            if (!track.language.isEmpty()) {
                                String cleanLang = track.language.trim();
                                if (cleanLang.length() <= 3) {
                                    languageName = "[" + cleanLang.toUpperCase(Locale.US) + "] ";
                                } else {
                                    languageName = "[" + cleanLang.substring(0, 1).toUpperCase(Locale.US) + cleanLang.substring(1).toLowerCase(Locale.US) + "] ";
                                }
                            }
                            String trackPrefix = languageName;
                            String trackSuffix = trackPrefix + track.label;
                            if (track.hearingImpaired) {
                                trackSuffix = trackSuffix + " [HI]";
                            }
                            items[i2] = prefix.append(trackSuffix).toString();
                        }
                        String title = "Select Subtitle (" + subtitles.size() + " found) • " + currentLang;
                        // seriesSeason takes priority for the title suffix; episodeNumber is added
                        // only when seriesSeason is null or empty.
                        if (activity.seriesSeason != null && !activity.seriesSeason.isEmpty()) {
                            title = title + " • TMDB #" + activity.seriesSeason;
                        } else if (activity.episodeNumber != null && !activity.episodeNumber.isEmpty()) {
                            title = title + " • IMDb " + activity.episodeNumber;
                        }
                        // The click listener gets the result list and the current track index.
                        // Cancel and dismiss have their own listeners, and the dialog is shown
                        // through showWithSelection with 0 as its last argument.
                        DialogUtils.showWithSelection(new AlertDialog.Builder(activity, R.style.AppDialogTheme).setTitle(title).setItems(items, new SubtitleClickListener(activity, subtitles, currentIndex)).setNeutralButton("🌐 Change Language", new DialogChoiceListener(activity, searchQuery, (byte) 5)).setPositiveButton("✏️ Edit Search", new ClickAction(activity, searchQuery, currentLang, (byte) 5)).setNegativeButton("Cancel", new AudioOutputClickListener(activity, (byte) 2)).setOnDismissListener(new DismissListener(activity, (byte) 0)).create(), 0);
                    }
                }
                return;
            case 17:
                SubtitleSearchHolder holder2 = (SubtitleSearchHolder) this.target;
                Throwable t = (Throwable) this.argument;
                // A null exception message falls back to "Search failed". The dialog offers
                // editing the search and changing the language.
                String msg2 = t.getMessage() != null ? t.getMessage() : "Search failed";
                String q = holder2.query;
                PlayerActivity activity2 = (PlayerActivity) holder2.activity;
                if (!activity2.isFinishing() && !activity2.isDestroyed()) {
                    String lang = holder2.language;
                    boolean auto = holder2.autoSearch;
                    new AlertDialog.Builder(activity2, R.style.AppDialogTheme).setTitle("SubDL Search Error").setMessage("SubDL error: " + msg2 + "\n\nQuery: \"" + q + "\"")
                            .setPositiveButton("✏️ Edit Search", new TrackChoiceListener(holder2, q, lang, (byte) 0))
                            .setNeutralButton("🌐 Change Language", new SearchAllLanguagesListener(holder2, q, auto, (byte) 0))
                            .setNegativeButton("Close", null)
                            .show();
                }
                return;
            case 18:
                AppExecutors holder3 = (AppExecutors) this.target;
                ArrayList subtitleEntries = (ArrayList) this.argument;
                PlayerActivity activity3 = (PlayerActivity) holder3.activity;
                // Applies the downloaded entries only while the activity is alive, using the label
                // and language of the SubtitleTrack held by the AppExecutors holder.
                if (!activity3.isFinishing() && !activity3.isDestroyed()) {
                    SubtitleTrack subtitle = (SubtitleTrack) holder3.subtitle;
                    String label = subtitle.label;
                    String language = subtitle.language;
                    Set<String> set3 = PlayerActivity.activeTokens;
                    activity3.applySubtitle(label, language, subtitleEntries, true);
                    activity3.showControls();
                    // Shows the controls and focuses controlButton2 when it exists, so
                    // remote-control navigation resumes from there.
                    if (activity3.controlButton2 != null) activity3.controlButton2.requestFocus();
                }
                return;
            case 19:
                AppExecutors holder4 = (AppExecutors) this.target;
                Throwable t2 = (Throwable) this.argument;
                // A null message falls back to "Download failed". The text is shown as a HUD
                // message, and focus goes back to the controls as on success.
                String msg3 = t2.getMessage() != null ? t2.getMessage() : "Download failed";
                PlayerActivity activity4 = (PlayerActivity) holder4.activity;
                if (!activity4.isFinishing() && !activity4.isDestroyed()) {
                    String errorMessage = UiHelpers.concat("Failed to download subtitle: ", msg3);
                    Set<String> set4 = PlayerActivity.activeTokens;
                    HudToast.showCategoryHud(activity4, errorMessage);
                    activity4.showControls();
                    if (activity4.controlButton2 != null) activity4.controlButton2.requestFocus();
                }
                return;
            case 20:
                SurfaceHolderFrameWriter.a((SurfaceHolderFrameWriter) this.target, (IOException) this.argument);
                return;
            case 21:
                ((UpdateCallback) this.target).onFailure(((String) this.argument));
                return;
            case 22:
                Util.b((SettableValueFuture) this.target, (ExecutableFuture) this.argument);
                return;
            case 23:
                VideoRendererEventListener.EventDispatcher.i((VideoRendererEventListener.EventDispatcher) this.target, (String) this.argument);
                return;
            case 24:
                VideoRendererEventListener.EventDispatcher.f((VideoRendererEventListener.EventDispatcher) this.target, (VideoSize) this.argument);
                return;
            case 25:
                VideoRendererEventListener.EventDispatcher.b((VideoRendererEventListener.EventDispatcher) this.target, (Exception) this.argument);
                return;
            case 26:
                VideoRendererEventListener.EventDispatcher.k((VideoRendererEventListener.EventDispatcher) this.target, (CodecParameters) this.argument);
                return;
            case 27:
                SeriesTitleCallback this$1 = (SeriesTitleCallback) this.target;
                ArrayList<PlaylistItem> episodes = (ArrayList) this.argument;
                android.app.Activity target2 = this$1.activity;
                int selectedIndex2 = SeriesDetailActivity.INITIAL_INDEX;
                // Re-posts the episodes as code 10 with the callback's activity as target, so that
                // activity must be a SeriesDetailActivity or case 10's cast fails.
                target2.runOnUiThread(new UiTask(target2, episodes, (byte) 10));
                return;
            case 28:
                PlotCallback this$2 = (PlotCallback) this.target;
                ArrayList<MediaEntry2> list2 = (ArrayList) this.argument;
                MovieDetailActivity activity5 = this$2.activity;
                int selectedIndex3 = MovieDetailActivity.NO_VALUE;
                // Both the layout and the section must exist; otherwise the result list is ignored
                // and nothing changes on screen.
                if (activity5.similarLayout != null && activity5.similarSection != null) {
                    activity5.similarLayout.removeAllViews();
                    if (list2.isEmpty()) {
                        activity5.similarSection.setVisibility(View.GONE);
                    } else {
                        java.util.HashSet<String> seen2 = new java.util.HashSet<>();
                        java.util.HashMap<String, Integer> groupCountMap2 = new java.util.HashMap<>();
                        String currentGroup = "";
                        // Same dedupe and group limit as for series, seeded from plotText instead
                        // of a series name; movieId excludes the movie itself.
                        if (activity5.plotText != null) {
                            currentGroup = DialogUtils.groupKey(activity5.plotText);
                        }
                        if (activity5.plotText != null && !activity5.plotText.isEmpty()) {
                            seen2.add(DialogUtils.normalizeKey(activity5.plotText));
                            if (!currentGroup.isEmpty()) {
                                groupCountMap2.put(currentGroup, 1);
                            }
                        }
                        // Kept entries are collected first, so duplicate children are merged
                        // before any poster is built.
                        ArrayList<MediaEntry2> list3 = new ArrayList<>();
                        for (MediaEntry2 entryItem : list2) {
                            if (entryItem != null) {
                                String entryName = entryItem.name;
                                String entryIdVal = entryItem.id;
                                if (entryIdVal != null && !entryIdVal.equals(activity5.movieId)) {
                                    String normalizedName = DialogUtils.normalizeKey(entryName);
                                    // An empty normalized name, or one seen for the first time,
                                    // moves on to the group limit; a repeated name merges its
                                    // children into the kept entry.
                                    if ((normalizedName.isEmpty() || seen2.add(normalizedName))) {
                                        String whitelistedKey = DialogUtils.groupKey(entryName);
                                        if (!whitelistedKey.isEmpty()) {
                                            int limit = whitelistedKey.equals(currentGroup) ? 2 : 1;
                                            int count = groupCountMap2.getOrDefault(whitelistedKey, 0);
                                            if (count >= limit) {
                                                continue;
                                            }
                                            groupCountMap2.put(whitelistedKey, count + 1);
                                        }
                                        list3.add(entryItem);
                                    } else {
                                        // Duplicate title: merge its children into the entry already listed
                                        for (MediaEntry2 existingItem : list3) {
                                            // If no kept entry has that name, for example the
                                            // seeded plotText key or an entry dropped by the group
                                            // limit, the duplicate's children are discarded.
                                            if (DialogUtils.normalizeKey(existingItem.name).equalsIgnoreCase(normalizedName)) {
                                                for (MediaEntry2 childEpisode : entryItem.children) {
                                                    existingItem.addChild(childEpisode);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (list3.isEmpty()) {
                            activity5.similarSection.setVisibility(View.GONE);
                        } else {
                            activity5.similarSection.setVisibility(View.VISIBLE);
                            // Movie posters are larger than the series row: 130 by 195 dp, also
                            // 2:3, with a 14 dp gap.
                            int posterWidth = activity5.dpToPx(130);
                            int posterHeight = activity5.dpToPx(195);
                            int posterMargin = activity5.dpToPx(14);
                            for (int idx2 = 0; idx2 < list3.size(); ++idx2) {
                                MediaEntry2 entryItem = list3.get(idx2);
                                View inflateView = activity5.getLayoutInflater().inflate(R.layout.item_poster, activity5.similarLayout, false);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(posterWidth, posterHeight);
                                lp.setMarginEnd(posterMargin);
                                inflateView.setLayoutParams(lp);
                                inflateView.setFocusable(true);
                                inflateView.setClickable(true);
                                ImageView imageView = inflateView.findViewById(R.id.poster_image);
                                TextView textView = inflateView.findViewById(R.id.poster_title);
                                TextView textView2 = inflateView.findViewById(R.id.poster_rating);
                                View focusView = inflateView.findViewById(R.id.poster_title_container);
                                View watchedView = inflateView.findViewById(R.id.poster_watched);
                                ProgressBar progressBar = inflateView.findViewById(R.id.poster_progress);
                                ImageView reminderIcon = inflateView.findViewById(R.id.poster_reminder);
                                TextView badgeSub = inflateView.findViewById(R.id.poster_badge_sub);
                                String description = entryItem.getDescription();
                                float ratingVal = entryItem.getRating();
                                String entryId = entryItem.id;
                                if (badgeSub != null) {
                                    if (!description.trim().isEmpty()) {
                                        badgeSub.setText(description);
                                        badgeSub.setVisibility(View.VISIBLE);
                                    } else {
                                        badgeSub.setVisibility(View.GONE);
                                    }
                                }
                                // Watch state is read per entry from playback_progress using the
                                // keys watched_movie_, pos_movie_ and dur_movie_ followed by the
                                // id; missing keys read as false or 0.
                                android.content.SharedPreferences prefs = activity5.getSharedPreferences("playback_progress", 0);
                                boolean watched = prefs.getBoolean("watched_movie_" + entryId, false);
                                long pos = prefs.getLong("pos_movie_" + entryId, 0L);
                                long dur = prefs.getLong("dur_movie_" + entryId, 0L);
                                if (watchedView != null) {
                                    watchedView.setVisibility(watched ? View.VISIBLE : View.GONE);
                                }
                                if (progressBar != null) {
                                    // Progress shows only for unwatched entries past 5 s with a
                                    // known duration, and the percentage is clamped to 0 to 100.
                                    // Example: pos 2700000 and dur 5400000 give 50.
                                    if (!watched && pos > 5000 && dur > 0) {
                                        progressBar.setVisibility(View.VISIBLE);
                                        progressBar.setProgress((int) Math.min(100L, Math.max(0L, pos * 100L / dur)));
                                    } else {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }
                                if (reminderIcon != null) {
                                    ReminderManager reminderManager = ReminderManager.getInstance(activity5);
                                    String reminderId = UiHelpers.concat("vod_movie_", entryId);
                                    // Same reminder check as for series, but with the "vod_movie_"
                                    // prefix.
                                    boolean hasReminder = reminderManager.scheduledIds.contains(reminderId);
                                    reminderIcon.setVisibility(hasReminder ? View.VISIBLE : View.GONE);
                                }
                                if (textView != null) {
                                    textView.setText(entryItem.name);
                                }
                                if (textView2 != null) {
                                    if (ratingVal > 0.05f) {
                                        textView2.setVisibility(View.VISIBLE);
                                        textView2.setText("★ " + String.format(Locale.US, "%.1f", ratingVal));
                                        textView2.setBackground(ThemeDrawables.createIndicatorDrawable(activity5));
                                        textView2.setTextColor(0xFF121216);
                                    } else {
                                        textView2.setVisibility(View.GONE);
                                    }
                                }
                                if (imageView != null) {
                                    PosterImageLoader.getInstance(activity5).load(entryItem.id, entryItem.posterUrl, imageView, null, null);
                                }
                                inflateView.setOnFocusChangeListener(new FocusHighlightListener(activity5, focusView, textView, (byte) 0));
                                inflateView.setOnClickListener(new ActionClickListener2(activity5, entryItem, (byte) 1));
                                final int finalIdx = idx2;
                                // The key listener gets the poster's index in list3, which is also
                                // its order in similarLayout.
                                inflateView.setOnKeyListener(new ActivityKeyListener(activity5, finalIdx, (byte) 1));
                                activity5.similarLayout.addView(inflateView);
                            }
                        }
                    }
                }
                return;
            default:
                // Reached for every code outside 0 to 28. It casts target and argument as the
                // media3 wake-lock types, so any other pairing throws ClassCastException.
                WakeLockManager.b((WakeLockManager) this.target, (AtomicBoolean) this.argument);
                return;
        }
    }
}
