package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * End action of the HUD toast's fade-out (kind 28): the toast view is taken out of the window, so
 * the next HUD message inflates a fresh one and slides it in again.
 */
public final class CallbackRunnable implements Runnable {
    public final View view;
    public final byte kind;

    public CallbackRunnable(View view, byte kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
