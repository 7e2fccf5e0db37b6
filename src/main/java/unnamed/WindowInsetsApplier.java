package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Field;

public final class WindowInsetsApplier implements View.OnApplyWindowInsetsListener {
    public final View view;
    public final InsetsCallback listener;
    public InsetsSnapshot lastInsets;

    public WindowInsetsApplier(View view, InsetsCallback listener) {
        this.view = view;
        this.listener = listener;
        this.lastInsets = null;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        InsetsSnapshot compat = InsetsSnapshot.toCompat(insets, v);
        // Below API 30, insets are also dispatched by hand. An unchanged snapshot is passed on
        // without being stored or re-requested, so repeat callbacks do not keep calling
        // requestApply.
        if (Build.VERSION.SDK_INT < 30) {
            LegacyInsetsDispatcher.dispatch(insets, this.view);
            if (compat.equals(this.lastInsets)) {
                ((CoordinatorHandler) this.listener).onApplyInsets(compat);
                return compat.toWindowInsets();
            }
        }
        this.lastInsets = compat;
        ((CoordinatorHandler) this.listener).onApplyInsets(compat);
        if (Build.VERSION.SDK_INT >= 30) {
            return compat.toWindowInsets();
        }
        Field field = ViewFieldCache.field;
        // Below API 30, a changed snapshot requests another insets pass on the view.
        InsetsRequests.requestApply(v);
        return compat.toWindowInsets();
    }
}
