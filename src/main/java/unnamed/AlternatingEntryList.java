/*
 * Presents every other slot of a shared array as a read-only list of a fixed length. A zero offset
 * reads the first slot of each pair and any other offset reads the second. The list reports itself
 * as partial, and each read is bounds-checked against the stored length.
 */
package unnamed;

import java.util.Objects;

public final class AlternatingEntryList extends ImmutableList {
    public final transient Object[] entries;
    public final transient boolean oddOffset;
    public final transient int length;

    public AlternatingEntryList(Object[] entries, int offset, int length) {
        this.entries = entries;
        // Only zero versus non-zero matters, so offsets 1 and 5 both select the second slot of
        // each pair.
        this.oddOffset = offset != 0;
        this.length = length;
    }

    @Override
    public final boolean isPartial() {
        return true;
    }

    @Override
    public final Object get(int index) {
        Preconditions.checkElementIndex(index, this.length);
        // entries are stored in pairs; the offset picks the first or second of each pair
        int pos = this.oddOffset ? (index * 2) + 1 : index * 2;
        Object entry = this.entries[pos];
        Objects.requireNonNull(entry);
        return entry;
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public Object writeReplace() {
        return super.writeReplace();
    }
}
