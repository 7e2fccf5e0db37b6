/*
 * Wraps platform WindowInsets behind an InsetsImpl chosen by SDK level when the object is built.
 * toWindowInsetsCompat also copies root insets and root view bounds when a view is attached.
 * equals and hashCode delegate to the impl. toWindowInsets returns the platform insets only when
 * the impl is a PlatformInsetsImpl, and returns null otherwise.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Field;
import java.util.Objects;

public final class WindowInsetsCompat {
    public final InsetsImpl impl;

    static {
        // Touches the implementation class for this platform level so it is initialized early
        if (Build.VERSION.SDK_INT >= 30) {
            int consumed = ConsumedWindowInsets.FLAGS;
        } else {
            int consumed = InsetsImpl.BASE_CONSUMED;
        }
    }

    public WindowInsetsCompat(WindowInsets windowInsets) {
        // Picks the impl for the highest level reached: 30 and above, then 29, then 28, and below
        // that the base platform impl.
        if (Build.VERSION.SDK_INT >= 30) {
            this.impl = new ConsumedWindowInsets(this, windowInsets);
        } else if (Build.VERSION.SDK_INT >= 29) {
            this.impl = new WindowInsetsCompatImpl(this, windowInsets);
        } else if (Build.VERSION.SDK_INT >= 28) {
            this.impl = new DisplayCutoutInsets(this, windowInsets);
        } else {
            this.impl = new PlatformInsetsImpl(this, windowInsets);
        }
    }

    public WindowInsetsCompat() {
        // Uses a bare InsetsImpl, so toWindowInsets returns null for this form.
        this.impl = new InsetsImpl(this);
    }

    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets windowInsets, View view) {
        // A null windowInsets throws NullPointerException here.
        WindowInsetsCompat windowInsetsCompat = new WindowInsetsCompat((WindowInsets) Objects.requireNonNull(windowInsets));
        if (view != null) {
            // Ensures the reflection holder class is initialized
            Field field = cy.a;
            // Root data is copied only while the view is attached; a detached or null view gets
            // insets without it.
            if (view.isAttachedToWindow()) {
                windowInsetsCompat.impl.setRootWindowInsets(RootInsetsHelper.getRootWindowInsets(view));
                windowInsetsCompat.impl.copyRootViewBounds(view.getRootView());
            }
        }
        return windowInsetsCompat;
    }

    public final WindowInsets toWindowInsets() {
        if (this.impl instanceof PlatformInsetsImpl) {
            return ((PlatformInsetsImpl) this.impl).platformInsets;
        }
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WindowInsetsCompat)) {
            return false;
        }
        // Two wrappers are equal when their impls are equal by Objects.equals, which includes both
        // being null.
        return Objects.equals(this.impl, ((WindowInsetsCompat) obj).impl);
    }

    @Override
    public final int hashCode() {
        // A null impl hashes to 0, which matches equals treating two null impls as equal.
        return this.impl == null ? 0 : this.impl.hashCode();
    }
}
