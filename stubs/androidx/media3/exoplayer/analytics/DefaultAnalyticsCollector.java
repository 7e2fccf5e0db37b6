/*
 * Imitates Media3's DefaultAnalyticsCollector with a constructor that takes a Clock and a set of
 * static void methods whose bodies are all empty, so each call returns at once without reading or
 * changing any of its arguments, and no listener is ever notified.
 */
package androidx.media3.exoplayer.analytics;

// Stand-in for Media3's DefaultAnalyticsCollector: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class DefaultAnalyticsCollector {
    /**
     * The Clock argument is ignored and nothing is stored; Media3's DefaultAnalyticsCollector
     * keeps the clock it is given, after rejecting null, to stamp the time of each event, whereas
     * this stub accepts null and records no time.
     */
    public DefaultAnalyticsCollector(androidx.media3.common.util.Clock p0) {}
    public static void A(androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector p0, androidx.media3.common.Player p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2, androidx.media3.common.FlagSet p3) {  }
    public static void B(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.common.MediaMetadata p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void C(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, Exception p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void D(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.common.Metadata p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void E(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, int p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void F(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, boolean p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void G(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, int p1, boolean p2, androidx.media3.exoplayer.analytics.AnalyticsListener p3) {  }
    public static void H(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.common.PlaybackParameters p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void I(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.exoplayer.source.MediaLoadData p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void J(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, int p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void K(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.exoplayer.audio.AudioSink.AudioTrackConfig p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void L(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, java.util.List p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void M(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, boolean p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void N(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.exoplayer.source.LoadEventInfo p1, androidx.media3.exoplayer.source.MediaLoadData p2, java.io.IOException p3, boolean p4, androidx.media3.exoplayer.analytics.AnalyticsListener p5) {  }
    public static void O(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, int p1, androidx.media3.common.Player.PositionInfo p2, androidx.media3.common.Player.PositionInfo p3, androidx.media3.exoplayer.analytics.AnalyticsListener p4) {  }
    public static void Q(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, int p1, long p2, androidx.media3.exoplayer.analytics.AnalyticsListener p3) {  }
    public static void R(androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector p0) {  }
    public static void S(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.common.PlaybackException p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void T(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, int p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void U(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, boolean p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void V(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, long p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void X(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.exoplayer.audio.AudioSink.AudioTrackConfig p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void Y(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.exoplayer.DecoderCounters p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void Z(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.exoplayer.source.LoadEventInfo p1, androidx.media3.exoplayer.source.MediaLoadData p2, androidx.media3.exoplayer.analytics.AnalyticsListener p3) {  }
    public static void a(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.common.TrackSelectionParameters p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void a0(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, String p1, long p2, long p3, androidx.media3.exoplayer.analytics.AnalyticsListener p4) {  }
    public static void b(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, Exception p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void c(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, int p1, long p2, long p3, androidx.media3.exoplayer.analytics.AnalyticsListener p4) {  }
    public static void c0(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.common.Player.Commands p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void d(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, String p1, long p2, long p3, androidx.media3.exoplayer.analytics.AnalyticsListener p4) {  }
    public static void d0(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, Exception p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void e(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, int p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void e0(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.exoplayer.drm.KeyRequestInfo p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void f(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.common.PlaybackException p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void g(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.common.AudioAttributes p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void g0(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, int p1, long p2, long p3, androidx.media3.exoplayer.analytics.AnalyticsListener p4) {  }
    public static void h(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, long p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void h0(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, int p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void i(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.exoplayer.DecoderCounters p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void i0(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, int p1, boolean p2, androidx.media3.exoplayer.analytics.AnalyticsListener p3) {  }
    public static void j(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, long p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void j0(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.common.text.CueGroup p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void k(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.exoplayer.DecoderCounters p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void k0(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, long p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void l(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.common.Format p1, androidx.media3.exoplayer.DecoderReuseEvaluation p2, androidx.media3.exoplayer.analytics.AnalyticsListener p3) {  }
    public static void m(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, String p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void m0(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.common.MediaItem p1, int p2, androidx.media3.exoplayer.analytics.AnalyticsListener p3) {  }
    public static void n0(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, int p1, boolean p2, androidx.media3.exoplayer.analytics.AnalyticsListener p3) {  }
    public static void o(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.common.MediaMetadata p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void o0(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, String p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void p(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.common.VideoSize p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void p0(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, Exception p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void q(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.exoplayer.source.LoadEventInfo p1, androidx.media3.exoplayer.source.MediaLoadData p2, int p3, androidx.media3.exoplayer.analytics.AnalyticsListener p4) {  }
    public static void q0(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.exoplayer.source.MediaLoadData p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void r0(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, int p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void s(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, int p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void t(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.exoplayer.source.LoadEventInfo p1, androidx.media3.exoplayer.source.MediaLoadData p2, androidx.media3.exoplayer.analytics.AnalyticsListener p3) {  }
    public static void t0(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, boolean p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void u(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, int p1, long p2, androidx.media3.exoplayer.analytics.AnalyticsListener p3) {  }
    public static void v(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.exoplayer.DecoderCounters p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void w(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.common.Tracks p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
    public static void x(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.common.Format p1, androidx.media3.exoplayer.DecoderReuseEvaluation p2, androidx.media3.exoplayer.analytics.AnalyticsListener p3) {  }
    public static void z(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime p0, androidx.media3.common.DeviceInfo p1, androidx.media3.exoplayer.analytics.AnalyticsListener p2) {  }
}
