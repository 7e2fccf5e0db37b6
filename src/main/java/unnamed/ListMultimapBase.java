/*
 * Multimap whose per-key values are lists: get returns a list view over the stored collection and
 * put adds one value, keeping the inherited map and its totalSize count in step.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;

public abstract class ListMultimapBase extends KeyBucket implements ListLookup {

    private static final long serialVersionUID = 6588350623831699109L;

    public ListMultimapBase(Map map) {
        super(map);
    }

    @Override
    public final List get(Object key) {
        // A missing key yields a fresh collection that is not stored in the map, so reading never
        // adds a key.
        Collection samples = (Collection) ((KeyBucket) this).map.get(key);
        if (samples == null) {
            samples = createCollection();
        }
        List samplesList = (List) samples;
        // The backing list's RandomAccess marker decides which view class wraps it.
        if (samplesList instanceof RandomAccess) {
            return new IndexedList(this, key, samplesList, null);
        } else {
            return new WrappedList(this, key, samplesList, null);
        }
    }

    @Override
    public final boolean put(Object key, Object value) {
        Collection samples = (Collection) ((KeyBucket) this).map.get(key);
        if (samples == null) {
            samples = createCollection();
            boolean added = samples.add(value);
            // A freshly created collection must accept its first element, otherwise totalSize and
            // the map would disagree.
            if (!added) {
                throw new AssertionError("New Collection violated the Collection spec");
            }
            ((KeyBucket) this).totalSize++;
            ((KeyBucket) this).map.put(key, samples);
            return true;
        }
        boolean added = samples.add(value);
        if (added) {
            ((KeyBucket) this).totalSize++;
            return true;
        }
        return false;
    }
}
