/*
 * Maps a descendant view's bounds into a CoordinatorLayout's coordinate space. This accounts for
 * each intermediate parent's position, scroll offset and transform matrix. getDescendantRect fills
 * a Matrix through transformToAncestor, maps the child's local rect through it and rounds to whole
 * pixels. One Matrix and one RectF are kept per thread and reused across calls; the matrix is
 * reset before each reuse so no earlier transform leaks in.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class CoordinatorGeometry {
    public static final ThreadLocal matrixCache = new ThreadLocal<>();
    public static final ThreadLocal rectFCache = new ThreadLocal<>();

    public static void getDescendantRect(CoordinatorLayout coordinator, View child, Rect result) {
        Matrix matrix;
        RectF rectF;
        result.set(0, 0, child.getWidth(), child.getHeight());
        ThreadLocal threadLocal = matrixCache;
        Matrix matrix2 = (Matrix) threadLocal.get();
        if (matrix2 == null) {
            matrix = new Matrix();
            threadLocal.set(matrix);
        } else {
            matrix2.reset();
            matrix = matrix2;
        }
        transformToAncestor(coordinator, child, matrix);
        ThreadLocal threadLocal2 = rectFCache;
        RectF rectF2 = (RectF) threadLocal2.get();
        if (rectF2 == null) {
            rectF = new RectF();
            threadLocal2.set(rectF);
        } else {
            rectF = rectF2;
        }
        rectF.set(result);
        matrix.mapRect(rectF);
        // Adds 0.5 before truncating, so for non-negative coordinates 10.4 becomes 10 and 10.6
        // becomes 11.
        result.set(
                (int) (rectF.left + 0.5f),
                (int) (rectF.top + 0.5f),
                (int) (rectF.right + 0.5f),
                (int) (rectF.bottom + 0.5f)
        );
    }

    /**
     * Recursion handles the outermost parent first. Each later pre-multiply is applied to points
     * before what the matrix already holds, so a local point passes through the view's own matrix,
     * its left/top offset, minus the parent's scroll, then the parent's transforms. Example: a
     * child at left 20 in a parent at left 100 scrolled by 30 maps x=0 to 90. The ancestor's own
     * position and scroll are not included.
     */
    public static void transformToAncestor(ViewParent ancestor, View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        if ((parent instanceof View) && parent != ancestor) {
            View parentView = (View) parent;
            transformToAncestor(ancestor, parentView, matrix);
            matrix.preTranslate(-parentView.getScrollX(), -parentView.getScrollY());
        }
        matrix.preTranslate(view.getLeft(), view.getTop());
        if (!view.getMatrix().isIdentity()) {
            matrix.preConcat(view.getMatrix());
        }
    }
}
