/*
 * Supplier that passes the stored state and flag to one of four static SimpleBasePlayer helpers
 * chosen by kind. Kinds 0, 1 and 2 each pick their own helper, and every other kind uses m0.
 */
package unnamed;

import androidx.media3.common.SimpleBasePlayer;

public final class StateSnapshotTask implements Supplier2 {
    public final byte kind;
    public final SimpleBasePlayer.State state;
    public final boolean ready;

    public StateSnapshotTask(SimpleBasePlayer.State state, boolean z, byte b) {
        this.kind = b;
        this.state = state;
        this.ready = z;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return SimpleBasePlayer.b0(this.state, this.ready);
            case 1:
                return SimpleBasePlayer.a0(this.state, this.ready);
            case 2:
                return SimpleBasePlayer.n0(this.state, this.ready);
            default:
                return SimpleBasePlayer.m0(this.state, this.ready);
        }
    }
}
