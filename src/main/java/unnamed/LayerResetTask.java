package unnamed;

import android.view.View;
import android.view.ViewParent;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;
import androidx.slidingpanelayout.widget.SlidingPaneLayoutAccess;

/**
 * The layer is restored only if the view is still a child of the layout. The task always removes
 * itself from the layout's posted runnables, even when the view has been detached.
 */
public final class LayerResetTask implements Runnable {
    public final SlidingPaneLayout layout;
    public final View view;

    public LayerResetTask(SlidingPaneLayout layout, View view) {
        this.layout = layout;
        this.view = view;
    }

    @Override
    public final void run() {
        View view = this.view;
        ViewParent parent = view.getParent();
        SlidingPaneLayout layout = this.layout;
        if (parent == layout) {
            // 0 is LAYER_TYPE_NONE.
            view.setLayerType(0, null);
            // The divider paint from the view's layout params is reapplied.
            SlidingPaneLayoutAccess.invalidateChildRegion(layout, view);
        }
        SlidingPaneLayoutAccess.getPostedRunnables(layout).remove(this);
    }
}
