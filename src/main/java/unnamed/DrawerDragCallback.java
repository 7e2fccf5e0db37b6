package unnamed;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;

/**
 * Drag callback for the drawer on one side of a DrawerLayout. Gravity 3 is left and 5 is right.
 */
public final class DrawerDragCallback extends PlayerEngines {
   
   public final DrawerLayout drawerLayout;
   
   public final byte gravity;
   public DragHelper dragHelper;
   
   public final DispatchRunnable3 closeRunnable;

   public DrawerDragCallback(DrawerLayout drawerLayout, int gravity) {
      this.drawerLayout = drawerLayout;
      this.closeRunnable = new DispatchRunnable3(this, (byte) 0);
      this.gravity = (byte) gravity;
   }

   @Override
   public final int clampViewPositionHorizontal(View view, int left) {
      var layout = this.drawerLayout;
      // Clamps left to [layoutWidth - width, layoutWidth] for a right drawer and [-width, 0] for a
      // left one. A 300 px drawer in 1080 gives [780, 1080].
      if (!layout.a(view, 3)) return Math.max(layout.getWidth() - view.getWidth(), Math.min(left, layout.getWidth()));
      return Math.max(-view.getWidth(), Math.min(left, 0));
   }

   @Override
   public final boolean tryCaptureView(View view) {
      boolean isDrawer = DrawerLayout.i(view);
      // Captures only a drawer of this callback's gravity for which f(view) returns 0.
      return isDrawer && this.drawerLayout.a(view, this.gravity) && this.drawerLayout.f(view) == 0;
   }

   @Override
   public final void onEdgeTouched(int edgeFlags, int pointerId) {
      var layout = this.drawerLayout;
      // Bit 1 of edgeFlags selects the gravity-3 drawer; otherwise the gravity-5 one.
      View view = (edgeFlags & 1) == 1 ? layout.d(3) : layout.d(5);
      if (view != null && layout.f(view) == 0) {
         this.dragHelper.captureChildView(view, pointerId);
      }
   }

   @Override
   public final void postPeekRunnable() {
      // closeRunnable runs 160 ms later.
      this.drawerLayout.postDelayed(this.closeRunnable, 160L);
   }

   @Override
   public final void onViewCaptured(View view) {
      ((DrawerParams) view.getLayoutParams()).isPeeking = false;
      // Capturing this drawer clears its peeking flag and passes the opposite drawer to b.
      int otherGravity = this.gravity == 3 ? 5 : 3;
      var layout = this.drawerLayout;
      View otherDrawer = layout.d(otherGravity);
      if (otherDrawer != null) {
         layout.b(otherDrawer);
      }
   }

   @Override
   public final void onViewDragStateChanged(int state) {
      View capturedView = this.dragHelper.capturedView;
      var layout = this.drawerLayout;
      byte leftState = layout.f.dragState;
      byte rightState = layout.g.dragState;
      int drawerState;
      // Combined state: 1 wins over 2, which wins over 0.
      if (leftState == 1 || rightState == 1) {
         drawerState = 1;
      } else if (leftState == 2 || rightState == 2) {
         drawerState = 2;
      } else {
         drawerState = 0;
      }
      // Only after the drag ends (state 0) is openState bit 0 flipped: off when fully hidden
      // (0.0), on when fully shown (1.0), and only on a change.
      if (capturedView != null && state == 0) {
         float onScreen = ((DrawerParams) capturedView.getLayoutParams()).onScreen;
         if (onScreen == 0.0f) {
            DrawerParams params = (DrawerParams) capturedView.getLayoutParams();
            if ((params.openState & 1) == 1) {
               params.openState = 0;
               ArrayList listeners = layout.r;
               if (listeners != null) {
                  int last = listeners.size() - 1;
                  if (last >= 0) {
                     layout.r.get(last).getClass();
                     throw new ClassCastException();
                  }
               }
               layout.m(capturedView, false);
               if (layout.hasWindowFocus()) {
                  View rootView = layout.getRootView();
                  if (rootView != null) {
                     // 32 is the window-state-changed accessibility event.
                     rootView.sendAccessibilityEvent(32);
                  }
               }
            }
         } else if (onScreen == 1.0f) {
            DrawerParams params = (DrawerParams) capturedView.getLayoutParams();
            if ((params.openState & 1) == 0) {
               params.openState = 1;
               ArrayList listeners = layout.r;
               if (listeners != null) {
                  int last = listeners.size() - 1;
                  if (last >= 0) {
                     layout.r.get(last).getClass();
                     throw new ClassCastException();
                  }
               }
               layout.m(capturedView, true);
               if (layout.hasWindowFocus()) {
                  layout.sendAccessibilityEvent(32);
               }
            }
         }
      }
      // The combined state is stored in j, so work happens only when it differs.
      if (drawerState != layout.j) {
         layout.j = drawerState;
         ArrayList listeners = layout.r;
         if (listeners != null) {
            int last = listeners.size() - 1;
            if (last >= 0) {
               layout.r.get(last).getClass();
               throw new ClassCastException();
            }
         }
      }
   }

   @Override
   public final void onViewPositionChanged(View view, int left) {
      int width = view.getWidth();
      DrawerLayout drawerLayout = this.drawerLayout;
      // Fraction on screen. A left drawer 300 wide at left -150 gives (−150 + 300) / 300 = 0.5; a
      // right drawer uses (layoutWidth − left) / width.
      float offset = (drawerLayout.a(view, 3) ? (left + width) : drawerLayout.getWidth() - left) / (float) width;
      drawerLayout.l(view, offset);
      // 4 hides the view when fully off screen; 0 shows it otherwise.
      int visibility = offset == 0.0f ? 4 : 0;
      view.setVisibility(visibility);
      drawerLayout.invalidate();
   }

   @Override
   public final void onViewReleased(View view, float xVelocity) {
      float onScreen = ((DrawerParams) view.getLayoutParams()).onScreen;
      int width = view.getWidth();
      DrawerLayout drawerLayout = this.drawerLayout;
      int left;
      if (drawerLayout.a(view, 3)) {
         // Fling direction decides open or closed. At zero velocity the drawer opens only if more
         // than half is on screen.
         left = xVelocity > 0.0f || xVelocity == 0.0f && onScreen > 0.5f ? 0 : -width;
      } else {
         int layoutWidth = drawerLayout.getWidth();
         left = xVelocity < 0.0f || xVelocity == 0.0f && onScreen > 0.5f ? layoutWidth - width : layoutWidth;
      }
      this.dragHelper.settleCapturedViewAt(left, view.getTop());
      drawerLayout.invalidate();
   }
}
