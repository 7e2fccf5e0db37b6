package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import java.lang.reflect.Field;

/**
 * Accessibility delegate for a SlidingPaneLayout. It rebuilds the host's node from a
 * default-filled copy, then lists as children only the visible panes for which b returns false.
 */
public final class SlidingPaneAccessibilityDelegate extends BaseAccessibilityDelegate {
  public final SlidingPaneLayout slidingPane;
  public final Rect boundsRect;

  public SlidingPaneAccessibilityDelegate(SlidingPaneLayout slidingPane) {
    this.slidingPane = slidingPane;
    this.boundsRect = new Rect();
  }

  @Override
  public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
    super.onInitializeAccessibilityEvent(host, event);
    event.setClassName(SlidingPaneLayout.class.getName());
  }

  @Override
  public final void onInitializeAccessibilityNodeInfo(
      View host, NodeInfoWrapper info) {
    // The superclass fills a copy, and its fields are then copied onto the host's node one by one.
    // The copy is recycled once it has been read, so it must not be touched after that.
    AccessibilityNodeInfo unwrappedInfo = AccessibilityNodeInfo.obtain(info.node);
    super.onInitializeAccessibilityNodeInfo(host, new NodeInfoWrapper(unwrappedInfo));
    // One Rect serves both the parent and screen bounds, so each value is written to the node
    // before the next read overwrites it.
    Rect rect = boundsRect;
    unwrappedInfo.getBoundsInParent(rect);
    AccessibilityNodeInfo node = info.node;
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
    unwrappedInfo.recycle();
    // This runs after the copied class name, so this value is the one that remains.
    node.setClassName(SlidingPaneLayout.class.getName());
    node.setSource(host);
    Field field = ViewCompatFields.delegateField;
    ViewParent viewParent = ViewUtil.getParentForAccessibility(host);
    // A parent is set only when the accessibility parent is a View.
    if (viewParent instanceof View) {
      node.setParent((View) viewParent);
    }
    SlidingPaneLayout panes = slidingPane;
    int size = panes.getChildCount();
    for (int i = 0; i < size; i++) {
      View child = panes.getChildAt(i);
      // Children for which b returns true, and any child not VISIBLE, are left out. Children that
      // are added are first forced to be important for accessibility.
      if (!panes.b(child)) {
        if (child.getVisibility() == View.VISIBLE) {
          ViewUtil.setImportantForAccessibility(child, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
          node.addChild(child);
        }
      }
    }
  }

  @Override
  public final boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
    // Events from children for which b returns true are dropped by returning false.
    if (!slidingPane.b(child)) {
      return super.onRequestSendAccessibilityEvent(host, child, event);
    }
    return false;
  }
}
