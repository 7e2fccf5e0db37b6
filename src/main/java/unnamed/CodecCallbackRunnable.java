/*
 * Packages one buffer-availability callback as a Runnable so it can be posted elsewhere; run calls
 * onOutputBufferAvailable for type 0 and onInputBufferAvailable for every other type.
 */
package unnamed;

public final class CodecCallbackRunnable implements Runnable {
    public final byte callbackType;
    public final BufferAvailableListener listener;

    public CodecCallbackRunnable(BufferAvailableListener bufferAvailableListener, byte b) {
        this.callbackType = b;
        this.listener = bufferAvailableListener;
    }

    @Override
    public final void run() {
        byte b = this.callbackType;
        BufferAvailableListener bufferAvailableListener = this.listener;
        // Only 0 is tested, so any other byte, not just 1, means input.
        switch (b) {
            case 0:
                bufferAvailableListener.onOutputBufferAvailable();
                return;
            default:
                bufferAvailableListener.onInputBufferAvailable();
                return;
        }
    }
}
