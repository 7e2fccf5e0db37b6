/*
 * Defers a call into SurfaceHolderFrameWriter: when run, it passes the stored executor and task to
 * the static h routine for mode 0, or to d for any other mode value.
 */
package unnamed;

import androidx.media3.common.video.SurfaceHolderFrameWriter;

import java.util.concurrent.Executor;

public final class FrameWriterRunnable implements Runnable {
    public final byte mode;

    public final Executor executor;
    public final Runnable task;

    public FrameWriterRunnable(Executor executor, Runnable task, byte mode) {
        this.mode = mode;
        this.executor = executor;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                SurfaceHolderFrameWriter.h(executor, task);
                break;

            default:
                SurfaceHolderFrameWriter.d(executor, task);
        }
    }
}
