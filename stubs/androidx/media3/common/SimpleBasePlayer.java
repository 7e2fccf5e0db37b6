package androidx.media3.common;

// Stand-in for Media3's SimpleBasePlayer: only its State and PositionSupplier types and the
// R8-generated lambda bodies the merged classes call. The real lambdas derive an updated State;
// this stand-in keeps no State contents, so they hand the state back unchanged, and the listener
// lambdas (C, N, l, x) have no player events to report.
public abstract class SimpleBasePlayer {
    public static Object B(androidx.media3.common.SimpleBasePlayer.State p0) { return p0; }
    public static void C(int p0, androidx.media3.common.Player.PositionInfo p1, androidx.media3.common.Player.PositionInfo p2, androidx.media3.common.Player.Listener p3) {  }
    public static Object D(androidx.media3.common.SimpleBasePlayer.State p0, android.view.SurfaceHolder p1) { return p0; }
    public static Object H(androidx.media3.common.SimpleBasePlayer p0, androidx.media3.common.SimpleBasePlayer.State p1, java.util.List p2, int p3) { return p1; }
    public static Object J(androidx.media3.common.SimpleBasePlayer.State p0, int p1) { return p0; }
    public static Object M(androidx.media3.common.SimpleBasePlayer.State p0, androidx.media3.common.TrackSelectionParameters p1) { return p0; }
    public static void N(androidx.media3.common.SimpleBasePlayer.State p0, int p1, androidx.media3.common.Player.Listener p2) {  }
    public static Object P(androidx.media3.common.SimpleBasePlayer.State p0, int p1) { return p0; }
    public static Object S(androidx.media3.common.SimpleBasePlayer p0, androidx.media3.common.SimpleBasePlayer.State p1) { return p1; }
    public static Object T(androidx.media3.common.SimpleBasePlayer.State p0) { return p0; }
    public static Object a0(androidx.media3.common.SimpleBasePlayer.State p0, boolean p1) { return p0; }
    public static Object b(androidx.media3.common.SimpleBasePlayer.State p0, android.view.SurfaceView p1) { return p0; }
    public static Object b0(androidx.media3.common.SimpleBasePlayer.State p0, boolean p1) { return p0; }
    public static Object e(androidx.media3.common.SimpleBasePlayer.State p0) { return p0; }
    public static void g0(androidx.media3.common.SimpleBasePlayer p0, Object p1) {  }
    public static Object h(androidx.media3.common.SimpleBasePlayer.State p0) { return p0; }
    public static Object i(androidx.media3.common.SimpleBasePlayer.State p0, androidx.media3.common.util.Size p1) { return p0; }
    public static Object k(androidx.media3.common.SimpleBasePlayer.State p0) { return p0; }
    public static Object k0(androidx.media3.common.SimpleBasePlayer.State p0) { return p0; }
    public static void l(androidx.media3.common.MediaItem p0, int p1, androidx.media3.common.Player.Listener p2) {  }
    public static Object l0(androidx.media3.common.SimpleBasePlayer.State p0) { return p0; }
    public static Object m0(androidx.media3.common.SimpleBasePlayer.State p0, boolean p1) { return p0; }
    public static Object n0(androidx.media3.common.SimpleBasePlayer.State p0, boolean p1) { return p0; }
    public static Object o0(androidx.media3.common.SimpleBasePlayer.State p0) { return p0; }
    public static Object q(androidx.media3.common.SimpleBasePlayer.State p0, androidx.media3.common.MediaMetadata p1) { return p0; }
    public static Object r(androidx.media3.common.SimpleBasePlayer.State p0) { return p0; }
    public static void s(androidx.media3.common.SimpleBasePlayer p0, Runnable p1) { p1.run(); }
    public static Object t(androidx.media3.common.SimpleBasePlayer.State p0) { return p0; }
    public static Object w(androidx.media3.common.SimpleBasePlayer.State p0, androidx.media3.common.AudioAttributes p1) { return p0; }
    public static void x(androidx.media3.common.SimpleBasePlayer p0, androidx.media3.common.Player.Listener p1, androidx.media3.common.FlagSet p2) {  }
    public static Object y(androidx.media3.common.SimpleBasePlayer.State p0, androidx.media3.common.PlaybackParameters p1) { return p0; }
    public static Object z(androidx.media3.common.SimpleBasePlayer.State p0, int p1) { return p0; }

    public interface PositionSupplier {
        static long a(long p0) { return p0; }
        long get();
    }

    /**
     * Empty here, unlike Media3's State, which holds the player's whole state (playlist,
     * positions, play-when-ready and more) and is made through State.Builder.
     */
    public static class State {
    }
}
