/*
 * Callback pair signalling that an input or an output buffer is available.
 */
package unnamed;

public interface BufferAvailableListener {
    void onInputBufferAvailable();

    void onOutputBufferAvailable();
}
