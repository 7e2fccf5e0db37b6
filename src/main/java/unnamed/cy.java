package unnamed;

import android.os.Build;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import java.lang.reflect.Field;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class cy {

    public static Field a;
    public static boolean b;

    static {
        new AtomicInteger(1);
        b = false;
        new WeakHashMap<>();
    }

    public static View.AccessibilityDelegate a(View v) {
        if (Build.VERSION.SDK_INT >= 29) {
            // From API 29 the delegate is read without reflection.
            return v.getAccessibilityDelegate();
        }
        // Once reflection has failed, b stays true and every later call on older versions returns
        // null without trying again.
        if (b) {
            return null;
        }
        try {
            if (a == null) {
                Field declaredField = View.class.getDeclaredField("mAccessibilityDelegate");
                a = declaredField;
                declaredField.setAccessible(true);
            }
            Object obj = a.get(v);
            if (obj instanceof View.AccessibilityDelegate) {
                return (View.AccessibilityDelegate) obj;
            }
            return null;
        } catch (Throwable th) {
            // reflection is unavailable; stop trying
            b = true;
            return null;
        }
    }

    public static void b(View v, AccessibilityDelegateCompat delegate) {
        // Passing null while the view holds a compat delegate's bridge installs the bridge of a
        // fresh AccessibilityDelegateCompat instead of clearing it (ViewCompat does both steps; the
        // bridge itself is not public).
        ViewCompat.setAccessibilityDelegate(v, delegate);
    }
}
