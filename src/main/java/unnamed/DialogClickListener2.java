/*
 * Routes dialog and panel button clicks to one of eight actions picked by a byte code, with up to
 * three objects whose meaning depends on that code. The three typed constructors fix codes 3, 4
 * and 6. The generic constructor takes any code, which is how case 4 builds the cancel listener
 * with code 5. Code 4 starts an update download: it replaces the prompt with a progress dialog and
 * gives one AtomicBoolean both to the code-5 cancel listener and to a BackgroundTask on the I/O
 * executor. The other codes dismiss a dialog and open an item, start a playlist sync, or cycle the
 * subtitle size.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvavex.app.PlayerActivity;
import com.pelvavex.app.R;
import com.pelvavex.app.SearchActivity;
import com.pelvavex.app.SeriesDetailActivity;
import com.pelvavex.app.SettingsActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class DialogClickListener2 implements View.OnClickListener {
    /**
     * Chooses the branch in onClick. Values 0 to 6 have their own cases; any other value goes to
     * the default branch, which casts value to Dialog, source to SeriesDetailActivity and target
     * to PlaylistItem.
     */
    public final byte action;
    public final Object value;
    public final Object source;
    public final Object target;

    /**
     * Puts the dialog in source and the holder in value, the slots that case 4 casts them from.
     */
    public DialogClickListener2(AlertDialog dialog, Activity activity, PlayerHolder holder) {
        action = 4;
        this.source = dialog;
        this.target = activity;
        this.value = holder;
    }

    /**
     * The slot order differs from the first constructor: the dialog goes in value and the entry in
     * source, which matches the casts in case 6.
     */
    public DialogClickListener2(Dialog dialog, Activity activity, MediaEntry2 entry) {
        action = 6;
        this.value = dialog;
        this.target = activity;
        this.source = entry;
    }

    public DialogClickListener2(SettingsActivity activity, String name, JSONObject json) {
        action = 3;
        this.source = activity;
        this.value = name;
        this.target = json;
    }

    /**
     * The caller must fill the slots to match the casts of the chosen action, or onClick throws
     * ClassCastException.
     */
    public DialogClickListener2(Object value, KeyEvent.Callback source, Object target, byte action) {
        this.action = action;
        this.value = value;
        this.source = source;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0: {
                String str = (String) value;
                // The id is recorded and activeDialog is cleared before replayLastAnnouncement
                // runs, so that call sees this announcement as shown and no dialog as active.
                AnnouncementDialogs.shownIds.add(str);
                ((AlertDialog) source).dismiss();
                AnnouncementDialogs.activeDialog = null;
                AnnouncementDialogs.replayLastAnnouncement((Activity) target);
                return;
            }
            case 1: {
                PlayerActivity player = (PlayerActivity) value;
                TextView sizeView = (TextView) source;
                TextView previewView = (TextView) target;
                int current = AppUtils.getSubtitleSize(player);
                int[] sizes = AppUtils.subtitleSizeValues;
                // Step to the size after the current one; fall back to the first if it is not listed
                int next = 0;
                // Only the first four entries of subtitleSizeValues are searched, so it needs at least four.
                // Example: current equal to sizes[3] gives (3 + 1) % 4 = 0, back to the first
                // size.
                for (int index = 0; index < 4; index++) {
                    if (sizes[index] == current) {
                        next = (index + 1) % 4;
                        break;
                    }
                }
                // The new size is stored first because the label and both style calls below read
                // it back through player.
                AppUtils.setSubtitleSize(player, sizes[next]);
                sizeView.setText("Size: " + AppUtils.getSubtitleSizeLabel(player));
                player.applySubtitleStyle();
                player.applyTextStyle(previewView);
                return;
            }
            case 2: {
                SearchActivity search = (SearchActivity) value;
                Dialog dialog = (Dialog) source;
                MediaEntry entry = (MediaEntry) target;
                dialog.dismiss();
                search.openEntry(entry);
                return;
            }
            case 3: {
                SettingsActivity settings = (SettingsActivity) source;
                String name = (String) value;
                JSONObject json = (JSONObject) target;
                // While a sync is running, a second click only shows a message and queues nothing.
                if (PlaylistUpdater.updating) {
                    HudToast.showCategoryHud(settings, "Sync already in progress\u2026");
                } else {
                    HudToast.showCategoryHud(settings, "Updating " + name + "\u2026");
                    SettingsCallback callback = new SettingsCallback(settings, (byte) 1);
                    Context appContext = settings.getApplicationContext();
                    // The JSON entry, a SettingsCallback in mode 1 and the application context go
                    // to the shared PlaylistUpdater executor, and the click returns at once
                    // without waiting for the update.
                    PlaylistUpdater.executor.execute(new DispatchRunnable4(json, callback, appContext, (byte) 14));
                }
                return;
            }
            case 4: {
                AlertDialog download_update_die;
                PlayerHolder holder;
                View inflate;
                download_update_die = (AlertDialog) source;
                holder = (PlayerHolder) value;
                // The prompt is always dismissed. The progress dialog is built only when the
                // activity is neither finishing nor destroyed, because a dialog cannot be shown on
                // a window that is going away.
                download_update_die.dismiss();
                if (!((Activity) target).isFinishing() && !((Activity) target).isDestroyed()) {
                    download_update_die = new AlertDialog.Builder((Activity) target, R.style.AppDialogTheme).create();
                    inflate = LayoutInflater.from((Activity) target).inflate(R.layout.dialog_update_progress, null);
                    download_update_die.setView(inflate);
                    // Back and outside taps cannot close the dialog, so the user can leave it only
                    // through the cancel button wired below.
                    download_update_die.setCancelable(false);
                    TextView textView5 = inflate.findViewById(R.id.download_subtitle);
                    ProgressBar progressBar = inflate.findViewById(R.id.download_progress_bar);
                    TextView textView6 = inflate.findViewById(R.id.download_percent);
                    TextView textView7 = inflate.findViewById(R.id.download_size);
                    Button button1 = inflate.findViewById(R.id.btn_download_cancel);
                    textView5.setText("Version " + holder.version + " \u2022 Downloading...");
                    // Only the progress bar and the percent view are null-checked. The subtitle
                    // view and the cancel button are used directly, so the layout must contain
                    // them.
                    if (progressBar != null) {
                        // The tint is the palette entry at this activity's focus color index, the
                        // same color the percent text gets below.
                        progressBar.setProgressTintList(ColorStateList.valueOf(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex((Activity) target)]));
                    }
                    if (textView6 != null) {
                        textView6.setTextColor(ThemeDrawables.palette[ThemeDrawables.getFocusColorIndex((Activity) target)]);
                    }
                    // Shared cancel flag. The code-5 listener on the cancel button sets it, and
                    // the same instance goes to the BackgroundTask, so both sides see one value.
                    AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                    button1.setOnClickListener(new DialogClickListener2(atomicBoolean, download_update_die, (Activity) target, (byte) 5));
                    // The dialog is shown with focus on the cancel button before the download task
                    // is queued.
                    DialogUtils.showWithFocus(download_update_die, button1);
                    ((ExecutorService) AppExecutors.getInstance().ioExecutor).execute(new BackgroundTask(holder, (Activity) target, atomicBoolean, download_update_die, progressBar, textView6, textView7, (byte) 6));
                }
                return;
            }
            case 5: {
                AtomicBoolean atomicBoolean2 = (AtomicBoolean) value;
                // The flag is set before the dismiss, so it is already true when the dialog
                // closes.
                atomicBoolean2.set(true);
                ((AlertDialog) source).dismiss();
                Activity activity = (Activity) target;
                HudToast.showCategoryHud(activity, "Update download cancelled");
                return;
            }
            case 6: {
                Dialog dialog = (Dialog) value;
                Activity activity = (Activity) target;
                MediaEntry2 entry = (MediaEntry2) source;
                // The dialog closes before the entry opens; the default branch below keeps the
                // same order.
                dialog.dismiss();
                AppUtils.openMediaEntry(activity, entry);
                return;
            }
            default: {
                Dialog dialog = (Dialog) value;
                SeriesDetailActivity series = (SeriesDetailActivity) source;
                PlaylistItem item = (PlaylistItem) target;
                dialog.dismiss();
                AppUtils.openPlaylistItem(series, item);
                return;
            }
        }
    }
}
