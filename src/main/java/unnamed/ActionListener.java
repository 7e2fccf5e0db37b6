/*
 * Handles keyboard editor actions for two screens, with kind choosing which one. Kind 0 casts the
 * activity to MainActivity and calls submitCode on IME_ACTION_DONE (6). Any other kind casts it to
 * SearchActivity. That branch reacts to IME_ACTION_SEARCH (3), IME_ACTION_DONE or an ENTER (66)
 * key-down: it hides the keyboard and focuses the first result when there are any.
 */
package unnamed;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pelvavex.app.MainActivity;
import com.pelvavex.app.SearchActivity;

public final class ActionListener implements TextView.OnEditorActionListener {
    public final byte kind;

    public final Activity activity;

    public ActionListener(Activity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) this.activity;
                if (actionId == 6) {
                    activity.submitCode();
                    return true;
                }
                break;
            }
            default: {
                SearchActivity activity = (SearchActivity) this.activity;
                if (actionId == 3 || actionId == 6 ||
                        (event != null && event.getKeyCode() == 66 && event.getAction() == 0)) {
                    activity.hideKeyboard();
                    if (!activity.filteredResults.isEmpty()) {
                        activity.focusFirstResult();
                    }
                    return true;
                }
            }
        }
        // Returning false lets the TextView apply its default handling to every other action.
        return false;
    }

}
