/*
 * Supplier bound to one SimpleBasePlayer.State that, on each get, passes that state to one of ten
 * static SimpleBasePlayer methods chosen by the kind byte fixed at construction, returning the
 * method's result.
 */
package unnamed;

import androidx.media3.common.SimpleBasePlayer;

public final class PlayerStateSupplier implements Supplier2 {
    public final byte kind;
    public final SimpleBasePlayer.State state;

    public PlayerStateSupplier(SimpleBasePlayer.State state, byte kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object get() {
        // Kinds 0 to 8 map one to one; 9 and all other values, negatives included, take the
        // default.
        switch (kind) {
            case 0:
                return SimpleBasePlayer.r(state);
            case 1:
                return SimpleBasePlayer.e(state);
            case 2:
                return SimpleBasePlayer.l0(state);
            case 3:
                return SimpleBasePlayer.k0(state);
            case 4:
                return SimpleBasePlayer.T(state);
            case 5:
                return SimpleBasePlayer.o0(state);
            case 6:
                return SimpleBasePlayer.k(state);
            case 7:
                return SimpleBasePlayer.B(state);
            case 8:
                return SimpleBasePlayer.t(state);
            default:
                return SimpleBasePlayer.h(state);
        }
    }
}
