/*
 * Fixed key and value pair exposed as a map entry. Both are set once in the constructor, and
 * setValue always throws UnsupportedOperationException, so the pair can't be rebound after
 * creation.
 */
package unnamed;

import java.io.Serializable;

public final class PairEntry extends AbstractEntry implements Serializable {
    private static final long serialVersionUID = 0;
    public final Object key;
    public final Object value;

    public PairEntry(Object obj, Object obj2) {
        super(0);
        this.key = obj;
        this.value = obj2;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final Object setValue(Object obj) {
        throw new UnsupportedOperationException();
    }
}
