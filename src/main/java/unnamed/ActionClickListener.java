/*
 * Handles four dialog buttons with one click listener: completing a reminder and opening its
 * target, snoozing it, dismissing it, and submitting a subtitle search from the player. Each
 * constructor takes the same field types in a different parameter order, and that order alone
 * fixes the action code. onClick casts the Object-typed fields back to the types that code
 * implies. Each reminder branch runs its UiTask before anything else.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.pelvavex.app.PlayerActivity;
import com.pelvavex.app.R;

public final class ActionClickListener implements View.OnClickListener {
   /**
    * Action 0 completes, 1 snoozes and 2 dismisses. Any other value, here only 3 from the player
    * constructor, runs the subtitle search branch.
    */
   public final byte action;
   /**
    * Holds a ReminderManager for codes 0 to 2 and a PlayerActivity for code 3. The other Object
    * fields switch meaning the same way: a UiTask or a boolean[] flag, and a Reminder or a query
    * string.
    */
   public final Object owner;
   public final Object extra;
   public final Object subject;
   /**
    * Typed as KeyEvent.Callback because both roles it carries, an Activity for reminders and an
    * EditText for the search, implement that interface.
    */
   public final KeyEvent.Callback callback;
   public final AlertDialog dialog;

   /**
    * The order Reminder, AlertDialog, Activity selects the dismiss action.
    */
   public ActionClickListener(ReminderManager owner, UiTask extra, Reminder subject, AlertDialog dialog, Activity callback) {
      this.action = 2;
      this.owner = owner;
      this.extra = extra;
      this.subject = subject;
      this.dialog = dialog;
      this.callback = callback;
   }

   @Override
   public final void onClick(View v) {
      byte action = this.action;
      AlertDialog dialog = this.dialog;
      KeyEvent.Callback callback = this.callback;
      Object subject = this.subject;
      Object extra = this.extra;
      Object owner = this.owner;
      switch (action) {
         case 0:
            {
               // The dialog is closed before the status is set to COMPLETED, and only then is the
               // reminder's target opened.
               ReminderManager manager = (ReminderManager) owner;
               UiTask cleanup = (UiTask) extra;
               Reminder reminder = (Reminder) subject;
               Activity activity = (Activity) callback;
               cleanup.run();
               dialog.dismiss();
               manager.updateStatus(reminder.id, "COMPLETED");
               ReminderManager.openReminderTarget(activity, reminder);
               return;
            }
         case 1:
            {
               // The dialog is not dismissed here. It is handed to showSnoozeMenu, which decides
               // what happens to it.
               ReminderManager manager = (ReminderManager) owner;
               UiTask cleanup = (UiTask) extra;
               Activity activity = (Activity) callback;
               Reminder reminder = (Reminder) subject;
               cleanup.run();
               manager.showSnoozeMenu(activity, reminder, dialog);
               return;
            }
         case 2:
            {
               ReminderManager manager = (ReminderManager) owner;
               UiTask cleanup = (UiTask) extra;
               Reminder reminder = (Reminder) subject;
               Activity activity = (Activity) callback;
               cleanup.run();
               // The DISMISSED status is stored before the dialog closes and the HUD confirmation
               // appears.
               manager.updateStatus(reminder.id, "DISMISSED");
               dialog.dismiss();
               HudToast.showHud(activity, "[ REMINDER ]", R.drawable.ic_nav_tv, R.color.ui_text_secondary,
                       "Reminder dismissed");
               return;
            }
         default:
            {
               PlayerActivity activity = (PlayerActivity) owner;
               boolean[] isSrt = (boolean[]) extra;
               String query = (String) subject;
               EditText input = (EditText) callback;
               // When isSrt[0] is true, the query captured at construction is used and the typed
               // text is ignored. Otherwise the input is trimmed, so "  Dune  " becomes "Dune",
               // and input that is all spaces becomes empty.
               String q = isSrt[0] ? query : input.getText().toString().trim();
               // On empty input the dialog stays open and focus returns to the field so the user
               // can retype.
               if (q.isEmpty()) {
                  HudToast.showCategoryHud(activity, "Enter a title or release name");
                  input.requestFocus();
               } else {
                  dialog.dismiss();
                  // isSrt[0] is read at click time, so a change to the shared array after
                  // construction still affects both the query choice and this flag.
                  activity.searchSubtitles(q, activity.subtitleLanguage, isSrt[0]);
               }
               return;
            }
      }
   }

   /**
    * The order Activity, Reminder, AlertDialog selects the snooze action.
    */
   public ActionClickListener(ReminderManager owner, UiTask extra, Activity callback, Reminder subject, AlertDialog dialog) {
      this.action = 1;
      this.owner = owner;
      this.extra = extra;
      this.callback = callback;
      this.subject = subject;
      this.dialog = dialog;
   }

   /**
    * The order AlertDialog, Reminder, Activity selects the complete action.
    */
   public ActionClickListener(ReminderManager owner, UiTask extra, AlertDialog dialog, Reminder subject, Activity callback) {
      this.action = 0;
      this.owner = owner;
      this.extra = extra;
      this.dialog = dialog;
      this.subject = subject;
      this.callback = callback;
   }

   public ActionClickListener(PlayerActivity activity, boolean[] isSrt, String query, EditText input, AlertDialog dialog) {
      this.action = 3;
      this.owner = activity;
      this.extra = isSrt;
      this.subject = query;
      this.callback = input;
      this.dialog = dialog;
   }
}
