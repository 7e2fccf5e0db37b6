package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;
import androidx.slidingpanelayout.widget.SlidingPaneLayoutAccess;

public final class SlidingPaneDragCallback extends ViewDragHelper.Callback {
    public final SlidingPaneLayout pane;

    public SlidingPaneDragCallback(SlidingPaneLayout slidingPaneLayout) {
        this.pane = slidingPaneLayout;
    }

    @Override
    public final int clampViewPositionHorizontal(View child, int i, int dx) {
        // When the layout is right-to-left, the range is measured from the right edge. With layout
        // width 1000, slideable width 600, no margin or padding and range 300, the allowed
        // positions are 100 to 400.
        boolean c5 = SlidingPaneLayoutAccess.isLayoutRtlSupport(pane);
        SlidingPaneLayout slidingPaneLayout = pane;
        View slideable = SlidingPaneLayoutAccess.getSlideableView(slidingPaneLayout);
        SlidingPaneLayout.LayoutParams weightedLayoutParams = (SlidingPaneLayout.LayoutParams) slideable.getLayoutParams();
        if (c5) {
            int width = slidingPaneLayout.getWidth() - (slideable.getWidth() + (weightedLayoutParams.rightMargin + slidingPaneLayout.getPaddingRight()));
            return Math.max(Math.min(i, width), width - SlidingPaneLayoutAccess.getSlideRange(slidingPaneLayout));
        }
        int paddingLeft = slidingPaneLayout.getPaddingLeft() + weightedLayoutParams.leftMargin;
        // Otherwise the position is kept between left padding plus left margin and that value plus
        // the slide range.
        return Math.min(Math.max(i, paddingLeft), SlidingPaneLayoutAccess.getSlideRange(slidingPaneLayout) + paddingLeft);
    }

    @Override
    public final int clampViewPositionVertical(View view, int top, int dy) {
        // The current top is returned, so dragging only ever moves the view horizontally.
        return view.getTop();
    }

    @Override
    public final int getViewHorizontalDragRange(View view) {
        return SlidingPaneLayoutAccess.getSlideRange(pane);
    }

    @Override
    public final boolean tryCaptureView(View view, int pointerId) {
        // While the layout is unable to drag, no child can be captured.
        if (SlidingPaneLayoutAccess.isUnableToDrag(pane)) {
            return false;
        }
        return SlidingPaneLayoutAccess.isSlideable((SlidingPaneLayout.LayoutParams) view.getLayoutParams());
    }

    @Override
    public final void onEdgeDragStarted(int edgeFlags, int pointerId) {
        SlidingPaneLayoutAccess.getDragHelper(pane).captureChildView(SlidingPaneLayoutAccess.getSlideableView(pane), pointerId);
    }

    @Override
    public final void onViewCaptured(View view, int activePointerId) {
        ViewGroup viewGroup = pane;
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            // Children left INVISIBLE (4) are made VISIBLE (0) once a view is captured.
            if (childAt.getVisibility() == 4) {
                childAt.setVisibility(0);
            }
        }
    }

    @Override
    public final void onViewDragStateChanged(int state) {
        // Acts only when the drag helper is idle (0). The preserved open state is cleared when the
        // slide offset is exactly 0 and set otherwise, and a window state change event (32) is
        // sent in both cases.
        if (SlidingPaneLayoutAccess.getDragHelper(pane).getViewDragState() == 0) {
            if (SlidingPaneLayoutAccess.getSlideOffset(pane) == 0.0f) {
                SlidingPaneLayout slidingPaneLayout = pane;
                SlidingPaneLayoutAccess.updateObscuredViewsVisibility(slidingPaneLayout, SlidingPaneLayoutAccess.getSlideableView(slidingPaneLayout));
                slidingPaneLayout.sendAccessibilityEvent(32);
                SlidingPaneLayoutAccess.setPreservedOpenState(slidingPaneLayout, false);
                return;
            }
            pane.sendAccessibilityEvent(32);
            SlidingPaneLayoutAccess.setPreservedOpenState(pane, true);
        }
    }

    @Override
    public final void onViewPositionChanged(View view, int i, int top, int dx, int dy) {
        // The layout turns the new left edge into its slide offset (mirrored when right-to-left,
        // so it counts from the right edge; an offset of 150 with range 300 gives 0.5), then
        // moves the other views and dims the slideable one as it is set to.
        SlidingPaneLayout slidingPaneLayout = pane;
        SlidingPaneLayoutAccess.onPanelDragged(slidingPaneLayout, i);
        slidingPaneLayout.invalidate();
    }

    @Override
    public final void onViewReleased(View view, float f, float yvel) {
        int i;
        SlidingPaneLayout.LayoutParams weightedLayoutParams = (SlidingPaneLayout.LayoutParams) view.getLayoutParams();
        SlidingPaneLayout slidingPaneLayout = pane;
        if (SlidingPaneLayoutAccess.isLayoutRtlSupport(slidingPaneLayout)) {
            int paddingRight = slidingPaneLayout.getPaddingRight() + weightedLayoutParams.rightMargin;
            // The fling direction decides where the view settles. With zero velocity it goes to
            // the far end only when the slide offset is past 0.5.
            if (f < 0.0f || (f == 0.0f && SlidingPaneLayoutAccess.getSlideOffset(slidingPaneLayout) > 0.5f)) {
                paddingRight += SlidingPaneLayoutAccess.getSlideRange(slidingPaneLayout);
            }
            i = (slidingPaneLayout.getWidth() - paddingRight) - SlidingPaneLayoutAccess.getSlideableView(slidingPaneLayout).getWidth();
        } else {
            int paddingLeft = slidingPaneLayout.getPaddingLeft() + weightedLayoutParams.leftMargin;
            if (f > 0.0f || (f == 0.0f && SlidingPaneLayoutAccess.getSlideOffset(slidingPaneLayout) > 0.5f)) {
                paddingLeft += SlidingPaneLayoutAccess.getSlideRange(slidingPaneLayout);
            }
            i = paddingLeft;
        }
        SlidingPaneLayoutAccess.getDragHelper(slidingPaneLayout).settleCapturedViewAt(i, view.getTop());
        slidingPaneLayout.invalidate();
    }
}
