package androidx.media3.exoplayer.video;

// Stand-in for Media3's MediaCodecVideoRenderer: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class MediaCodecVideoRenderer {
    public static void b(androidx.media3.exoplayer.video.MediaCodecVideoRenderer p0, float p1) {  }
}
