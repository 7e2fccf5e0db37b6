package org.videolan.libvlc.util;

// Stand-in for libVLC's VLCVideoLayout: a plain FrameLayout a MediaPlayer is attached to (nothing
// is drawn into it).

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VLCVideoLayout extends FrameLayout {
    public VLCVideoLayout(Context context) {
        super(context);
    }

    public VLCVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
