/*
 * Presents an entry set whose iteration, asList and bulk copying all come from an
 * AlternatingEntryList, while membership and size come from the backing map. isPartial reports
 * true.
 */
package unnamed;

import java.util.Iterator;

public final class ImmutableEntrySet3 extends EntrySet {
    public final transient ImmutableMap keyMap;
    public final transient AlternatingEntryList valueList;

    public ImmutableEntrySet3(ImmutableMap immutableMap, AlternatingEntryList valueList) {
        this.keyMap = immutableMap;
        this.valueList = valueList;
    }

    @Override
    public final int copyElements(int i, Object[] objArr) {
        return this.valueList.copyElements(i, objArr);
    }

    @Override
    public final ImmutableList asList() {
        return this.valueList;
    }

    @Override
    public final boolean contains(Object obj) {
        // Looks the argument up as a key. The result is true only when the map returns a non-null
        // value for it.
        return this.keyMap.get(obj) != null;
    }

    @Override
    public final boolean isPartial() {
        return true;
    }

    @Override
    public final Iterator iterator() {
        return elementIterator();
    }

    @Override
    public final int size() {
        // Requires keyMap to be an ArrayMap2; any other map type fails here with
        // ClassCastException.
        return ((ArrayMap2) this.keyMap).size;
    }

    @Override
    public Object writeReplace() {
        return super.writeReplace();
    }

    @Override
    public final UnremovableIterator elementIterator() {
        // Starts the list iterator at position 0, so iteration follows the list's order.
        return this.valueList.listIterator(0);
    }
}
