package androidx.media3.exoplayer.hls;

// Stand-in for Media3's HlsInterstitialsAdsLoader: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class HlsInterstitialsAdsLoader {
    public static void a(androidx.media3.common.MediaItem p0, Object p1, androidx.media3.common.AdViewProvider p2, androidx.media3.exoplayer.hls.HlsInterstitialsAdsLoader.Listener p3) {  }
    public static void d(androidx.media3.exoplayer.source.ads.AdsMediaSource p0, Object p1, androidx.media3.common.Timeline p2, androidx.media3.exoplayer.hls.HlsInterstitialsAdsLoader.Listener p3) {  }
    public static void f(androidx.media3.exoplayer.hls.HlsInterstitialsAdsLoader p0, Object p1, String p2, Object p3) {  }
    public static void g(android.os.Handler p0, Object p1) {  }
    public static void i(androidx.media3.exoplayer.source.ads.AdsMediaSource p0, Object p1, int p2, int p3, androidx.media3.exoplayer.hls.HlsInterstitialsAdsLoader.Listener p4) {  }
    public static void j(androidx.media3.exoplayer.source.ads.AdsMediaSource p0, androidx.media3.common.AdPlaybackState p1, androidx.media3.exoplayer.hls.HlsInterstitialsAdsLoader.Listener p2) {  }
    public static void k(androidx.media3.exoplayer.hls.HlsInterstitialsAdsLoader p0, Object p1, int p2, Object p3) {  }
    public static void l(android.os.Handler p0, Object p1) {  }

    public interface Listener {
    }
}
