package unnamed;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewParent;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import java.lang.reflect.Field;

/**
 * The layer is restored only if the view is still a child of the layout. The task always removes
 * itself from layout.s, even when the view has been detached.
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
            int t = SlidingPaneLayout.t;
            Paint paint = ((WeightedLayoutParams) view.getLayoutParams()).dividerPaint;
            Field field = ViewReflection.delegateField;
            // The divider paint from the view's layout params is reapplied.
            ViewLayers.setLayerPaint(view, paint);
        }
        layout.s.remove(this);
    }
}
