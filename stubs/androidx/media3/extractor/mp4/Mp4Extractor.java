package androidx.media3.extractor.mp4;

// Stand-in for Media3's Mp4Extractor: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class Mp4Extractor {
    public static boolean a(androidx.media3.common.Metadata.Entry p0) { return false; }
    public static boolean b(Object p0) { return false; }
    public static Object c(androidx.media3.extractor.mp4.Mp4Extractor p0, androidx.media3.extractor.mp4.Track p1) { return null; }
    public static androidx.media3.extractor.Extractor[] d(androidx.media3.extractor.text.SubtitleParser.Factory p0) { return new androidx.media3.extractor.Extractor[0]; }
    public static boolean f(Object p0) { return false; }
    public static boolean g(Object p0) { return false; }
}
