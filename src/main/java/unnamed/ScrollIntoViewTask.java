/*
 * Scrolls one of SettingsActivity's scroll containers just enough to bring a given view fully into
 * sight, with padding around it. Kind 0 works on categoryScroll with 10 dp of padding above and
 * below. Any other kind works on detailScroll with 16 dp above and 44 dp below, and also handles
 * views taller than the viewport. Both convert the view's drawing rect into the container's
 * coordinates and compare it with the visible window from scrollY to scrollY plus height. They
 * then smooth-scroll by the difference.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import com.pelvavex.app.SettingsActivity;

public final class ScrollIntoViewTask implements Runnable {
    public final byte kind;
    public final SettingsActivity activity;
    public final View view;

    public ScrollIntoViewTask(SettingsActivity activity, View view, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        View view = this.view;
        SettingsActivity activity = this.activity;
        switch (kind) {
            case 0:
                {
                    int defaultCategory = SettingsActivity.DEFAULT_CATEGORY;
                    // Does nothing once the activity is finishing or destroyed.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        Rect rect = new Rect();
                        view.getDrawingRect(rect);
                        // offsetDescendantRectToMyCoords throws IllegalArgumentException when the
                        // view is not a descendant, for example after being detached; the scroll
                        // is then abandoned.
                        try {
                            activity.categoryScroll.offsetDescendantRectToMyCoords(view, rect);
                        } catch (Exception e) {
                            return;
                        }
                        rect.top -= activity.dp(10);
                        int originalBottom = rect.bottom;
                        rect.bottom = activity.dp(10) + originalBottom;
                        int scrollY = activity.categoryScroll.getScrollY();
                        int viewportBottom = activity.categoryScroll.getHeight() + scrollY;
                        int rectBottom = rect.bottom;
                        int scrollDelta;
                        // Scrolls down only when the padded bottom lies below the viewport and the
                        // top lies below scrollY: with scrollY 0, height 500 and a rect from 450
                        // to 560, the delta is 60, capped at the child's bottom minus 500, so a
                        // child bottom of 530 gives 30.
                        if (rectBottom > viewportBottom && rect.top > scrollY) {
                            scrollDelta = rectBottom - viewportBottom;
                            View childAt = activity.categoryScroll.getChildAt(0);
                            if (childAt != null) {
                                scrollDelta = Math.min(scrollDelta, childAt.getBottom() - viewportBottom);
                            }
                        } else {
                            int rectTop = rect.top;
                            // Scrolls up only when the top lies above the viewport and the bottom
                            // is inside it, never past 0: with scrollY 200 and top 150, the delta
                            // is -50.
                            if (rectTop < scrollY && rectBottom < viewportBottom) {
                                scrollDelta = Math.max(0 - (scrollY - rectTop), -scrollY);
                            } else {
                                // A rect already fully visible, or one overhanging both edges,
                                // needs no scroll.
                                scrollDelta = 0;
                            }
                        }
                        if (scrollDelta != 0) {
                            activity.categoryScroll.smoothScrollBy(0, scrollDelta);
                        }
                    }
                    return;
                }
            default:
                {
                    int defaultCategory = SettingsActivity.DEFAULT_CATEGORY;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        Rect rect = new Rect();
                        view.getDrawingRect(rect);
                        try {
                            activity.detailScroll.offsetDescendantRectToMyCoords(view, rect);
                        } catch (Exception e) {
                            return;
                        }
                        rect.top -= activity.dp(16);
                        int originalBottom = rect.bottom;
                        rect.bottom = activity.dp(44) + originalBottom;
                        int scrollY = activity.detailScroll.getScrollY();
                        int height = activity.detailScroll.getHeight();
                        int viewportBottom = scrollY + height;
                        int rectBottom = rect.bottom;
                        int scrollDelta;
                        if (rectBottom > viewportBottom && rect.top > scrollY) {
                            // A padded rect taller than the viewport is aligned by its top, so its
                            // start is shown rather than its end.
                            if (rect.height() > height) {
                                scrollDelta = rect.top - scrollY;
                            } else {
                                scrollDelta = rect.bottom - viewportBottom;
                            }
                            View childAt = activity.detailScroll.getChildAt(0);
                            if (childAt != null) {
                                scrollDelta = Math.min(scrollDelta, childAt.getBottom() - viewportBottom);
                            }
                        } else if (rect.top < scrollY && rectBottom < viewportBottom) {
                            // When scrolling up, a rect taller than the viewport is aligned by its
                            // bottom, and otherwise by its top; the -scrollY floor keeps the
                            // position from going below 0.
                            scrollDelta = Math.max(rect.height() > height ? 0 - (viewportBottom - rect.bottom) : 0 - (scrollY - rect.top),
                                    -scrollY);
                        } else {
                            scrollDelta = 0;
                        }
                        if (scrollDelta != 0) {
                            activity.detailScroll.smoothScrollBy(0, scrollDelta);
                        }
                    }
                    return;
                }
        }
    }
}
