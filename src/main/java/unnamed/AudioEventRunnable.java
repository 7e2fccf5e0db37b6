/*
 * Runnable that hands an audio track configuration to a Media3 audio renderer event dispatcher, so
 * the call can be posted to run later on some thread.
 */
package unnamed;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioSink;

/**
 * 音频事件分发
 */
public final class AudioEventRunnable implements Runnable {
    public final byte mode;

    public final AudioRendererEventListener.EventDispatcher dispatcher;
    public final AudioSink.AudioTrackConfig config;

    public AudioEventRunnable(AudioRendererEventListener.EventDispatcher dispatcher, AudioSink.AudioTrackConfig config, byte mode) {
        this.mode = mode;
        this.dispatcher = dispatcher;
        this.config = config;
    }

    @Override
    public final void run() {
        // Mode 0 calls j and any other mode calls g, each with the same dispatcher and config.
        switch (this.mode) {
            case (byte) 0:
                AudioRendererEventListener.EventDispatcher.j(this.dispatcher, this.config);
                return;
            default:
                AudioRendererEventListener.EventDispatcher.g(this.dispatcher, this.config);
        }
    }
}
