package unnamed;

import android.view.View;
import android.view.WindowInsets;

/**
 * Reads the insets of a view's window root.
 */
public final class RootInsetsHelper {
    private RootInsetsHelper() {
    }

    /** The root window insets of view (null when it is not attached), knowing their own root. */
    public static WindowInsetsCompat getRootWindowInsets(View view) {
        WindowInsets rootInsets = view.getRootWindowInsets();
        if (rootInsets == null) {
            return null;
        }
        WindowInsetsCompat compat = new WindowInsetsCompat(rootInsets);
        compat.impl.setRootWindowInsets(compat);
        compat.impl.copyRootViewBounds(view.getRootView());
        return compat;
    }
}
