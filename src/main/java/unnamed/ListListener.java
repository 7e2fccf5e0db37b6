/*
 * Callback that receives a list each time that list is updated.
 */
package unnamed;

import java.util.List;

public interface ListListener {
    void onListUpdated(List list);
}
