/*
 * Sitting in SlidingPaneLayout's own package lets these static methods read its package-private
 * fields and call its package-private methods. Each one forwards a single call or field access and
 * keeps no state, so every result reflects the layout at the moment of the call.
 */
package androidx.slidingpanelayout.widget;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

import java.util.List;

/**
 * Reaches SlidingPaneLayout's package-private members for its library copies in package unnamed:
 * the accessibility delegate (SlidingPaneAccessibilityDelegate), the drag callback
 * (SlidingPaneDragCallback) and the layer-reset runnable (LayerResetTask).
 */
public final class SlidingPaneLayoutAccess {
    /**
     * The private constructor means no instance is ever made; every member is static.
     */
    private SlidingPaneLayoutAccess() {
    }

    public static boolean isDimmed(SlidingPaneLayout layout, View child) {
        return layout.isDimmed(child);
    }

    public static boolean isLayoutRtlSupport(SlidingPaneLayout layout) {
        return layout.isLayoutRtlSupport();
    }

    /**
     * Returns the field's current value, so a later change inside the layout shows up only on the
     * next call.
     */
    public static View getSlideableView(SlidingPaneLayout layout) {
        return layout.mSlideableView;
    }

    public static float getSlideOffset(SlidingPaneLayout layout) {
        return layout.mSlideOffset;
    }

    public static int getSlideRange(SlidingPaneLayout layout) {
        return layout.mSlideRange;
    }

    public static boolean isUnableToDrag(SlidingPaneLayout layout) {
        return layout.mIsUnableToDrag;
    }

    public static ViewDragHelper getDragHelper(SlidingPaneLayout layout) {
        return layout.mDragHelper;
    }

    /**
     * Sets the field directly and does nothing else in the layout.
     */
    public static void setPreservedOpenState(SlidingPaneLayout layout, boolean open) {
        layout.mPreservedOpenState = open;
    }

    public static void updateObscuredViewsVisibility(SlidingPaneLayout layout, View panel) {
        layout.updateObscuredViewsVisibility(panel);
    }

    public static void onPanelDragged(SlidingPaneLayout layout, int newLeft) {
        layout.onPanelDragged(newLeft);
    }

    public static void invalidateChildRegion(SlidingPaneLayout layout, View child) {
        layout.invalidateChildRegion(child);
    }

    /**
     * Hands back the layout's own list reference, not a copy, so changes made through it change
     * the layout.
     */
    public static List<?> getPostedRunnables(SlidingPaneLayout layout) {
        return layout.mPostedRunnables;
    }

    /**
     * Reads the flag from a child's layout params rather than from the layout.
     */
    public static boolean isSlideable(SlidingPaneLayout.LayoutParams params) {
        return params.slideable;
    }
}
