/*
 * Read-only list view over another immutable list: get, size and isPartial all forward to source,
 * so the view follows the source without copying it.
 */
package unnamed;

public final class SeqView extends ImmutableList {
    public final AbstractImmutableList source;

    public SeqView(AbstractImmutableList abstractImmutableList) {
        this.source = abstractImmutableList;
    }

    @Override
    public final Object get(int i) {
        return this.source.get(i);
    }

    @Override
    public final boolean isPartial() {
        return this.source.isPartial();
    }

    @Override
    public final int size() {
        return this.source.size();
    }

    @Override
    public Object writeReplace() {
        return super.writeReplace();
    }
}
