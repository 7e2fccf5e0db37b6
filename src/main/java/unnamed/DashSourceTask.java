/*
 * Defers a call on a DashMediaSource to a Runnable: mode 0 runs the static method b on the source,
 * and any other mode runs a.
 */
package unnamed;

import androidx.media3.exoplayer.dash.DashMediaSource;

public final class DashSourceTask implements Runnable {
    public final byte mode;
    public final DashMediaSource source;

    public DashSourceTask(DashMediaSource dashMediaSource, byte mode) {
        this.mode = mode;
        this.source = dashMediaSource;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                DashMediaSource.b(this.source);
                return;
            default:
                DashMediaSource.a(this.source);
                return;
        }
    }
}
