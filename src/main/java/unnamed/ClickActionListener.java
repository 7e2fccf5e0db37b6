/*
 * A single click handler whose action is chosen by kind. arg1 to arg3 are untyped and are cast in
 * onClick according to kind, so whoever builds the listener must pass them in the types that
 * branch expects. Kind 0 records an announcement id as dismissed, both in memory and in
 * SharedPreferences, then closes the dialog and shows the next announcement. Kind 1 passes the
 * trimmed text and a flag from a PlayerActivity dialog on to the subtitle language dialog. Other
 * kinds cancel a pending Handler runnable and continue a BrowserTask through
 * AppUtils.dismissAndContinue.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.pelvavex.app.PlayerActivity;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ClickActionListener implements View.OnClickListener {
    public final byte kind;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final AlertDialog dialog;

    /**
     * Always sets kind 1, which matches the PlayerActivity, EditText and boolean[] casts in
     * onClick.
     */
    public ClickActionListener(PlayerActivity playerActivity, EditText editText, boolean[] zArr, AlertDialog alertDialog) {
        this.kind = 1;
        arg1 = playerActivity;
        arg2 = editText;
        arg3 = zArr;
        dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        byte kind = this.kind;
        Object arg3 = this.arg3;
        AlertDialog dialog = this.dialog;
        Object arg2 = this.arg2;
        Object arg1 = this.arg1;
        switch (kind) {
            case 0:
                String str = (String) arg1;
                SharedPreferences sharedPreferences = (SharedPreferences) arg2;
                Activity activity = (Activity) arg3;
                AnnouncementDialogs.shownIds.add(str);
                Set<String> stringSet = sharedPreferences.getStringSet("dismissed_ids", Collections.EMPTY_SET);
                // The stored set is copied before the id is added, because the set returned by
                // getStringSet must not be changed in place; the copy is then written back.
                HashSet set = new HashSet(stringSet);
                set.add(str);
                sharedPreferences.edit().putStringSet("dismissed_ids", set).apply();
                dialog.dismiss();
                // activeDialog is cleared before the next eligible announcement is shown.
                AnnouncementDialogs.activeDialog = null;
                AnnouncementDialogs.showAnnouncements(activity, AnnouncementDialogs.lastAnnouncementJson);
                return;
            case 1:
                PlayerActivity playerActivity = (PlayerActivity) arg1;
                EditText editText = (EditText) arg2;
                boolean[] zArr = (boolean[]) arg3;
                String trim = editText.getText().toString().trim();
                // Only element 0 is read, and it is read at click time, so any change to it after
                // construction is picked up.
                boolean z = zArr[0];
                dialog.dismiss();
                playerActivity.showSubtitleLanguageDialog(new MultiTaskRunnable(playerActivity, trim, z, (byte) 1));
                return;
            default:
                Runnable[] runnableArr = (Runnable[]) arg1;
                Handler handler = (Handler) arg2;
                BrowserTask task = (BrowserTask) arg3;
                // Slot 0 may be null when nothing is pending; only a non-null runnable is removed
                // before the dialog is dismissed.
                Runnable runnable = runnableArr[0];
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                }
                AppUtils.dismissAndContinue(dialog, task);
                return;
        }
    }

    /**
     * General form: the caller picks kind and must pass the args in the types that branch casts
     * to. For kind 0 these are a String id, a SharedPreferences and an Activity.
     */
    public ClickActionListener(Serializable arg1, Object arg2, AlertDialog dialog, Object arg3, byte kind) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.dialog = dialog;
        this.arg3 = arg3;
    }
}
