/*
 * Declares a Multimap whose get returns a key's values as a List.
 */
package unnamed;

import java.util.List;

public interface ListLookup extends Multimap {

    List get(Object key);
}
