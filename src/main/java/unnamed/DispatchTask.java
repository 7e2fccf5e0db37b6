/*
 * Runnable that carries one target object and one long and, when run, picks one of four actions by
 * kind. It passes the long to a media3 audio event dispatcher, to PlayerActivity.updateSubtitle or
 * to a PreloadMediaSource. In the default kind it uses the long as a maximum age in milliseconds
 * and prunes cached subtitle files.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.source.preload.PreloadMediaSource;

import com.pelvavex.app.PlayerActivity;

import java.io.File;

public final class DispatchTask implements Runnable {
    public final byte kind;
    public final Object target;
    public final long time;

    public DispatchTask(Object target, long time, byte kind) {
        this.kind = kind;
        this.target = target;
        this.time = time;
    }

    @Override
    public final void run() {
        // Kinds 0 to 2 pass this value through unchanged; the default kind uses it as the age
        // limit in milliseconds.
        long arg = time;
        switch (kind) {
            case 0:
                AudioRendererEventListener.EventDispatcher.f((AudioRendererEventListener.EventDispatcher) target, arg);
                return;
            case 1:
                ((PlayerActivity) target).updateSubtitle(arg);
                return;
            case 2:
                PreloadMediaSource.e((PreloadMediaSource) target, arg);
                return;
            default:
                Context context = (Context) target;
                try {
                    File file = new File(context.getCacheDir(), "subtitles");
                    if (file.exists() && file.isDirectory()) {
                        long now = System.currentTimeMillis();
                        File[] files = file.listFiles();
                        // listFiles returns null on an I/O error, and in that case nothing is
                        // deleted.
                        if (files != null) {
                            for (File f : files) {
                                // Only regular files older than the limit are deleted; directories
                                // stay. Example: with arg 3,600,000, a file modified 90 minutes
                                // ago is deleted and one modified 30 minutes ago stays.
                                if (!(!f.isFile() || now - f.lastModified() <= arg)) {
                                    f.delete();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while listing or deleting is logged and not rethrown, so the
                    // pruning branch never throws out of run.
                    Log.w("SubtitleManager", "Error pruning expired subtitles", e);
                }
        }
    }
}
