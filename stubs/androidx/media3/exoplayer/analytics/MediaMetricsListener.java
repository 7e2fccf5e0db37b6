package androidx.media3.exoplayer.analytics;

// Stand-in for Media3's MediaMetricsListener: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class MediaMetricsListener {
    public static void a(androidx.media3.exoplayer.analytics.MediaMetricsListener p0, android.media.metrics.PlaybackErrorEvent p1) {  }
    public static void b(androidx.media3.exoplayer.analytics.MediaMetricsListener p0, android.media.metrics.PlaybackMetrics p1) {  }
    public static void c(androidx.media3.exoplayer.analytics.MediaMetricsListener p0, android.media.metrics.NetworkEvent p1) {  }
    public static void d(androidx.media3.exoplayer.analytics.MediaMetricsListener p0, android.media.metrics.TrackChangeEvent p1) {  }
    public static void e(androidx.media3.exoplayer.analytics.MediaMetricsListener p0, android.media.metrics.PlaybackStateEvent p1) {  }
}
