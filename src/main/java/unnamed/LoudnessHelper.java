package unnamed;

import android.media.LoudnessCodecController;
import android.widget.TextView;

public abstract class LoudnessHelper {
    /**
     * i is the audio session id. Updates run directly on the thread that delivers them (ExecutorSwitch
     * mode 0).
     */
    public static LoudnessCodecController createLoudnessCodecController(int i, LoudnessCodecController.OnLoudnessCodecUpdateListener onLoudnessCodecUpdateListener) {
        return LoudnessCodecController.create(i, new ExecutorSwitch((byte) 0), onLoudnessCodecUpdateListener);
    }

    public static void disableFrameRateRequest(TextView textView) {
        // -1 is the platform's no-preference frame-rate category.
        textView.setRequestedFrameRate(-1.0f);
    }
}
