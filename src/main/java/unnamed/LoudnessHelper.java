package unnamed;

import android.media.LoudnessCodecController;
import android.widget.TextView;

public abstract class LoudnessHelper {
    /**
     * i is the audio session id. Updates are delivered through DirectExecutor.INSTANCE.
     */
    public static LoudnessCodecController createLoudnessCodecController(int i, LoudnessCodecController.OnLoudnessCodecUpdateListener onLoudnessCodecUpdateListener) {
        return LoudnessCodecController.create(i, DirectExecutor.INSTANCE, onLoudnessCodecUpdateListener);
    }

    public static void disableFrameRateRequest(TextView textView) {
        // -1 is the platform's no-preference frame-rate category.
        textView.setRequestedFrameRate(-1.0f);
    }
}
