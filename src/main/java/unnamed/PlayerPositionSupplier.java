/*
 * Supplies one position or duration, read from a Player each time get is called, wherever
 * SimpleBasePlayer expects a PositionSupplier. kind 0 to 3 selects the current, buffered, content
 * and content-buffered positions, and any other value returns the total buffered duration.
 */
package unnamed;

import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;

public final class PlayerPositionSupplier implements SimpleBasePlayer.PositionSupplier {
    public final byte kind;
    public final Player player;

    public PlayerPositionSupplier(Player player, byte kind) {
        this.kind = kind;
        this.player = player;
    }

    @Override // androidx.media3.common.SimpleBasePlayer.PositionSupplier
    public final long get() {
        switch (this.kind) {
            case 0:
                return this.player.getCurrentPosition();
            case 1:
                return this.player.getBufferedPosition();
            case 2:
                return this.player.getContentPosition();
            case 3:
                return this.player.getContentBufferedPosition();
            default:
                return this.player.getTotalBufferedDuration();
        }
    }
}
