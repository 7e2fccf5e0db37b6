/*
 * Before each draw of the observed tree, tells the CoordinatorLayout that its child views changed,
 * with type 0. It returns true, so the draw always goes ahead.
 */
package unnamed;

import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayoutAccess;

public final class CoordinatorPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
   public final CoordinatorLayout layout;

   public CoordinatorPreDrawListener(CoordinatorLayout layout) {
      this.layout = layout;
   }

   @Override
   public final boolean onPreDraw() {
      CoordinatorLayoutAccess.onChildViewsChanged(this.layout, 0);
      return true;
   }
}
