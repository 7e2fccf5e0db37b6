/*
 * Gathers elements via appendItem, and build returns them as an immutable list made from the
 * current size and backing array.
 */
package unnamed;

public final class ImmutableListBuilder extends ImmutableCollectionBuilder {

    @Override
    public final ArrayCapacity add(Object e) {
        appendItem(e);
        return this;
    }

    public final ImmutableArrayList build() {
        built = true;
        return ImmutableList.fromArray(size, contents);
    }

    public ImmutableListBuilder(int i) {
        super(i);
    }
}
