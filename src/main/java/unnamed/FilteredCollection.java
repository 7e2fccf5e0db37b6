/*
 * Live view over a source collection whose iterator passes each element through the mapper, while
 * size, emptiness and clear go straight to the source.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

public final class FilteredCollection extends AbstractCollection {
    public final Collection source;
    public final EntryValueMapper mapper;

    public FilteredCollection(Collection source, EntryValueMapper mapper) {
        // getClass() throws NullPointerException at construction for a null source instead of at
        // first use.
        source.getClass();
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public final void clear() {
        // Clearing the view empties the source collection itself.
        this.source.clear();
    }

    @Override
    public final boolean isEmpty() {
        return this.source.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        Iterator sourceIterator = this.source.iterator();
        return new TransformingIterator(sourceIterator, this.mapper);
    }

    @Override
    public final int size() {
        return this.source.size();
    }
}
