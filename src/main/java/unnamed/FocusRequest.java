package unnamed;

import android.view.View;

/**
 * Posted to a view's message queue (DialogFocusListener mode 1): kind 0 gives the view focus once
 * the queue reaches it.
 */
public final class FocusRequest implements Runnable {
    public final View view;
    public final byte kind;

    public FocusRequest(View view, byte kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.view.requestFocus();
    }
}
