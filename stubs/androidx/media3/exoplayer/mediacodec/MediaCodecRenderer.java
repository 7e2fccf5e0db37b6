package androidx.media3.exoplayer.mediacodec;

// Stand-in for Media3's MediaCodecRenderer: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public abstract class MediaCodecRenderer {
    public static void a(androidx.media3.exoplayer.mediacodec.MediaCodecRenderer p0, androidx.media3.exoplayer.FormatHolder p1) {  }
}
