package androidx.media3.common.video;

// Stand-in for Media3's SurfaceHolderFrameWriter: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class SurfaceHolderFrameWriter {
    public static void a(androidx.media3.common.video.SurfaceHolderFrameWriter p0, java.io.IOException p1) {  }
    public static boolean b(long p0, androidx.media3.common.Format p1) { return false; }
    public static void d(java.util.concurrent.Executor p0, Runnable p1) {  }
    public static void f(androidx.media3.common.video.SurfaceHolderFrameWriter p0) {  }
    public static void h(java.util.concurrent.Executor p0, Runnable p1) {  }
    public static void i(androidx.media3.common.video.SurfaceHolderFrameWriter p0, androidx.media3.common.video.DefaultHardwareBufferFrame p1, long p2) {  }

    public interface Listener {
        void onEnded();
    }
}
