package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

public final class SlidingPaneDragCallback extends lh {
    public final SlidingPaneLayout pane;

    public SlidingPaneDragCallback(SlidingPaneLayout slidingPaneLayout) {
        this.pane = slidingPaneLayout;
    }

    @Override
    public final int B(View child, int i) {
        // When pane.c() holds, the range is measured from the right edge. With layout width 1000,
        // g width 600, no margin or padding and j 300, the allowed positions are 100 to 400.
        boolean c5 = pane.c();
        SlidingPaneLayout slidingPaneLayout = pane;
        WeightedLayoutParams weightedLayoutParams = (WeightedLayoutParams) slidingPaneLayout.g.getLayoutParams();
        if (c5) {
            int width = slidingPaneLayout.getWidth() - (slidingPaneLayout.g.getWidth() + (weightedLayoutParams.rightMargin + slidingPaneLayout.getPaddingRight()));
            return Math.max(Math.min(i, width), width - slidingPaneLayout.j);
        }
        int paddingLeft = slidingPaneLayout.getPaddingLeft() + weightedLayoutParams.leftMargin;
        // Otherwise the position is kept between left padding plus left margin and that value plus
        // j.
        return Math.min(Math.max(i, paddingLeft), slidingPaneLayout.j + paddingLeft);
    }

    @Override
    public final int C(View view) {
        // The current top is returned, so dragging only ever moves the view horizontally.
        return view.getTop();
    }

    @Override
    public final int E0(View view) {
        return pane.j;
    }

    @Override
    public final boolean J1(View view) {
        // While pane.k is set, no child can be captured.
        if (pane.k) {
            return false;
        }
        return ((WeightedLayoutParams) view.getLayoutParams()).widthSet;
    }

    @Override
    public final void e1(int edgeFlags, int pointerId) {
        pane.o.c(pane.g, pointerId);
    }

    @Override
    public final void g1(View view) {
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
    public final void h1(int state) {
        // Acts only when pane.o.a is 0. p is cleared when h is exactly 0 and set otherwise, and a
        // window state change event (32) is sent in both cases.
        if (pane.o.a == 0) {
            if (pane.h == 0.0f) {
                SlidingPaneLayout slidingPaneLayout = pane;
                slidingPaneLayout.f(slidingPaneLayout.g);
                slidingPaneLayout.sendAccessibilityEvent(32);
                slidingPaneLayout.p = false;
                return;
            }
            pane.sendAccessibilityEvent(32);
            pane.p = true;
        }
    }

    @Override
    public final void i1(View view, int i) {

        SlidingPaneLayout slidingPaneLayout = pane;
        if (slidingPaneLayout.g == null) {
            slidingPaneLayout.h = 0.0f;
        } else {
            boolean c5 = pane.c();
            WeightedLayoutParams weightedLayoutParams = (WeightedLayoutParams) slidingPaneLayout.g.getLayoutParams();
            int width = slidingPaneLayout.g.getWidth();
            if (c5) {
                // The offset is mirrored so that it is counted from the right edge.
                i = slidingPaneLayout.getWidth() - i - width;
            }
            int paddingRight = (c5 ? slidingPaneLayout.getPaddingRight() : slidingPaneLayout.getPaddingLeft()) + (c5 ? weightedLayoutParams.rightMargin : weightedLayoutParams.leftMargin);
            // For example, an offset of 150 with j 300 gives h 0.5.
            slidingPaneLayout.h = (float) (i - paddingRight) / slidingPaneLayout.j;
            if (slidingPaneLayout.l != 0) {
                slidingPaneLayout.d(slidingPaneLayout.h);
            }
            if (weightedLayoutParams.heightSet) {
                slidingPaneLayout.a(slidingPaneLayout.g, slidingPaneLayout.h, slidingPaneLayout.a);
            }
        }
        slidingPaneLayout.invalidate();
    }

    @Override
    public final void j1(View view, float f) {
        int i;
        WeightedLayoutParams weightedLayoutParams = (WeightedLayoutParams) view.getLayoutParams();
        SlidingPaneLayout slidingPaneLayout = pane;
        if (slidingPaneLayout.c()) {
            int paddingRight = slidingPaneLayout.getPaddingRight() + weightedLayoutParams.rightMargin;
            // The fling direction decides where the view settles. With zero velocity it goes to
            // the far end only when h is past 0.5.
            if (f < 0.0f || (f == 0.0f && slidingPaneLayout.h > 0.5f)) {
                paddingRight += slidingPaneLayout.j;
            }
            i = (slidingPaneLayout.getWidth() - paddingRight) - slidingPaneLayout.g.getWidth();
        } else {
            int paddingLeft = slidingPaneLayout.getPaddingLeft() + weightedLayoutParams.leftMargin;
            if (f > 0.0f || (f == 0.0f && slidingPaneLayout.h > 0.5f)) {
                paddingLeft += slidingPaneLayout.j;
            }
            i = paddingLeft;
        }
        slidingPaneLayout.o.t(i, view.getTop());
        slidingPaneLayout.invalidate();
    }
}
