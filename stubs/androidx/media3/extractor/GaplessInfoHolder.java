package androidx.media3.extractor;

// Stand-in for Media3's GaplessInfoHolder: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class GaplessInfoHolder {
    public static boolean a(androidx.media3.extractor.metadata.id3.CommentFrame p0) { return false; }
    public static boolean b(androidx.media3.extractor.metadata.id3.InternalFrame p0) { return false; }
}
