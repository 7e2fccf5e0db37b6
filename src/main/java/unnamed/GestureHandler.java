package unnamed;

import android.content.Context;
import android.view.GestureDetector;

/**
 * Holds the gesture detector created for a context and listener.
 */
public final class GestureHandler {
    /**
     * Created once per instance and never replaced.
     */
    public final CoordinatorHandler detector;

    public GestureHandler(Context context, GestureDetector.OnGestureListener listener) {
        this.detector = new CoordinatorHandler(context, listener);
    }
}
