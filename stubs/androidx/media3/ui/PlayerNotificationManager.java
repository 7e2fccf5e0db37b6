package androidx.media3.ui;

// Stand-in for Media3's PlayerNotificationManager: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class PlayerNotificationManager {
    public static boolean a(androidx.media3.ui.PlayerNotificationManager p0, android.os.Message p1) { return false; }
}
