/*
 * Supplies, on each get(), a value built from one player state and index, with mode choosing which
 * of three static SimpleBasePlayer methods computes it.
 */
package unnamed;

import androidx.media3.common.SimpleBasePlayer;

public final class PlayerStateSupplier2 implements Supplier2 {
    public final byte mode;
    public final SimpleBasePlayer.State state;
    public final int position;

    public PlayerStateSupplier2(SimpleBasePlayer.State state, int index, byte mode) {
        this.mode = mode;
        this.state = state;
        this.position = index;
    }

    @Override
    public final Object get() {
        return switch (this.mode) {
            case 0 -> SimpleBasePlayer.P(this.state, this.position);
            case 1 -> SimpleBasePlayer.J(this.state, this.position);
            // Every mode other than 0 and 1, including unexpected values, falls to this branch.
            default -> SimpleBasePlayer.z(this.state, this.position);
        };
    }
}
