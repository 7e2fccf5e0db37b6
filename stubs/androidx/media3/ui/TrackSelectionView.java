package androidx.media3.ui;

import android.content.Context;
import android.widget.LinearLayout;

// Stand-in for Media3's TrackSelectionView: a plain LinearLayout (the app builds its own track
// dialogs).
public class TrackSelectionView extends LinearLayout {
    public TrackSelectionView(Context context) {
        super(context);
    }
}
