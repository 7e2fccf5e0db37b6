package androidx.media3.common.util;

// Stand-in for Media3's WifiLockManager: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class WifiLockManager {
    public static void b(androidx.media3.common.util.WifiLockManager p0, java.util.concurrent.atomic.AtomicBoolean p1) {  }
    public static void c(androidx.media3.common.util.WifiLockManager p0, boolean p1, boolean p2) {  }
}
