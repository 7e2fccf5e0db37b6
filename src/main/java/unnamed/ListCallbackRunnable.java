/*
 * Runnable that hands an ItemsCallback a fresh ArrayList copy of the stored list. The mode byte is
 * kept, but every branch does the same thing, so the callback never receives the stored list
 * itself.
 */
package unnamed;

import java.util.ArrayList;

public final class ListCallbackRunnable implements Runnable {

    public final byte mode;
    public final ArrayList list;
    public final ItemsCallback callback;

    public ListCallbackRunnable(ItemsCallback callback, ArrayList data, byte mode) {
        this.mode = mode;
        this.callback = callback;
        this.list = data;
    }

    @Override
    public final void run() {
        byte mode = this.mode;
        ArrayList list = this.list;
        ItemsCallback callback = this.callback;
        switch (mode) {
            case 0:
                callback.onItemsLoaded(new ArrayList(list));
                return;
            case 1:
                callback.onItemsLoaded(new ArrayList(list));
                return;
            default:
                callback.onItemsLoaded(new ArrayList(list));
        }
    }
}
