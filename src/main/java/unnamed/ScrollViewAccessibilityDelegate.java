/*
 * Accessibility delegate with two behaviours, picked by the kind byte. Kind 0 keeps the default
 * handling but detaches a node from its parent when the view's important-for-accessibility mode is
 * 4 or 2. Kind 1 makes a NestedScrollView report itself as a ScrollView, exposes its scroll
 * position and range, and offers and performs page-sized scrolls. Node info for any kind other
 * than 0 takes the scroll path, while events and actions for kinds other than 1 keep the default.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ScrollView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;
import androidx.core.widget.NestedScrollView;
import androidx.core.widget.NestedScrollViewAccess;

public final class ScrollViewAccessibilityDelegate extends AccessibilityDelegateCompat {
   public final byte kind;

   public ScrollViewAccessibilityDelegate(byte kind) {
      this.kind = kind;
   }

   @Override
   public void onInitializeAccessibilityEvent(View view, AccessibilityEvent event) {
      switch (this.kind) {
         case 0:
         default:
            super.onInitializeAccessibilityEvent(view, event);
            return;
         case 1:
            super.onInitializeAccessibilityEvent(view, event);
            // The cast assumes this kind is attached only to a NestedScrollView; any other view
            // throws ClassCastException.
            NestedScrollView scrollView = (NestedScrollView) view;
            event.setClassName(ScrollView.class.getName());
            // The event is scrollable only when the scroll range is positive, and the range
            // becomes the max vertical scroll.
            event.setScrollable(NestedScrollViewAccess.getScrollRange(scrollView) > 0);
            event.setScrollX(scrollView.getScrollX());
            event.setScrollY(scrollView.getScrollY());
            event.setMaxScrollX(scrollView.getScrollX());
            event.setMaxScrollY(NestedScrollViewAccess.getScrollRange(scrollView));
      }
   }

   @Override
   public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
      switch (this.kind) {
         case 0:
            super.onInitializeAccessibilityNodeInfo(view, info);
            // Hidden drawer children are detached from the accessibility tree
            if (ViewCompat.getImportantForAccessibility(view) == 4 || ViewCompat.getImportantForAccessibility(view) == 2) {
               info.unwrap().setParent(null);
            }

            return;
         default:
            super.onInitializeAccessibilityNodeInfo(view, info);
            NestedScrollView scrollView = (NestedScrollView) view;
            String className = ScrollView.class.getName();
            AccessibilityNodeInfo nodeInfo = info.unwrap();
            nodeInfo.setClassName(className);
            // A disabled view, or one whose range is 0, gets the ScrollView class name but no
            // scroll actions.
            if (scrollView.isEnabled()) {
               int scrollRange = NestedScrollViewAccess.getScrollRange(scrollView);
               if (scrollRange > 0) {
                  nodeInfo.setScrollable(true);
                  // Backward and up are offered only when the view is away from the top, and
                  // forward and down only before the end of the range. For example, at scrollY 0
                  // with range 500, only forward and down appear.
                  if (scrollView.getScrollY() > 0) {
                     info.addAction(AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                     info.addAction(AccessibilityActionCompat.ACTION_SCROLL_UP);
                  }

                  if (scrollView.getScrollY() < scrollRange) {
                     info.addAction(AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                     info.addAction(AccessibilityActionCompat.ACTION_SCROLL_DOWN);
                  }

               }
            }
      }
   }

   @Override
   public boolean performAccessibilityAction(View view, int action, Bundle args) {
      switch (this.kind) {
         case 0:
         default:
            return super.performAccessibilityAction(view, action, args);
         case 1:
            // The base delegate gets the first chance. Only an action it left unhandled, on an
            // enabled view, is tried as a scroll.
            boolean handled = super.performAccessibilityAction(view, action, args);
            boolean result = true;
            if (!handled) {
               NestedScrollView scrollView = (NestedScrollView) view;
               if (scrollView.isEnabled()) {
                  scroll:
                  {
                     // 4096 and scroll-down fall through to the forward paging below, while 8192
                     // and scroll-up page backward. Any other action leaves the block and returns
                     // false.
                     if (action != 4096) {
                        if (action != 8192 && action != android.R.id.accessibilityActionScrollUp) {
                           if (action != android.R.id.accessibilityActionScrollDown) {
                              break scroll;
                           }
                        } else {
                           // One page is the height minus the vertical padding. For example, with
                           // height 800 and padding 20 and 30, a page is 750: scrollY 1000 targets
                           // 250, and scrollY 300 clamps to 0.
                           int viewportHeight = scrollView.getHeight() - scrollView.getPaddingBottom() - scrollView.getPaddingTop();
                           int targetScrollY = Math.max(scrollView.getScrollY() - viewportHeight, 0);
                           // When the view is already at the target, such as at the top, nothing
                           // scrolls and the method returns false.
                           if (targetScrollY != scrollView.getScrollY()) {
                              // Scrolls smoothly to X 0 and the target Y, with nested scrolling.
                              NestedScrollViewAccess.smoothScrollTo(scrollView, 0, targetScrollY, true);
                              return result;
                           }
                           break scroll;
                        }
                     }

                     int viewportHeight = scrollView.getHeight() - scrollView.getPaddingBottom() - scrollView.getPaddingTop();
                     // Forward paging adds one page but stops at the scroll range; for example,
                     // scrollY 0 with a page of 750 and a range of 500 scrolls to 500.
                     int targetScrollY = Math.min(scrollView.getScrollY() + viewportHeight, NestedScrollViewAccess.getScrollRange(scrollView));
                     if (targetScrollY != scrollView.getScrollY()) {
                        NestedScrollViewAccess.smoothScrollTo(scrollView, 0, targetScrollY, true);
                        return result;
                     }
                  }
               }

               result = false;
            }

            return result;
      }
   }
}
