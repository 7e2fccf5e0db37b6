/*
 * Sends each runnable on to the target object, choosing one of two routes by kind. Kind 0 treats
 * the target as a BackgroundThreadStateHandler and calls runInBackground. Any other kind casts the
 * target to SimpleBasePlayer and passes it, with the runnable, to that class's static s method.
 */
package unnamed;

import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.util.BackgroundThreadStateHandler;

import java.util.concurrent.Executor;

public final class DispatchExecutor implements Executor {
    public final byte kind;
    public final Object target;

    public DispatchExecutor(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0: {
                ((BackgroundThreadStateHandler) this.target).runInBackground(runnable);
                return;
            }
            default: {
                SimpleBasePlayer.s((SimpleBasePlayer) this.target, runnable);
            }
        }
    }
}
