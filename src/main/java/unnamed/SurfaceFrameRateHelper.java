package unnamed;

import android.view.Surface;

/**
 * Surface.setFrameRate of API 30 (two arguments), for the auto frame-rate match of the player on
 * Android 11; API 31 and later go through ApiHelper.setFrameRate with a change strategy.
 */
public abstract class SurfaceFrameRateHelper {
    /** The rate is requested as that of fixed-source video content. */
    public static void setFrameRate(Surface surface, float frameRate) {
        surface.setFrameRate(frameRate, Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE);
    }
}
