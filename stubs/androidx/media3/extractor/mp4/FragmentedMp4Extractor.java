package androidx.media3.extractor.mp4;

// Stand-in for Media3's FragmentedMp4Extractor: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class FragmentedMp4Extractor {
    public static androidx.media3.extractor.Extractor[] a(androidx.media3.extractor.text.SubtitleParser.Factory p0) { return new androidx.media3.extractor.Extractor[0]; }
    public static void c(androidx.media3.extractor.mp4.FragmentedMp4Extractor p0, long p1, androidx.media3.common.util.ParsableByteArray p2) {  }
    public Object modifyTrack(androidx.media3.extractor.mp4.Track p0) { return null; }
}
