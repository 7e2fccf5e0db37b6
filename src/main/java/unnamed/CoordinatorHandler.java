/*
 * One wrapper object whose single target field holds whatever its constructor was given: a new
 * GestureDetector, a reflective Field made accessible, or any object passed in. Each method casts
 * target to the type it needs, such as a Joiner, a value mapper or a CoordinatorLayout. An
 * instance therefore only works for the methods that match how it was built; any other method
 * throws ClassCastException. The instance also serves as the split strategy handed to every
 * SplitIterator it creates.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayoutAccess;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.WindowInsetsCompat;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class CoordinatorHandler implements SplitStrategy, EntryMapping {
    public final Object target;

    public CoordinatorHandler(Context context, GestureDetector.OnGestureListener listener) {
        this.target = new GestureDetector(context, listener, null);
    }

    @Override
    public Iterator iterator(Splitter splitter, CharSequence charSequence) {
        // Each call returns a fresh SplitIterator over the given sequence, with this object as its
        // strategy and mode 0.
        return new SplitIterator(this, splitter, charSequence, (byte) 0);
    }

    @Override
    public Object apply2(Object obj, Object obj2) {
        // Only the second argument is mapped; the first is ignored.
        return ((ValueMapper) this.target).apply(obj2);
    }

    /**
     * Writes entries as key=value joined by the Joiner's separator, so entries a→1 and b→2 with
     * separator "&" give "a=1&b=2". The first entry is written before the loop so no separator
     * precedes it, and an empty iterator appends nothing.
     */
    public void appendEntries(StringBuilder sb, Iterator it) throws IOException {
        Joiner joiner = (Joiner) this.target;
        if (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            sb.append(Joiner.toCharSequence(entry.getKey()));
            sb.append("=");
            sb.append(Joiner.toCharSequence(entry.getValue()));
            while (it.hasNext()) {
                sb.append((CharSequence) joiner.separator);
                Map.Entry entry2 = (Map.Entry) it.next();
                sb.append(Joiner.toCharSequence(entry2.getKey()));
                sb.append("=");
                sb.append(Joiner.toCharSequence(entry2.getValue()));
            }
        }
    }

    public CoordinatorHandler(Field field) {
        this.target = field;
        // Making the field accessible once here lets later reflective reads and writes reach it
        // even when it is private. The call itself can throw if the runtime refuses access.
        field.setAccessible(true);
    }

    public CoordinatorHandler(Object target) {
        this.target = target;
    }

    public WindowInsetsCompat onApplyInsets(WindowInsetsCompat insets) {
        CoordinatorLayout coordinator = (CoordinatorLayout) this.target;
        // The coordinator's own insets step: repeated identical insets are ignored; otherwise they
        // are stored, the status-bar background is drawn while the top inset is positive, the
        // children's behaviors get them and the layout is requested. The insets are always
        // returned unchanged.
        CoordinatorLayoutAccess.setWindowInsets(coordinator, insets);
        return insets;
    }
}
