/*
 * Implements Android's callback for key events that no view in the hierarchy handled.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

public final class UnhandledKeyListener implements View.OnUnhandledKeyEventListener {
    @Override
    public boolean onUnhandledKeyEvent(View view, KeyEvent keyEvent) {
        throw null;
    }
}
