package unnamed;

import android.view.View;
import android.view.WindowInsets;

/**
 * Below API 30 the platform has no insets-animation callbacks: the compat callback a view keeps
 * in its tag is handed the insets by hand.
 */
public final class LegacyInsetsDispatcher {
    private LegacyInsetsDispatcher() {
    }

    public static void dispatch(WindowInsets insets, View view) {
        View.OnApplyWindowInsetsListener callback = (View.OnApplyWindowInsetsListener) view.getTag(androidx.core.R.id.tag_window_insets_animation_callback);
        if (callback != null) {
            callback.onApplyWindowInsets(view, insets);
        }
    }
}
