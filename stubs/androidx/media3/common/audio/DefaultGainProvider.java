package androidx.media3.common.audio;

// Stand-in for Media3's DefaultGainProvider: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class DefaultGainProvider {

    public static class Builder {
        public static Object b(android.util.Pair p0) { return null; }
    }
}
