/*
 * An executor whose mode decides where tasks go. Mode 0 runs each task at once on the calling
 * thread, and any other mode hands it to PlaybackVideoGraphWrapper.a.
 */
package unnamed;

import androidx.media3.exoplayer.video.PlaybackVideoGraphWrapper;

import java.util.concurrent.Executor;

public final class ExecutorSwitch implements Executor {
    public final byte mode;

    public ExecutorSwitch(byte mode) {
        this.mode = mode;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        switch (this.mode) {
            case 0:
                runnable.run();
                return;
            default:
                PlaybackVideoGraphWrapper.a(runnable);
                return;
        }
    }
}
