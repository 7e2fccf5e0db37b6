/*
 * Turns one Media3 VideoSink.Listener callback into a Runnable so it can be posted: type 0 reports
 * a dropped frame, 1 the first rendered frame, and any other value a frame available for
 * rendering.
 */
package unnamed;

import androidx.media3.exoplayer.video.VideoSink;

public final class VideoSinkEventRunnable implements Runnable {
    public final VideoSink.Listener listener;
    public final byte eventType;

    public VideoSinkEventRunnable(VideoSink.Listener listener, byte b) {
        this.eventType = b;
        this.listener = listener;
    }

    @Override
    public final void run() {
        byte b = this.eventType;
        VideoSink.Listener listener = this.listener;
        switch (b) {
            case 0:
                listener.onFrameDropped();
                return;
            case 1:
                listener.onFirstFrameRendered();
                return;
            default:
                listener.onFrameAvailableForRendering();
                return;
        }
    }
}
