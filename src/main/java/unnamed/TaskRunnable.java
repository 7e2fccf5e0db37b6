/*
 * Runnable whose work depends on kind: kind 2 runs BackgroundTasks.runPending, while kinds 0, 1
 * and any other value only read a static field of an activity class and return.
 */
package unnamed;

import com.pelvavex.app.BrowserActivity;
import com.pelvavex.app.MovieActivity;
import com.pelvavex.app.SeriesActivity;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class TaskRunnable implements Runnable {
    public final byte kind;

    public TaskRunnable(byte b) {
        this.kind = b;
    }

    // The unused static reads only make sure the owning activity class is initialized.
    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                ArrayList list = BrowserActivity.cachedPlaylists;
                return;
            }
            case 1: {
                Pattern pattern = MovieActivity.YEAR_PATTERN;
                return;
            }
            case 2:
                BackgroundTasks.runPending();
                return;
            default: {
                Pattern pattern = SeriesActivity.yearPattern;
                return;
            }
        }
    }
}
