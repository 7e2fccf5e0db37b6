package unnamed;

import java.util.Iterator;
import java.util.Map;

/**
 * Iterates one part of each Map.Entry of an entry iterator: kind 0 the keys, other kinds the
 * values. Removal goes to the entry iterator.
 */
public final class EntryPartIterator extends AbstractTransformingIterator {
    public final byte kind;

    public EntryPartIterator(Iterator entryIterator, byte kind) {
        super(entryIterator);
        this.kind = kind;
    }

    @Override
    public final Object transform(Object from) {
        Map.Entry entry = (Map.Entry) from;
        return this.kind == 0 ? entry.getKey() : entry.getValue();
    }
}
