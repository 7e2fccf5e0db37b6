package androidx.media3.exoplayer.source.ads;

// Stand-in for Media3's AdsMediaSource: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class AdsMediaSource {
    public static void c(androidx.media3.exoplayer.source.ads.AdsMediaSource p0, androidx.media3.common.Timeline p1) {  }
    public static void d(androidx.media3.exoplayer.source.ads.AdsMediaSource p0) {  }
}
