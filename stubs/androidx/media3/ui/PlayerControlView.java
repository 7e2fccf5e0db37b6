package androidx.media3.ui;

// Stand-in for Media3's PlayerControlView: a plain FrameLayout; the app draws its own controls.
// Only the R8-generated lambda bodies the merged classes call are here.

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class PlayerControlView extends FrameLayout {
    public PlayerControlView(Context context) {
        super(context);
    }

    public PlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Layout change listener lambda (re-measures the settings popup in the real library).
    public static void a(PlayerControlView view, View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            view.requestLayout();
        }
    }

    public static void b(PlayerControlView view) {
        view.requestLayout();
    }

    public static void c(PlayerControlView view, View clicked) {
        view.invalidate();
    }
}
