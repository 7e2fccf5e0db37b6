/*
 * Callbacks around moving items: a swap check, offset computation, and detach, swap and move
 * notices.
 */
package unnamed;

import android.view.View;

public interface ItemMoveCallback {
    boolean canSwapItems(int i, int i2);

    void computeOffsets(int i, int i2, int i3, int[] values);

    void onChildDetached(View view, int i);

    void onChildSwapped(View view, View view2, int i, int i2);

    void onItemMoved(int i, int i2);
}
