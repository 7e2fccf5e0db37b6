package unnamed;

import android.view.View;

/**
 * The insets behind a WindowInsetsCompat that wraps no platform insets: nothing to consume and no
 * display cutout. Platform-backed implementations extend it.
 */
public class InsetsImpl {
    public static final int BASE_CONSUMED = 0;
    public final WindowInsetsCompat host;

    public InsetsImpl(WindowInsetsCompat host) {
        this.host = host;
    }

    /** The insets with the display cutout consumed; without platform insets, the host itself. */
    public WindowInsetsCompat consumeDisplayCutout() {
        return this.host;
    }

    /** The display cutout, or null when there is none. */
    public DisplayCutoutCompatHolder getDisplayCutout() {
        return null;
    }

    /** Keeps the root view's insets; the base has none to keep. */
    public void setRootWindowInsets(WindowInsetsCompat rootWindowInsets) {
    }

    /** Records the root view's visible insets; the base has none to record. */
    public void copyRootViewBounds(View rootView) {
    }

    /** Insets that override the platform ones per type; the base has none to override. */
    public void setOverriddenInsets(Object[] insetsTypeMask) {
    }
}
