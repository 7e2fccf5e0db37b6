/*
 * Handles ViewDragHelper callbacks for the drawer on one edge of a DrawerLayout. Capture is
 * limited to an unlocked drawer of this edge, or to the drawer on the touched edge. Position
 * changes become a visible-fraction offset stored on the layout, and release settles the drawer
 * fully open or closed. dragHelper is assigned after construction and must be set before edge
 * touches, releases or state changes arrive, because those callbacks call it.
 */
package unnamed;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.drawerlayout.widget.DrawerLayoutAccess;

public final class DrawerDragCallback extends PlayerEngines {
   
   public final DrawerLayout drawerLayout;
   
   /**
    * Gravity values 3 (left) and 5 (right) pick the drawer this callback may capture and, in
    * onViewCaptured, the opposite drawer to close.
    */
   public final byte gravity;
   public ViewDragHelper dragHelper;
   
   public final DispatchRunnable3 closeRunnable;

   public DrawerDragCallback(DrawerLayout drawerLayout, int gravity) {
      this.drawerLayout = drawerLayout;
      // Posted 160 ms after a peek request by postPeekRunnable.
      this.closeRunnable = new DispatchRunnable3(this, (byte) 0);
      this.gravity = (byte) gravity;
   }

   @Override
   public final int clampViewPositionHorizontal(View view, int left) {
      var layout = this.drawerLayout;
      // Left drawer stays between -width and 0. Right drawer stays between layoutWidth - width and
      // layoutWidth, e.g. 700..1000 for a 300 px drawer in a 1000 px layout.
      if (!DrawerLayoutAccess.checkDrawerViewAbsoluteGravity(layout, view, 3)) return Math.max(layout.getWidth() - view.getWidth(), Math.min(left, layout.getWidth()));
      return Math.max(-view.getWidth(), Math.min(left, 0));
   }

   @Override
   public final boolean tryCaptureView(View view) {
      boolean isDrawer = DrawerLayoutAccess.isDrawerView(this.drawerLayout, view);
      // Lock mode 0 is the unlocked mode, so locked drawers cannot be dragged.
      return isDrawer && DrawerLayoutAccess.checkDrawerViewAbsoluteGravity(this.drawerLayout, view, this.gravity) && this.drawerLayout.getDrawerLockMode(view) == 0;
   }

   @Override
   public final void onEdgeTouched(int edgeFlags, int pointerId) {
      var layout = this.drawerLayout;
      // Edge flag bit 1 is the left edge and picks the gravity-3 drawer; any other edge picks the
      // gravity-5 drawer.
      View view = (edgeFlags & 1) == 1 ? DrawerLayoutAccess.findDrawerWithGravity(layout, 3) : DrawerLayoutAccess.findDrawerWithGravity(layout, 5);
      if (view != null && layout.getDrawerLockMode(view) == 0) {
         this.dragHelper.captureChildView(view, pointerId);
      }
   }

   @Override
   public final void postPeekRunnable() {
      this.drawerLayout.postDelayed(this.closeRunnable, 160L);
   }

   @Override
   public final void onViewCaptured(View view) {
      DrawerLayoutAccess.setPeeking((DrawerLayout.LayoutParams) view.getLayoutParams(), false);
      // Capturing one drawer closes the opposite one so both are never dragged open together.
      int otherGravity = this.gravity == 3 ? 5 : 3;
      var layout = this.drawerLayout;
      View otherDrawer = DrawerLayoutAccess.findDrawerWithGravity(layout, otherGravity);
      if (otherDrawer != null) {
         layout.closeDrawer(otherDrawer);
      }
   }

   @Override
   public final void onViewDragStateChanged(int state) {
      // The layout combines both drawers' drag states (1 wins over 2, which wins over 0), flips the
      // captured drawer's open state once it is fully hidden or shown, and tells its listeners.
      DrawerLayoutAccess.updateDrawerState(this.drawerLayout, state, this.dragHelper.getCapturedView());
   }

   @Override
   public final void onViewPositionChanged(View view, int left) {
      int width = view.getWidth();
      DrawerLayout drawerLayout = this.drawerLayout;
      // Offset is the visible fraction: a left drawer 300 wide at left -100 shows 200/300 ≈ 0.67,
      // and a right drawer at left 800 in a 1000 px layout also shows 200/300.
      float offset = (DrawerLayoutAccess.checkDrawerViewAbsoluteGravity(drawerLayout, view, 3) ? (left + width) : drawerLayout.getWidth() - left) / (float) width;
      DrawerLayoutAccess.setDrawerViewOffset(drawerLayout, view, offset);
      // A fully hidden drawer (offset 0) becomes INVISIBLE (4); any visible part makes it VISIBLE
      // (0).
      int visibility = offset == 0.0f ? 4 : 0;
      view.setVisibility(visibility);
      drawerLayout.invalidate();
   }

   @Override
   public final void onViewReleased(View view, float xVelocity) {
      float onScreen = DrawerLayoutAccess.getDrawerViewOffset(drawerLayout, view);
      int width = view.getWidth();
      DrawerLayout drawerLayout = this.drawerLayout;
      int left;
      if (DrawerLayoutAccess.checkDrawerViewAbsoluteGravity(drawerLayout, view, 3)) {
         // Fling direction decides first; with zero velocity the drawer opens only when more than
         // half is shown. Left drawer opens at 0 and closes at -width.
         left = xVelocity > 0.0f || xVelocity == 0.0f && onScreen > 0.5f ? 0 : -width;
      } else {
         int layoutWidth = drawerLayout.getWidth();
         // Right drawer opens at layoutWidth - width and closes at layoutWidth, so a leftward
         // fling opens it.
         left = xVelocity < 0.0f || xVelocity == 0.0f && onScreen > 0.5f ? layoutWidth - width : layoutWidth;
      }
      this.dragHelper.settleCapturedViewAt(left, view.getTop());
      drawerLayout.invalidate();
   }
}
