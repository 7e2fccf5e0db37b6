/*
 * Carries a DRM event dispatcher and listener and, when run, hands both to one static
 * EventDispatcher method picked by kind. Kind 0 calls e, kind 1 calls a, and any other value calls
 * b.
 */
package unnamed;

import androidx.media3.exoplayer.drm.DrmSessionEventListener;

public final class DrmEventRunnable implements Runnable {
    public final byte kind;
    /**
     * Passed unchanged, together with listener, to whichever static method the kind selects.
     */
    public final DrmSessionEventListener.EventDispatcher dispatcher;
    public final DrmSessionEventListener listener;

    public DrmEventRunnable(DrmSessionEventListener.EventDispatcher dispatcher, DrmSessionEventListener listener, byte kind) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                DrmSessionEventListener.EventDispatcher.e(this.dispatcher, this.listener);
                return;
            }
            case 1: {
                DrmSessionEventListener.EventDispatcher.a(this.dispatcher, this.listener);
                return;
            }
            default: {
                DrmSessionEventListener.EventDispatcher.b(this.dispatcher, this.listener);
            }
        }
    }
}
