/*
 * Supplies a media source factory result on demand. Action 0 delegates to
 * ProgressiveMediaSource.Factory.b and any other value to SingleSampleMediaSource.Factory.a, each
 * given the stored supplier and consumer.
 */
package unnamed;

import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.source.SingleSampleMediaSource;

public final class MediaSourceFactorySupplier implements Supplier2 {

    public final byte action;

    public final Supplier2 factory;

    public final Consumer consumer;

    public MediaSourceFactorySupplier(Supplier2 supplier, Consumer consumer, byte b) {
        this.action = b;
        this.factory = supplier;
        this.consumer = consumer;
    }

    /**
     * Nothing is cached, so every get() calls the chosen factory method again.
     */
    public final Object get() {
        switch (this.action) {
            case 0:
                return ProgressiveMediaSource.Factory.b(this.factory, this.consumer);
            default:
                return SingleSampleMediaSource.Factory.a(this.factory, this.consumer);
        }
    }
}
