/*
 * Runnable that, when run, passes its handler and stored argument to one of two static
 * BackgroundThreadStateHandler methods: b when kind is 0 and c for any other kind. This lets one
 * class carry either posted callback.
 */
package unnamed;

import androidx.media3.common.util.BackgroundThreadStateHandler;

public final class BackgroundThreadTask implements Runnable {
    public final BackgroundThreadStateHandler handler;
    public final Object argument;
    public final byte kind;

    public BackgroundThreadTask(BackgroundThreadStateHandler backgroundThreadStateHandler, Object obj, byte kind) {
        this.kind = kind;
        this.handler = backgroundThreadStateHandler;
        this.argument = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BackgroundThreadStateHandler.b(this.handler, this.argument);
                break;
            default:
                BackgroundThreadStateHandler.c(this.handler, this.argument);
                break;
        }
    }
}
