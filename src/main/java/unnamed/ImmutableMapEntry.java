/*
 * Fixed map entry pairing a ComparableRange key with a value; both are set in the constructor and
 * returned unchanged.
 */
package unnamed;

public final class ImmutableMapEntry extends AbstractEntry {
    public final ComparableRange key;
    public final Object value;

    public ImmutableMapEntry(ComparableRange range, Object value) {
        super(0);
        this.key = range;
        this.value = value;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }
}
