package androidx.media3.ui;

// Stand-in for Media3's LegacyPlayerControlView: a plain FrameLayout that can be hidden.

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LegacyPlayerControlView extends FrameLayout {
    public LegacyPlayerControlView(Context context) {
        super(context);
    }

    public LegacyPlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hide() {
        setVisibility(GONE);
    }

    // R8-generated lambda of the real library (the hide-after-timeout action).
    public static void a(LegacyPlayerControlView view) {
        view.hide();
    }
}
