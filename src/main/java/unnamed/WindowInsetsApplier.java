/*
 * Adapts a platform insets callback to an AndroidX listener and remembers the last insets it
 * handled. Below API 30 it first hands the raw insets to LegacyInsetsDispatcher, and after a
 * changed dispatch it requests another insets pass on the view.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.lang.reflect.Field;

public final class WindowInsetsApplier implements View.OnApplyWindowInsetsListener {
    public final View view;
    public final OnApplyWindowInsetsListener listener;
    public WindowInsetsCompat lastInsets;

    public WindowInsetsApplier(View view, OnApplyWindowInsetsListener listener) {
        this.view = view;
        this.listener = listener;
        this.lastInsets = null;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        WindowInsetsCompat compat = WindowInsetsCompat.toWindowInsetsCompat(insets, v);
        if (Build.VERSION.SDK_INT < 30) {
            LegacyInsetsDispatcher.dispatch(insets, this.view);
            // On older APIs, unchanged insets go straight to the listener without updating
            // lastInsets or requesting a new pass.
            if (compat.equals(this.lastInsets)) {
                return this.listener.onApplyWindowInsets(v, compat).toWindowInsets();
            }
        }
        // Recorded before the listener runs, so later comparisons use the incoming insets, not the
        // listener's result.
        this.lastInsets = compat;
        compat = this.listener.onApplyWindowInsets(v, compat);
        if (Build.VERSION.SDK_INT >= 30) {
            return compat.toWindowInsets();
        }
        Field field = cy.a;
        ViewCompat.requestApplyInsets(v);
        return compat.toWindowInsets();
    }
}
