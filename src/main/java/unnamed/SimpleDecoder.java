package unnamed;

/**
 * Base of a decoder that runs on its own DecoderThread: the thread body decodes queued input until
 * decode reports that the decoder was released.
 */
public abstract class SimpleDecoder {

    /**
     * Decodes the next queued input, waiting for one if needed. Returns false once the decoder is
     * released.
     */
    protected abstract boolean decode() throws InterruptedException;

    /** Body of DecoderThread. */
    public static void _access$000(SimpleDecoder decoder) {
        try {
            while (decoder.decode()) {
                // Loop until released.
            }
        } catch (InterruptedException e) {
            // Not expected: the decoder is released before its thread is interrupted.
            throw new IllegalStateException(e);
        }
    }
}
