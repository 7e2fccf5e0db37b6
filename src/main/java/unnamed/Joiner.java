/*
 * Joins items into a string with a fixed separator between neighbours; with separator ", " the
 * list [a, b, c] gives a, b, c.
 */
package unnamed;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class Joiner {
    public final String separator;

    public Joiner(String str) {
        // Throws NullPointerException at construction when the separator is null.
        str.getClass();
        this.separator = str;
    }

    public static CharSequence toCharSequence(Object obj) {
        // A null item throws NullPointerException partway through, after the earlier items have
        // already been appended.
        Objects.requireNonNull(obj);
        if (obj instanceof CharSequence) {
            return (CharSequence) obj;
        }
        return obj.toString();
    }

    public final void appendTo(StringBuilder builder, Iterator it) {
        try {
            if (it.hasNext()) {
                ((Appendable) builder).append(toCharSequence(it.next()));
                while (it.hasNext()) {
                    ((Appendable) builder).append((CharSequence) this.separator);
                    ((Appendable) builder).append(toCharSequence(it.next()));
                }
            }
        } catch (IOException e) {
            // StringBuilder does not throw IOException, so this catch exists only to satisfy the
            // Appendable signature.
            throw new AssertionError(e);
        }
    }

    public final String join(List list) {
        Iterator it = list.iterator();
        StringBuilder sb = new StringBuilder();
        appendTo(sb, it);
        return sb.toString();
    }
}
