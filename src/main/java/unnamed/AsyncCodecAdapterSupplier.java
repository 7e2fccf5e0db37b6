/*
 * Returns from get the result of one of two static methods on the media3
 * AsynchronousMediaCodecAdapter.Factory, each called with the stored queue size.
 */
package unnamed;

import androidx.media3.exoplayer.mediacodec.AsynchronousMediaCodecAdapter;

public final class AsyncCodecAdapterSupplier implements Supplier2 {
    public final byte mode;
    public final int queueSize;

    public AsyncCodecAdapterSupplier(int queueSize, byte mode) {
        this.mode = mode;
        this.queueSize = queueSize;
    }

    @Override
    public final Object get() {
        byte mode = this.mode;
        int queueSize = this.queueSize;
        // Mode 0 picks b, and every other mode value picks a.
        switch (mode) {
            case 0:
                return AsynchronousMediaCodecAdapter.Factory.b(queueSize);
            default:
                return AsynchronousMediaCodecAdapter.Factory.a(queueSize);
        }
    }
}
