package androidx.media3.ui;

// Stand-in for Media3's DefaultTimeBar: a plain View with the scrubber-scale animation state the
// R8-generated lambdas (a, b) update.

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DefaultTimeBar extends View {
    private float scrubberScale = 1f;

    public DefaultTimeBar(Context context) {
        super(context);
    }

    public DefaultTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void a(DefaultTimeBar timeBar, ValueAnimator animation) {
        timeBar.scrubberScale = (float) animation.getAnimatedValue();
        timeBar.invalidate();
    }

    public static void b(DefaultTimeBar timeBar) {
        timeBar.invalidate();
    }
}
