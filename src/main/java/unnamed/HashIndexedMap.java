/*
 * Resolves entries by key through a HashMap lookup, giving null for absent keys; entries must be
 * assigned before findEntry is called.
 */
package unnamed;

import java.util.HashMap;

public final class HashIndexedMap extends IterableLinkedMap {
    public HashMap entries;

    @Override
    public final LinkedEntry findEntry(Object object) {
        return (LinkedEntry) entries.get(object);
    }
}
