/*
 * Applies one captured snapshot of download progress to a dialog's progress bar and two labels.
 * All values are fixed at construction, so each update needs a new instance.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class DownloadProgressUpdater implements Runnable {
    public final AlertDialog dialog;
    public final Activity activity;
    public final ProgressBar progressBar;
    public final int percent;
    public final TextView percentText;
    public final long totalBytes;
    public final TextView sizeText;
    public final long downloadedBytes;
    public DownloadProgressUpdater(AlertDialog alertDialog, Activity activity, ProgressBar updateProgress, int i, TextView textView, long j, TextView textView2, long j2) {
        this.dialog = alertDialog;
        this.activity = activity;
        this.progressBar = updateProgress;
        this.percent = i;
        this.percentText = textView;
        this.totalBytes = j;
        this.sizeText = textView2;
        this.downloadedBytes = j2;

    }

    @Override
    public final void run() {
        AlertDialog alertDialog = this.dialog;
        // Does nothing once the dialog is closed or the activity is finishing, so a late update
        // never touches views that are going away.
        if (alertDialog.isShowing() && !this.activity.isFinishing()) {
            progressBar.setProgress(this.percent);
            TextView textView = this.percentText;
            StringBuilder sb = new StringBuilder();
            // With percent 42 the label reads "42%".
            sb.append(this.percent);
            sb.append("%");
            textView.setText(sb.toString());
            long j = this.totalBytes;
            TextView textView2 = this.sizeText;
            long j2 = this.downloadedBytes;
            // With a known total the label shows downloaded over total, both formatted by
            // AppUtils.formatMegabytes; a total of 0 or less shows only the downloaded amount.
            if (j > 0) {
                textView2.setText(String.format("%s / %s", AppUtils.formatMegabytes(j2), AppUtils.formatMegabytes(j)));
            } else {
                textView2.setText(AppUtils.formatMegabytes(j2));
            }
        }
    }
}
