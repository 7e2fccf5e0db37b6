/*
 * A view over a Multimap whose values pass through valueFunction on the way out. Keys, size,
 * emptiness and clear go straight to the delegate. get, values, entries and asMap wrap the
 * delegate's collections with the function. Every put throws UnsupportedOperationException, while
 * clear reaches the delegate.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TransformedMultimap extends ZeroArgBase implements ListLookup {
    public final CoordinatorHandler valueFunction;
    public final Multimap delegate;

    public TransformedMultimap(Multimap fromMultimap, CoordinatorHandler function) {
        super(0);
        // Throws NullPointerException at construction when the multimap is null.
        fromMultimap.getClass();
        this.delegate = fromMultimap;
        this.valueFunction = function;
    }

    @Override
    public final Map asMap() {
        Map source = this.delegate.asMap();
        DelegatingListener listener = new DelegatingListener(this, (byte) 13);
        return new WrappedMap(source, listener);
    }

    @Override
    public final void clear() {
        this.delegate.clear();
    }

    @Override
    public final Collection createEntries() {
        return new ViewCollection(this, (byte) 0);
    }

    @Override
    public final Set createKeySet() {
        return this.delegate.keySet();
    }

    @Override
    public final Collection createValues() {
        // values and entryIterator both map the delegate's entries with EntryValueMapper and
        // differ only in its mode byte.
        Collection rawEntries = this.delegate.entries();
        EntryValueMapper transformer = new EntryValueMapper(this.valueFunction, (byte) 0);
        return new FilteredCollection(rawEntries, transformer);
    }

    @Override
    public final List get(Object obj) {
        List rawValues = (List) this.delegate.get(obj);
        DelegatingFunction delegateFunction = new DelegatingFunction(this.valueFunction, obj);
        return CollectionSupport.transformList(rawValues, delegateFunction);
    }

    @Override
    public final Iterator entryIterator() {
        Iterator rawIter = this.delegate.entries().iterator();
        EntryValueMapper transformer = new EntryValueMapper(this.valueFunction, (byte) 1);
        return new TransformingIterator(rawIter, transformer);
    }

    @Override
    public final boolean isEmpty() {
        return this.delegate.isEmpty();
    }

    @Override
    public final boolean put(Object o, Object o2) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean remove(Object o, Object o2) {
        // Removal goes through the transformed list for key o, so o2 is matched against the
        // transformed values, not the stored ones.
        return get(o).remove(o2);
    }

    @Override
    public final int size() {
        return this.delegate.size();
    }
}
