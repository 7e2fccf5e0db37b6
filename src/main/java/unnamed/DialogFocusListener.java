/*
 * Sets the initial focus when a dialog appears, chosen by mode. Mode 0 focuses a button directly,
 * mode 1 posts a FocusRequest for a text view, and other modes focus the given view when one was
 * supplied.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvavex.app.PlayerActivity;

import java.util.Set;

public final class DialogFocusListener implements DialogInterface.OnShowListener {
    public final byte mode;
    public final View view;

    public DialogFocusListener(View view, byte mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        byte mode = this.mode;
        View view = this.view;
        switch (mode) {
            case 0:
                ((Button) view).requestFocus();
                break;
            case 1:
                TextView textView = (TextView) view;
                Set set = PlayerActivity.sharedSet;
                // Posting runs the request after this show callback returns, not inside it.
                textView.post(new FocusRequest(textView, (byte) 0));
                break;
            default:
                if (view != null) {
                    view.requestFocus();
                    break;
                }
                break;
        }
    }
}
