package androidx.media3.exoplayer.source;

// Stand-in for Media3's SingleSampleMediaSource: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class SingleSampleMediaSource {

    public static class Factory {
        public static Object a(Object p0, androidx.media3.common.util.Consumer p1) { return null; }
    }
}
