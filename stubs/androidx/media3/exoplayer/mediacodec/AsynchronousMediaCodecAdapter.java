package androidx.media3.exoplayer.mediacodec;

// Stand-in for Media3's AsynchronousMediaCodecAdapter: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class AsynchronousMediaCodecAdapter {

    public static class Factory {
        public static Object a(int p0) { return null; }
        public static Object b(int p0) { return null; }
    }
}
