package androidx.media3.extractor.ts;

// Stand-in for Media3's TsExtractor: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class TsExtractor {
    public static androidx.media3.extractor.Extractor[] b(androidx.media3.extractor.text.SubtitleParser.Factory p0) { return new androidx.media3.extractor.Extractor[0]; }
}
