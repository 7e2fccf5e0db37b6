/*
 * Defers delivery of an audio renderer exception. run passes the dispatcher and the stored error
 * to one of two static dispatcher helpers: kind 0 picks one, and every other kind picks the other.
 */
package unnamed;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;

public final class AudioErrorRunnable implements Runnable {
    public final byte kind;
    public final AudioRendererEventListener.EventDispatcher dispatcher;
    public final Exception error;

    /**
     * kind is fixed at construction, so an instance takes the same branch each time it runs.
     */
    public AudioErrorRunnable(AudioRendererEventListener.EventDispatcher dispatcher, Exception error, byte kind) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.error = error;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        Exception exception = error;
        AudioRendererEventListener.EventDispatcher dispatcher = this.dispatcher;
        switch (kind) {
            case 0:
                AudioRendererEventListener.EventDispatcher.h(dispatcher, exception);
                break;
            default:
                AudioRendererEventListener.EventDispatcher.l(dispatcher, exception);
                break;
        }
    }
}
