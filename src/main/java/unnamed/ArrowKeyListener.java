/*
 * Swallows a key-down of D-pad left on the left button or D-pad right on the right button by
 * returning true, so the view gets no default handling for that key; every other event returns
 * false and passes on.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public final class ArrowKeyListener implements View.OnKeyListener {
    public final byte mode;

    public final Button leftButton, rightButton;

    public ArrowKeyListener(Button leftButton, Button rightButton, byte mode) {
        this.mode = mode;
        this.rightButton = rightButton;
        this.leftButton = leftButton;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Both mode branches apply the same test, so the mode value does not change the result.
        switch (this.mode) {
            case 0:
                // Key-up events always return false, even for the matching arrow key.
                if (event.getAction() != KeyEvent.ACTION_DOWN
                        || !((v == this.leftButton && keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                        || (v == this.rightButton && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                )) return false;
                break;
            default:
                if (event.getAction() != KeyEvent.ACTION_DOWN
                        || !((v == this.leftButton && keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                        || (v == this.rightButton && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                )) return false;
        }
        return true;
    }
}
