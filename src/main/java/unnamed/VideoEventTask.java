/*
 * Runnable that makes one call to a video EventDispatcher with a dropped-frame count and an
 * elapsed time. The constructor that was chosen decides which static dispatcher method run uses.
 */
package unnamed;

import androidx.media3.exoplayer.video.VideoRendererEventListener;

public final class VideoEventTask implements Runnable {
    public final byte kind;
    public final VideoRendererEventListener.EventDispatcher dispatcher;
    public final int droppedFrames;
    public final long elapsedMs;

    /**
     * The (int, long) argument order selects kind 0, which calls c; e.g. (d, 3, 40L) runs c(d, 3,
     * 40).
     */
    public VideoEventTask(VideoRendererEventListener.EventDispatcher eventDispatcher, int droppedFrames, long elapsedMs) {
        this.kind = (byte) 0;
        this.dispatcher = eventDispatcher;
        this.droppedFrames = droppedFrames;
        this.elapsedMs = elapsedMs;
    }

    /**
     * The (long, int) argument order selects kind 1, which calls g; both kinds pass the count
     * before the time.
     */
    public VideoEventTask(VideoRendererEventListener.EventDispatcher eventDispatcher, long elapsedMs, int droppedFrames) {
        this.kind = (byte) 1;
        this.dispatcher = eventDispatcher;
        this.elapsedMs = elapsedMs;
        this.droppedFrames = droppedFrames;
    }

    @Override // java.lang.Runnable
    public final void run() {
        byte b = this.kind;
        int i = this.droppedFrames;
        long j = this.elapsedMs;
        VideoRendererEventListener.EventDispatcher eventDispatcher = this.dispatcher;
        switch (b) {
            case 0:
                VideoRendererEventListener.EventDispatcher.c(eventDispatcher, i, j);
                break;
            default:
                VideoRendererEventListener.EventDispatcher.g(eventDispatcher, i, j);
                break;
        }
    }
}
