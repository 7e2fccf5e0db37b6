package androidx.media3.exoplayer.source.ads;

// Stand-in for Media3's ServerSideAdInsertionMediaSource: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class ServerSideAdInsertionMediaSource {
    public static void a(androidx.media3.exoplayer.source.ads.ServerSideAdInsertionMediaSource p0, androidx.media3.common.Timeline p1, Object p2) {  }
}
