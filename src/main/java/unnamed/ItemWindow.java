/*
 * Iterates an ImmutableList from a starting position, passing the list size to the base iterator
 * and reading each element by index.
 */
package unnamed;

public final class ItemWindow extends AbstractIndexedListIterator {
    public final ImmutableList items;

    public ItemWindow(int position, ImmutableList items) {
        super(items.size(), position);
        this.items = items;
    }

    @Override
    public final Object get(int index) {
        return items.get(index);
    }
}
