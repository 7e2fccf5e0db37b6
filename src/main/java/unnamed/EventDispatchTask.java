/*
 * Carries one decoder-initialized report (decoder name, timestamp and duration) to an ExoPlayer
 * audio or video renderer event dispatcher, so the call can be posted as a Runnable; kind decides
 * which dispatcher type target is cast to.
 */
package unnamed;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

public final class EventDispatchTask implements Runnable {

    /**
     * 0 selects the audio dispatcher and any other value the video one, so target must match kind
     * or run() throws ClassCastException.
     */
    public final byte kind;
    public final Object target;
    public final String decoderName;
    public final long initializedTimestampMs;
    public final long initializationDurationMs;

    public EventDispatchTask(Object target, String decoderName, long initializedTimestampMs, long initializationDurationMs, byte kind) {
        this.kind = kind;
        this.target = target;
        this.decoderName = decoderName;
        this.initializedTimestampMs = initializedTimestampMs;
        this.initializationDurationMs = initializationDurationMs;
    }

    @Override
    public final void run() {
        byte taskType = this.kind;
        switch (taskType) {
            case 0:
                AudioRendererEventListener.EventDispatcher audioDispatcher = (AudioRendererEventListener.EventDispatcher) target;
                long initializedTimestampMs = this.initializedTimestampMs;
                long initializationDurationMs = this.initializationDurationMs;
                // The dispatcher and the three report values are passed unchanged to the static
                // helper.
                AudioRendererEventListener.EventDispatcher.m(audioDispatcher, decoderName, initializedTimestampMs, initializationDurationMs);
                break;
            default:
                VideoRendererEventListener.EventDispatcher videoDispatcher = (VideoRendererEventListener.EventDispatcher) target;
                long vInit = this.initializedTimestampMs;
                long vDuration = this.initializationDurationMs;
                VideoRendererEventListener.EventDispatcher.a(videoDispatcher, decoderName, vInit, vDuration);
                break;
        }
    }
}
