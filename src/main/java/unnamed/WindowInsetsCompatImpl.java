package unnamed;

import android.view.WindowInsets;

/**
 * Insets of API 29: the display-cutout implementation; the per-type insets come from the platform.
 */
public class WindowInsetsCompatImpl extends DisplayCutoutInsets {
    public WindowInsetsCompatImpl(WindowInsetsCompat host, WindowInsets insets) {
        super(host, insets);
    }
}
