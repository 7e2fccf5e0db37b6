/*
 * Carries a lock-manager update into a Runnable. Kind 0 passes enabled and active to
 * WakeLockManager.c, and any other kind passes them to WifiLockManager.c.
 */
package unnamed;

import androidx.media3.common.util.WakeLockManager;
import androidx.media3.common.util.WifiLockManager;

public final class LockReleaseTask implements Runnable{
    public final byte kind;
    /**
     * Must be a WakeLockManager when kind is 0 and a WifiLockManager otherwise, or the cast in run
     * throws ClassCastException.
     */
    public final Object lockManager;
    public final boolean enabled;
    public final boolean active;

    public LockReleaseTask(Object lockManager, boolean enabled, boolean active, byte kind) {
        this.kind = kind;
        this.lockManager = lockManager;
        this.enabled = enabled;
        this.active = active;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                WakeLockManager.c((WakeLockManager) this.lockManager, this.enabled, this.active);
                return;
            default:
                WifiLockManager.c((WifiLockManager) this.lockManager, this.enabled, this.active);
                return;
        }
    }
}
