package androidx.coordinatorlayout.widget;

import androidx.core.view.WindowInsetsCompat;

/**
 * Reaches CoordinatorLayout's package-private steps for the listener copies in package unnamed:
 * the insets step (setWindowInsets, used by CoordinatorHandler.onApplyInsets) and the child-change
 * pass (onChildViewsChanged, used by CoordinatorPreDrawListener).
 */
public final class CoordinatorLayoutAccess {
    private CoordinatorLayoutAccess() {
    }

    public static WindowInsetsCompat setWindowInsets(CoordinatorLayout coordinator, WindowInsetsCompat insets) {
        return coordinator.setWindowInsets(insets);
    }

    public static void onChildViewsChanged(CoordinatorLayout coordinator, int type) {
        coordinator.onChildViewsChanged(type);
    }
}
