/*
 * Receives a loaded list of items through a single callback.
 */
package unnamed;

import java.util.List;

public interface ItemsCallback {
    void onItemsLoaded(List list);
}
