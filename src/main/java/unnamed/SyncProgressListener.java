/*
 * Mirrors playlist sync events onto per-playlist rows (ItemViews) shown in a BrowserActivity
 * dialog. Each callback scans items and updates rows whose id equals playlistId or whose name
 * matches playlistName ignoring case; onMetadata matches by name only. onSourceChanged shows
 * progress, onFailure resets a row to connecting, onMetadata shows an error and onTrackSelected
 * marks a row complete. onSeek ends the whole run: it unregisters, records setup as finished and
 * turns the start button into a 15-second countdown. The countdown's state lives in arrays shared
 * with other objects.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public final class SyncProgressListener implements DownloadListener{
    public final ArrayList items;
    public final BrowserActivity activity;
    public final int completeTextColor;
    /**
     * One-element array shared with whoever created this listener. onSeek sets it to true.
     */
    public final boolean[] finished;
    public final TextView statusView;
    public final Button startButton;
    /**
     * One-element array holding the countdown Runnable, shared with the click listener that onSeek
     * installs.
     */
    public final Runnable[] countdown;
    public final AlertDialog dialog;
    public final BrowserTask browserTask;
    public final Handler handler;

    public SyncProgressListener(ArrayList items, BrowserActivity activity, int completeTextColor, boolean[] finished, TextView statusView, Button startButton, Runnable[] countdown, AlertDialog dialog, BrowserTask browserTask, Handler handler) {
        this.items = items;
        this.activity = activity;
        this.completeTextColor = completeTextColor;
        this.finished = finished;
        this.statusView = statusView;
        this.startButton = startButton;
        this.countdown = countdown;
        this.dialog = dialog;
        this.browserTask = browserTask;
        this.handler = handler;
    }

    @Override
    public final void onSourceChanged(int playlistId, int position, String playlistName, String phase, int percent) {
        for (Object item : this.items) {
            ItemViews itemViews = (ItemViews) item;
            // Only rows matching the playlist by id or by name are updated
            if (itemViews.id != playlistId) {
                if (!(playlistName != null && playlistName.equalsIgnoreCase(itemViews.name))) {
                    continue;
                }
            }
            itemViews.progressBar.setProgress(percent);
            // Phase "EPG" labels the badge EPG, and any other phase, null included, labels it
            // CHANNELS, e.g. "[ CHANNELS • 42% ]".
            boolean equalsIgnoreCase = "EPG".equalsIgnoreCase(phase);
            String label = "EPG";
            if (!equalsIgnoreCase) {
                label = "CHANNELS";
            }
            itemViews.badge.setText("[ " + label + " • " + percent + "% ]");
            // Status text changes only for CATALOG and EPG. Other phases leave the previous text
            // in place.
            if ("CATALOG".equalsIgnoreCase(phase)) {
                itemViews.statusText.setText("Streaming live channels into database (" + percent + "%)…");
            } else if ("EPG".equalsIgnoreCase(phase)) {
                itemViews.statusText.setText("Syncing TV Guide program data (" + percent + "%)…");
            }
        }
    }

    @Override
    public final void onStatus(int count) {
    }

    @Override
    public final void onFailure(int playlistId, int position, String playlistName) {
        for (Object item : this.items) {
            ItemViews itemViews = (ItemViews) item;
            if (itemViews.id != playlistId) {
                if (!(playlistName != null && playlistName.equalsIgnoreCase(itemViews.name))) {
                    continue;
                }
            }
            // The matching row is reset to a connecting state: an input-style card and a 0% badge
            // on a rounded rectangle in the palette color at getFocusColorIndex. The badge also
            // gets a fixed text color.
            itemViews.card.setBackground(ThemeDrawables.createInputDrawable(this.activity));
            itemViews.badge.setText("[ SYNCING • 0% ]");
            View badgeView = itemViews.badge;
            BrowserActivity browserActivity = this.activity;
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex(browserActivity)]);
            gradientDrawable.setCornerRadius(ThemeDrawables.toPixels(browserActivity, 6.0f));
            badgeView.setBackground(gradientDrawable);
            itemViews.badge.setTextColor(-15592938);
            itemViews.statusText.setText("Connecting to stream…");
        }
    }

    @Override
    public final void onMetadata(String playlistName, String message) {
        for (Object item : this.items) {
            ItemViews itemViews = (ItemViews) item;
            // Rows match by name only here, so a null playlistName updates none. A null message is
            // shown as "Network timeout".
            if (playlistName != null && playlistName.equalsIgnoreCase(itemViews.name)) {
                itemViews.badge.setText("[ ERROR ]");
                itemViews.badge.setTextColor(this.activity.getResources().getColor(R.color.ui_accent_red));
                TextView textView = itemViews.statusText;
                StringBuilder sb = new StringBuilder("Sync error: ");
                sb.append(message != null ? message : "Network timeout");
                textView.setText(sb.toString());
            }
        }
    }

    @Override
    public final void onTrackSelected(int playlistId, int position, String playlistName, boolean success) {
        for (Object item : this.items) {
            ItemViews itemViews = (ItemViews) item;
            if (itemViews.id != playlistId) {
                if (!(playlistName != null && playlistName.equalsIgnoreCase(itemViews.name))) {
                    continue;
                }
            }
            // Each matching row is marked complete, and for each one an ActionRunnable with code 4
            // and the row's position is queued on the AppExecutors executor.
            itemViews.progressBar.setProgress(100);
            itemViews.badge.setText("[ ✓ COMPLETE ]");
            View badgeView = itemViews.badge;
            BrowserActivity browserActivity = this.activity;
            badgeView.setBackground(ThemeDrawables.createUrlChipDrawable(browserActivity));
            itemViews.badge.setTextColor(this.completeTextColor);
            itemViews.card.setBackground(ThemeDrawables.createCardBorderDrawable(browserActivity));
            ((ExecutorService) AppExecutors.getInstance().executor).execute(new ActionRunnable(browserActivity, itemViews, position, (byte) 4));
        }
    }

    @Override
    public final void onSeek(int finishedCount, int failedCount) {
        BrowserTask browserTask = this.browserTask;
        // Unregisters from PlaylistUpdater.listeners, then marks finished[0] and stores
        // initial_setup_completed in the "session" preferences with apply, which writes
        // asynchronously.
        PlaylistUpdater.listeners.remove(this);
        this.finished[0] = true;
        Context browserActivity = this.activity;
        browserActivity.getSharedPreferences("session", 0).edit().putBoolean("initial_setup_completed", true).apply();
        TextView textView = this.statusView;
        if (textView != null) {
            textView.setText("✓ Setup complete! Press OK or wait to start watching.");
            textView.setTextColor(browserActivity.getResources().getColor(R.color.ui_text_primary));
        }
        Button button = this.startButton;
        if (button != null) {
            button.setVisibility(0);
            button.requestFocus();
            // The countdown starts at 15 in a one-element array handed to WatchCountdownTask, so
            // the button first reads "START WATCHING (15s)".
            int[] secondsLeft = new int[]{15};
            this.countdown[0] = new WatchCountdownTask(this, secondsLeft);
            button.setText("START WATCHING (" + secondsLeft[0] + "s)");
            // WatchCountdownTask's first run is posted 1000 ms later on handler.
            this.handler.postDelayed(this.countdown[0], 1000);
            // Pressing the button hands the countdown holder, handler, dialog and browserTask to
            // ClickActionListener with code 2.
            button.setOnClickListener(new ClickActionListener(this.countdown, this.handler, this.dialog, browserTask, (byte) 2));
        }
    }
}
