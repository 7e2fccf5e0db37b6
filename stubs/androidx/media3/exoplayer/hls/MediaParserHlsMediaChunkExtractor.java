package androidx.media3.exoplayer.hls;

// Stand-in for Media3's MediaParserHlsMediaChunkExtractor: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class MediaParserHlsMediaChunkExtractor {
    public static androidx.media3.exoplayer.hls.HlsMediaChunkExtractor a(android.net.Uri p0, androidx.media3.common.Format p1, java.util.List p2, androidx.media3.common.util.TimestampAdjuster p3, java.util.Map p4, androidx.media3.extractor.ExtractorInput p5, androidx.media3.exoplayer.analytics.PlayerId p6) { return null; }
}
