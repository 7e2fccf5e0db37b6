/*
 * Sets the class name on accessibility events and builds the host's node field by field. It also
 * filters dimmed panes from both the node's children and the events they request to send. Which
 * panes count as dimmed is read through SlidingPaneLayoutAccess each time, so the result tracks
 * the layout's current state.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;
import androidx.slidingpanelayout.widget.SlidingPaneLayoutAccess;

import java.lang.reflect.Field;

/**
 * Accessibility delegate for a SlidingPaneLayout. It rebuilds the host's node from a
 * default-filled copy, then lists as children only the visible panes that are not dimmed.
 */
public final class SlidingPaneAccessibilityDelegate extends AccessibilityDelegateCompat {
  public final SlidingPaneLayout slidingPane;
  public final Rect boundsRect;

  public SlidingPaneAccessibilityDelegate(SlidingPaneLayout slidingPane) {
    this.slidingPane = slidingPane;
    this.boundsRect = new Rect();
  }

  @Override
  public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
    // The default setup runs first, and only the class name is then replaced.
    super.onInitializeAccessibilityEvent(host, event);
    event.setClassName(SlidingPaneLayout.class.getName());
  }

  @Override
  public final void onInitializeAccessibilityNodeInfo(
      View host, AccessibilityNodeInfoCompat info) {
    // A separate node is obtained from the incoming one and super fills that copy. Only the fields
    // copied below reach the real node; anything else super set on the copy is discarded with it.
    AccessibilityNodeInfo unwrappedInfo = AccessibilityNodeInfo.obtain(info.unwrap());
    super.onInitializeAccessibilityNodeInfo(host, AccessibilityNodeInfoCompat.wrap(unwrappedInfo));
    // The one Rect is reused for both bounds. Parent bounds must be read and set before screen
    // bounds overwrite it.
    Rect rect = boundsRect;
    unwrappedInfo.getBoundsInParent(rect);
    AccessibilityNodeInfo node = info.unwrap();
    node.setBoundsInParent(rect);
    unwrappedInfo.getBoundsInScreen(rect);
    node.setBoundsInScreen(rect);
    node.setVisibleToUser(unwrappedInfo.isVisibleToUser());
    node.setPackageName(unwrappedInfo.getPackageName());
    node.setClassName(unwrappedInfo.getClassName());
    node.setContentDescription(unwrappedInfo.getContentDescription());
    node.setEnabled(unwrappedInfo.isEnabled());
    node.setClickable(unwrappedInfo.isClickable());
    node.setFocusable(unwrappedInfo.isFocusable());
    node.setFocused(unwrappedInfo.isFocused());
    node.setAccessibilityFocused(unwrappedInfo.isAccessibilityFocused());
    node.setSelected(unwrappedInfo.isSelected());
    node.setLongClickable(unwrappedInfo.isLongClickable());
    node.addAction(unwrappedInfo.getActions());
    node.setMovementGranularities(unwrappedInfo.getMovementGranularities());
    // The copy is recycled after its last read and must not be touched afterwards.
    unwrappedInfo.recycle();
    // This replaces the class name copied above, so the node always reports SlidingPaneLayout.
    node.setClassName(SlidingPaneLayout.class.getName());
    node.setSource(host);
    Field field = cy.a;
    // The accessibility parent may be a non-View ViewParent, and then no parent is set.
    ViewParent viewParent = ViewCompat.getParentForAccessibility(host);
    if (viewParent instanceof View) {
      node.setParent((View) viewParent);
    }
    SlidingPaneLayout panes = slidingPane;
    // Children are re-read from the layout on every call, so added or removed panes show up the
    // next time the node is built.
    int size = panes.getChildCount();
    for (int i = 0; i < size; i++) {
      View child = panes.getChildAt(i);
      // Dimmed children, and any child not VISIBLE, are left out. Children that
      // are added are first forced to be important for accessibility.
      if (!SlidingPaneLayoutAccess.isDimmed(panes, child)) {
        if (child.getVisibility() == View.VISIBLE) {
          ViewCompat.setImportantForAccessibility(child, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
          node.addChild(child);
        }
      }
    }
  }

  @Override
  public final boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
    // Events from dimmed children are dropped by returning false.
    if (!SlidingPaneLayoutAccess.isDimmed(slidingPane, child)) {
      return super.onRequestSendAccessibilityEvent(host, child, event);
    }
    return false;
  }
}
