/*
 * Runnable that hands one DecoderCounters object to the given event dispatcher through one of two
 * static EventDispatcher methods, chosen by the mode byte fixed at construction.
 */
package unnamed;

import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

public final class DecoderCountersTask implements Runnable {
    public final byte mode;
    public final VideoRendererEventListener.EventDispatcher dispatcher;
    public final DecoderCounters decoderCounters;

    public DecoderCountersTask(VideoRendererEventListener.EventDispatcher dispatcher, DecoderCounters decoderCounters, byte mode) {
        this.mode = mode;
        this.dispatcher = dispatcher;
        this.decoderCounters = decoderCounters;
    }

    @Override
    public final void run() {
        byte b = this.mode;
        DecoderCounters counters;
        // Any nonzero mode goes to d and returns early; only mode 0 falls through to e, so the two
        // calls never both run.
        if (b != 0) {
            counters = this.decoderCounters;
            VideoRendererEventListener.EventDispatcher.d(this.dispatcher, counters);
            return;
        }
        counters = this.decoderCounters;
        VideoRendererEventListener.EventDispatcher.e(this.dispatcher, counters);
    }
}
