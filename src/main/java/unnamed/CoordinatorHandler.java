package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * target holds whatever the constructor stored: a GestureDetector, a Field, a WeakReference or a
 * plain object. Each method casts it to the type it needs, so calling a method on the wrong kind
 * throws ClassCastException.
 */
public final class CoordinatorHandler implements eu, ol, xg, iv {
    public final Object target;

    public CoordinatorHandler(Context context, GestureDetector.OnGestureListener listener) {
        this.target = new GestureDetector(context, listener, null);
    }

    @Override
    public Iterator a(jv splitter, CharSequence charSequence) {
        return new hv(this, splitter, charSequence, (byte) 0);
    }

    @Override
    public Object b(Object obj, Object obj2) {
        // The first argument is ignored. Only the second one is applied.
        return ((nc) this.target).apply(obj2);
    }

    /**
     * Writes entries as "key=value" with the separator only between entries. For example, {a=1,
     * b=2} with "&" gives "a=1&b=2". An empty iterator writes nothing.
     */
    public void appendEntries(StringBuilder sb, Iterator it) throws IOException {
        se joiner = (se) this.target;
        if (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            sb.append(se.c(entry.getKey()));
            sb.append("=");
            sb.append(se.c(entry.getValue()));
            while (it.hasNext()) {
                sb.append((CharSequence) joiner.a);
                Map.Entry entry2 = (Map.Entry) it.next();
                sb.append(se.c(entry2.getKey()));
                sb.append("=");
                sb.append(se.c(entry2.getValue()));
            }
        }
    }

    public CoordinatorHandler(Field field) {
        this.target = field;
        // Made accessible once here so that later reads can reach private fields.
        field.setAccessible(true);
    }

    public CoordinatorHandler(Object target) {
        this.target = target;
    }

    public CoordinatorHandler(dh owner) {
        // Held weakly so this handler does not keep the owner alive.
        this.target = new WeakReference(owner);
    }

    public jz onApplyInsets(jz insets) {
        iz impl = insets.a;
        CoordinatorLayout coordinator = (CoordinatorLayout) this.target;
        // Repeated identical insets are ignored, which avoids a relayout. The insets are always
        // returned unchanged.
        if (!Objects.equals(coordinator.j, insets)) {
            coordinator.j = insets;
            boolean c = impl.g().b > 0;

            coordinator.k = c;
            // Drawing stays enabled while g().b is positive or a background is set.
            coordinator.setWillNotDraw(!c && coordinator.getBackground() == null);
            if (!impl.h()) {
                int childCount = coordinator.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = coordinator.getChildAt(i);
                    Field field = cy.a;
                    if (ox.b(childAt)) {
                        ((f7) childAt.getLayoutParams()).getClass();
                    }
                }
            }
            coordinator.requestLayout();
        }
        return insets;
    }
}
