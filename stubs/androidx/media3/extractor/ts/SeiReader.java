package androidx.media3.extractor.ts;

// Stand-in for Media3's SeiReader: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class SeiReader {
    public static void a(androidx.media3.extractor.ts.SeiReader p0, long p1, androidx.media3.common.util.ParsableByteArray p2) {  }
}
