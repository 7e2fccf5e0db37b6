package androidx.core.widget;

/**
 * Reaches NestedScrollView's package-private scroll range and nested smooth scroll for its
 * accessibility delegate copy in package unnamed (ScrollViewAccessibilityDelegate).
 */
public final class NestedScrollViewAccess {
    private NestedScrollViewAccess() {
    }

    public static int getScrollRange(NestedScrollView scrollView) {
        return scrollView.getScrollRange();
    }

    public static void smoothScrollTo(NestedScrollView scrollView, int x, int y, boolean withNestedScrolling) {
        scrollView.smoothScrollTo(x, y, withNestedScrolling);
    }
}
