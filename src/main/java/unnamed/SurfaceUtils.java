/*
 * Static helper that sets a SurfaceView's surface lifecycle; setSurfaceLifecycle requires API
 * level 34.
 */
package unnamed;

import android.view.SurfaceView;

public abstract class SurfaceUtils {
    public static void configureSurface(SurfaceView surfaceView) {
        surfaceView.setSurfaceLifecycle(2);
    }
}
