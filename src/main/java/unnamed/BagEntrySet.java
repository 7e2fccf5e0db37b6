/*
 * Lists the entries of an immutable multiset by position, reading the element-count table held by
 * the IntSumArray behind bag.
 */
package unnamed;

/**
 * Entry view of an immutable multiset: entry i is a CountedElement for slot i of its count table.
 */
public final class BagEntrySet extends AbstractImmutableList {
    private static final long serialVersionUID = 0;
    public final ImmutableCollection bag;

    public BagEntrySet(ImmutableCollection bag) {
        this.bag = bag;
    }

    @Override
    public final Object get(int index) {
        // Each call builds a new CountedElement for slot index after a bounds check against the
        // table's size.
        Buffer source = ((IntSumArray) this.bag).source;
        Preconditions.checkElementIndex(index, source.size);
        return new CountedElement(source, index);
    }

    @Override
    public final int size() {
        return ((IntSumArray) this.bag).source.size;
    }

    @Override
    public final boolean contains(Object object) {
        if (object instanceof CountedElement) {
            CountedElement entry = (CountedElement) object;
            int count = entry.getCount();
            // An entry is contained only when its count is positive and equals the table's count
            // for its element, so a right element with a wrong count fails.
            return count > 0 && ((IntSumArray) this.bag).source.count(entry.element) == count;
        }
        return false;
    }

    @Override
    public final boolean isPartial() {
        return this.bag.isPartial();
    }
}
