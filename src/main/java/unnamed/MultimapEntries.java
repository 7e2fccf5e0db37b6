/*
 * A read-only view of an immutable multimap's key/value pairs, one pair per value. Iteration, size
 * and membership each go to the wrapped multimap; the view holds no entries of its own.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;

/**
 * The entries of an immutable multimap: one key/value pair per value, read through the
 * multimap's entry iterator.
 */
public final class MultimapEntries extends ImmutableCollectionBase {
    private static final long serialVersionUID = 0;
    /**
     * Marked transient, so default Java serialization does not write the multimap reference.
     */
    public final transient ImmutableMultimap multimap;

    public MultimapEntries(ImmutableMultimap multimap) {
        this.multimap = multimap;
    }

    @Override
    public final UnremovableIterator elementIterator() {
        // The multimap's entry iterator is cast, so it must be an UnremovableIterator.
        return (UnremovableIterator) this.multimap.entryIterator();
    }

    @Override
    public final java.util.Iterator iterator() {
        return elementIterator();
    }

    @Override
    public final boolean isPartial() {
        return false;
    }

    @Override
    public final int size() {
        return this.multimap.size();
    }

    @Override
    public final boolean contains(Object object) {
        // Anything that is not a Map.Entry, null included, is never contained.
        if (object instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) object;
            // Membership goes through the key's value collection from asMap(). A key with no
            // values gives null and so false; for example, entry k=v is found only when v is among
            // k's values.
            Collection values = (Collection) this.multimap.asMap().get(entry.getKey());
            return values != null && values.contains(entry.getValue());
        }
        return false;
    }
}
