/*
 * Wraps a platform WindowInsets and keeps the root insets and per-type overrides handed to its
 * setters. It also keeps the system-window edges read from a root view. Equality compares the
 * wrapped insets and those edges, while hashing uses only the wrapped insets.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;

/**
 * Insets backed by platform WindowInsets. It also keeps the root view's insets and the
 * root view's visible insets (e), and optional per-type overrides.
 */
public class PlatformInsetsImpl extends InsetsImpl {
    public final WindowInsets platformInsets;
    public WindowInsetsCompat rootWindowInsets;
    public EdgeInsets e;
    public Object[] overrides;

    public PlatformInsetsImpl(WindowInsetsCompat host, WindowInsets insets) {
        super(host);
        this.platformInsets = insets;
    }

    @Override
    public void setRootWindowInsets(WindowInsetsCompat rootWindowInsets) {
        this.rootWindowInsets = rootWindowInsets;
    }

    @Override
    public void copyRootViewBounds(View rootView) {
        WindowInsets root = rootView.getRootWindowInsets();
        // A view that is not attached to a window has no root insets, so the edges fall back to
        // EdgeInsets.EMPTY instead of staying null.
        this.e = root == null ? EdgeInsets.EMPTY
                : EdgeInsets.of(root.getSystemWindowInsetLeft(), root.getSystemWindowInsetTop(), root.getSystemWindowInsetRight(), root.getSystemWindowInsetBottom());
    }

    @Override
    public void setOverriddenInsets(Object[] insetsTypeMask) {
        this.overrides = insetsTypeMask;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlatformInsetsImpl)) {
            return false;
        }
        PlatformInsetsImpl other = (PlatformInsetsImpl) obj;
        // rootWindowInsets and overrides play no part in equality.
        return Objects.equals(this.platformInsets, other.platformInsets) && Objects.equals(this.e, other.e);
    }

    @Override
    public int hashCode() {
        // Hashing only platformInsets still gives equal objects equal hashes, since equal objects
        // always share it.
        return this.platformInsets == null ? 0 : this.platformInsets.hashCode();
    }
}
