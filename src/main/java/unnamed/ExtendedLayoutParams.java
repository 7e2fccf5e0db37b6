/*
 * Margin layout params carrying four extra per-child values, order, weight, expanded and slot,
 * which start at zero or false from every constructor since none assigns them; each constructor
 * only forwards to the superclass.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtendedLayoutParams extends ViewGroup.MarginLayoutParams {
    public int order;
    public float weight;
    public boolean expanded;
    public int slot;

    public ExtendedLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public ExtendedLayoutParams(int width, int height) {
        super(width, height);
    }

    public ExtendedLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public ExtendedLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }
}
