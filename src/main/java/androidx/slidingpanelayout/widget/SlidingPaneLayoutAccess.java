package androidx.slidingpanelayout.widget;

import android.view.View;

/**
 * Reaches SlidingPaneLayout's package-private isDimmed for its accessibility delegate copy in
 * package unnamed (SlidingPaneAccessibilityDelegate).
 */
public final class SlidingPaneLayoutAccess {
    private SlidingPaneLayoutAccess() {
    }

    public static boolean isDimmed(SlidingPaneLayout layout, View child) {
        return layout.isDimmed(child);
    }
}
