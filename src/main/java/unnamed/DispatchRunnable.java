/*
 * Deferred call that carries a target, a frame object and a long. On run it forwards them to one
 * of two static methods, chosen by the type byte. Type 0 goes to SurfaceHolderFrameWriter, and
 * every other value goes to VideoRendererEventListener.EventDispatcher. All fields are final, so
 * which call is made and with what arguments is fixed when the runnable is constructed.
 */
package unnamed;

import androidx.media3.common.video.DefaultHardwareBufferFrame;
import androidx.media3.common.video.SurfaceHolderFrameWriter;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

public final class DispatchRunnable implements Runnable {
    public final byte VideoEventDispatcher;
    public final Object frame;
    public final long bufferSurface;
    public final Object surfaceHolder;

    public DispatchRunnable(Object surfaceHolder, Object frame, long updateframetivity, byte VideoEventDispatcher) {
        this.VideoEventDispatcher = VideoEventDispatcher;
        this.surfaceHolder = surfaceHolder;
        this.frame = frame;
        this.bufferSurface = updateframetivity;
    }

    @Override
    public final void run()
    {
        byte type = this.VideoEventDispatcher;
        long frameIndex = this.bufferSurface;
        Object frame = this.frame;
        Object surfaceHolder = this.surfaceHolder;

        switch (type)
        {
            case 0:
                // The target and frame are cast here, so a type byte that does not match the
                // objects given at construction throws ClassCastException when the runnable runs.
                SurfaceHolderFrameWriter.i((SurfaceHolderFrameWriter)surfaceHolder, (DefaultHardwareBufferFrame)frame, frameIndex);
                break;

            default:
                VideoRendererEventListener.EventDispatcher.j((VideoRendererEventListener.EventDispatcher) surfaceHolder, frame, frameIndex);
                break;
        }
    }
}
