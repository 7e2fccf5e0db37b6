package androidx.media3.common.util;

// Stand-in for Media3's BackgroundThreadStateHandler: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class BackgroundThreadStateHandler {
    public static void a(androidx.media3.common.util.BackgroundThreadStateHandler p0, Object p1) {  }
    public static void b(androidx.media3.common.util.BackgroundThreadStateHandler p0, Object p1) {  }
    public static void c(androidx.media3.common.util.BackgroundThreadStateHandler p0, Object p1) {  }
    public void runInBackground(Runnable p0) {
        Thread thread = new Thread(p0, "BackgroundThreadStateHandler");
        thread.setDaemon(true);
        thread.start();
    }
}
