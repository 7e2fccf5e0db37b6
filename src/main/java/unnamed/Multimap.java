/*
 * Declares a multimap contract: put and remove take a key and a value, get returns a collection
 * for one key, and keySet, values, entries and asMap give views of the contents.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface Multimap {
    boolean put(Object obj, Object obj2);

    Collection entries();

    void clear();

    Map asMap();

    Collection get(Object obj);

    boolean isEmpty();

    Set keySet();

    boolean remove(Object obj, Object obj2);

    int size();

    Collection values();
}
