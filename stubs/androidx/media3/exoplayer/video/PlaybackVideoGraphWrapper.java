package androidx.media3.exoplayer.video;

// Stand-in for Media3's PlaybackVideoGraphWrapper: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class PlaybackVideoGraphWrapper {
    // NO_OP_EXECUTOR of the real class: drops the runnable.
    public static void a(Runnable p0) {  }
    public static void b(androidx.media3.exoplayer.video.PlaybackVideoGraphWrapper p0) {  }
}
