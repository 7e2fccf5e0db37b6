/*
 * Base for a read-only multimap whose key-to-collection map and total entry count are fixed at
 * construction. Every mutator (put, remove and clear) throws UnsupportedOperationException. The
 * entries, keys and iterator views are separate objects that wrap this instance, while keySet and
 * asMap come directly from the stored map.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class ImmutableMultimap extends ZeroArgBase implements Serializable
{
    private static final long serialVersionUID = 0L;
    /**
     * The count is stored rather than computed, so size() returns it directly; nothing checks that
     * it matches the map's contents. Both fields are transient, so default serialization does not
     * write them.
     */
    public final transient int size;
    public final transient ArrayMap2 map;

    public ImmutableMultimap(final ArrayMap2 arraymap, final int i)
    {
        super(0);
        this.map = arraymap;
        this.size = i;
    }

    @Override
    public final Collection createEntries()
    {
        return new MultimapEntries(this);
    }

    @Override
    public final Collection createKeys()
    {
        return new MapKeySet(this);
    }

    @Override
    public final Collection createValues()
    {
        // The cast requires the superclass to return an ImmutableCollectionBase, otherwise it
        // throws ClassCastException.
        return (ImmutableCollectionBase)super.createValues();
    }

    @Override
    public Map asMap()
    {
        return this.getMap();
    }

    @Override
    public final void clear()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean containsValue(final Object obj)
    {
        // A null value returns false at once, without a lookup.
        return (obj != null) && super.containsValue(obj);
    }

    @Override
    public final Iterator entryIterator()
    {
        return new NestedMapIterator(this);
    }

    public ImmutableMap getMap()
    {
        return this.map;
    }

    @Override
    public final Set keySet()
    {
        return this.map.keySet();
    }

    @Override
    public final boolean put(final Object object, final Object object0)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean remove(final Object object, final Object object0)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int size()
    {
        return this.size;
    }

    @Override
    public final Collection values()
    {
        return (ImmutableCollectionBase)super.values();
    }
}
