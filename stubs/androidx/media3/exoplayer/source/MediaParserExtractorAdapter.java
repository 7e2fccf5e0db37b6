package androidx.media3.exoplayer.source;

// Stand-in for Media3's MediaParserExtractorAdapter: only the members the first commit calls. The short-named statics
// are R8-generated lambda bodies of the real library; the player stand-in decodes, renders and
// loads nothing, so they have no work to do here and return a neutral value.
public class MediaParserExtractorAdapter {
    public static androidx.media3.exoplayer.source.ProgressiveMediaExtractor a(androidx.media3.exoplayer.analytics.PlayerId p0) { return null; }
}
