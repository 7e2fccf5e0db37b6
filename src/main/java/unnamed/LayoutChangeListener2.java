/*
 * Layout-change listener whose kind byte picks the target. Kind 0 resizes a BrowserActivity's
 * guide selector to one row height and pins it to the top, then posts a follow-up task to the
 * channel list. Any other kind forwards every layout argument to PlayerControlView.a.
 */
package unnamed;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelvavex.app.BrowserActivity;

public final class LayoutChangeListener2 implements View.OnLayoutChangeListener {

    public final byte kind;
    public final KeyEvent.Callback target;

    public LayoutChangeListener2(KeyEvent.Callback target, byte b) {
        this.kind = b;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        final byte b = this.kind;
        final KeyEvent.Callback c = this.target;
        switch (b) {
            case 0:
                BrowserActivity act = (BrowserActivity) c;
                // The row height in dp is converted to pixels so it can be compared directly with
                // the layout params height.
                int rowH = act.dpToPx(act.getRowHeightDp());
                ViewGroup.LayoutParams cparams = (act.guideSelector != null) ? act.guideSelector.getLayoutParams() : null;
                if (cparams != null) {
                    boolean changed = false;
                    if (cparams.height != rowH) {
                        cparams.height = rowH;
                        changed = true;
                    }
                    if (cparams instanceof FrameLayout.LayoutParams) {
                        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) cparams;
                        // In a FrameLayout the selector must sit at the top with no margin; any
                        // other margin or gravity is reset.
                        if (flp.topMargin != 0 || flp.gravity != Gravity.TOP) {
                            flp.topMargin = 0;
                            flp.gravity = Gravity.TOP;
                            changed = true;
                        }
                    }
                    // setLayoutParams requests a new layout, so it is skipped when height, margin
                    // and gravity already match; this keeps each layout pass from scheduling
                    // another.
                    if (changed) act.guideSelector.setLayoutParams(cparams);
                }
                // Posting runs the task after the current layout pass instead of inside the
                // callback.
                act.channelList.post(new BrowserTask(act, (byte) 1));
                return;
            default:
                androidx.media3.ui.PlayerControlView.a((androidx.media3.ui.PlayerControlView) c, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        }
    }
}
