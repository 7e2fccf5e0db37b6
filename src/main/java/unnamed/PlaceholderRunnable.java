/*
 * Runnable whose run does nothing beyond reading kind. Each constructor only sets kind: 2 with no
 * arguments, 1 with a unit value and an int, and 0 with a unit value and a typeface.
 */
package unnamed;

import android.graphics.Typeface;

public final class PlaceholderRunnable implements Runnable {
    public final byte kind;

    private final void initialize(){}
    private final void reset(){}
    private final void release(){}
    @Override
    public final void run() {
        byte kind = this.kind;
    }
    public PlaceholderRunnable() {
        kind = 2;
    }

    public PlaceholderRunnable(UnitValue unitValue, int i) {
        kind = 1;
    }

    public PlaceholderRunnable(UnitValue unitValue, Typeface typeface) {
        kind = 0;
    }
}
