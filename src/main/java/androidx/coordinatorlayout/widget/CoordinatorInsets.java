package androidx.coordinatorlayout.widget;

import androidx.core.view.WindowInsetsCompat;

/**
 * Reaches CoordinatorLayout's package-private insets step (setWindowInsets) for the insets
 * listener copy in package unnamed (CoordinatorHandler.onApplyInsets).
 */
public final class CoordinatorInsets {
    private CoordinatorInsets() {
    }

    public static WindowInsetsCompat setWindowInsets(CoordinatorLayout coordinator, WindowInsetsCompat insets) {
        return coordinator.setWindowInsets(insets);
    }
}
