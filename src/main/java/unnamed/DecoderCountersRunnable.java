/*
 * Holds a DecoderCounters object and an audio EventDispatcher as a Runnable, so the delivery can
 * be posted to a handler and run later on its thread. The kind byte picks which of the two
 * dispatcher helpers receives the pair.
 */
package unnamed;

import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;

public final class DecoderCountersRunnable implements Runnable {
    public final byte kind;
    public final AudioRendererEventListener.EventDispatcher dispatcher;
    public final DecoderCounters counters;

    public DecoderCountersRunnable(AudioRendererEventListener.EventDispatcher dispatcher, DecoderCounters counters, byte kind) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.counters = counters;
    }

    public final void run() {
        byte currentKind = this.kind;
        DecoderCounters decoderCounters = this.counters;
        AudioRendererEventListener.EventDispatcher eventDispatcher = this.dispatcher;
        // Only kind 0 uses helper c; any other value reaches d.
        switch (currentKind) {
            case 0:
                AudioRendererEventListener.EventDispatcher.c(eventDispatcher, decoderCounters);
                break;
            default:
                AudioRendererEventListener.EventDispatcher.d(eventDispatcher, decoderCounters);
        }

    }
}
