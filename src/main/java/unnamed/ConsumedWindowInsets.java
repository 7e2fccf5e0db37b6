/*
 * Subclass of WindowInsetsCompatImpl whose copyRootViewBounds ignores the view; its static
 * initializer sets FLAGS to zero and converts the platform CONSUMED insets.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class ConsumedWindowInsets extends WindowInsetsCompatImpl {
    public static final int FLAGS;

    static {
        FLAGS = 0;
        WindowInsetsCompat.toWindowInsetsCompat(WindowInsets.CONSUMED, null);
    }

    public ConsumedWindowInsets(WindowInsetsCompat windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }

    @Override
    public final void copyRootViewBounds(View view) {
    }
}
