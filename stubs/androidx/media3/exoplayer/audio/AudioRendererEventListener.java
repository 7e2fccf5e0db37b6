package androidx.media3.exoplayer.audio;

// Stand-in for Media3's AudioRendererEventListener: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public interface AudioRendererEventListener {

    public static class EventDispatcher {
        public static void a(androidx.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher p0, boolean p1) {  }
        public static void c(androidx.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher p0, androidx.media3.exoplayer.DecoderCounters p1) {  }
        public static void d(androidx.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher p0, androidx.media3.exoplayer.DecoderCounters p1) {  }
        public static void e(androidx.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher p0, androidx.media3.exoplayer.CodecParameters p1) {  }
        public static void f(androidx.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher p0, long p1) {  }
        public static void g(androidx.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher p0, androidx.media3.exoplayer.audio.AudioSink.AudioTrackConfig p1) {  }
        public static void h(androidx.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher p0, Exception p1) {  }
        public static void i(androidx.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher p0, androidx.media3.common.Format p1, androidx.media3.exoplayer.DecoderReuseEvaluation p2) {  }
        public static void j(androidx.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher p0, androidx.media3.exoplayer.audio.AudioSink.AudioTrackConfig p1) {  }
        public static void k(androidx.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher p0, int p1) {  }
        public static void l(androidx.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher p0, Exception p1) {  }
        public static void m(androidx.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher p0, String p1, long p2, long p3) {  }
        public static void n(androidx.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher p0, String p1) {  }
    }
}
