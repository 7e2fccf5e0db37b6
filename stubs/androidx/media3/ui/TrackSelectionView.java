package androidx.media3.ui;

// Stand-in for Media3's TrackSelectionView: a plain LinearLayout (the app builds its own track
// dialogs).

import android.content.Context;
import android.widget.LinearLayout;

public class TrackSelectionView extends LinearLayout {
    public TrackSelectionView(Context context) {
        super(context);
    }
}
