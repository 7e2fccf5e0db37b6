package androidx.media3.ui;

// Stand-in for Media3's TrackSelectionDialogBuilder: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class TrackSelectionDialogBuilder {
    public static void a(androidx.media3.common.Player p0, int p1, boolean p2, java.util.Map p3) {  }
    public static void b(androidx.media3.ui.TrackSelectionDialogBuilder p0, androidx.media3.ui.TrackSelectionView p1, android.content.DialogInterface p2, int p3) {  }

    public interface DialogCallback {
        void onTracksSelected(boolean p0, java.util.Map p1);
    }
}
